/*
 * Answers context and permission lookups for the access provisioning screens by delegating to an
 * IInfoDirect implementation. Every method follows the same sequence: database user and realm from
 * the base class, the logged-in user copied from readToken into a UserBean, then a DAO connection
 * opened with the token's last-modifying user. Realm, user and DAO are handed to the direct
 * object, and the connection is closed after a successful call. Any exception goes through
 * ExceptionChecker and becomes a BackendException with code 0.
 */
package com.norterix.ap.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.InfoDAO;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.ActivityInfoBean;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.LinkedActivityBean;
import com.norterix.ap.common.bean.SwimProcessactivityBean;
import com.norterix.ap.common.interfaces.IInfoDirect;
import com.norterix.ap.common.interfaces.local.InfoLocal;
import com.norterix.ap.common.interfaces.remote.InfoRemote;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

@Interceptors({ Interceptor.class, AuthInterceptor.class, InterceptLogger.class })
@Stateless(name = "accessprovisioning.InfoEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class InfoEJB extends AAccessProvisioningEJB implements InfoLocal, InfoRemote {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// Resolved by bean name through DirectFactory when the instance is built. A result that is not
	// an IInfoDirect makes construction fail on the cast.
	private IInfoDirect infoDirect = (IInfoDirect) DirectFactory.getDirectInterface("accessprovisioning.InfoEJB");

	// Returns the ordered map produced by the direct layer for the given permissions, role name
	// and locale. The token and client-info arguments are not read.
	public LinkedHashMap<String, LinkedActivityBean> findContextMap(List<String> permissions, String roleName, Locale locale, String authorizationToken, String clientInfo) throws BackendException {
		String dbUser = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		// Raw token values are copied without null defaults, so a missing parameter stays null.
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());

		SwimDAO dao = new SwimDAO(getLogger(dbUser));

		dao.setClientInfo(super.getClientInfo());

		// No permission is set in the parameters; the permissions list goes to the direct call
		// instead.
		InitializationParms params = new InitializationParms(realm, null, userLogged);

		try {
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			LinkedHashMap<String, LinkedActivityBean> result = infoDirect.findContextMap(permissions, roleName, locale, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Unlike the other methods here, this one uses an InfoDAO and fills InitializationParms
	// through setters, so the single permission travels inside the parameters.
	public ActivityInfoBean getActivityInfo(String permission, String authorizationToken, String clientInfo) throws BackendException {
		String dbUser = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());

		InfoDAO dao = new InfoDAO(getLogger(dbUser));
		dao.setClientInfo(super.getClientInfo());
		try {
			// The parameters are built inside the try, so a failure while setting them is also
			// routed through ExceptionChecker.
			InitializationParms params = new InitializationParms();
			params.setRealm(realm);
			params.setPermission(permission);
			params.setUserLogged(userLogged);
			// The first argument is false, as in every method of this bean.
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			ActivityInfoBean aIB = infoDirect.getActivityInfo(params, dao);
			dao.closeConnection();
			return aIB;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// Passes the given bean to the direct layer unchanged, together with a parameter set that
	// carries realm and user but no permission.
	public BeanList<SwimProcessactivityBean> findPermissionsByUserCode(SwimProcessactivityBean swimProcessactivityBean, String authorizationToken, String clientInfo) throws BackendException {
		String dbUser = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());

		SwimDAO dao = new SwimDAO(getLogger(dbUser));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, null, userLogged);

		// The connection is opened only inside the try, so a failure in the steps before it
		// propagates without ExceptionChecker.
		try {
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			BeanList<SwimProcessactivityBean> result = infoDirect.findPermissionsByUserCode(swimProcessactivityBean, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	// The process activity id is passed to the direct layer as is; the result is whatever ordered
	// map that layer builds.
	public LinkedHashMap<String, LinkedList<String>> findWorkflowPermissions(Long processActivityid, String authorizationToken, String clientInfo) throws BackendException {
		String dbUser = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());

		SwimDAO dao = new SwimDAO(getLogger(dbUser));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, null, userLogged);

		try {
			dao.setConnection(false, dbUser, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// Closing happens only on this success path. The catch does not call closeConnection
			// itself but gives the DAO to ExceptionChecker.
			LinkedHashMap<String, LinkedList<String>> result = infoDirect.findWorkflowPermissions(processActivityid, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			// The original exception is not attached; callers see only code 0.
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

}
