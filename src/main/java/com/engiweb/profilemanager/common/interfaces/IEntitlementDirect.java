/*
 * Declares entitlement operations: searches by filter, application, task, parent, child, profile
 * and user, plus create, update, delete, publish and the parent-child links between entitlements.
 * Every method takes the caller's DAO last and throws BackendException. Unlike the other
 * interfaces, checkAB here is generic and returns the type it is given.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.PropertyBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.toolkit.common.BackendException;
import java.util.Collection;
import java.util.List;

/** Roles, permissions and their tree (profilemanager.EntitlementEJB, profilemanager.administrative.EntitlementAdmEJB). */
public interface IEntitlementDirect {

	<T extends AbstractBean> T checkAB(T bean, boolean atLeastOne, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, Paging paging, DAO dao) throws BackendException;

	/**
	 * The wider overload of findEntitlement, adding an application list, a task and a taskHier
	 * flag to the filter and paging.
	 */
	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<ApplicationBean> applications, TaskBean task, boolean taskHier, Paging paging, DAO dao) throws BackendException;

	/**
	 * findEntitlementChild and findEntitlementParent mirror each other: one is given a parent, the
	 * other a child, each with its own filter and paging.
	 */
	BeanList<EntitlementBean> findEntitlementChild(EntitlementBean filter, EntitlementBean parent, Paging paging, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findEntitlementParent(EntitlementBean filter, EntitlementBean child, Paging paging, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findProfile(EntitlementBean filter, EntitlementBean role, Paging paging, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findEntitlementByProfile(EntitlementBean filter, EntitlementBean profile, Paging paging, DAO dao) throws BackendException;

	/**
	 * Returns bare ids in a List<Long> instead of a BeanList, for callers that need only ids.
	 */
	List<Long> findEntitlementId(EntitlementBean filter, List<ApplicationBean> applications, Paging paging, DAO dao) throws BackendException;

	/**
	 * Accepts any Collection of ids, such as the List from findEntitlementId.
	 */
	BeanList<EntitlementBean> getEntitlementsWithIncomp(Collection<Long> ids, DAO dao) throws BackendException;

	BeanList<ApplicationBean> findApplication(ApplicationBean filter, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

	BeanList<PropertyBean> findProperties(PropertyBean filter, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

	BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, Paging paging, String scope, DAO dao) throws BackendException;

	/**
	 * Adds an OrgUnitBean and an inHier flag to the shorter findUser; both forms take a scope
	 * string.
	 */
	BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, OrgUnitBean orgUnit, boolean inHier, Paging paging, String scope, DAO dao) throws BackendException;

	BeanList<AccountBean> findAccountsByAssignment(EntitlementBean entitlement, UserBean user, GroupBean group, DAO dao) throws BackendException;

	/**
	 * Returns an EntitlementBean, as does updateEntitlement; deleteEntitlement instead takes a
	 * whole BeanList.
	 */
	EntitlementBean insertEntitlement(EntitlementBean entitlement, DAO dao) throws BackendException;

	EntitlementBean updateEntitlement(EntitlementBean entitlement, DAO dao) throws BackendException;

	void deleteEntitlement(BeanList<EntitlementBean> entitlements, DAO dao) throws BackendException;

	/**
	 * publishEntitlement takes a scope string that unPublishEntitlement does not.
	 */
	void publishEntitlement(EntitlementBean entitlement, String scope, DAO dao) throws BackendException;

	void unPublishEntitlement(EntitlementBean entitlement, DAO dao) throws BackendException;

	/**
	 * Each link operation has a single-child overload and a BeanList overload, both naming one
	 * parent.
	 */
	void addEntitlementChild(EntitlementBean child, EntitlementBean parent, DAO dao) throws BackendException;

	void addEntitlementChild(BeanList<EntitlementBean> children, EntitlementBean parent, DAO dao) throws BackendException;

	void removeEntitlementChild(EntitlementBean child, EntitlementBean parent, DAO dao) throws BackendException;

	void removeEntitlementChild(BeanList<EntitlementBean> children, EntitlementBean parent, DAO dao) throws BackendException;

	/**
	 * Same shape as IApplicationDirect.addProperties, but attaches the properties to an
	 * entitlement.
	 */
	void addProperties(BeanList<PropertyBean> properties, EntitlementBean entitlement, DAO dao) throws BackendException;

}
