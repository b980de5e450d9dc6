/*
 * Declares the remote EJB contract for user-side lookups. It covers user searches (admin, ERC,
 * redirect, delegant and delegated), role searches for a list of users, account and assignable
 * password-configuration searches, and a risk check of adding and removing entitlements for one
 * user. Every method ends with a token and a client-info string and may throw BackendException.
 * Every method but checkNewIncomp also takes a Paging and a permission and returns a BeanList.
 */
package com.norterix.ap.common.interfaces.remote;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UsrErcBean;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.rpd.common.risk.RiskInfo;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimUserBean;
import java.util.List;
import javax.ejb.Remote;

/**
 * Remote business view of SwimUserEJB.
 */
@Remote
public interface SwimUserRemote {

	BeanList<SwimUserBean> findUserAdmin(SwimUserBean swimUserBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	BeanList<SwimUserBean> findUser(SwimUserBean swimUserBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	/**
	 * Overload of findUser that adds a TaskBean and a taskHier flag; findRedirectUser and one
	 * findRolesToAdd overload take the same pair.
	 */
	BeanList<SwimUserBean> findUser(SwimUserBean swimUserBean, TaskBean taskBean, boolean taskHier, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	/**
	 * Works on UsrErcBean rather than SwimUserBean, both as filter type and as result type.
	 */
	BeanList<UsrErcBean> findErcUser(UsrErcBean usrErcBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	BeanList<SwimUserBean> findRedirectUser(SwimUserBean swimUserBean, TaskBean taskBean, boolean taskHier, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	BeanList<SwimUserBean> findUserDelegant(SwimUserBean swimUserBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	/**
	 * The role searches take a SwimEntitlementBean plus a list of SwimUserBean; the second
	 * overload adds a List<Long> named entTypes.
	 */
	BeanList<SwimEntitlementBean> findRoles(SwimEntitlementBean swimEBean, List<SwimUserBean> swimUsersBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	BeanList<SwimEntitlementBean> findRoles(SwimEntitlementBean swimEBean, List<Long> entTypes, List<SwimUserBean> swimUsersBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	BeanList<SwimEntitlementBean> findRolesToAdd(SwimEntitlementBean swimEBean, List<SwimUserBean> swimUsersBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	BeanList<SwimEntitlementBean> findRolesToAdd(SwimEntitlementBean swimEBean, List<SwimUserBean> swimUsersBean, TaskBean taskBean, boolean taskHier, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	/**
	 * The delegated-role searches also take the user passed as sUserRepresented, and the InGroup
	 * variant adds a GroupBean and a HierarchyBean.
	 */
	BeanList<SwimEntitlementBean> findDelegatedRoles(SwimEntitlementBean swimEBean, SwimUserBean sUserRepresented, List<SwimUserBean> swimUsersBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	BeanList<SwimEntitlementBean> findDelegatedRolesInGroup(SwimEntitlementBean swimEBean, SwimUserBean sUserRepresented, List<SwimUserBean> swimUsersBean, GroupBean groupBean, HierarchyBean hierarchyBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	BeanList<SwimUserBean> findDelegatedUsers(SwimUserBean swimFilterUserDelegatedBean, SwimEntitlementBean swimEBean, SwimUserBean swimUserRepresentedBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	/**
	 * The only method here with no Paging or permission: it takes one user and two entitlement
	 * lists, one to add and one to remove, and returns a RiskInfo.
	 */
	RiskInfo checkNewIncomp(SwimUserBean swimUserBean, List<SwimEntitlementBean> entBeanToAdd, List<SwimEntitlementBean> entBeanToRemove, String token, String clientInfo) throws BackendException;

	BeanList<AccountBean> findAccount(AccountBean filterAccountBean, SwimUserBean swimUserBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	/**
	 * Same as the previous findAccount, with an added excludeIdeasCfg flag.
	 */
	BeanList<AccountBean> findAccount(AccountBean filterAccountBean, SwimUserBean swimUserBean, boolean excludeIdeasCfg, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	BeanList<PwdCfgBean> findAssignableAccounts(PwdCfgBean filterPwdCfgBean, SwimUserBean swimUserBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	/**
	 * The two findAssignableAccounts overloads differ in their filter: a PwdCfgBean in the first,
	 * and an AccountBean plus a BeanList of entitlements in the second. Both return PwdCfgBean
	 * results.
	 */
	BeanList<PwdCfgBean> findAssignableAccounts(AccountBean filterAccountBean, SwimUserBean swimUserBean, BeanList<SwimEntitlementBean> swimEntitlements, Paging paging, String permission, String token, String clientInfo) throws BackendException;

}
