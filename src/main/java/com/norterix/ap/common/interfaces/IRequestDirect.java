/*
 * Request lifecycle operations run on a caller-supplied DAO and InitializationParms and report
 * failure as BackendException: search, generation, detail, authorization, redirection, execution,
 * return and approver calculation. Most of them take and return a SwimRequestBean. Compared with
 * RequestLocal, this contract takes no permission or token strings, and some names differ:
 * redirectRequest against forwardRequest, findDailyWorkRequest against findDailyWork, and
 * findNextApprovers against findNextApprover.
 */
package com.norterix.ap.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimAuthUserBean;
import com.norterix.ap.common.bean.SwimAuthorizationBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimUserBean;
import java.util.HashMap;

/**
 * Request business contract (accessprovisioning.RequestEJB).
 */
public interface IRequestDirect {

	BeanList<SwimRequestBean> findRequestToOperate(SwimRequestBean swimRequestBean, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<SwimRequestBean> findRequestToView(SwimRequestBean swimRequestBean, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	SwimRequestBean generateRequest(SwimRequestBean swimRequestBean, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * The result is a HashMap keyed by PwdCfgBean, so key lookups depend on PwdCfgBean's equals
	 * and hashCode, and iteration order is not defined.
	 */
	HashMap<PwdCfgBean, SwimRequestBean> findAccountMapByRequest(SwimRequestBean swimRequestBean, InitializationParms params, DAO connDao) throws BackendException;

	SwimRequestBean findRequestDetail(SwimRequestBean swimRequestBean, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Takes the admin role as an EntitlementBean and the target user as a UserBean;
	 * RequestLocal.forwardRequest has the same argument types apart from its permission, token and
	 * clientInfo strings.
	 */
	SwimRequestBean redirectRequest(SwimRequestBean swimRequestBean, EntitlementBean adminRole, UserBean userToRedirect, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Identifies the authorization by a String alias; RequestLocal also has an authRequest
	 * overload that takes an EntitlementBean role instead.
	 */
	SwimRequestBean authRequest(SwimRequestBean swimRequestBean, String authorizationAlias, boolean approved, InitializationParms params, DAO connDao) throws BackendException;

	SwimRequestBean executeRequest(SwimRequestBean swimRequestBean, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Overload of executeRequest with an extra completed flag; the shorter form gives the caller
	 * no way to set it.
	 */
	SwimRequestBean executeRequest(SwimRequestBean swimRequestBean, boolean completed, InitializationParms params, DAO connDao) throws BackendException;

	SwimRequestBean executeRuleRequest(SwimRequestBean parentRequestBean, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<SwimRequestBean> findDailyWorkRequest(SwimRequestBean swimRequestBean, String adminRoleName, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Takes no Paging, unlike RequestLocal.findRequestApplications.
	 */
	BeanList<ApplicationBean> findRequestApplications(SwimRequestBean swimRequestBean, InitializationParms params, DAO connDao) throws BackendException;

	SwimRequestBean comeBackRequest(SwimRequestBean swimRequestBean, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Works from a request id rather than a SwimRequestBean, and RequestLocal declares no method
	 * of this name.
	 */
	SwimRequestBean automaticRequestSteps(Long requestId, boolean approved, String notes, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<SwimAuthUserBean> findNextApprovers(SwimUserBean swimUserBean, SwimAuthorizationBean swimAuthorizationBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException;

	SwimAuthorizationBean raiseApproversCalculation(SwimAuthorizationBean swimAuthorizationBean, InitializationParms params, DAO connDao) throws BackendException;

	SwimAuthorizationBean refreshAuthorizationForOnDemand(SwimAuthorizationBean swimAuthorizationBean, InitializationParms params, DAO connDao) throws BackendException;

}
