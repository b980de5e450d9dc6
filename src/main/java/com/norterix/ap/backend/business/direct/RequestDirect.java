/*
 * Exposes request operations of the access provisioning backend: searching requests, generating,
 * redirecting, authorizing, executing and stepping back requests, and computing approvers. Most
 * methods follow one pattern: build a helper from the dao or context packages with a logger keyed
 * by the connection's database user, bind it to the caller's DAO with setDAO, initialize it with
 * realm, permission and logged user (plus current user for the workflow helpers), then delegate a
 * single call. That order matters, because the helpers read their scope from initialize before
 * they run. authRequest holds the real branching: it picks an authorization strategy from the
 * caller's permission, the request's status and the activity scope's process type, context and
 * functionality. Failures go through ExceptionChecker, then either keep their BackendException or
 * become a BackendException with code 0.
 */
package com.norterix.ap.backend.business.direct;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.business.interceptors.annotations.AccessProvisioning;
import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.backend.dao.SwimViewRequestDAO;
import com.norterix.ap.backend.dao.context.auth.AuthorizeExpired;
import com.norterix.ap.backend.dao.context.auth.AuthorizeIncompatibility;
import com.norterix.ap.backend.dao.context.auth.AuthorizeRequest;
import com.norterix.ap.backend.dao.context.exe.ExecuteRequest;
import com.norterix.ap.backend.dao.context.exe.ExecuteRuleRequest;
import com.norterix.ap.backend.dao.context.gen.GenerateRequest;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.SwimConverter2PM;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimAuthUserBean;
import com.norterix.ap.common.bean.SwimAuthorizationBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.ap.common.interfaces.ISwimUserDirect;
import com.norterix.ap.common.res.SwimConstants;
import com.norterix.audit.common.enums.event.EVENTS;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.audit.interceptors.annotations.Audit;
import com.norterix.audit.interceptors.annotations.enums.AuditSigns;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

import java.util.HashMap;
import java.util.List;

import javax.interceptor.Interceptors;

/**
 * The class-level interceptors wrap the calls with logging and auditing. The Direct name has the
 * same form as the keys redirectRequest passes to DirectFactory.getDirectInterface to reach other
 * directs.
 */
@Interceptors({ InterceptLogger.class, AuditInterceptor.class })
@Direct(name = "accessprovisioning.RequestEJB")
public class RequestDirect extends AccessProvisioningDirect implements IRequestDirect {

	// Holds no state of its own, so each call builds fresh helpers and nothing is shared between
	// calls.
	public RequestDirect() {
		super();
	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#findRequestToOperate(com.norterix.ap.common.bean.SwimRequestBean,
	 *      com.engiweb.pm.entity.Paging,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<SwimRequestBean> findRequestToOperate(SwimRequestBean swimRequestBean, Paging page,
			InitializationParms params, DAO connDao) throws BackendException {
		// The logger is looked up by the database user of the caller's connection, and the same
		// lookup is repeated in each catch block.
		SwimRequestDAO dao = new SwimRequestDAO(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<SwimRequestBean> result = null;
		// Unlike the other finders, this passes null as the permission to initialize and hands the
		// permission straight to findRequestToWork instead.
		dao.initialize(params.getRealm(), null, params.getUserLogged());

		try {
			result = dao.findRequestToWork(swimRequestBean, params.getPermission(), page);
		} catch (Exception ex) {
			// Any failure, a BackendException included, is handed to ExceptionChecker and then
			// replaced by a BackendException with code 0, so callers see only that code.
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return result;
	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#findRequestToView(com.norterix.ap.common.bean.SwimRequestBean,
	 *      com.engiweb.pm.entity.Paging,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<SwimRequestBean> findRequestToView(SwimRequestBean swimRequestBean, Paging page,
			InitializationParms params, DAO connDao) throws BackendException {
		SwimViewRequestDAO dao = new SwimViewRequestDAO(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<SwimRequestBean> result = null;
		// The view DAO receives the permission only through initialize; its query call takes just
		// the criteria bean and the paging.
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {
			result = dao.findRequestToView(swimRequestBean, page);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return result;
	}

	/***
	 * This method finds a request that was sent to Escalation activity
	 * 
	 * @param swimRequestBean
	 * @param page
	 * @param params
	 * @param connDao
	 * @return
	 * @throws BackendException
	 */
	public BeanList<SwimRequestBean> findEscalationRequest(SwimRequestBean swimRequestBean, Paging page,
			InitializationParms params, DAO connDao) throws BackendException {
		SwimRequestDAO dao = new SwimRequestDAO(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		BeanList<SwimRequestBean> result = null;
		// Here the permission goes both into initialize and into the escalation query itself.
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {
			result = dao.findEscalationRequestToWork(swimRequestBean, params.getPermission(), page);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return result;
	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#generateRequest(com.norterix.ap.common.bean.SwimRequestBean,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	@AccessProvisioning(names = { "PRE_ACTION", "POST_ACTION" })
	@Audit(TARGET = AuditSigns.OBJ_RETURN, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.OBJ_RETURN, APPLICATION = IdeasApplications.ACCESSREQUESTS, EVENT = EVENTS.GENERATE_REQUEST)
	public SwimRequestBean generateRequest(SwimRequestBean swimRequestBean, InitializationParms params, DAO connDao)
			throws BackendException {
		GenerateRequest dao = new GenerateRequest(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		SwimRequestBean result = null;
		// The context helpers take the current user as a fourth argument besides the logged user,
		// so both identities reach the generation step.
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged(), params.getCurrentUser());

		try {
			// The Audit annotation takes target, what and other from the returned object, so the
			// audit entry depends on the bean this call returns rather than the one passed in.
			result = dao.generate(swimRequestBean);
		} catch (BackendException ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			// A BackendException is rethrown as is, which keeps its specific code for the caller;
			// only other exceptions collapse to code 0.
			throw ex;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return result;
	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#findAccountMapByRequest(com.norterix.ap.common.bean.SwimRequestBean,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	public HashMap<PwdCfgBean, SwimRequestBean> findAccountMapByRequest(SwimRequestBean swimRequestBean,
			InitializationParms params, DAO connDao) throws BackendException {
		SwimRequestDAO dao = new SwimRequestDAO(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		HashMap<PwdCfgBean, SwimRequestBean> toReturn = null;
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {
			// The result maps each PwdCfgBean to a SwimRequestBean, as built by
			// SwimRequestDAO.findAccountMapByRequest.
			toReturn = dao.findAccountMapByRequest(swimRequestBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return toReturn;
	}

	/***
	 * 
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#
	 *      findRequestDetail(com.norterix.ap.common.bean.SwimRequestBean,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	public SwimRequestBean findRequestDetail(SwimRequestBean swimRequestBean, InitializationParms params, DAO connDao)
			throws BackendException {
		SwimRequestDAO dao = new SwimRequestDAO(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {
			// The parameter is overwritten with the detailed bean returned by the DAO, and that
			// bean is what the method returns.
			swimRequestBean = dao.findRequestDetail(swimRequestBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return swimRequestBean;
	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#redirectRequest(com.norterix.ap.common.bean.SwimRequestBean,
	 *      com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean,
	 *      com.engiweb.profilemanager.common.bean.UserBean,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	public SwimRequestBean redirectRequest(SwimRequestBean swimRequestBean, EntitlementBean adminRole,
			UserBean userToRedirect, InitializationParms params, DAO connDao) throws BackendException {
		// Redirecting first checks that the target user falls in the redirect scope, and only then
		// lets AuthorizeRequest move the request.
		AuthorizeRequest dao = new AuthorizeRequest(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged(), params.getCurrentUser());

		try {
			ISwimUserDirect direct = (ISwimUserDirect) DirectFactory
					.getDirectInterface("accessprovisioning.SwimUserEJB");
			IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");

			// Only the id and code of the target user are copied into a fresh UserBean; the bean
			// returned by checkAB replaces userToRedirect for the rest of the method.
			UserBean ub = new UserBean();
			ub.setId(userToRedirect.getId());
			ub.setCode(userToRedirect.getCode());
			userToRedirect = (UserBean) iUserDirect.checkAB(ub, true, connDao);

			SwimConverter2PM converter = new SwimConverter2PM();
			// The profile-manager user is converted to a SwimUserBean so it can serve as the
			// search criterion for the access provisioning user lookup.
			SwimUserBean user = converter.UserBean2SwimUserBean(userToRedirect);

			// One page of redirect candidates matching the user is enough: any hit means the
			// target is within scope.
			BeanList<SwimUserBean> users = direct.findRedirectUser(user, null, true, new Paging(1), params, connDao);

			// An empty result means the user is outside the redirect scope; this is logged with
			// the user's code and the request id before code 407 is raised.
			if (users.isEmpty()) {
				this.getLogger(connDao.getCntSQL().dbUser)
						.error("The user " + userToRedirect.getCode() + " is not authorized to redirect request "
								+ swimRequestBean.getId() + " because he is not in the Redirect scope");
				throw new BackendException(407);
			} else {
				// The admin role and the reloaded user are passed to redirect, and the bean it
				// returns becomes the method's result.
				swimRequestBean = dao.redirect(swimRequestBean, adminRole, userToRedirect);
			}
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return swimRequestBean;
	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#authRequest(com.norterix.ap.common.bean.
	 *      SwimRequestBean, String, boolean,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	@AccessProvisioning(names = { "PRE_ACTION", "POST_ACTION" })
	@Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.NONE, APPLICATION = IdeasApplications.ACCESSREQUESTS, EVENT = EVENTS.AUTHORIZE_REQUEST)
	public SwimRequestBean authRequest(SwimRequestBean swimRequestBean, String authorizationAlias, boolean approved,
			InitializationParms params, DAO connDao) throws BackendException {
		// Three paths are possible. With the AD Personam ARM permission the alias comes from the
		// request's first pending authorization. Otherwise the activity scope's process type
		// decides: escalations go to the incompatibility or expired helpers, direct daily-work
		// report requests are rerouted through a nested authRequest, and other process types
		// authorize with the caller's alias.
		AuthorizeRequest dao = new AuthorizeRequest(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged(), params.getCurrentUser());

		try {

			Request request = new Request(swimRequestBean.getId());
			// The persistent Request is reloaded by id because its process activity, escalation
			// activity, redirect user and status drive the decisions below.
			request = (Request) dao.findUnique(request);

			// Matching is case-insensitive. The helper is re-initialized with the request's own
			// process activity permission, so the authorization runs in that activity's scope and
			// not the caller's.
			if (params.getPermission().equalsIgnoreCase(SwimConstants.getADPersonamARMPermission())) {
				dao.initialize(params.getRealm(), request.getProcessActivity().getPermission(), params.getUserLogged(),
						params.getCurrentUser());

				// The criteria select the request's authorizations whose state is AUTHORIZABLE or
				// PARTIALLY_APPROVED, ordered by seqOrder, so the first row is the next pending
				// step.
				Authorization authorization = new Authorization();
				authorization.setRequest(request);
				authorization.addInCriteria("state", AuthorizationStatus.AUTHORIZABLE.getCode());
				authorization.addInCriteria("state", AuthorizationStatus.PARTIALLY_APPROVED.getCode());
				authorization.addOrder("seqOrder", 0);

				List<Authorization> authorizations = dao.getCntSQL().cmdHome.findByCriteria(authorization);

				// With no pending authorization there is nothing to approve; code 140001 carries a
				// message and, being a BackendException, reaches the caller unchanged.
				if (authorizations.isEmpty()) {
					this.getLogger(connDao.getCntSQL().dbUser)
							.warn("The request " + request.getId() + " no authorizations required");

					throw new BackendException(140001,
							"The request " + request.getId() + " no authorizations required");
				} else {
					authorization = authorizations.get(0);
					this.getLogger(connDao.getCntSQL().dbUser)
							.debug("Found authoriziation " + authorization.getId() + " for request " + request.getId()
									+ " that require approver with alias " + authorization.getApproverType().getName());
					// The caller's alias is discarded here: if the first pending authorization's
					// approver type is named MANAGER, authorize runs with MANAGER whatever alias
					// was passed in.
					authorizationAlias = authorization.getApproverType().getName();
				}

				// The request is marked with exceptionality 1 before authorizing, as in the
				// expired-status path below.
				swimRequestBean.setExceptionality(1);
				swimRequestBean = dao.authorize(swimRequestBean, authorizationAlias, approved);

			} else {
				// In this path the helper keeps the scope it got from the caller's permission, and
				// both the process type and the workflow context are read from it.
				ProcessType pt = dao.getActivityScope().getType();
				com.norterix.ap.backend.util.enums.Context context = dao.getActivityScope().getWorkFlowScope()
						.getContext();
				Functionality f = null;

				switch (pt) {
				case ESCALATION:
					switch (context) {
					case INCOMPATIBILITY_MANAGEMENT:
						// The incompatibility helper is bound to the already initialized
						// AuthorizeRequest, so it works on the same connection and scope.
						AuthorizeIncompatibility authDao = new AuthorizeIncompatibility(
								this.getLogger(connDao.getCntSQL().dbUser));
						authDao.setDAO(dao);
						swimRequestBean = authDao.authorize(swimRequestBean, approved);
						break;
					case REDIRECT:
						// In a redirect escalation context the expired-request helper decides,
						// again sharing the initialized helper.
						AuthorizeExpired redDao = new AuthorizeExpired(this.getLogger(connDao.getCntSQL().dbUser));
						redDao.setDAO(dao);
						swimRequestBean = redDao.authorize(swimRequestBean, approved);
						break;
					default:
						this.getLogger(connDao.getCntSQL().dbUser).error("Unknow Escalation context " + context
								+ ". Unable to work the request " + swimRequestBean.getId());
						// Any other escalation context is logged with the request id and stopped
						// with code 999.
						throw new BackendException(999);
					}
					break;
				case DIRECT:
					switch (context) {
					// Only the REQUEST_REPORT context is handled for direct processes; any other
					// context leaves the bean unchanged and authorizes nothing.
					case REQUEST_REPORT:
						f = dao.getActivityScope().getFunctionality();
						switch (f) {
						case DAILY_WORK:
							// build the parameters for the nested
							// authorization
							InitializationParms params2 = new InitializationParms();
							// The nested call gets its own parameters so its permission can differ
							// from the caller's while realm and both users stay the same.
							params2.setRealm(params.getRealm());
							params2.setUserLogged(params.getUserLogged());
							params2.setCurrentUser(params.getCurrentUser());

							String permission = request.getProcessActivity().getPermission();

							// Incompatible requests are authorized under the permission of their
							// escalation process activity rather than the normal one.
							if (request.isIncompatible()) {
								// use the permission of the escalation
								// process activity
								permission = request.getEscalationProcessActivity().getPermission();
							}

							params2.setPermission(permission);

							// Let's check if the request was redirected to
							// user, then we set the
							// permission to perform authRequest
							// with redirect so we can authorize with user that
							// has redirect role
							if (request.getRedirectUserid() != null && request.getRedirectUserid()
									.equalsIgnoreCase(params.getUserLogged().getCode())) {
								// When the logged user's code matches the request's redirect user
								// id, ignoring case, the nested call gets the ARM permission and
								// so takes the pending-authorization path at the top of this
								// method.
								permission = SwimConstants.getADPersonamARMPermission();
								params2.setPermission(permission);
							}

							// Expired requests skip the nested call entirely and use the
							// pending-authorization lookup right here, under the process activity
							// permission, whatever permission params2 ended up with.
							if (request.getReqstatus() == RequestStatus.EXPIRED.getCode()) {
								permission = request.getProcessActivity().getPermission();
								dao.initialize(params.getRealm(), permission, params.getUserLogged(),
										params.getCurrentUser());

								Authorization authorization = new Authorization();
								authorization.setRequest(request);
								authorization.addInCriteria("state", AuthorizationStatus.AUTHORIZABLE.getCode());
								authorization.addInCriteria("state", AuthorizationStatus.PARTIALLY_APPROVED.getCode());
								authorization.addOrder("seqOrder", 0);

								List<Authorization> authorizations = dao.getCntSQL().cmdHome
										.findByCriteria(authorization);

								// As in the ARM path, an expired request with no AUTHORIZABLE or
								// PARTIALLY_APPROVED authorization fails with code 140001.
								if (authorizations.isEmpty()) {
									this.getLogger(connDao.getCntSQL().dbUser)
											.warn("The request " + request.getId() + " no authorizations required");

									throw new BackendException(140001,
											"The request " + request.getId() + " no authorizations required");
								} else {
									authorization = authorizations.get(0);
									this.getLogger(connDao.getCntSQL().dbUser).debug("Found authoriziation "
											+ authorization.getId() + " for request " + request.getId()
											+ " that require approver with alias "
											+ authorization.getApproverType().getName());
									authorizationAlias = authorization.getApproverType().getName();
								}

								swimRequestBean.setExceptionality(1);
								swimRequestBean = dao.authorize(swimRequestBean, authorizationAlias, approved);
							} else {
								// The nested call uses the AuthorizeRequest helper as its DAO, so
								// it builds a second helper on the same connection. Example: a
								// redirect user approving an open request gets the ARM permission
								// in params2, the nested call reloads the request and takes its
								// alias from the first pending authorization.
								swimRequestBean = authRequest(swimRequestBean, authorizationAlias, approved, params2,
										dao);
							}
							break;
						default:
							// A functionality other than DAILY_WORK cannot be worked in this
							// context and fails with code 999.
							this.getLogger(connDao.getCntSQL().dbUser).error(
									"Unknow Escalation context " + context + ". Unable to work the request "
											+ swimRequestBean.getId());
							throw new BackendException(999);
						}
						break;
					default:
						break;
					}
					break;
				default:
					// For any other process type the request is authorized with the alias the
					// caller supplied.
					swimRequestBean = dao.authorize(swimRequestBean, authorizationAlias, approved);
				}

			}

		} catch (BackendException ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw ex;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return swimRequestBean;
	}

	@Override
	public SwimRequestBean executeRequest(SwimRequestBean swimRequestBean, InitializationParms params, DAO connDao)
			throws BackendException {

		// The short form always executes with completed set to true.
		return executeRequest(swimRequestBean, true, params, connDao);
	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#executeRequest(com.norterix.ap.common.bean.
	 *      SwimRequestBean, boolean,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	@AccessProvisioning(names = { "PRE_ACTION", "POST_ACTION" })
	@Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.NONE, APPLICATION = IdeasApplications.ACCESSREQUESTS, EVENT = EVENTS.EXECUTE_REQUEST)
	public SwimRequestBean executeRequest(SwimRequestBean swimRequestBean, boolean completed,
			InitializationParms params, DAO connDao) throws BackendException {
		ExecuteRequest dao = new ExecuteRequest(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		SwimRequestBean result = null;
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged(), params.getCurrentUser());

		try {
			// The second argument of execute is passed as null, and the completed flag is
			// forwarded unchanged.
			result = dao.execute(swimRequestBean, null, completed);
		} catch (BackendException ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw ex;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return result;
	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#executeRuleRequest(com.norterix.ap.
	 *      common.bean.SwimRequestBean,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	@Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.NONE, APPLICATION = IdeasApplications.ACCESSREQUESTS, EVENT = EVENTS.EXECUTE_REQUEST)
	public SwimRequestBean executeRuleRequest(SwimRequestBean parentRequestBean, InitializationParms params, DAO connDao)
			throws BackendException {
		// Unlike executeRequest this method carries only the Audit annotation, without the
		// PRE_ACTION and POST_ACTION access provisioning hooks.
		ExecuteRuleRequest dao = new ExecuteRuleRequest(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged(), params.getCurrentUser());

		try {
			// The bean returned by generateRuleRequestToEXE replaces the parent bean, and every
			// failure, BackendException included, becomes code 0.
			parentRequestBean = dao.generateRuleRequestToEXE(parentRequestBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return parentRequestBean;
	}

	/***
	 * 
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#findDailyWorkRequest(com.norterix.
	 *      ap.common.bean.SwimRequestBean, java.lang.String,
	 *      com.engiweb.pm.entity.Paging,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<SwimRequestBean> findDailyWorkRequest(SwimRequestBean swimRequestBean, String adminRoleName,
			Paging page, InitializationParms params, DAO connDao) throws BackendException {
		SwimRequestDAO dao = new SwimRequestDAO(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);

		BeanList<SwimRequestBean> result = null;
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {
			// The admin role name is passed through unchanged to the daily-work query.
			result = dao.findDailyWorkRequest(swimRequestBean, adminRoleName, page);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return result;
	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#findRequestApplications(com.norterix.
	 *      ap.common.bean.SwimRequestBean,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	public BeanList<ApplicationBean> findRequestApplications(SwimRequestBean swimRequestBean, InitializationParms params,
			DAO connDao) throws BackendException {
		SwimRequestDAO dao = new SwimRequestDAO(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);

		BeanList<ApplicationBean> result = null;
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());

		try {
			// Returns the applications tied to the request as ApplicationBeans from the
			// profile-manager model.
			result = dao.findRequestApplications(swimRequestBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return result;

	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#comeBackRequest(com.norterix.ap.common.bean.
	 *      SwimRequestBean,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	public SwimRequestBean comeBackRequest(SwimRequestBean swimRequestBean, InitializationParms params, DAO connDao)
			throws BackendException {
		AuthorizeRequest dao = new AuthorizeRequest(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged(), params.getCurrentUser());

		try {
			// goBack on the authorization helper produces the returned bean; failures of any kind
			// become code 0.
			swimRequestBean = dao.goBack(swimRequestBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

		return swimRequestBean;
	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#automaticRequestSteps(java.lang.Long,
	 *      boolean, java.lang.String,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	public SwimRequestBean automaticRequestSteps(Long requestId, boolean approved, String notes,
			InitializationParms params, DAO connDao) throws BackendException {
		// This works from a request id, not a bean, and delegates to PermissionDAO instead of a
		// request helper.
		PermissionDAO dao = new PermissionDAO(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		SwimRequestBean result = null;
		try {
			result = dao.automaticRequestSteps(requestId, approved, notes);
		} catch (Exception e) {
			ExceptionChecker.check(e, null, this.getLogger(connDao.getCntSQL().dbUser));
			// BackendExceptions keep their code, the same effect the separate catch blocks give in
			// generateRequest and executeRequest.
			if (e instanceof BackendException) {
				throw (BackendException) e;
			} else {
				throw new BackendException(0);
			}
		}

		return result;
	}

	@Override
	public BeanList<SwimAuthUserBean> findNextApprovers(SwimUserBean swimUserBean,
			SwimAuthorizationBean swimAuthorizationBean, Paging paging, InitializationParms params, DAO connDao)
			throws BackendException {
		SwimRequestDAO dao = new SwimRequestDAO(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			// The result is returned directly from inside the try, so no null placeholder is
			// needed.
			return dao.findNextApprovers(swimUserBean, swimAuthorizationBean, paging);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	/***
	 * raise the approver calculation
	 * 
	 * @param swimAuthorizationBean
	 * @param params
	 * @param connDao
	 * @return
	 * @throws BackendException
	 */
	@Override
	public SwimAuthorizationBean raiseApproversCalculation(SwimAuthorizationBean swimAuthorizationBean,
			InitializationParms params, DAO connDao) throws BackendException {
		SwimRequestDAO dao = new SwimRequestDAO(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			// The DAO's raiseApproversCalculation gives the returned authorization bean; any
			// failure becomes code 0.
			return dao.raiseApproversCalculation(swimAuthorizationBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	/***
	 * @see com.norterix.ap.common.interfaces.IRequestDirect#refreshAuthorizationForOnDemand(com.
	 *      norterix.ap.common.bean.SwimAuthorizationBean,
	 *      com.norterix.ap.common.bean.InitializationParms,
	 *      com.engiweb.pm.dao.db.DAO)
	 */
	@Override
	public SwimAuthorizationBean refreshAuthorizationForOnDemand(SwimAuthorizationBean swimAuthorizationBean,
			InitializationParms params, DAO connDao) throws BackendException {
		SwimRequestDAO dao = new SwimRequestDAO(this.getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			// The refreshed authorization bean comes straight from the DAO, with any failure
			// mapped to code 0 as in the other finders.
			return dao.refreshAuthorizationForOnDemand(swimAuthorizationBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, this.getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}
}
