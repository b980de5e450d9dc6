/*
 * Dashboard lookup and execution run on a DAO and InitializationParms passed in by the caller, and
 * every method reports failure as a BackendException. The WebDashboardBean that findWebDashboard
 * returns is the type executeDashboard takes.
 */
package com.norterix.ap.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import java.util.List;
import java.util.Locale;

/**
 * Dashboard business contract (accessprovisioning.WebDashboardEJB).
 */
public interface IDashboardDirect {

	WebDashboardBean findWebDashboard(String webDashBoardName, Locale locale, InitializationParms params, DAO connDAO) throws BackendException;

	/**
	 * Results come back as an untyped DataList rather than a BeanList, read with the given Paging.
	 */
	DataList executeDashboard(WebDashboardBean dashboard, Paging page, InitializationParms params, DAO connDAO) throws BackendException;

	/**
	 * Returns a plain List, not a BeanList, for the same name and locale inputs as
	 * findWebDashboard.
	 */
	List<WebDashboardBean> findAvailableDashboards(String webDashBoardName, Locale locale, InitializationParms params, DAO connDAO) throws BackendException;

}
