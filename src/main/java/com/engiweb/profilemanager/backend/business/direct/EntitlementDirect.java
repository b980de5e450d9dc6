/*
 * Serves entitlements (roles and permissions) through Finders.findEntitlements, adding conditions
 * on entitlement_hier, which holds direct parent-child links, or on entitlement_flat_hier, which
 * holds each entitlement with everything below it, itself included. Inserting an entitlement and
 * adding or removing children rebuild the flat table afterwards, and queries that read it depend
 * on that rebuild. Property reading and storing are static and take the owner column as an
 * argument, so other owners such as applications can reuse them. Paging of merged property lists
 * is done in memory by page().
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;

import common.utils.annotation.Direct;

/** Roles and permissions, their tree, properties and holders. */
@Direct(name = "profilemanager.EntitlementEJB")
public class EntitlementDirect extends AbstractPmDirect implements IEntitlementDirect {

	public EntitlementDirect() {
	}

	/**
	 * Unchecked cast: the caller's type T must match the bean type that checkAny returns.
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractBean> T checkAB(T bean, boolean atLeastOne, DAO dao) throws BackendException {
		return (T) checkAny(bean, atLeastOne, dao);
	}

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, Paging paging, DAO dao) throws BackendException {
		return Finders.findEntitlements(dao, filter, null, paging);
	}

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<ApplicationBean> applications, TaskBean task, boolean taskHier,
			Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		// Each application without an id is resolved through checkAny before its id is used in the
		// filter.
		Where w = new Where().in("e.application", applicationIds(dao, applications));
		if (task != null) {
			// Only the first task matching the filter is used. When none matches, an empty list is
			// returned without querying entitlements.
			BeanList<TaskBean> tasks = Finders.findTasks(dao, task, null, new Paging(1));
			if (tasks.isEmpty()) {
				return new BeanList<EntitlementBean>();
			}
			TaskBean t = tasks.get(0);
			// Takes the entitlements assigned to the task, and everything below them, through the
			// flat table. With taskHier the task's whole subtree counts; otherwise only the task
			// itself. Both forms have a single placeholder for the task id.
			w.and("e.id in (select f.child from " + s + ".task_entitlement te join " + s + ".entitlement_flat_hier f on f.parent = te.entitlement where te.task in "
					+ (taskHier ? taskTree(s) : "(?)") + ")", t.getId());
		}
		return Finders.findEntitlements(dao, filter, w, paging);
	}

	public BeanList<EntitlementBean> findEntitlementChild(EntitlementBean filter, EntitlementBean parent, Paging paging, DAO dao) throws BackendException {
		// Uses entitlement_hier, so only the direct children are returned, not grandchildren.
		EntitlementBean p = Finders.entitlement(dao, parent);
		return Finders.findEntitlements(dao, filter,
				new Where().and("e.id in (select h.child from " + schema(dao) + ".entitlement_hier h where h.parent = ?)", p.getId()), paging);
	}

	public BeanList<EntitlementBean> findEntitlementParent(EntitlementBean filter, EntitlementBean child, Paging paging, DAO dao) throws BackendException {
		EntitlementBean c = Finders.entitlement(dao, child);
		return Finders.findEntitlements(dao, filter,
				new Where().and("e.id in (select h.parent from " + schema(dao) + ".entitlement_hier h where h.child = ?)", c.getId()), paging);
	}

	/** The permissions (or, with a type in the filter, the entitlements of that type) below a role. */
	public BeanList<EntitlementBean> findProfile(EntitlementBean filter, EntitlementBean role, Paging paging, DAO dao) throws BackendException {
		EntitlementBean r = Finders.entitlement(dao, role);
		// The flat table includes the row pairing the role with itself, so a permission passed as
		// the role is returned too.
		Where w = new Where().and("e.id in (select f.child from " + schema(dao) + ".entitlement_flat_hier f where f.parent = ?)", r.getId());
		// The default permission-only condition applies only when the filter sets no type.
		// Otherwise the filter's own type decides.
		if (filter == null || filter.getType() == null) {
			w.eq("e.type", EntitlementType.PERMISSION.getCode());
		}
		return Finders.findEntitlements(dao, filter, w, paging);
	}

	/** The entitlements above a permission. */
	public BeanList<EntitlementBean> findEntitlementByProfile(EntitlementBean filter, EntitlementBean profile, Paging paging, DAO dao)
			throws BackendException {
		EntitlementBean p = Finders.entitlement(dao, profile);
		// The self row is excluded, so the permission itself is not among its parents.
		return Finders.findEntitlements(dao, filter, new Where().and("e.id in (select f.parent from " + schema(dao)
				+ ".entitlement_flat_hier f where f.child = ? and f.parent <> f.child)", p.getId()), paging);
	}

	public List<Long> findEntitlementId(EntitlementBean filter, List<ApplicationBean> applications, Paging paging, DAO dao) throws BackendException {
		List<Long> ids = new ArrayList<Long>();
		// The paging applies to the entitlement query; only the ids are kept.
		for (EntitlementBean e : Finders.findEntitlements(dao, filter, new Where().in("e.application", applicationIds(dao, applications)), paging)) {
			ids.add(e.getId());
		}
		return ids;
	}

	/** The entitlements of the given ids. */
	public BeanList<EntitlementBean> getEntitlementsWithIncomp(Collection<Long> ids, DAO dao) throws BackendException {
		// A null or empty collection returns an empty list without querying.
		if (ids == null || ids.isEmpty()) {
			return new BeanList<EntitlementBean>();
		}
		return Finders.findEntitlements(dao, null, new Where().in("e.id", ids), null);
	}

	/** The applications of an entitlement and of the entitlements below it. */
	public BeanList<ApplicationBean> findApplication(ApplicationBean filter, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		EntitlementBean e = Finders.entitlement(dao, entitlement);
		// Because of the self row, the entitlement's own application is included along with those
		// of the entitlements below it.
		return Finders.findApplications(dao, filter, new Where().and("a.id in (select c.application from " + s + ".entitlement_flat_hier f join " + s
				+ ".entitlement c on c.id = f.child where f.parent = ?)", e.getId()), paging);
	}

	public BeanList<PropertyBean> findProperties(PropertyBean filter, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException {
		// With no entitlement, the owner id passed on is null.
		EntitlementBean e = entitlement != null ? Finders.entitlement(dao, entitlement) : null;
		return findProperties(dao, filter, "entitlement", e != null ? e.getId() : null, paging);
	}

	/** The properties of an entitlement or application, multi-valued keys gathered in one bean. */
	static BeanList<PropertyBean> findProperties(DAO dao, PropertyBean filter, String ownerColumn, Long owner, Paging paging) throws BackendException {
		String s = schema(dao);
		// ownerColumn is put into the SQL text directly, so it must be a column name of the
		// properties table, such as "entitlement".
		Where w = new Where().eq("pr." + ownerColumn, owner);
		if (filter != null) {
			w.eq("pr.id", filter.getId()).eq("pr.property_key", filter.getPropertyKey_id()).eq("k.name", filter.getPropertyKey_name())
					.eq("pr.value", filter.getValue()).eq("pr.inheritable", filter.getInheritable());
		}
		// Each row starts with its own value in value, values and multiValue; rows sharing a key
		// are merged below.
		BeanList<PropertyBean> rows = query(dao, "select pr.id, pr.property_key, k.name as key_name, k.multiple, pr.value, pr.inheritable from " + s
				+ ".properties pr join " + s + ".property_key k on k.id = pr.property_key", w, "k.name, pr.id", null, new Mapper<PropertyBean>() {
					public PropertyBean map(Row r) throws SQLException {
						PropertyBean p = new PropertyBean();
						p.setId(r.getLong("id"));
						p.setPropertyKey_id(r.getLong("property_key"));
						p.setPropertyKey_name(r.getString("key_name"));
						p.setPropertyKey_multiple(r.getLong("multiple") != null && r.getLong("multiple").longValue() == 1L);
						p.setValue(r.getString("value"));
						p.getValues().add(r.getString("value"));
						p.getMultiValue().add(r.getString("value"));
						p.setInheritable(r.getLong("inheritable"));
						return p;
					}
				});
		BeanList<PropertyBean> result = new BeanList<PropertyBean>();
		// For a multi-valued key, later rows add their value to the bean already kept for that
		// key; single-valued keys keep one bean per row. For example, rows red and blue of the
		// same multiple key give one bean with values [red, blue] and value red.
		for (PropertyBean p : rows) {
			PropertyBean same = null;
			for (PropertyBean q : result) {
				if (Boolean.TRUE.equals(q.getPropertyKey_multiple()) && q.getPropertyKey_id().equals(p.getPropertyKey_id())) {
					same = q;
				}
			}
			if (same != null) {
				same.getValues().add(p.getValue());
				same.getMultiValue().add(p.getValue());
			} else {
				result.add(p);
			}
		}
		// Paging is applied after merging, so counts are of merged beans, not of rows.
		return page(result, paging);
	}

	static <T> BeanList<T> page(BeanList<T> all, Paging paging) {
		// Without paging the whole list is returned and nothing is counted.
		if (paging == null) {
			return all;
		}
		BeanList<T> result = new BeanList<T>();
		int first = paging.getFirstResult();
		int max = paging.getMaxResults();
		// A negative max means no limit. For example, with 5 items, first 2 and max 2, items 2 and
		// 3 are returned, count is 5 and countInPage is 2.
		for (int i = first; i < all.size() && (max < 0 || result.size() < max); i++) {
			result.add(all.get(i));
		}
		// The caller's Paging object is updated in place with the totals.
		paging.setCount(all.size());
		paging.setCountInPage(result.size());
		result.setPaging(paging);
		return result;
	}

	/** The persons holding the entitlement, directly or through a role above it. */
	public BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, Paging paging, String scope, DAO dao) throws BackendException {
		return findUser(filter, entitlement, null, false, paging, scope, dao);
	}

	public BeanList<UserBean> findUser(UserBean filter, EntitlementBean entitlement, OrgUnitBean orgUnit, boolean inHier, Paging paging, String scope,
			DAO dao) throws BackendException {
		String s = schema(dao);
		EntitlementBean e = Finders.entitlement(dao, entitlement);
		// A person matches when one of their employment entitlements is at or above the given
		// entitlement in the flat table.
		Where w = new Where().and("p.id in (select em.person from " + s + ".employment em join " + s
				+ ".entitlement_flat_hier f on f.parent = em.entitlement where f.child = ?)", e.getId());
		// The org-unit condition is added only when the unit has an id or a code. With inHier the
		// unit's subtree counts; otherwise only the unit itself.
		if (orgUnit != null && (orgUnit.getId() != null || orgUnit.getCode() != null)) {
			OrgUnitBean ou = (OrgUnitBean) checkAny(orgUnit, true, dao);
			w.and("p.id in (select gp.person from " + s + ".group_person gp where gp.organizational_unit in " + (inHier ? Finders.subTree(s) : "(?)") + ")",
					Finders.dec(ou.getId()));
		}
		return Finders.findUsers(dao, filter, w, paging);
	}

	/** The accounts of the person's assignments of the entitlement (in the group, when given). */
	public BeanList<AccountBean> findAccountsByAssignment(EntitlementBean entitlement, UserBean user, GroupBean group, DAO dao) throws BackendException {
		String s = schema(dao);
		EntitlementBean e = Finders.entitlement(dao, entitlement);
		UserBean u = Finders.user(dao, user);
		// With a group, the extra condition adds a third placeholder, so the parameter array has
		// three values instead of two.
		Where w = new Where().and("ac.id in (select em.account from " + s + ".employment em where em.person = ? and em.entitlement = ?"
				+ (group != null && group.getId() != null ? " and em.organizational_unit = ?" : "") + ")",
				group != null && group.getId() != null ? new Object[] { u.getId(), e.getId(), Finders.dec(group.getId()) } : new Object[] { u.getId(), e.getId() });
		return query(dao, Finders.accountSelect(s), w, "ac.id", null, Finders.ACCOUNT);
	}

	public EntitlementBean insertEntitlement(EntitlementBean entitlement, DAO dao) throws BackendException {
		String s = schema(dao);
		DBMSException.checkForNotNull(entitlement.getName(), "name");
		DBMSException.checkForNotNull(entitlement.getType(), "type");
		long id = nextId(dao);
		// A functionality type given only by name is looked up; an unknown name gives null.
		Long functionalityType = functionalityTypeId(dao, entitlement);
		String code = entitlement.getCode();
		if (code == null) {
			// a permission's code is "<functionality type>/<name>", as the token's functionalities
			List<String> types = functionalityType == null ? new ArrayList<String>()
					: query(dao, "select name from " + s + ".functionality_type where id = ?", java.util.Collections.<Object> singletonList(functionalityType),
							null, new Mapper<String>() {
								public String map(Row r) throws SQLException {
									return r.getString("name");
								}
							});
			// For example, functionality type T and name N give code "T/N". With no type, or no
			// name found for it, the code is just the name.
			code = types.isEmpty() ? entitlement.getName() : types.get(0) + "/" + entitlement.getName();
		}
		// administrative defaults to 0 and enabled to 1, while published always starts at 0. The
		// description falls back to the localized one when the plain one is null.
		update(dao, "insert into " + s + ".entitlement (id, code, name, description, type, administrative, application, functionality_type, privilege, enabled, published)"
				+ " values (?, ?, ?, ?, ?, coalesce(?, 0), ?, ?, ?, coalesce(?, 1), 0)", id, code, entitlement.getName(),
				entitlement.getDescription() != null ? entitlement.getDescription() : entitlement.getDescriptionI18n(), entitlement.getType(),
				entitlement.getAdministrative(), applicationId(dao, entitlement), functionalityType, entitlement.getPrivilege(),
				entitlement.getEnabled());
		// Rebuilding adds the new entitlement's self row to the flat table, which the lookups and
		// risk queries rely on.
		rebuildFlatHierarchy(dao);
		// The caller's bean is changed, gaining its new id and code before the final lookup.
		entitlement.setId(id);
		entitlement.setCode(code);
		return Finders.entitlement(dao, entitlement);
	}

	public EntitlementBean updateEntitlement(EntitlementBean entitlement, DAO dao) throws BackendException {
		String s = schema(dao);
		EntitlementBean e = Finders.entitlement(dao, entitlement);
		// Each coalesce keeps the current value when the bean's field is null, so no field can be
		// cleared here. Type and published are not changed by this statement.
		update(dao, "update " + s + ".entitlement set code = coalesce(?, code), name = coalesce(?, name), description = coalesce(?, description),"
				+ " administrative = coalesce(?, administrative), application = coalesce(?, application), functionality_type = coalesce(?, functionality_type),"
				+ " privilege = coalesce(?, privilege), enabled = coalesce(?, enabled) where id = ?", entitlement.getCode(),
				entitlement.getName(),
				entitlement.getDescription() != null ? entitlement.getDescription() : entitlement.getDescriptionI18n(), entitlement.getAdministrative(),
				applicationId(dao, entitlement), functionalityTypeId(dao, entitlement), entitlement.getPrivilege(), entitlement.getEnabled(), e.getId());
		return Finders.entitlement(dao, e);
	}

	public void deleteEntitlement(BeanList<EntitlementBean> entitlements, DAO dao) throws BackendException {
		for (EntitlementBean ent : entitlements) {
			EntitlementBean e = Finders.entitlement(dao, ent);
			update(dao, "delete from " + schema(dao) + ".entitlement where id = ?", e.getId());
		}
	}

	public void publishEntitlement(EntitlementBean entitlement, String scope, DAO dao) throws BackendException {
		EntitlementBean e = Finders.entitlement(dao, entitlement);
		update(dao, "update " + schema(dao) + ".entitlement set published = 1 where id = ?", e.getId());
	}

	public void unPublishEntitlement(EntitlementBean entitlement, DAO dao) throws BackendException {
		EntitlementBean e = Finders.entitlement(dao, entitlement);
		update(dao, "update " + schema(dao) + ".entitlement set published = 0 where id = ?", e.getId());
	}

	public void addEntitlementChild(EntitlementBean child, EntitlementBean parent, DAO dao) throws BackendException {
		BeanList<EntitlementBean> l = new BeanList<EntitlementBean>();
		l.add(child);
		addEntitlementChild(l, parent, dao);
	}

	public void addEntitlementChild(BeanList<EntitlementBean> children, EntitlementBean parent, DAO dao) throws BackendException {
		String s = schema(dao);
		EntitlementBean p = Finders.entitlement(dao, parent);
		for (EntitlementBean child : children) {
			EntitlementBean c = Finders.entitlement(dao, child);
			// Inserts the link only when it is absent, so repeated calls do not duplicate it.
			// Parameters are parent, child, parent, child.
			update(dao, "insert into " + s + ".entitlement_hier (parent, child) select ?, ? where not exists (select 1 from " + s
					+ ".entitlement_hier where parent = ? and child = ?)", p.getId(), c.getId(), p.getId(), c.getId());
		}
		// The flat table is rebuilt once, after all links are added.
		rebuildFlatHierarchy(dao);
	}

	public void removeEntitlementChild(EntitlementBean child, EntitlementBean parent, DAO dao) throws BackendException {
		BeanList<EntitlementBean> l = new BeanList<EntitlementBean>();
		l.add(child);
		removeEntitlementChild(l, parent, dao);
	}

	public void removeEntitlementChild(BeanList<EntitlementBean> children, EntitlementBean parent, DAO dao) throws BackendException {
		String s = schema(dao);
		EntitlementBean p = Finders.entitlement(dao, parent);
		for (EntitlementBean child : children) {
			EntitlementBean c = Finders.entitlement(dao, child);
			update(dao, "delete from " + s + ".entitlement_hier where parent = ? and child = ?", p.getId(), c.getId());
		}
		// The flat table is rebuilt once, after all links are removed.
		rebuildFlatHierarchy(dao);
	}

	public void addProperties(BeanList<PropertyBean> properties, EntitlementBean entitlement, DAO dao) throws BackendException {
		EntitlementBean e = Finders.entitlement(dao, entitlement);
		storeProperties(dao, properties, "entitlement", e.getId());
	}

	/** Replaces the values of the given property keys on an entitlement or application. */
	static void storeProperties(DAO dao, List<PropertyBean> properties, String ownerColumn, Long owner) throws BackendException {
		String s = schema(dao);
		for (PropertyBean p : properties) {
			// The key comes from its id, or else from its name; an unknown name creates the key
			// with its multiple flag.
			Long key = p.getPropertyKey_id();
			if (key == null) {
				DBMSException.checkForNotNull(p.getPropertyKey_name(), "propertyKey_name");
				List<Long> keys = queryIds(dao, "select id from " + s + ".property_key where name = ?", p.getPropertyKey_name());
				if (keys.isEmpty()) {
					key = nextId(dao);
					update(dao, "insert into " + s + ".property_key (id, name, multiple) values (?, ?, ?)", key, p.getPropertyKey_name(),
							Boolean.TRUE.equals(p.getPropertyKey_multiple()) ? 1L : 0L);
				} else {
					key = keys.get(0);
				}
			}
			// All existing values of the key on this owner are removed first, so the given values
			// replace them.
			update(dao, "delete from " + s + ".properties where " + ownerColumn + " = ? and property_key = ?", owner, key);
			List<String> values = new ArrayList<String>();
			// The values list wins, then multiValue, then the single value, which may be null and
			// is then inserted as one null value.
			if (p.getValues() != null && !p.getValues().isEmpty()) {
				values.addAll(p.getValues());
			} else if (p.getMultiValue() != null && !p.getMultiValue().isEmpty()) {
				values.addAll(p.getMultiValue());
			} else {
				values.add(p.getValue());
			}
			for (String v : values) {
				// Each value gets its own row and new id; inheritable defaults to 0.
				update(dao, "insert into " + s + ".properties (id, property_key, " + ownerColumn + ", value, inheritable) values (?, ?, ?, ?, coalesce(?, 0))",
						nextId(dao), key, owner, v, p.getInheritable());
			}
		}
	}

	/** Recomputes entitlement_flat_hier from entitlement_hier: every entitlement with all those below it, itself included. */
	static void rebuildFlatHierarchy(DAO dao) throws BackendException {
		String s = schema(dao);
		// The whole table is emptied and refilled, so the cost of each rebuild grows with all
		// entitlements, not just the changed ones.
		update(dao, "delete from " + s + ".entitlement_flat_hier");
		// Starts from each entitlement paired with itself and follows hier links downward. UNION
		// drops repeated pairs, so a cycle stops adding rows. For example, links A→B and B→C give
		// (A,A), (A,B), (A,C), (B,B), (B,C) and (C,C). The types of both ends are stored with each
		// pair.
		update(dao, "insert into " + s + ".entitlement_flat_hier (parent, child, parent_int_type, child_int_type)"
				+ " with recursive c(parent, child) as (select id, id from " + s + ".entitlement union select c.parent, h.child from c join " + s
				+ ".entitlement_hier h on h.parent = c.child)"
				+ " select c.parent, c.child, p.type, ch.type from c join " + s + ".entitlement p on p.id = c.parent join " + s
				+ ".entitlement ch on ch.id = c.child");
	}

	private static List<Long> applicationIds(DAO dao, List<ApplicationBean> applications) throws BackendException {
		// Null is returned rather than an empty list, keeping "no application list" distinct from
		// an empty one.
		if (applications == null) {
			return null;
		}
		List<Long> ids = new ArrayList<Long>();
		for (ApplicationBean a : applications) {
			ids.add(a.getId() != null ? a.getId() : ((ApplicationBean) checkAny(a, true, dao)).getId());
		}
		return ids;
	}

	private static Long applicationId(DAO dao, EntitlementBean e) throws BackendException {
		// An id wins over a name. With neither, null is returned; a name alone is resolved through
		// checkAny.
		if (e.getApplication_id() != null || e.getApplication_name() == null) {
			return e.getApplication_id();
		}
		ApplicationBean a = new ApplicationBean();
		a.setName(e.getApplication_name());
		return ((ApplicationBean) checkAny(a, true, dao)).getId();
	}

	private static Long functionalityTypeId(DAO dao, EntitlementBean e) throws BackendException {
		// An id wins over a name; an unknown name gives null.
		if (e.getFunctionalityType_id() != null || e.getFunctionalityType_name() == null) {
			return e.getFunctionalityType_id();
		}
		List<Long> ids = queryIds(dao, "select id from " + schema(dao) + ".functionality_type where name = ?", e.getFunctionalityType_name());
		return ids.isEmpty() ? null : ids.get(0);
	}

	/**
	 * Builds a subquery for the task with the given id and all tasks below it through the parent
	 * column; it has one placeholder, for the root id.
	 */
	private static String taskTree(String s) {
		return "(with recursive t(id) as (select id from " + s + ".task where id = ? union select c.id from " + s
				+ ".task c join t on c.parent = t.id) select id from t)";
	}
}
