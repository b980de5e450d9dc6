/*
 * Stateless session bean that answers application searches by building the caller's identity from
 * the request token, opening a per-call SwimDAO connection and handing the lookup to a delegate
 * obtained from DirectFactory. Bean-managed transactions are declared, so the container starts no
 * transaction, and the three listed interceptors wrap each business call. Only the delegate is
 * kept in a field; the DAO and user bean are created fresh on each call, so no connection is
 * shared between invocations.
 */
package com.norterix.ap.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.interfaces.ISwimApplicationDirect;
import com.norterix.ap.common.interfaces.local.SwimApplicationLocal;
import com.norterix.ap.common.interfaces.remote.SwimApplicationRemote;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Interceptors({Interceptor.class, AuthInterceptor.class, InterceptLogger.class})
@Stateless(name="accessprovisioning.SwimApplicationEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class SwimApplicationEJB extends AAccessProvisioningEJB implements SwimApplicationLocal, SwimApplicationRemote {

	
	
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	
	// Looked up once per bean instance under the same name as this bean and reused by every call,
	// so the factory lookup is not repeated per request.
	private final ISwimApplicationDirect direct =
			(ISwimApplicationDirect)DirectFactory.getDirectInterface("accessprovisioning.SwimApplicationEJB");

	public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, Paging paging, String permission, 
													String token, String clientInfo) throws BackendException {
		// Database user and working realm are read before the try block, so a failure here is not
		// routed through ExceptionChecker.
		String dbUserSwim = getDbUser();
		String realm = getWorkingRealm();
		// The logged user is assembled from the token's code, name, surname and organizational
		// unit and reaches the delegate only inside InitializationParms.
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		// Client info is set on the DAO before the connection is opened.
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		
		try {
			// The delegate reads through this DAO, so the connection must be open before the
			// delegate call; it runs as the database user, with the token's last-modifying user
			// and the access-requests application name.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());

			BeanList<ApplicationBean> resultTMP = direct.findApplication(applicationBean, paging, params, dao);

			// Closed after the delegate returns, before the result is handed back.
			dao.closeConnection();

			return resultTMP;
		} catch (Exception ex) {
			// Any failure inside the try, including one from setConnection, is passed to
			// ExceptionChecker with the DAO and a log, then reaches the caller as
			// BackendException(0) instead of the original exception.
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
		
	}
	

}
