/*
 * Reads and changes groups with SQL on the schema that schema(dao) returns. find narrows by
 * hierarchy and by subtree. findEntitlement and addRoles work on the group_entitlement rows that
 * link a unit to the entitlements it offers. findUser resolves each group and hands the matching
 * ones to OrgUnitDirect.findUser as org units. Each entry point resolves its group with
 * checkAny(..., true, dao) first, so the stored id, not the caller's bean, reaches the queries.
 * OrgUnitDirect reuses offerSelect, so unit offers and group offers come back with the same
 * columns.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.util.ArrayList;
import java.util.List;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IGroupDirect;
import com.engiweb.profilemanager.common.util.EntitlementStatusOption;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Groups of every hierarchy (org units included), the roles they offer and their members. */
@Direct(name = "profilemanager.GroupEJB")
public class GroupDirect extends AbstractPmDirect implements IGroupDirect {

	public GroupDirect() {
	}

	/** Entitlement columns plus those of the offer (group_entitlement) and of its group. */
	static String offerSelect(String s) {
		// Application and functionality type are left joined, so an entitlement with neither still
		// gives a row. The unit and its hierarchy are inner joined, so each row carries the
		// offering group's name and hierarchy. s is the schema name put in front of every table.
		return "select " + Finders.ENT_COLUMNS + ", ge.default_option, ge.visibility_violation, o.id as group_id, o.name as group_name,"
				+ " o.hierarchy as hierarchy_id, h.name as hierarchy_name, h.description as hierarchy_description from " + s + ".group_entitlement ge join "
				+ s + ".entitlement e on e.id = ge.entitlement left join " + s + ".application a on a.id = e.application left join " + s
				+ ".functionality_type ft on ft.id = e.functionality_type join " + s + ".organizational_unit o on o.id = ge.organizational_unit join " + s
				+ ".hierarchy h on h.id = o.hierarchy";
	}

	/**
	 * Delegates to checkAny, so a group bean is resolved the same way the finders here resolve
	 * theirs.
	 */
	public AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException {
		return checkAny(bean, atLeastOne, dao);
	}

	/** The groups matching the filter in the hierarchy, below the start group when one is given. */
	public BeanList<GroupBean> find(GroupBean filter, HierarchyBean hierarchy, GroupBean start, Paging paging, String scope, DAO dao)
			throws BackendException {
		Where w = new Where();
		// Without a hierarchy, groups of every hierarchy are searched.
		if (hierarchy != null) {
			w.eq("o.hierarchy", hierarchy.getId());
		}
		// A start bean with neither id nor code counts as no start. Otherwise it is resolved, and
		// the subtree fragment takes the stored id as its one parameter.
		if (start != null && (start.getId() != null || start.getCode() != null)) {
			GroupBean st = (GroupBean) checkAny(start, true, dao);
			w.and("o.id in " + Finders.subTree(schema(dao)), Finders.dec(st.getId()));
		}
		return Finders.findGroups(dao, filter, w, paging);
	}

	/** The roles the group offers (with inHier, those of the groups above it too). */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, ApplicationBean application, GroupBean group, boolean inHier,
			Paging paging, String scope, DAO dao) throws BackendException {
		String s = schema(dao);
		GroupBean g = (GroupBean) checkAny(group, true, dao);
		// With inHier the ancestors fragment replaces the single placeholder, so one bound id
		// serves both forms. For example, group 7 without inHier gives ge.organizational_unit in
		// (?), bound to Finders.dec(7).
		Where w = new Where().and("ge.organizational_unit in " + (inHier ? Finders.ancestors(s) : "(?)"), Finders.dec(g.getId()));
		if (application != null) {
			// The application's id and its name are both added as conditions.
			w.eq("e.application", application.getId()).eq("a.name", application.getName());
		}
		w = Finders.entitlementWhere(filter, w, s);
		// Rows are ordered by entitlement name and then id, which keeps the paging order stable.
		return query(dao, offerSelect(s), w, "e.name, e.id", paging, Finders.ENTITLEMENT);
	}

	public BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, Boolean delegated, List<GroupBean> groups, HierarchyBean hierarchy,
			boolean inHier, TaskBean task, boolean taskHier, Paging paging, DAO dao) throws BackendException {
		// units stays null when no groups are passed, and OrgUnitDirect.findUser reads null as no
		// unit condition. A non-null but empty list (for example when every group lies outside the
		// hierarchy) makes it return no persons.
		List<OrgUnitBean> units = null;
		if (groups != null) {
			units = new ArrayList<OrgUnitBean>();
			for (GroupBean g : groups) {
				GroupBean stored = (GroupBean) checkAny(g, true, dao);
				// A group is kept only when no hierarchy id is given or the stored group belongs
				// to that hierarchy. For example, hierarchy 3 with groups from hierarchies 3 and 5
				// keeps only the first.
				if (hierarchy == null || hierarchy.getId() == null || hierarchy.getId().equals(stored.getHierarchy_id())) {
					// Only the id is copied, and OrgUnitDirect resolves each unit again with
					// checkAny.
					OrgUnitBean ou = new OrgUnitBean();
					ou.setId(stored.getId());
					units.add(ou);
				}
			}
		}
		// The null scope argument selects the overload that takes a scope. task and taskHier pass
		// through unchanged.
		return new OrgUnitDirect().findUser(filter, entitlement, delegated, units, inHier, task, taskHier, paging, null, dao);
	}

	/** Makes the group offer the roles, with the given options (each role's own visibility-violation flag when the options have none). */
	public void addRoles(BeanList<EntitlementBean> roles, GroupBean group, EntitlementStatusOption option, boolean inHier, boolean propagate, String scope,
			DAO dao) throws BackendException {
		String s = schema(dao);
		GroupBean g = (GroupBean) checkAny(group, true, dao);
		for (EntitlementBean role : roles) {
			// Finders.entitlement resolves the role to its stored entitlement, whose id keys the
			// offer row.
			EntitlementBean e = Finders.entitlement(dao, role);
			// Each option field becomes 1 or 0 when set and null when absent. vv falls back to the
			// role's own flag, while enabled and def stay null, so the coalesce in the SQL keeps
			// the stored value.
			Long vv = option != null && option.getVisibilityViolation() != null ? (option.getVisibilityViolation() ? 1L : 0L) : role.getVisibilityViolation();
			Long enabled = option != null && option.getEnabled() != null ? (option.getEnabled() ? 1L : 0L) : null;
			Long def = option != null && option.getDefaultOption() != null ? (option.getDefaultOption() ? 1L : 0L) : null;
			// The update runs first and the insert only when no row was touched, so re-adding an
			// offered role just changes the given options. For example, a new offer with no
			// options is inserted with default_option 0, enabled 1 and visibility_violation 0,
			// unless the role carries its own flag.
			if (update(dao, "update " + s + ".group_entitlement set default_option = coalesce(?, default_option), enabled = coalesce(?, enabled),"
					+ " visibility_violation = coalesce(?, visibility_violation) where organizational_unit = ? and entitlement = ?", def, enabled, vv,
					Finders.dec(g.getId()), e.getId()) == 0) {
				update(dao, "insert into " + s + ".group_entitlement (organizational_unit, entitlement, default_option, enabled, visibility_violation)"
						+ " values (?, ?, coalesce(?, 0), coalesce(?, 1), coalesce(?, 0))", Finders.dec(g.getId()), e.getId(), def, enabled, vv);
			}
			// The resolved id is written back into the caller's bean.
			role.setId(e.getId());
		}
	}
}
