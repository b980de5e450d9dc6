/*
 * Queries the org-unit tree and the roles and persons attached to it, with SQL against the DAO's
 * schema. Unit lookups resolve the caller's bean with checkAny, then filter by subtree or walk
 * parent ids upward. Role lookups read either the offers in group_entitlement (through
 * GroupDirect.offerSelect) or the assignments in employment (through UserDirect.assignmentSelect),
 * and restrict narrows both by application and task. The shorter findUser, findUserSlim and
 * findEntitlement overloads wrap single arguments in lists and delegate to the general forms, and
 * GroupDirect.findUser calls one of them too. taskTree is a recursive fragment reused wherever
 * taskHier is set.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.OUTypeBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IOrgUnitDirect;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** The org-unit tree (hierarchy 1), the roles the units offer and the persons in them. */
@Direct(name = "profilemanager.OrgUnitEJB")
public class OrgUnitDirect extends AbstractPmDirect implements IOrgUnitDirect {

	public OrgUnitDirect() {
	}

	/**
	 * Delegates to checkAny, so a unit bean is resolved the same way the finders here resolve
	 * theirs.
	 */
	public AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException {
		return checkAny(bean, atLeastOne, dao);
	}

	/** The units matching the filter, below the start unit when one is given. */
	public BeanList<OrgUnitBean> find(OrgUnitBean filter, OrgUnitBean start, Paging paging, String scope, DAO dao) throws BackendException {
		Where w = new Where();
		// given decides whether a start was supplied. A bean with none of id, code or name adds no
		// subtree condition; a given one is resolved before its id is bound.
		OrgUnitBean st = given(start) ? (OrgUnitBean) checkAny(start, true, dao) : null;
		if (st != null) {
			w.and("o.id in " + Finders.subTree(schema(dao)), Finders.dec(st.getId()));
		}
		// A null filter is replaced by an empty bean, so findOrgUnits always receives one.
		return Finders.findOrgUnits(dao, filter != null ? filter : new OrgUnitBean(), w, paging);
	}

	/** The units below the given one, the unit itself too when withStart is set. */
	public BeanList<OrgUnitBean> findInHier(OrgUnitBean start, boolean withStart, Paging paging, String scope, DAO dao) throws BackendException {
		OrgUnitBean st = (OrgUnitBean) checkAny(start, true, dao);
		// Both conditions bind the same stored id. With withStart false, the start unit itself is
		// removed from the subtree result.
		Where w = new Where().and("o.id in " + Finders.subTree(schema(dao)), Finders.dec(st.getId()));
		if (!withStart) {
			w.and("o.id <> ?", Finders.dec(st.getId()));
		}
		// No filter is passed, so only the subtree conditions narrow the result.
		return Finders.findOrgUnits(dao, null, w, paging);
	}

	/** The units above the given one, from its parent to the root; the unit itself too when withChild is set. */
	public BeanList<OrgUnitBean> findParent(OrgUnitBean child, boolean withChild, String scope, DAO dao) throws BackendException {
		OrgUnitBean c = (OrgUnitBean) checkAny(child, true, dao);
		BeanList<OrgUnitBean> result = new BeanList<OrgUnitBean>();
		// With withChild the resolved unit comes first, so the list reads from the unit upward to
		// the root.
		if (withChild) {
			result.add(c);
		}
		Long parent = c.getParent_id();
		// Each step looks the parent up by id and continues from that parent's parent_id, ending
		// at a unit whose parent_id is null. n ancestors cost n lookups. For example, unit 9 under
		// 4 under root 1 yields [4, 1], or [9, 4, 1] with withChild.
		while (parent != null) {
			OrgUnitBean f = new OrgUnitBean();
			f.setId(parent);
			OrgUnitBean p = (OrgUnitBean) checkAny(f, true, dao);
			result.add(p);
			parent = p.getParent_id();
		}
		return result;
	}

	public BeanList<OUTypeBean> findType(OUTypeBean filter, Paging paging, DAO dao) throws BackendException {
		Where w = new Where();
		if (filter != null) {
			w.eq("id", filter.getId()).eq("name", filter.getName());
		}
		// Unit types are filtered by id and name and ordered by name.
		return query(dao, "select id, name from " + schema(dao) + ".outype", w, "name", paging, new Mapper<OUTypeBean>() {
			public OUTypeBean map(Row r) throws SQLException {
				OUTypeBean t = new OUTypeBean();
				t.setId(r.getLong("id"));
				t.setName(r.getString("name"));
				return t;
			}
		});
	}

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<ApplicationBean> applications, OrgUnitBean orgUnit, boolean inHier,
			Paging paging, String scope, DAO dao) throws BackendException {
		// No task is passed, so restrict adds no task condition.
		return findEntitlement(filter, applications, orgUnit, inHier, null, false, paging, scope, dao);
	}

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, ApplicationBean application, OrgUnitBean orgUnit, boolean inHier,
			Paging paging, String scope, DAO dao) throws BackendException {
		// A null application becomes a null list, for which restrict adds no application
		// condition.
		List<ApplicationBean> apps = null;
		if (application != null) {
			apps = new ArrayList<ApplicationBean>();
			apps.add(application);
		}
		return findEntitlement(filter, apps, orgUnit, inHier, null, false, paging, scope, dao);
	}

	/** The roles the persons hold, restricted to the applications and to the task's roles when given. */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<ApplicationBean> applications, UserBean user, TaskBean task,
			boolean taskHier, Paging paging, DAO dao) throws BackendException {
		// The single user becomes a one-element list for the general form.
		List<UserBean> users = new ArrayList<UserBean>();
		users.add(user);
		return findEntitlement(filter, applications, users, task, taskHier, paging, dao);
	}

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<ApplicationBean> applications, List<UserBean> users, TaskBean task,
			boolean taskHier, Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		List<Long> ids = new ArrayList<Long>();
		// Each user is resolved through Finders.user. Their ids form one in-list on em.person, so
		// the result covers roles held by any of the persons.
		for (UserBean u : users) {
			ids.add(Finders.user(dao, u).getId());
		}
		Where w = new Where().in("em.person", ids);
		// restrict adds the application and task conditions to w in place. entitlementWhere
		// returns the Where to query with, which is why w is reassigned.
		restrict(dao, w, applications, task, taskHier);
		w = Finders.entitlementWhere(filter, w, s);
		return query(dao, UserDirect.assignmentSelect(s), w, "e.name, e.id", paging, Finders.ENTITLEMENT);
	}

	/** The roles the unit offers (with inHier, those of the units above it too). */
	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<ApplicationBean> applications, OrgUnitBean orgUnit, boolean inHier,
			TaskBean task, boolean taskHier, Paging paging, String scope, DAO dao) throws BackendException {
		String s = schema(dao);
		OrgUnitBean ou = (OrgUnitBean) checkAny(orgUnit, true, dao);
		// As in GroupDirect.findEntitlement, inHier swaps the single placeholder for the ancestors
		// fragment, and the unit's offers are read with the same select and order.
		Where w = new Where().and("ge.organizational_unit in " + (inHier ? Finders.ancestors(s) : "(?)"), Finders.dec(ou.getId()));
		restrict(dao, w, applications, task, taskHier);
		w = Finders.entitlementWhere(filter, w, s);
		return query(dao, GroupDirect.offerSelect(s), w, "e.name, e.id", paging, Finders.ENTITLEMENT);
	}

	public BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, OrgUnitBean orgUnit, boolean inHier, TaskBean task,
			boolean taskHier, Paging paging, String scope, DAO dao) throws BackendException {
		List<OrgUnitBean> units = new ArrayList<OrgUnitBean>();
		units.add(orgUnit);
		return findUser(filter, entitlement, null, units, inHier, task, taskHier, paging, scope, dao);
	}

	public BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, Boolean delegated, List<OrgUnitBean> orgUnits, boolean inHier,
			TaskBean task, boolean taskHier, Paging paging, DAO dao) throws BackendException {
		return findUser(filter, entitlement, delegated, orgUnits, inHier, task, taskHier, paging, null, dao);
	}

	/**
	 * The persons in the units (with inHier, in the units below them too; every person without
	 * units) holding the entitlement (with delegated, through a delegation too) and on the task.
	 */
	public BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, Boolean delegated, List<OrgUnitBean> orgUnits, boolean inHier,
			TaskBean task, boolean taskHier, Paging paging, String scope, DAO dao) throws BackendException {
		String s = schema(dao);
		Where w = new Where();
		// A null list means no unit condition. A non-null list becomes one subquery over
		// group_person with one clause per unit, joined by or.
		if (orgUnits != null) {
			List<Object> ids = new ArrayList<Object>();
			StringBuilder cond = new StringBuilder("p.id in (select gp.person from " + s + ".group_person gp where ");
			String sep = "";
			for (OrgUnitBean ou : orgUnits) {
				OrgUnitBean o = (OrgUnitBean) checkAny(ou, true, dao);
				// Each clause has one placeholder, matched in order by the id added next. For
				// example, units 4 and 9 without inHier give two in (?) clauses joined by or, with
				// two bound values.
				cond.append(sep).append("gp.organizational_unit in ").append(inHier ? Finders.subTree(s) : "(?)");
				ids.add(Finders.dec(o.getId()));
				sep = " or ";
			}
			// The early return for an empty list keeps a subquery with nothing after where from
			// being appended.
			if (ids.isEmpty()) {
				return new BeanList<UserBean>();
			}
			w.and(cond.append(')').toString(), ids.toArray());
		}
		// An entitlement bean with none of id, name or code adds no condition.
		if (entitlement != null && (entitlement.getId() != null || entitlement.getName() != null || entitlement.getCode() != null)) {
			EntitlementBean e = Finders.entitlement(dao, entitlement);
			// A person counts as a holder when an entitlement from their employment is paired, as
			// parent, with the sought entitlement as child in entitlement_flat_hier.
			String holders = "select em.person from " + s + ".employment em join " + s + ".entitlement_flat_hier f on f.parent = em.entitlement where f.child = ?";
			// Only Boolean.TRUE adds delegations, so null and false behave alike. A delegation
			// counts only while expire is null or later than now(). The entitlement id is bound
			// twice, once per placeholder.
			if (Boolean.TRUE.equals(delegated)) {
				w.and("p.id in (" + holders + " union select d.delegated from " + s + ".delegation d join " + s
						+ ".entitlement_flat_hier f2 on f2.parent = d.entitlement where f2.child = ? and (d.expire is null or d.expire > now()))", e.getId(), e.getId());
			} else {
				w.and("p.id in (" + holders + ")", e.getId());
			}
		}
		if (task != null) {
			// A task without an id is looked up with findTasks and the first match is taken. With
			// no match the method returns no persons rather than ignoring the task.
			TaskBean t = task.getId() != null ? task : Finders.findTasks(dao, task, null, new Paging(1)).isEmpty() ? null
					: Finders.findTasks(dao, task, null, new Paging(1)).get(0);
			if (t == null) {
				return new BeanList<UserBean>();
			}
			// With taskHier the taskTree fragment covers the task and every task below it.
			w.and("p.id in (select tp.person from " + s + ".task_person tp where tp.task in " + (taskHier ? taskTree(s) : "(?)") + ")", t.getId());
		}
		return Finders.findUsers(dao, filter, w, paging);
	}

	public BeanList<UserBean> findUserSlim(UserBean filter, EntitlementBean entitlement, Boolean delegated, OrgUnitBean orgUnit, boolean inHier,
			TaskBean task, boolean taskHier, Paging paging, String scope, DAO dao) throws BackendException {
		List<OrgUnitBean> units = null;
		// Unlike findUser, an orgUnit with no id, code or name is dropped here, so no unit
		// condition applies.
		if (given(orgUnit)) {
			units = new ArrayList<OrgUnitBean>();
			units.add(orgUnit);
		}
		return findUser(filter, entitlement, delegated, units, inHier, task, taskHier, paging, scope, dao);
	}

	// ---------------------------------------------------------------- helpers

	private static boolean given(OrgUnitBean ou) {
		// True when the bean carries any of id, code or name to look it up by.
		return ou != null && (ou.getId() != null || ou.getCode() != null || ou.getName() != null);
	}

	/**
	 * Adds application and task conditions to w in place. Each is skipped when its argument is
	 * null.
	 */
	private static void restrict(DAO dao, Where w, List<ApplicationBean> applications, TaskBean task, boolean taskHier) throws BackendException {
		String s = schema(dao);
		if (applications != null) {
			List<Long> ids = new ArrayList<Long>();
			for (ApplicationBean a : applications) {
				// An application with an id is used as is. Otherwise checkAny resolves it to
				// obtain one.
				ids.add(a.getId() != null ? a.getId() : ((ApplicationBean) checkAny(a, true, dao)).getId());
			}
			w.in("e.application", ids);
		}
		if (task != null) {
			BeanList<TaskBean> tasks = Finders.findTasks(dao, task, null, new Paging(1));
			// An unknown task adds the always-false 1 = 0, so no roles come back instead of the
			// task being ignored.
			if (tasks.isEmpty()) {
				w.and("1 = 0");
			} else {
				w.and("e.id in (select te.entitlement from " + s + ".task_entitlement te where te.task in " + (taskHier ? taskTree(s) : "(?)") + ")",
						tasks.get(0).getId());
			}
		}
	}

	/**
	 * Recursive fragment with one placeholder: the task id, then through the union every task
	 * whose parent is already in t, down to the leaves.
	 */
	static String taskTree(String s) {
		return "(with recursive t(id) as (select id from " + s + ".task where id = ? union select c.id from " + s
				+ ".task c join t on c.parent = t.id) select id from t)";
	}
}
