/*
 * User, role, delegation, risk and account queries all run on a caller-supplied DAO and
 * InitializationParms and report failure as BackendException. Several queries have overloads whose
 * longer form adds a TaskBean with a taskHier flag or a list of entitlement type ids. Role queries
 * take a list of SwimUserBean rather than a single user. checkNewIncomp takes the roles to add and
 * to remove as two lists and answers with a RiskInfo.
 */
package com.norterix.ap.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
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
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimUserBean;
import java.util.List;

/**
 * User, role and account business contract (accessprovisioning.SwimUserEJB).
 */
public interface ISwimUserDirect {

	/**
	 * SwimUserLocal declares no method of this name.
	 */
	BeanList<SwimUserBean> findUserVisibility(SwimUserBean swimUserBean, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	BeanList<SwimUserBean> findUser(SwimUserBean userBean, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	/**
	 * Adds a TaskBean and a taskHier flag to the filter form of findUser; findRedirectUser takes
	 * exactly the same arguments.
	 */
	BeanList<SwimUserBean> findUser(SwimUserBean userBean, TaskBean taskBean, boolean taskHier, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	BeanList<SwimUserBean> findRedirectUser(SwimUserBean userBean, TaskBean taskBean, boolean taskHier, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	BeanList<UsrErcBean> findErcUser(UsrErcBean usrErcBean, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	BeanList<SwimUserBean> findUserDelegant(SwimUserBean userBean, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	BeanList<SwimEntitlementBean> findRoles(SwimEntitlementBean swimEBean, List<SwimUserBean> usersBean, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	/**
	 * Overload of findRoles with a List<Long> entTypes placed before the user list; the shorter
	 * form omits it.
	 */
	BeanList<SwimEntitlementBean> findRoles( SwimEntitlementBean swimEBean, List<Long> entTypes, List<SwimUserBean> usersBean, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	BeanList<SwimEntitlementBean> findRolesToAdd( SwimEntitlementBean swimEBean, List<SwimUserBean> usersBean, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	BeanList<SwimEntitlementBean> findRolesToAdd( SwimEntitlementBean swimEBean, List<SwimUserBean> usersBean, TaskBean taskBean, boolean taskHier, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	/**
	 * Takes the delegant, a user list, a GroupBean and a HierarchyBean; SwimUserLocal also has
	 * findDelegatedRoles without the group and hierarchy, which this contract lacks.
	 */
	BeanList<SwimEntitlementBean> findDelegatedRolesInGroup( SwimEntitlementBean swimEBean, SwimUserBean delegantSwimUserBean, List<SwimUserBean> usersBean, GroupBean groupBean, HierarchyBean hierBean, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	BeanList<SwimUserBean> findDelegatedUsers(SwimUserBean filterUserDelegatedBean,SwimEntitlementBean swimEBean, SwimUserBean delegantSwimUserBean, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	/**
	 * The add and remove lists have the same type, so swapping them still compiles; the answer is
	 * a RiskInfo rather than a list of beans.
	 */
	RiskInfo checkNewIncomp(SwimUserBean swimUserBean, List<SwimEntitlementBean> entBeanToAdd, List<SwimEntitlementBean> entBeanToRemove, InitializationParms params, DAO connDAO) throws BackendException;

	/**
	 * Only the form with excludeIdeasCfg is declared here; SwimUserLocal also offers findAccount
	 * without that flag.
	 */
	BeanList<AccountBean> findAccount(AccountBean filterAccountBean, SwimUserBean filterSwimUserBean, boolean excludeIdeasCfg, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	BeanList<PwdCfgBean> findAssignableAccounts(PwdCfgBean filterPwdCfgBean, SwimUserBean filterSwimUserBean, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

	/**
	 * Filters by AccountBean and takes a BeanList of entitlements, while the other overload
	 * filters by PwdCfgBean; both return PwdCfgBean lists.
	 */
	BeanList<PwdCfgBean> findAssignableAccounts(AccountBean filterAccountBean, SwimUserBean filterSwimUserBean, BeanList<SwimEntitlementBean> ents, Paging paging, InitializationParms params, DAO connDAO) throws BackendException;

}
