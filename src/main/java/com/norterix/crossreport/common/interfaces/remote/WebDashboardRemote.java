/*
 * Remote EJB view of the web dashboard service; its five signatures are the same as those of
 * WebDashboardLocal. Arguments and results cross the remote boundary, so the beans are
 * serializable.
 */
package com.norterix.crossreport.common.interfaces.remote;

import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import java.util.List;
import java.util.Locale;
import javax.ejb.Remote;

/**
 * Remote business view of WebDashboardEJB.
 */
@Remote
public interface WebDashboardRemote {

	DataList executeTrialDashboard(String name,Locale locale, String token, String realm) throws BackendException;

	DataList executeDashboard(WebDashboardBean dashboard, Paging paging, String token, String clientInfo) throws BackendException;

	/**
	 * Overload with adminRoleName; the four-argument form below leaves it out.
	 */
	WebDashboardBean findWebDashboard(String adminRoleName, String permission, Locale language, String token, String clientInfo) throws BackendException;

	WebDashboardBean findWebDashboard(String permission, Locale language, String token, String clientInfo) throws BackendException;

	List<WebDashboardBean> findAvailableDashboards(String adminRoleName,Locale language, String token, String clientInfo) throws BackendException;

}
