package com.norterix.ap.backend.business.direct;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.GraphicDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;
import com.norterix.ap.common.interfaces.IGraphicDirect;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import javax.interceptor.Interceptors;

/**
 * Graphic business logic facade 
 */
@Interceptors({InterceptLogger.class, 
	   			AuditInterceptor.class})
@Direct(name="accessprovisioning.GraphicEJB")
public class GraphicDirect extends AccessProvisioningDirect implements IGraphicDirect {

	/**
	 * COPYRIGHT constant
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
			+ "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Get the CfgDisplayEntityFields list 
	 * @param cfgDisplayEntityBean bean containg request information
	 * @param page the paging informations
	 * @throws BackendException a generic backend exception
	 * @return the required BeanList
	 */
	@Override
	public BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFields(CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, InitializationParms params, DAO connDao) throws BackendException {
		// The DAO wraps the caller's connection, which remains open after the method returns.
		GraphicDAO dao = new GraphicDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		// Context set before the query so results can be scoped to realm, permission and user.
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try{
			// The paging object goes straight to the DAO; how null paging is handled is decided
			// there.
			return dao.findDisplayEntityFields(cfgDisplayEntityBean, page);
		}catch(Exception ex){	
			// A null DAO argument keeps the caller's connection intact when the error is handled.
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);		
		}
	}

	/**
	 * Get the CfgDisplayEntityFields list for the catalog
	 * @param cfgDisplayEntityBean bean containg request information
	 * @param page the paging informations
	 * @throws BackendException a generic backend exception
	 * @return the required BeanList
	 */
	@Override
	public BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFieldsForCatalog(CfgDisplayEntityBean cfgDisplayEntityBean, Paging page, InitializationParms params, DAO connDao) throws BackendException {
		GraphicDAO dao = new GraphicDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try{
			// Same as findDisplayEntityFields, except it uses the catalog-specific query.
			return dao.findDisplayEntityFieldsForCatalog(cfgDisplayEntityBean, page);
		}catch(Exception ex){	
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);		
		}
	}
	
 }
