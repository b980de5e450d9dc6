/*
 * Declares lookups of organizational units, their types, and the entitlements and users attached
 * to them, all run through a DAO from the caller. Most methods are overloads that differ in
 * whether they take one application or a list, one org unit, a user or a list of users, and
 * whether a task with its taskHier flag narrows the result. Unit searches carry a scope string,
 * while the type search and some of the user-based overloads do not.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.OUTypeBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.toolkit.common.BackendException;
import java.util.List;

/** Organizational units and what they hold (profilemanager.OrgUnitEJB). */
public interface IOrgUnitDirect {

	AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException;

	BeanList<OrgUnitBean> find(OrgUnitBean filter, OrgUnitBean start, Paging paging, String scope, DAO dao) throws BackendException;

	/**
	 * Starts from a unit and takes a withStart flag; findParent works the other way, from a child
	 * with a withChild flag, and takes no Paging.
	 */
	BeanList<OrgUnitBean> findInHier(OrgUnitBean start, boolean withStart, Paging paging, String scope, DAO dao) throws BackendException;

	BeanList<OrgUnitBean> findParent(OrgUnitBean child, boolean withChild, String scope, DAO dao) throws BackendException;

	/**
	 * Unit types are searched without a scope string, unlike the unit searches above.
	 */
	BeanList<OUTypeBean> findType(OUTypeBean filter, Paging paging, DAO dao) throws BackendException;

	/**
	 * Takes a list of applications; the next overload takes the same parameters with a single
	 * ApplicationBean instead.
	 */
	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<ApplicationBean> applications, OrgUnitBean orgUnit, boolean inHier, Paging paging, String scope, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, ApplicationBean application, OrgUnitBean orgUnit, boolean inHier, Paging paging, String scope, DAO dao) throws BackendException;

	/**
	 * Keyed on a user rather than an org unit and without a scope; the next overload takes a list
	 * of users instead of one.
	 */
	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<ApplicationBean> applications, UserBean user, TaskBean task, boolean taskHier, Paging paging, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<ApplicationBean> applications, List<UserBean> users, TaskBean task, boolean taskHier, Paging paging, DAO dao) throws BackendException;

	/**
	 * The widest entitlement overload, combining a list of applications, one org unit with inHier,
	 * and a task with taskHier.
	 */
	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<ApplicationBean> applications, OrgUnitBean orgUnit, boolean inHier, TaskBean task, boolean taskHier, Paging paging, String scope, DAO dao) throws BackendException;

	/**
	 * This user search takes a single org unit and no delegated flag; the next two take a list of
	 * units and a nullable Boolean delegated, the first without a scope string and the second with
	 * one.
	 */
	BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, OrgUnitBean orgUnit, boolean inHier, TaskBean task, boolean taskHier, Paging paging, String scope, DAO dao) throws BackendException;

	BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, Boolean delegated, List<OrgUnitBean> orgUnits, boolean inHier, TaskBean task, boolean taskHier, Paging paging, DAO dao) throws BackendException;

	BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, Boolean delegated, List<OrgUnitBean> orgUnits, boolean inHier, TaskBean task, boolean taskHier, Paging paging, String scope, DAO dao) throws BackendException;

	/**
	 * Combines a single org unit with the delegated flag, a pairing no findUser overload offers,
	 * and returns the same BeanList of UserBean.
	 */
	BeanList<UserBean> findUserSlim(UserBean filter, EntitlementBean entitlement, Boolean delegated, OrgUnitBean orgUnit, boolean inHier, TaskBean task, boolean taskHier, Paging paging, String scope, DAO dao) throws BackendException;

}
