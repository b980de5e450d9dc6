/*
 * Declares lookups of groups and of the entitlements and users tied to a group, plus one write
 * that assigns roles to a group. Every method takes a DAO from the caller, the three searches also
 * take a Paging object, and all of them except findUser take a scope string.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.util.EntitlementStatusOption;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.toolkit.common.BackendException;
import java.util.List;

/** Groups and the roles they offer (profilemanager.GroupEJB). */
public interface IGroupDirect {

	AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException;

	BeanList<GroupBean> find(GroupBean filter, HierarchyBean hierarchy, GroupBean start, Paging paging, String scope, DAO dao) throws BackendException;

	BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, ApplicationBean application, GroupBean group, boolean inHier, Paging paging, String scope, DAO dao) throws BackendException;

	/**
	 * The only method here that filters by a task and by a list of groups; delegated is a boxed
	 * Boolean, so it can be null as well as true or false.
	 */
	BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, Boolean delegated, List<GroupBean> groups, HierarchyBean hierarchy, boolean inHier, TaskBean task, boolean taskHier, Paging paging, DAO dao) throws BackendException;

	/**
	 * One EntitlementStatusOption covers the whole list of roles, and each of its three Boolean
	 * fields may be null.
	 */
	void addRoles(BeanList<EntitlementBean> roles, GroupBean group, EntitlementStatusOption option, boolean inHier, boolean propagate, String scope, DAO dao) throws BackendException;

}
