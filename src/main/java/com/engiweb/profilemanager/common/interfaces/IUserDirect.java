/*
 * Declares the operations on persons: searches for users and for the entitlements, delegations,
 * groups, resources and accounts tied to them, and writes that create, change or remove users and
 * their entitlements, delegations, resources and remediations. Each method takes the DAO of the
 * caller, and most searches also take a Paging object. The two generic resource finders let the
 * caller choose the element type T, which the compiler cannot check against the IntResource
 * argument.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UserRightsBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.IntResource;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.toolkit.common.BackendException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Persons and their assignments (profilemanager.UserEJB). */
public interface IUserDirect {

	AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException;

	BeanList<UserBean> find(UserBean filter, Paging paging, DAO dao) throws BackendException;

	/**
	 * Three overloads widen step by step: the next one adds a group, and the one after it adds a
	 * list of Long types before the application.
	 */
	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, ApplicationBean application, UserBean user, Paging paging, String scope, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, ApplicationBean application, GroupBean group, UserBean user, Paging paging, String scope, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<Long> types, ApplicationBean application, GroupBean group, UserBean user, Paging paging, String scope, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findProfile(EntitlementBean filter, UserBean user, Paging paging, DAO dao) throws BackendException;

	/**
	 * The active flag is a primitive boolean, so unlike the Boolean delegated flags elsewhere it
	 * cannot be null.
	 */
	BeanList<UserBean> findDelegated(UserBean filter, EntitlementBean entitlement, UserBean represented, boolean active, Paging paging, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findDelegatedEntitlement(EntitlementBean filter, ApplicationBean application, UserBean delegated, boolean asRepresented, Paging paging, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findDelegatedEntitlementInGroup(EntitlementBean filter, UserBean represented, UserBean delegated, GroupBean group, HierarchyBean hierarchy, boolean active, Paging paging, DAO dao) throws BackendException;

	/**
	 * Takes no Paging object, unlike most searches here.
	 */
	BeanList<GroupBean> findGroup(GroupBean filter, HierarchyBean hierarchy, UserBean user, String scope, DAO dao) throws BackendException;

	<T extends AbstractBean> BeanList<T> findOwnerResources(AbstractBean filter, UserBean user, IntResource resource, Paging paging, DAO dao) throws BackendException;

	<T extends AbstractBean> BeanList<T> findResourcesByProfile(AbstractBean filter, UserBean user, EntitlementBean profile, IntResource resource, boolean inHier, Paging paging, String scope, DAO dao) throws BackendException;

	/**
	 * Non-generic counterpart of the finders above: the resource kind is a plain Integer that may
	 * be null, and the result is typed as a BeanList of AbstractBean.
	 */
	BeanList<AbstractBean> findResources(AbstractBean filter, UserBean user, EntitlementBean entitlement, Integer resourceType, boolean inHier, Paging paging, String scope, DAO dao) throws BackendException;

	/**
	 * Returns nested HashMaps keyed by String, with Boolean values at the inner level, instead of
	 * a BeanList, and takes no Paging.
	 */
	HashMap<String, HashMap<String, Boolean>> findUserAccountMap(AccountBean filter, UserBean user, DAO dao) throws BackendException;

	/**
	 * Insert takes the accounts, an org unit and a scope; update takes only the accounts and
	 * delete only a scope, and all three take the DAO last.
	 */
	void insert(UserBean user, List<AccountBean> accounts, OrgUnitBean orgUnit, String scope, DAO dao) throws BackendException;

	void update(UserBean user, List<AccountBean> accounts, DAO dao) throws BackendException;

	void delete(UserBean user, String scope, DAO dao) throws BackendException;

	/**
	 * The widest write here: entitlements, accounts keyed by Long, rights and remediations are
	 * passed together for one user and group, along with the verifyIncompatibility and notSelf
	 * flags.
	 */
	void addEntitlementByGroup(BeanList<EntitlementBean> entitlements, Map<Long, AccountBean> accounts, BeanList<UserRightsBean> rights, BeanList<RemediationBean> remediations, UserBean user, GroupBean group, boolean verifyIncompatibility, boolean notSelf, String scope, DAO dao) throws BackendException;

	void removeEntitlement(BeanList<EntitlementBean> entitlements, UserBean user, AbstractBean holder, DAO dao) throws BackendException;

	/**
	 * The expiry is a java.util.Date written fully qualified, and verifyIncompatibility matches
	 * the flag on addEntitlementByGroup.
	 */
	void addDelegatedEnt(UserBean delegated, UserBean represented, BeanList<EntitlementBean> entitlements, java.util.Date expire, boolean verifyIncompatibility, DAO dao) throws BackendException;

	void removeDelegatedEnt(UserBean delegated, UserBean represented, BeanList<EntitlementBean> entitlements, DAO dao) throws BackendException;

	/**
	 * Two overloads, the second adding a group; removeResource mirrors only the first.
	 */
	void addResource(UserBean user, EntitlementBean entitlement, List<AbstractBean> resources, DAO dao) throws BackendException;

	void addResource(UserBean user, EntitlementBean entitlement, GroupBean group, List<AbstractBean> resources, DAO dao) throws BackendException;

	void removeResource(UserBean user, EntitlementBean entitlement, List<AbstractBean> resources, DAO dao) throws BackendException;

	void addRemediation(BeanList<RemediationBean> remediations, UserBean user, boolean temporary, DAO dao) throws BackendException;

	/**
	 * The DAO comes before the temporary flag here, the reverse of addRemediation, so argument
	 * order cannot be copied between the two calls.
	 */
	void removeRemediation(BeanList<RemediationBean> remediations, UserBean user, DAO dao, boolean temporary) throws BackendException;

	/**
	 * The operation is identified by a plain String, not by an enum.
	 */
	void removeServicePending(String operation, UserBean user, DAO dao) throws BackendException;

}
