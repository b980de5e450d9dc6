/*
 * Declares the remote EJB contract for working access requests: searching them (daily work,
 * requests to operate, view or escalate), creating, authorizing, forwarding, bringing back and
 * executing them, and querying their applications, accounts and approvers. Every method takes a
 * token and a client-info string as its last two parameters and may throw BackendException. Most
 * also take a permission, which is a list in one findRequestToOperate overload and in
 * findEscalationRequest. findDailyWork takes an admin role name instead, and the two
 * authorization-bean calls at the end take none. Every method returning a BeanList also takes a
 * Paging.
 */
package com.norterix.ap.common.interfaces.remote;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.SwimAuthUserBean;
import com.norterix.ap.common.bean.SwimAuthorizationBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimUserBean;
import java.util.HashMap;
import java.util.List;
import javax.ejb.Remote;

/**
 * Remote business view of RequestEJB.
 */
@Remote
public interface RequestRemote {

	BeanList<SwimRequestBean> findDailyWork(SwimRequestBean swimRequestBean, String adminRoleName, Paging page, String token, String clientInfo) throws BackendException;

	/**
	 * Overload of the next method that takes a list of permissions instead of a single permission
	 * name.
	 */
	BeanList<SwimRequestBean> findRequestToOperate(SwimRequestBean swimRequestBean, List<String> permissions, Paging page, String token, String clientInfo) throws BackendException;

	BeanList<SwimRequestBean> findRequestToOperate(SwimRequestBean swimRequestBean,String permission, Paging page, String token, String clientInfo) throws BackendException;

	BeanList<SwimRequestBean> findRequestToView(SwimRequestBean swimRequestBean,String permission, Paging page, String token, String clientInfo) throws BackendException;

	/**
	 * Returns a HashMap that pairs each PwdCfgBean with a request bean instead of a paged list, so
	 * it takes no Paging.
	 */
	HashMap<PwdCfgBean,SwimRequestBean> findAccountMapByRequest(SwimRequestBean swimRequestBean,String permission, String token, String clientInfo) throws BackendException;

	BeanList<SwimRequestBean> findEscalationRequest(SwimRequestBean swimRequestBean, List<String> permissions, Paging page, String token, String clientInfo) throws BackendException;

	SwimRequestBean generateRequest(SwimRequestBean swimRequestBean,String permission, String token, String clientInfo) throws BackendException;

	SwimRequestBean findRequestDetail(SwimRequestBean swimRequestBean,String permission, String token, String clientInfo) throws BackendException;

	/**
	 * The two authRequest overloads name the authorization either by an alias string or by an
	 * EntitlementBean role, and both take the boolean approved.
	 */
	SwimRequestBean authRequest(SwimRequestBean swimRequestBean, String authorizationAlias, boolean approved, String permission, String token, String clientInfo) throws BackendException;

	SwimRequestBean authRequest(SwimRequestBean swimRequestBean, EntitlementBean role, boolean approved, String permission, String token, String clientInfo) throws BackendException;

	/**
	 * Takes the role and the UserBean passed as userToRedirect, besides the request itself.
	 */
	SwimRequestBean forwardRequest(SwimRequestBean swimRequestBean, EntitlementBean role, UserBean userToRedirect, String permission, String token, String clientInfo) throws BackendException;

	SwimRequestBean comeBackRequest(SwimRequestBean swimRequestBean, String permission, String token, String clientInfo) throws BackendException;

	SwimRequestBean executeRequest(SwimRequestBean swimRequestBean,String permission, String token, String clientInfo) throws BackendException;

	/**
	 * Overload of executeRequest with an extra completed flag that the form above lacks.
	 */
	SwimRequestBean executeRequest(SwimRequestBean swimRequestBean, boolean completed, String permission, String token, String clientInfo) throws BackendException;

	SwimRequestBean executeRuleRequest(SwimRequestBean parentRequestBean, String permission, String token, String clientInfo) throws BackendException;

	BeanList<ApplicationBean> findRequestApplications(SwimRequestBean requestBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	BeanList<SwimAuthUserBean> findNextApprover(SwimUserBean swimUserBean, SwimAuthorizationBean swimAuthorizationBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	/**
	 * This method and refreshAuthorizationForOnDemand take and return a SwimAuthorizationBean and,
	 * unlike the other methods here, take no permission.
	 */
	SwimAuthorizationBean raiseApproversCalculation(SwimAuthorizationBean swimAuthorizationBean, String token, String clientInfo) throws BackendException;

	SwimAuthorizationBean refreshAuthorizationForOnDemand(SwimAuthorizationBean swimAuthorizationBean, String token, String clientInfo) throws BackendException;

}
