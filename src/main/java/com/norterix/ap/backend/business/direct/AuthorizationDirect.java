package com.norterix.ap.backend.business.direct;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.context.auth.AuthorizeExpired;
import com.norterix.ap.backend.dao.context.auth.AuthorizeIncompatibility;
import com.norterix.ap.backend.dao.request.AuthorizationDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.interfaces.IAuthorizationDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;
import com.norterix.audit.interceptors.AuditInterceptor;

import common.utils.annotation.Direct;

import javax.interceptor.Interceptors;

/**
 * Authorization business logic facade 
 */
@Direct(name = "accessprovisioning.AuthorizationEJB")
@Interceptors({ InterceptLogger.class, AuditInterceptor.class })
public class AuthorizationDirect extends AccessProvisioningDirect implements IAuthorizationDirect {

	/**
	 * COPYRIGHT constant
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
			+ "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Check if an authorization operation is already present
	 * @param requestId the request id
	 * @throws BackendException a generic backend exception
	 * @return String if some authorization operation is present return it's name as a string, null otherwise
	 */
	@Override
	public String checkAuthorizationAlias(Long requestId, InitializationParms params, DAO connDao) throws BackendException {
		// The logger is chosen by the DB user of the connection passed in, so these logs follow
		// that connection's user.
		AuthorizationDAO dao = new AuthorizationDAO(getLogger(connDao.getCntSQL().dbUser));
		// The DAO reuses the caller's connection; this class never opens, commits or closes it, so
		// transaction control stays with the caller.
		dao.setDAO(connDao);
		// Realm, permission and user must be set before any query, since the DAO methods rely on
		// this context.
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try{
			// Per the interface contract, null means no authorization operation exists for the
			// request.
			return dao.checkAuthorizationAlias(requestId);
		}catch(Exception ex){	
			// ExceptionChecker gets null instead of a DAO, so it does not touch the caller's
			// connection.
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);		
		}		
	}
	
	/**
	 * Approve or reject incompatibility
	 * @param swimRequestBean the swim request bean containing the request that has to be approved or rejected
	 * @param approved true to approve, false to reject
	 * @return SwimRequestBean updated swim request
	 * @throws BackendException a generic backend exception
	 */
	@Override
	public SwimRequestBean authorizeIncompatibility(SwimRequestBean swimRequestBean, boolean approved, InitializationParms params, DAO connDao) throws BackendException {
		AuthorizeIncompatibility dao = new AuthorizeIncompatibility(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try{
			// The updated bean is returned; whether it is written for good depends on how the
			// caller's connection commits.
			return dao.authorize(swimRequestBean, approved);
		}catch(Exception ex){	
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);		
		}		
	}
	
	/**
	 * Approve or reject expired entitlement
	 * @param swimRequestBean the swim request bean containing the request that has to be approved or rejected
	 * @param approved true to approve, false to reject
	 * @return SwimRequestBean updated swim request
	 * @throws BackendException a generic backend exception
	 */
	@Override
	public SwimRequestBean authorizeExpired(SwimRequestBean swimRequestBean, boolean approved, InitializationParms params, DAO connDao) throws BackendException {
		// Same flow as authorizeIncompatibility, but with the expired-entitlement authorizer.
		AuthorizeExpired dao = new AuthorizeExpired(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try{
			return dao.authorize(swimRequestBean, approved);
		}catch(Exception ex){	
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);		
		}		
	}
	
}
