/*
 * Serves activity information and permission lookups over a database connection that the caller
 * opens and later closes. Each method wraps the supplied connection in a specific DAO, initializes
 * that DAO with the realm, permission and logged user from the parameters, and runs one query. Any
 * failure is handed to ExceptionChecker and surfaces to the caller as a BackendException with code
 * 0.
 */
package com.norterix.ap.backend.business.direct;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.InfoDAO;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.common.bean.ActivityInfoBean;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.LinkedActivityBean;
import com.norterix.ap.common.bean.SwimProcessactivityBean;
import com.norterix.ap.common.interfaces.IInfoDirect;
import com.norterix.ap.common.res.SwimConstants;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.interceptor.Interceptors;

/**
 * Info business logic facade 
 */
@Interceptors({InterceptLogger.class, 
				AuditInterceptor.class})
@Direct(name="accessprovisioning.InfoEJB")
public class InfoDirect extends AccessProvisioningDirect implements IInfoDirect {

	/**
	 * COPYRIGHT constant
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
			+ "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Get the activities information
	 * @return ActivityInfoBean the activity informations
	 * @throws BackendException a generic backend exception
	 */
	@Override
	public ActivityInfoBean getActivityInfo(InitializationParms params, DAO connDao) throws BackendException{
		// The DAO shares the caller's connection through setDAO, and its logger is chosen by that
		// connection's database user.
		InfoDAO dao = new InfoDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		// Initialization must follow setDAO and precede the query so that the DAO works within the
		// caller's realm, permission and user.
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		
		try{
			ActivityInfoBean res=null;
			// The permission is compared case-insensitively, so the AD Personam query runs
			// whatever its letter case; a null permission throws here and ends up as the
			// BackendException below.
			if(params.getPermission().equalsIgnoreCase(SwimConstants.getADPersonamARMPermission()))
				res = dao.getADPersonamActivityInfoBean();
			else 
				res = dao.getActivityInfoBean();
			
			return res;
		}catch(Exception ex){	
			// Null goes in place of a DAO, so the connection is left to the caller.
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);		
		}		
	}
	
	// Returns the context map built by PermissionDAO for the given permissions, role name and
	// locale; the LinkedHashMap keeps the order in which the DAO inserted its entries.
	@Override
	public LinkedHashMap<String, LinkedActivityBean> findContextMap(List<String> permissions, String roleName,
			Locale locale, InitializationParms params, DAO connDao) throws BackendException {
		PermissionDAO dao = new PermissionDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try{
			LinkedHashMap<String, LinkedActivityBean> map = dao.getContextMap(permissions, roleName,locale);
			return map;
		}catch(Exception ex){		
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);		
		}
	}
	
	// Passes the filter bean straight to PermissionDAO and returns its bean list unchanged.
	@Override
	public BeanList<SwimProcessactivityBean> findPermissionsByUserCode(SwimProcessactivityBean filterBean,
			InitializationParms params, DAO connDao) throws BackendException {
		PermissionDAO dao = new PermissionDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try{
			return dao.findPermissionsByUserCode(filterBean);
		}catch(Exception ex){		
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);		
		}
	}
	
	// Looks up the workflow permissions of one process activity, keyed by name, each with its
	// ordered list of values.
	@Override
	public LinkedHashMap<String, LinkedList<String>> findWorkflowPermissions(Long processActivityid, InitializationParms params, DAO connDao) throws BackendException {
		PermissionDAO dao = new PermissionDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try{
			return dao.findWorkflowPermissions(processActivityid);
		}catch(Exception ex){		
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);		
		}
	}
}
