/*
 * Remote EJB view of menu context, activity info and permission lookups, declaring the same four
 * signatures as InfoLocal. Callers pass an authorization token and clientInfo rather than
 * InitializationParms and a DAO.
 */
package com.norterix.ap.common.interfaces.remote;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.ActivityInfoBean;
import com.norterix.ap.common.bean.LinkedActivityBean;
import com.norterix.ap.common.bean.SwimProcessactivityBean;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import javax.ejb.Remote;

/**
 * Remote business view of InfoEJB.
 */
@Remote
public interface InfoRemote {

	/**
	 * Returns a LinkedHashMap, so the receiver iterates entries in the order they were inserted.
	 */
	LinkedHashMap<String, LinkedActivityBean> findContextMap(List<String> permissions, String roleName, Locale locale, String authorizationToken, String clientInfo) throws BackendException;

	/**
	 * Takes a permission string, which IInfoDirect.getActivityInfo does not.
	 */
	ActivityInfoBean getActivityInfo(String permission, String authorizationToken, String clientInfo) throws BackendException;

	BeanList<SwimProcessactivityBean> findPermissionsByUserCode(SwimProcessactivityBean swimProcessactivityBean, String authorizationToken, String clientInfo) throws BackendException;

	LinkedHashMap<String, LinkedList<String>> findWorkflowPermissions(Long processActivityid, String authorizationToken, String clientInfo) throws BackendException;

}
