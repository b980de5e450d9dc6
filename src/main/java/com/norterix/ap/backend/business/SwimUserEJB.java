package com.norterix.ap.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.ap.common.interfaces.ISwimUserDirect;
import com.norterix.ap.common.interfaces.local.SwimUserLocal;
import com.norterix.ap.common.interfaces.remote.SwimUserRemote;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UsrErcBean;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.rpd.common.risk.RiskInfo;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 *
 * Stateless pattern session bean.
 *
 * This EJB implements BMT (bean managed transactions).
 *
 *
 */
@Stateless(name = "accessprovisioning.SwimUserEJB")
@Interceptors({ Interceptor.class, AuthInterceptor.class, InterceptLogger.class })
@TransactionManagement(TransactionManagementType.BEAN)
public class SwimUserEJB extends AAccessProvisioningEJB implements SwimUserLocal, SwimUserRemote {

	// Fixed notice text held as a public constant; nothing in this class reads it.
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	/**	
	* Direct reference for ISwimUserDirect
	*/
	private final ISwimUserDirect direct = (ISwimUserDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimUserEJB");

	/**
	 * 
	 * Returns a list of objects matching the given search criteria filtered by visibility of targeted organizational unit.
	 * 
	 * @param swimUserBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<SwimUserBean> findUserAdmin(SwimUserBean swimUserBean, Paging paging, String permission, String token, String clientInfo)
			throws BackendException {

		// The database user is read once and reused for the logger and the connection, so both
		// refer to the same schema for the whole call.
		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		// The caller's identity is rebuilt from the read token on every call, not taken from the
		// parameters. Code, name and surname come from the token's current user, and the
		// organizational unit from its current OU. Any visibility filtering further down therefore
		// follows the authenticated user, whatever the search bean contains.
		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		// A fresh dao is built per call and is not shared between invocations, which fits the
		// stateless bean: no connection state survives from one request to the next.
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		// The realm, the feature.operation permission and the rebuilt user travel together to the
		// direct layer in this object, which is the only way the direct call learns who is asking.
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			// The connection must be open before the direct call, which receives this same dao.
			// The last-modifying user comes from the read token and the application name is
			// ACCESSREQUESTS, matching the log category used in the catch block.
			dao.setConnection(false, dbUserSwim, this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// Visibility filtering by the targeted organizational unit is done by the direct
			// layer. This bean only supplies the caller context built above.
			BeanList<SwimUserBean> result = this.direct.findUserVisibility(swimUserBean, paging, params, dao);
			// This is reached only when the direct call returned, so the result is already built
			// before the connection is closed.
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			// On failure the exception and the dao are both handed to ExceptionChecker.check,
			// logging under this.dbUser. closeConnection below the direct call runs only on the
			// success path, so it is not reached here.
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			// If ExceptionChecker.check returns without throwing, a BackendException with code 0
			// is thrown instead. This method therefore never returns normally after an exception,
			// and the caller never gets a partial result.
			throw new BackendException(0);
		}
	}

	/**
	 * 
	 * Returns a list of objects matching the given search criteria.
	 * 
	 * @param swimUserBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<SwimUserBean> findUser(SwimUserBean swimUserBean, Paging paging, String permission, String token, String clientInfo)
			throws BackendException {

		// No task context: a null TaskBean with taskHier false, so only the plain search criteria
		// apply.
		return this.findUser(swimUserBean, null, false, paging, permission, token, clientInfo);

	}

	/**
	 * 
	 * Returns a list of objects matching the given search criteria and TaskBean.
	 * 
	 * @param swimUserBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param taskBean
	 *            The filter TaskBean to be used to retrieve the objects targeted ou.
	 * @param taskHier
	 *            The filter TaskBean to be used to retrieve the objects targeted ou hierarchy.
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<SwimUserBean> findUser(SwimUserBean swimUserBean, TaskBean taskBean, boolean taskHier, Paging paging, String permission,
			String token, String clientInfo) throws BackendException {

		// Same sequence as findUserAdmin: database user, realm, caller rebuilt from the token,
		// per-call dao, then a connection opened before the direct call and closed only on
		// success.
		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			dao.setConnection(false, dbUserSwim, this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// taskBean and taskHier are passed through unchanged. A null taskBean, as sent by the
			// short overload, means no task-based filter.
			BeanList<SwimUserBean> result = this.direct.findUser(swimUserBean, taskBean, taskHier, paging, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	/**
	 * 
	 * Returns a list of objects matching the given search criteria.
	 * 
	 * @param usrErcBean
	 *            The usrErcBean target of search.
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of UsrErcBean matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<UsrErcBean> findErcUser(UsrErcBean usrErcBean, Paging paging, String permission, String token, String clientInfo)
			throws BackendException {

		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			// Unlike the other finders in this class, this one opens the connection with true as
			// the first argument, so the ERC user search runs with a different connection mode
			// from every other lookup here.
			dao.setConnection(true, dbUserSwim, this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// The same caller context as the other finders is passed, so the ERC search is scoped
			// by the same realm and permission.
			BeanList<UsrErcBean> result = this.direct.findErcUser(usrErcBean, paging, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	/**
	 * 
	 * Returns a list of users to which a task can be redirected, matching the given search criteria and TaskBean.
	 * 
	 * @param swimUserBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param taskBean
	 *            The filter TaskBean to be used to retrieve the objects targeted ou.
	 * @param taskHier
	 *            The filter TaskBean to be used to retrieve the objects targeted ou hierarchy.
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<SwimUserBean> findRedirectUser(SwimUserBean swimUserBean, TaskBean taskBean, boolean taskHier, Paging paging,
			String permission, String token, String clientInfo) throws BackendException {

		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			dao.setConnection(false, dbUserSwim, this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// Same pattern as findUser with a task, delegated to the redirect-specific direct
			// call. taskHier is forwarded as given.
			BeanList<SwimUserBean> result = this.direct.findRedirectUser(swimUserBean, taskBean, taskHier, paging, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	// Returns users matching the criteria as delegants, built with the same caller context and
	// connection sequence as findUser.
	public BeanList<SwimUserBean> findUserDelegant(SwimUserBean swimUserBean, Paging paging, String permission, String token, String clientInfo)
			throws BackendException {

		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			dao.setConnection(false, dbUserSwim, this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			BeanList<SwimUserBean> result = this.direct.findUserDelegant(swimUserBean, paging, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	/**
	 * 
	 * Returns a list of objects matching the given search criteria.
	 * 
	 * @param swimEBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param swimUsersBean
	 *            The user on which check the roles.
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<SwimEntitlementBean> findRoles(SwimEntitlementBean swimEBean, List<SwimUserBean> swimUsersBean, Paging paging, String permission,
			String token, String clientInfo) throws BackendException {

		// A null entitlement-type list is forwarded, so this overload applies no type filter.
		return this.findRoles(swimEBean, null, swimUsersBean, paging, permission, token, clientInfo);

	}

	/**
	 * 
	 * Returns a list of objects matching the given search criteria and entitlement types.
	 * 
	 * @param swimEBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param entTypes
	 *            The entitlement types used as filter.
	 * @param swimUsersBean
	 *            The user on which check the roles.
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<SwimEntitlementBean> findRoles(SwimEntitlementBean swimEBean, List<Long> entTypes, List<SwimUserBean> swimUsersBean, Paging paging,
			String permission, String token, String clientInfo) throws BackendException {

		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			// The second argument here is super.getClientInfo(), not dbUserSwim as in the user
			// finders. The same client info string is also set on the dao two lines above.
			dao.setConnection(false, super.getClientInfo(), this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// entTypes may be null when called from the short overload, and it is forwarded as is.
			BeanList<SwimEntitlementBean> result = this.direct.findRoles(swimEBean, entTypes, swimUsersBean, paging, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	/**
	 * 
	 * Returns a list of objects matching the given search criteria.
	 * 
	 * @param swimEBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param swimUsersBean
	 *            The user on which check the roles.
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<SwimEntitlementBean> findRolesToAdd(SwimEntitlementBean swimEBean, List<SwimUserBean> swimUsersBean, Paging paging,
			String permission, String token, String clientInfo) throws BackendException {

		// No task context: a null TaskBean with taskHier false.
		return this.findRolesToAdd(swimEBean, swimUsersBean, null, false, paging, permission, token, clientInfo);

	}

	/**
	 * 
	 * Returns a list of objects matching the given search criteria and TaskBean.
	 * 
	 * @param swimEBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param swimUsersBean
	 *            The user on which check the roles.
	 * @param taskBean
	 *            The filter TaskBean to be used to retrieve the objects targeted ou.
	 * @param taskHier
	 *            The filter TaskBean to be used to retrieve the objects targeted ou hierarchy.
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<SwimEntitlementBean> findRolesToAdd(SwimEntitlementBean swimEBean, List<SwimUserBean> swimUsersBean, TaskBean taskBean, boolean taskHier,
			Paging paging, String permission, String token, String clientInfo) throws BackendException {

		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			// As in findRoles, the connection is opened with super.getClientInfo() as the second
			// argument instead of the database user.
			dao.setConnection(false, super.getClientInfo(), this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			BeanList<SwimEntitlementBean> result = this.direct.findRolesToAdd(swimEBean, swimUsersBean, taskBean, taskHier, paging, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	/**
	 * 
	 * Returns a list of objects matching the given search criteria.
	 * 
	 * @param swimEBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param sUserRepresented
	 *            The user represented on which check the roles.
	 * @param swimUsersBean
	 *            The users delegant on which check the roles.
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	@Deprecated
	public BeanList<SwimEntitlementBean> findDelegatedRoles(SwimEntitlementBean swimEBean, SwimUserBean sUserRepresented, List<SwimUserBean> swimUsersBean,
			Paging paging, String permission, String token, String clientInfo) throws BackendException {

		// Kept only as a shortcut to findDelegatedRolesInGroup, with null group and hierarchy
		// filters. Behaviour is the same as calling that method with those two arguments null.
		return this.findDelegatedRolesInGroup(swimEBean, sUserRepresented, swimUsersBean, null, null, paging, permission, token, clientInfo);

	}

	/**
	 * 
	 * Returns a list of objects matching the given search criteria.
	 * 
	 * @param swimEBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param sUserRepresented
	 *            The user represented on which check the roles.
	 * @param swimUsersBean
	 *            The users delegant on which check the roles.
	 * @param groupBean
	 *            The filter group bean
	 * @param hierarchyBean
	 *            The filter hierarchy bean
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<SwimEntitlementBean> findDelegatedRolesInGroup(SwimEntitlementBean swimEBean, SwimUserBean sUserRepresented,
			List<SwimUserBean> swimUsersBean, GroupBean groupBean, HierarchyBean hierarchyBean, Paging paging, String permission, String token,
			String clientInfo) throws BackendException {

		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			// As in the other entitlement finders, the connection is opened with
			// super.getClientInfo() as the second argument instead of the database user.
			dao.setConnection(false, super.getClientInfo(), this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// groupBean and hierarchyBean may both be null, as passed by the deprecated overload,
			// and are forwarded without checks.
			BeanList<SwimEntitlementBean> result = this.direct.findDelegatedRolesInGroup(swimEBean, sUserRepresented, swimUsersBean, groupBean, hierarchyBean,
					paging, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	/**
	 * 
	 * Returns a list of objects matching the given search criteria.
	 * 
	 * @param swimFilterUserDelegatedBean
	 *            The filter criteria to be used to retrieve the objects delegant.
	 * @param swimEBean
	 *            The entitlement filter criteria.
	 * @param swimUserRepresentedBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<SwimUserBean> findDelegatedUsers(SwimUserBean swimFilterUserDelegatedBean, SwimEntitlementBean swimEBean,
			SwimUserBean swimUserRepresentedBean, Paging paging, String permission, String token, String clientInfo) throws BackendException {

		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			dao.setConnection(false, dbUserSwim, this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// The delegated-user filter, the entitlement filter and the represented user are
			// forwarded in this order. Swapping the two SwimUserBean arguments would still compile
			// but would change the meaning of the search.
			BeanList<SwimUserBean> result = this.direct.findDelegatedUsers(swimFilterUserDelegatedBean, swimEBean, swimUserRepresentedBean, paging, params,
					dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	/**
	 * 
	 * Return RiskInfo with risk and check info
	 * 
	 * @param swimUserBean
	 *            The user on which check the roles.
	 * @param entBeanToAdd
	 *            Entitlement list to add
	 * @param entBeanToRemove
	 *            Entitlement list to remove
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A RiskInfo
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public RiskInfo checkNewIncomp(SwimUserBean swimUserBean, List<SwimEntitlementBean> entBeanToAdd, List<SwimEntitlementBean> entBeanToRemove, String token,
			String clientInfo) throws BackendException {

		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		// No permission and no logged-in user are handed to InitializationParms here, only the
		// realm. The user bean filled in above is therefore not passed on to the risk check.
		InitializationParms params = new InitializationParms(realm, null, null);
		try {
			dao.setConnection(false, dbUserSwim, this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// The lists of entitlements to add and to remove are forwarded as given. Empty or null
			// lists are not checked here.
			RiskInfo result = this.direct.checkNewIncomp(swimUserBean, entBeanToAdd, entBeanToRemove, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	/**
	 * 
	 * Retrieves a list of account available for enroll with the given search criteria.
	 * 
	 * @param filterAccountBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param swimUserBean
	 *            The user on which check the accounts
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<AccountBean> findAccount(AccountBean filterAccountBean, SwimUserBean swimUserBean, Paging paging, String permission, String token,
			String clientInfo) throws BackendException {

		// The IDEAS configuration group is excluded by default: this overload always passes
		// excludeIdeasCfg as true.
		return this.findAccount(filterAccountBean, swimUserBean, true, paging, permission, token, clientInfo);

	}

	/**
	 * 
	 * Retrieves a list of account available for enroll with the given search criteria.
	 * 
	 * @param filterAccountBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param swimUserBean
	 *            The user on which check the accounts
	 * @param excludeIdeasCfg
	 *            Exclude the IDEAS configuration group
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<AccountBean> findAccount(AccountBean filterAccountBean, SwimUserBean swimUserBean, boolean excludeIdeasCfg, Paging paging,
			String permission, String token, String clientInfo) throws BackendException {

		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			dao.setConnection(false, dbUserSwim, this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// excludeIdeasCfg is forwarded unchanged. Only callers of the long overload can pass
			// false.
			BeanList<AccountBean> result = this.direct.findAccount(filterAccountBean, swimUserBean, excludeIdeasCfg, paging, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	/**
	 * 
	 * Retrieves a list of account available for enroll with the given search criteria.
	 * 
	 * @param filterPwdCfgBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param swimUserBean
	 *            The SWIM user on which check the accounts
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<PwdCfgBean> findAssignableAccounts(PwdCfgBean filterPwdCfgBean, SwimUserBean swimUserBean, Paging paging, String permission, String token,
			String clientInfo) throws BackendException {

		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			dao.setConnection(false, dbUserSwim, this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// This overload filters on a PwdCfgBean, while the other findAssignableAccounts
			// filters on an AccountBean plus entitlements. Both return PwdCfgBean lists.
			BeanList<PwdCfgBean> result = this.direct.findAssignableAccounts(filterPwdCfgBean, swimUserBean, paging, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

	/**
	 * 
	 * Retrieves a list of account available for enroll with the given search criteria.
	 * 
	 * @param filterAccountBean
	 *            The filter criteria to be used to retrieve the objects.
	 * @param swimUserBean
	 *            The SWIM user on which check the accounts
	 * @param swimEntitlements
	 *            The entitlements of user on which check the accounts
	 * @param paging
	 *            The paging information.
	 * @param permission
	 *            The feature.operation permission.
	 * @param token
	 *            The user security token.
	 * @param clientInfo
	 *            The client of the request.
	 * @return A list of objects matching by the input parameters
	 * @throws BackendException
	 *             if any business error occurs.
	 */
	public BeanList<PwdCfgBean> findAssignableAccounts(AccountBean filterAccountBean, SwimUserBean swimUserBean,
			BeanList<SwimEntitlementBean> swimEntitlements, Paging paging, String permission, String token, String clientInfo) throws BackendException {

		String dbUserSwim = getDbUser();

		String realm = getWorkingRealm();

		UserBean userLogged = new UserBean();

		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(this.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		try {
			dao.setConnection(false, dbUserSwim, this.getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
			// The swimEntitlements list is passed through as a BeanList, so the direct layer sees
			// the same list instance the caller supplied.
			BeanList<PwdCfgBean> result = this.direct.findAssignableAccounts(filterAccountBean, swimUserBean, swimEntitlements, paging, params, dao);
			dao.closeConnection();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

	}

}
