/*
 * Menu context, activity info and permission lookups run on a caller-supplied DAO and
 * InitializationParms. The map-returning methods use LinkedHashMap, so iteration follows the order
 * in which the implementation inserted entries.
 */
package com.norterix.ap.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.ActivityInfoBean;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.LinkedActivityBean;
import com.norterix.ap.common.bean.SwimProcessactivityBean;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Menu and activity info business contract (accessprovisioning.InfoEJB).
 */
public interface IInfoDirect {

	/**
	 * Unlike InfoLocal.getActivityInfo, no permission string is passed here; the params and the
	 * DAO are the only inputs.
	 */
	ActivityInfoBean getActivityInfo(InitializationParms params, DAO connDao) throws BackendException;

	LinkedHashMap<String, LinkedActivityBean> findContextMap(List<String> permissions, String roleName, Locale locale, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<SwimProcessactivityBean> findPermissionsByUserCode(SwimProcessactivityBean filterBean, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Each string key maps to a LinkedList of strings for one process activity id, and the
	 * LinkedHashMap keeps key order stable for the caller.
	 */
	LinkedHashMap<String, LinkedList<String>> findWorkflowPermissions(Long processActivityid, InitializationParms params, DAO connDao) throws BackendException;

}
