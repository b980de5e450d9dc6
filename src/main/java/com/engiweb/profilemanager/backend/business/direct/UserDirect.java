/*
 * Reads and changes a person's data and links: assignments of entitlements (employment rows,
 * optionally in an org unit or group), delegations, resource scopes on assignments, remediations,
 * accounts and org-unit membership. Persons, entitlements and groups passed in by id, code or name
 * are resolved to stored rows through Finders or checkAny before their ids go into SQL built on
 * the DAO's schema. The assignment queries share assignmentSelect, whose aliases the Where
 * conditions refer to. Writes that add assignments, delegations, resource scopes and remediations
 * first look for an existing row (a select, an update count or a not-exists insert), so repeating
 * them does not duplicate rows.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.enumerations.IntResource;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Persons, their org units and groups, and what is assigned to them. */
@Direct(name = "profilemanager.UserEJB")
public class UserDirect extends AbstractPmDirect implements IUserDirect {

	public UserDirect() {
	}

	/** Entitlement columns plus those of the assignment (employment) and of its unit or group. */
	static String assignmentSelect(String s) {
		return "select " + Finders.ENT_COLUMNS + ", em.id as employment_id, em.account as account_id, em.visibility_violation,"
				+ " o.id as group_id, o.name as group_name, o.hierarchy as hierarchy_id, h.name as hierarchy_name,"
				+ " h.description as hierarchy_description from " + s + ".employment em join " + s + ".entitlement e on e.id = em.entitlement"
				+ " left join " + s + ".application a on a.id = e.application left join " + s + ".functionality_type ft on ft.id = e.functionality_type"
				+ " left join " + s + ".organizational_unit o on o.id = em.organizational_unit left join " + s + ".hierarchy h on h.id = o.hierarchy";
	}

	/**
	 * Delegates to the shared checkAny lookup, passing atLeastOne through.
	 */
	public AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException {
		return checkAny(bean, atLeastOne, dao);
	}

	public BeanList<UserBean> find(UserBean filter, Paging paging, DAO dao) throws BackendException {
		return Finders.findUsers(dao, filter, null, paging);
	}

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, ApplicationBean application, UserBean user, Paging paging, String scope,
			DAO dao) throws BackendException {
		// Passes null types and a null group to the full overload.
		return findEntitlement(filter, null, application, null, user, paging, scope, dao);
	}

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, ApplicationBean application, GroupBean group, UserBean user,
			Paging paging, String scope, DAO dao) throws BackendException {
		return findEntitlement(filter, null, application, group, user, paging, scope, dao);
	}

	public BeanList<EntitlementBean> findEntitlement(EntitlementBean filter, List<Long> types, ApplicationBean application, GroupBean group,
			UserBean user, Paging paging, String scope, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		// Only the person's own assignments are read (em.person), using the resolved id so that a
		// person given by code works too; the types list narrows e.type.
		Where w = Finders.entitlementWhere(filter, null, s).and("em.person = ?", u.getId()).in("e.type", types);
		if (application != null) {
			w.eq("e.application", application.getId()).eq("a.name", application.getName());
		}
		if (group != null) {
			// The group's id goes through Finders.dec before it is compared with
			// em.organizational_unit, and its code is matched against o.code from
			// assignmentSelect's join.
			w.eq("em.organizational_unit", Finders.dec(group.getId())).eq("o.code", group.getCode());
		}
		// Ordering by e.type descending puts higher type codes first; name and id then keep the
		// order stable across pages.
		return query(dao, assignmentSelect(s), w, "e.type desc, e.name, e.id", paging, Finders.ENTITLEMENT);
	}

	/** The permissions (or, with a type in the filter, the entitlements of that type) a person holds through its roles. */
	public BeanList<EntitlementBean> findProfile(EntitlementBean filter, UserBean user, Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		// The person's entitlements come from two branches: roles assigned in employment, and
		// roles delegated to the person whose delegation has no expiry or expires after now. Each
		// branch is expanded through entitlement_flat_hier to its children, so the person id is
		// bound once per branch.
		Where w = Finders.entitlementWhere(filter, null, s)
				.and("e.id in (select f.child from " + s + ".employment em join " + s + ".entitlement_flat_hier f on f.parent = em.entitlement where em.person = ?"
						+ " union select f.child from " + s + ".delegation d join " + s + ".entitlement_flat_hier f on f.parent = d.entitlement"
						+ " where d.delegated = ? and (d.expire is null or d.expire > now()))", u.getId(), u.getId());
		// Without a type in the filter, only permissions are returned; a type in the filter
		// replaces that default.
		if (filter == null || filter.getType() == null) {
			w.eq("e.type", EntitlementType.PERMISSION.getCode());
		}
		return query(dao, Finders.entSelect(s), w, "e.name, e.id", paging, Finders.ENTITLEMENT);
	}

	public BeanList<UserBean> findDelegated(UserBean filter, EntitlementBean entitlement, UserBean represented, boolean active, Paging paging, DAO dao)
			throws BackendException {
		String s = schema(dao);
		UserBean r = Finders.user(dao, represented);
		// The subquery text and params grow together so each ? keeps its value in order: the
		// represented id first, then the entitlement id if it is added.
		StringBuilder sub = new StringBuilder("p.id in (select d.delegated from " + s + ".delegation d where d.represented = ?");
		List<Object> params = new ArrayList<Object>();
		params.add(r.getId());
		// An entitlement with neither id nor name is treated as no entitlement, which lists
		// delegates for every entitlement.
		if (entitlement != null && (entitlement.getId() != null || entitlement.getName() != null)) {
			sub.append(" and d.entitlement = ?");
			params.add(Finders.entitlement(dao, entitlement).getId());
		}
		// With active, delegations whose expiry has passed are left out; a null expire never
		// lapses.
		if (active) {
			sub.append(" and (d.expire is null or d.expire > now())");
		}
		sub.append(')');
		return Finders.findUsers(dao, filter, new Where().and(sub.toString(), params.toArray()), paging);
	}

	public BeanList<EntitlementBean> findDelegatedEntitlement(EntitlementBean filter, ApplicationBean application, UserBean delegated,
			boolean withExpired, Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, delegated);
		// With withExpired true the expiry test is dropped, so entitlements of the person's
		// delegation rows are listed whether expired or not.
		Where w = Finders.entitlementWhere(filter, null, s).and("e.id in (select d.entitlement from " + s + ".delegation d where d.delegated = ?"
				+ (withExpired ? "" : " and (d.expire is null or d.expire > now())") + ")", u.getId());
		if (application != null) {
			w.eq("e.application", application.getId()).eq("a.name", application.getName());
		}
		return query(dao, Finders.entSelect(s), w, "e.name, e.id", paging, Finders.ENTITLEMENT);
	}

	public BeanList<EntitlementBean> findDelegatedEntitlementInGroup(EntitlementBean filter, UserBean represented, UserBean delegated, GroupBean group,
			HierarchyBean hierarchy, boolean active, Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean r = Finders.user(dao, represented);
		// Starts from the represented person's own assignments. When a delegated person is named,
		// the delegation subquery keeps only those also delegated from r to d.
		Where w = Finders.entitlementWhere(filter, null, s).and("em.person = ?", r.getId());
		if (delegated != null && (delegated.getId() != null || delegated.getCode() != null)) {
			UserBean d = Finders.user(dao, delegated);
			w.and("e.id in (select d.entitlement from " + s + ".delegation d where d.represented = ? and d.delegated = ?"
					+ (active ? " and (d.expire is null or d.expire > now())" : "") + ")", r.getId(), d.getId());
		}
		if (group != null) {
			w.eq("em.organizational_unit", Finders.dec(group.getId())).eq("o.code", group.getCode());
		}
		if (hierarchy != null) {
			w.eq("o.hierarchy", hierarchy.getId());
		}
		return query(dao, assignmentSelect(s), w, "e.name, e.id", paging, Finders.ENTITLEMENT);
	}

	public BeanList<GroupBean> findGroup(GroupBean filter, HierarchyBean hierarchy, UserBean user, String scope, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		// Membership comes from group_person, the table moveToOrgUnit writes; no paging is
		// applied.
		Where w = new Where().and("o.id in (select gp.organizational_unit from " + s + ".group_person gp where gp.person = ?)", u.getId());
		if (hierarchy != null) {
			w.eq("o.hierarchy", hierarchy.getId());
		}
		return Finders.findGroups(dao, filter, w, null);
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractBean> BeanList<T> findOwnerResources(AbstractBean filter, UserBean user, IntResource resource, Paging paging, DAO dao)
			throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		// The subquery text is a parenthesized id list, and its two parameters follow its
		// placeholders: the person, then the resource kind code.
		return Finders.findResources(dao, resource, filter,
				"(select ro.resource_id from " + s + ".resource_owner ro where ro.person = ? and ro.int_resource = ?)",
				new Object[] { u.getId(), resource.getCode() }, paging);
	}

	/**
	 * The internal resources of a kind on which a person holds a permission (any permission when
	 * profile is null): those set on the assignments of the roles carrying it; with inHier, an
	 * assignment without resources of that kind counts for the unit or group it was made in.
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractBean> BeanList<T> findResourcesByProfile(AbstractBean filter, UserBean user, EntitlementBean profile, IntResource resource,
			boolean inHier, Paging paging, String scope, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		List<Object> params = new ArrayList<Object>();
		// The assignment subquery is built once as text and reused below, so its parameters are
		// collected separately in params to be copied once per use.
		StringBuilder employments = new StringBuilder("select em.id, em.organizational_unit from " + s + ".employment em where em.person = ?");
		params.add(u.getId());
		if (profile != null) {
			Where pw = Finders.entitlementWhere(profile, null, s);
			// With a profile, only assignments of roles that are parents in entitlement_flat_hier
			// of an entitlement matching the profile filter count. pw is rendered as text and its
			// params are appended after the person id.
			employments.append(" and em.entitlement in (select f.parent from " + s + ".entitlement_flat_hier f where f.child in (select e.id"
					+ Finders.entFrom(s) + pw + "))");
			params.addAll(pw.params);
		}
		String emp = employments.toString();
		StringBuilder ids = new StringBuilder("(select er.resource_id from " + s + ".employment_resource er where er.int_resource = ? and er.employment in (select x.id from ("
				+ emp + ") x)");
		List<Object> all = new ArrayList<Object>();
		// The parameter order mirrors the placeholders: the kind code for er.int_resource, then
		// the assignment subquery's params.
		all.add(resource.getCode());
		all.addAll(params);
		// With inHier, and only for unit-like kinds, an assignment that carries no resource of
		// this kind stands for its own unit. The subquery text appears a second time, so its
		// params are added again, followed by the code for er2. With profile null the list is
		// [code, person, person, code].
		if (inHier && (resource == IntResource.ORGUNIT || resource == IntResource.GROUP_SCOPE)) {
			ids.append(" union select y.organizational_unit from (" + emp + ") y where y.organizational_unit is not null and not exists (select 1 from "
					+ s + ".employment_resource er2 where er2.employment = y.id and er2.int_resource = ?)");
			all.addAll(params);
			all.add(resource.getCode());
		}
		// Closes the parenthesis opened at the start, so Finders.findResources gets a subquery in
		// the same form as in findOwnerResources.
		ids.append(')');
		return Finders.findResources(dao, resource, filter, ids.toString(), all.toArray(), paging);
	}

	@SuppressWarnings("unchecked")
	public BeanList<AbstractBean> findResources(AbstractBean filter, UserBean user, EntitlementBean entitlement, Integer resourceType, boolean inHier,
			Paging paging, String scope, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		EntitlementBean e = Finders.entitlement(dao, entitlement);
		// An explicit resourceType wins; otherwise the kind is derived from the filter bean. When
		// no kind results, an empty list is returned without a query.
		IntResource kind = resourceType != null ? IntResource.get(resourceType) : Finders.resourceKind(filter);
		if (kind == null) {
			return new BeanList<AbstractBean>();
		}
		return Finders.findResources(dao, kind, filter, "(select er.resource_id from " + s + ".employment_resource er join " + s
				+ ".employment em on em.id = er.employment where em.person = ? and em.entitlement = ? and er.int_resource = ?)",
				new Object[] { u.getId(), e.getId(), kind.getCode() }, paging);
	}

	public HashMap<String, HashMap<String, Boolean>> findUserAccountMap(AccountBean filter, UserBean user, DAO dao) throws BackendException {
		UserBean u = Finders.user(dao, user);
		// A fresh filter copies only the account configuration and the code from the caller's
		// filter and always pins the person, so any other filter fields are ignored.
		AccountBean f = new AccountBean();
		if (filter != null) {
			f.setPwdcfg_id(filter.getPwdcfg_id());
			f.setPwdcfg_name(filter.getPwdcfg_name());
			f.setCode(filter.getCode());
		}
		f.setPerson_id(u.getId());
		HashMap<String, HashMap<String, Boolean>> result = new HashMap<String, HashMap<String, Boolean>>();
		for (AccountBean a : Finders.findAccounts(dao, f, null)) {
			// The result maps configuration name to (account code → is default). Accounts (cfgA,
			// u1, isDefault 1) and (cfgA, u2, isDefault null) give {cfgA: {u1: true, u2: false}};
			// a repeated code within one configuration keeps the last one read.
			HashMap<String, Boolean> m = result.get(a.getPwdcfg_name());
			if (m == null) {
				m = new HashMap<String, Boolean>();
				result.put(a.getPwdcfg_name(), m);
			}
			m.put(a.getCode(), a.getIsDefault() != null && a.getIsDefault().longValue() == 1L);
		}
		return result;
	}

	public void insert(UserBean user, List<AccountBean> accounts, OrgUnitBean orgUnit, String scope, DAO dao) throws BackendException {
		String s = schema(dao);
		// Person and code are required, and both checks run before an id is drawn.
		com.engiweb.toolkit.common.DBMSException.checkForNotNull(user, "user");
		com.engiweb.toolkit.common.DBMSException.checkForNotNull(user.getCode(), "code");
		long id = nextId(dao);
		// coalesce(?, 1) stores state 1 when the bean has none, and persontype may come from the
		// bean's type name via personType.
		update(dao, "insert into " + s + ".person (id, code, name, surname, email, codfisc, sex, date_of_birth, place_of_birth, address, locality, country,"
				+ " phone_number, state, persontype, pwdmanagement_expire, swim_user, user_erc, master, cod_operation)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, coalesce(?, 1), ?, ?, ?, ?, ?, ?)", id, user.getCode(), user.getName(), user.getSurname(),
				user.getEmail(), user.getCodfisc(), user.getSex(), user.getDateOfBirth(), user.getPlaceOfBirth(), user.getAddress(), user.getLocality(),
				user.getCountry(), user.getPhoneNumber(), user.getState(), personType(dao, user), user.getPwdmanagement_expire(), user.getSwimUser(),
				user.getUserErc(), user.getMaster_id(), operation(dao));
		// The id is set before the org unit move and the account creation, which both need the
		// person's id.
		user.setId(id);
		OrgUnitBean ou = orgUnit;
		// Without an explicit orgUnit, the bean's own unit id or code is used; with neither, the
		// person joins no unit.
		if (ou == null && (user.getOrganizationalunit_id() != null || user.getOrganizationalunit_code() != null)) {
			ou = new OrgUnitBean();
			ou.setId(user.getOrganizationalunit_id());
			ou.setCode(user.getOrganizationalunit_code());
		}
		if (ou != null) {
			moveToOrgUnit(dao, id, ou);
		}
		addAccounts(dao, user, accounts);
	}

	public void update(UserBean user, List<AccountBean> accounts, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		// Each column uses coalesce, so a null bean field keeps the stored value and this method
		// cannot clear a field; cod_operation is always overwritten.
		update(dao, "update " + s + ".person set name = coalesce(?, name), surname = coalesce(?, surname), email = coalesce(?, email),"
				+ " codfisc = coalesce(?, codfisc), sex = coalesce(?, sex), date_of_birth = coalesce(?, date_of_birth),"
				+ " place_of_birth = coalesce(?, place_of_birth), address = coalesce(?, address), locality = coalesce(?, locality),"
				+ " country = coalesce(?, country), phone_number = coalesce(?, phone_number), state = coalesce(?, state),"
				+ " persontype = coalesce(?, persontype), pwdmanagement_expire = coalesce(?, pwdmanagement_expire), swim_user = coalesce(?, swim_user),"
				+ " user_erc = coalesce(?, user_erc), master = coalesce(?, master), cod_operation = ? where id = ?", user.getName(), user.getSurname(),
				user.getEmail(), user.getCodfisc(), user.getSex(), user.getDateOfBirth(), user.getPlaceOfBirth(), user.getAddress(), user.getLocality(),
				user.getCountry(), user.getPhoneNumber(), user.getState(), personType(dao, user), user.getPwdmanagement_expire(), user.getSwimUser(),
				user.getUserErc(), user.getMaster_id(), operation(dao), u.getId());
		if (user.getOrganizationalunit_id() != null || user.getOrganizationalunit_code() != null) {
			OrgUnitBean ou = new OrgUnitBean();
			ou.setId(user.getOrganizationalunit_id());
			ou.setCode(user.getOrganizationalunit_code());
			// The unit is compared with the stored person's, by id when one is given and by code
			// otherwise, so group_person changes only when the unit differs.
			boolean same = ou.getId() != null ? ou.getId().equals(u.getOrganizationalunit_id()) : ou.getCode().equals(u.getOrganizationalunit_code());
			if (!same) {
				moveToOrgUnit(dao, u.getId(), ou);
			}
		}
		// The resolved id is written back so addAccounts links the accounts to the stored person
		// even when the bean identified it by code.
		user.setId(u.getId());
		addAccounts(dao, user, accounts);
	}

	public void delete(UserBean user, String scope, DAO dao) throws BackendException {
		UserBean u = Finders.user(dao, user);
		// Only the person row is deleted here; this method does not touch rows in other tables
		// that refer to it.
		update(dao, "delete from " + schema(dao) + ".person where id = ?", u.getId());
	}

	/**
	 * Assigns the entitlements to the person in the given unit or group, with the account of each
	 * entitlement's account configuration, then stores the rights and remediations that go with
	 * them. An assignment that already exists is kept.
	 */
	public void addEntitlementByGroup(BeanList<EntitlementBean> entitlements, Map<Long, AccountBean> accounts, BeanList<UserRightsBean> rights,
			BeanList<RemediationBean> remediations, UserBean user, GroupBean group, boolean verifyIncompatibility, boolean notSelf, String scope,
			DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		// The group is resolved and the risk check runs before any write, so if either throws, no
		// assignment has been written.
		GroupBean g = group != null ? (GroupBean) checkAny(group, true, dao) : null;
		if (verifyIncompatibility) {
			new CheckRiskDirect().verifyNoNewRisk(u, entitlements, remediations, dao);
		}
		for (EntitlementBean ent : entitlements) {
			EntitlementBean e = Finders.entitlement(dao, ent);
			// The account is chosen in this order: the id on the bean, else the account mapped to
			// the application's password configuration, resolved with checkAny when that account
			// has no id yet.
			Long account = ent.getAccountId();
			if (account == null && accounts != null && e.getApplication_id() != null) {
				ApplicationBean app = Finders.findApplications(dao, new ApplicationBean(e.getApplication_id()), null, null).get(0);
				AccountBean a = app.getPwdcfg_id() != null ? accounts.get(app.getPwdcfg_id()) : null;
				if (a != null) {
					account = a.getId() != null ? a.getId() : ((AccountBean) checkAny(a, true, dao)).getId();
				}
			}
			// An assignment is keyed by person, entitlement and unit, so the same entitlement can
			// be held once per group plus once outside any group (organizational_unit null).
			List<Long> existing = queryIds(dao, "select id from " + s + ".employment where person = ? and entitlement = ? and "
					+ (g != null ? "organizational_unit = ?" : "organizational_unit is null"), g != null ? new Object[] { u.getId(), e.getId(), Finders.dec(g.getId()) }
					: new Object[] { u.getId(), e.getId() });
			if (existing.isEmpty()) {
				long id = nextId(dao);
				// New rows default visibility_violation to 0 and store notSelf as 1 or 0.
				update(dao, "insert into " + s + ".employment (id, person, entitlement, organizational_unit, visibility_violation, account, not_self, cod_operation)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?)", id, u.getId(), e.getId(), g != null ? Finders.dec(g.getId()) : null,
						ent.getVisibilityViolation() != null ? ent.getVisibilityViolation() : Long.valueOf(0L), account, notSelf ? 1L : 0L, operation(dao));
				ent.setEmploymentId(id);
			} else {
				// An existing assignment is reused, and its account is overwritten only when one
				// was found; otherwise the old account stays.
				ent.setEmploymentId(existing.get(0));
				if (account != null) {
					update(dao, "update " + s + ".employment set account = ? where id = ?", account, existing.get(0));
				}
			}
			// Writing back the resolved entitlement id and assignment id lets callers follow up,
			// for example with addResource by employment id.
			ent.setId(e.getId());
		}
		if (rights != null && !rights.isEmpty()) {
			// Rights are stored after the assignments, with the same accounts map; remediations
			// are then linked as permanent (temporary false).
			RightsDirect.storeUserRights(dao, rights, u, accounts);
		}
		if (remediations != null && !remediations.isEmpty()) {
			addRemediation(remediations, u, false, dao);
		}
	}

	/**
	 * Removes assignments: with a person as second argument, those made in the unit or group given
	 * third; without, every assignment of the entitlements to the person given third.
	 */
	public void removeEntitlement(BeanList<EntitlementBean> entitlements, UserBean user, AbstractBean holder, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u;
		GroupBean g = null;
		// With a user given and a holder that is not a GroupBean, g stays null and every
		// assignment of each entitlement to the person is removed.
		if (user != null) {
			u = Finders.user(dao, user);
			if (holder instanceof GroupBean) {
				g = (GroupBean) checkAny(holder, true, dao);
			}
		} else if (holder instanceof UserBean) {
			u = Finders.user(dao, (UserBean) holder);
		} else {
			throw new BackendException(310, "No user to remove entitlements from");
		}
		for (EntitlementBean ent : entitlements) {
			// A known assignment id is deleted directly; the person condition keeps it from
			// removing another person's assignment.
			if (ent.getEmploymentId() != null) {
				update(dao, "delete from " + s + ".employment where id = ? and person = ?", ent.getEmploymentId(), u.getId());
			} else {
				EntitlementBean e = Finders.entitlement(dao, ent);
				if (g != null) {
					update(dao, "delete from " + s + ".employment where person = ? and entitlement = ? and organizational_unit = ?", u.getId(), e.getId(),
							Finders.dec(g.getId()));
				} else {
					update(dao, "delete from " + s + ".employment where person = ? and entitlement = ?", u.getId(), e.getId());
				}
			}
		}
		// rights of permissions the person no longer holds
		update(dao, "delete from " + s + ".user_rights ur where ur.person = ? and not exists (select 1 from " + s + ".employment em join " + s
				+ ".entitlement_flat_hier f on f.parent = em.entitlement where em.person = ur.person and f.child = ur.entitlement)", u.getId());
	}

	public void addDelegatedEnt(UserBean delegated, UserBean represented, BeanList<EntitlementBean> entitlements, Date expire,
			boolean verifyIncompatibility, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean d = Finders.user(dao, delegated);
		UserBean r = Finders.user(dao, represented);
		if (verifyIncompatibility) {
			// The risk check looks at the delegated person, who gains the entitlements.
			new CheckRiskDirect().verifyNoNewRisk(d, entitlements, null, dao);
		}
		for (EntitlementBean ent : entitlements) {
			EntitlementBean e = Finders.entitlement(dao, ent);
			// The update runs first and the insert follows only when no row changed, so a repeated
			// delegation just refreshes its expiry; a null expiry means no end date in the queries
			// above.
			if (update(dao, "update " + s + ".delegation set expire = ? where delegated = ? and represented = ? and entitlement = ?", expire, d.getId(),
					r.getId(), e.getId()) == 0) {
				update(dao, "insert into " + s + ".delegation (id, delegated, represented, entitlement, expire) values (?, ?, ?, ?, ?)", nextId(dao),
						d.getId(), r.getId(), e.getId(), expire);
			}
		}
	}

	public void removeDelegatedEnt(UserBean delegated, UserBean represented, BeanList<EntitlementBean> entitlements, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean d = Finders.user(dao, delegated);
		UserBean r = Finders.user(dao, represented);
		for (EntitlementBean ent : entitlements) {
			EntitlementBean e = Finders.entitlement(dao, ent);
			// Deleting a delegation that does not exist changes nothing here.
			update(dao, "delete from " + s + ".delegation where delegated = ? and represented = ? and entitlement = ?", d.getId(), r.getId(), e.getId());
		}
	}

	public void addResource(UserBean user, EntitlementBean entitlement, List<AbstractBean> resources, DAO dao) throws BackendException {
		addResource(user, entitlement, null, resources, dao);
	}

	/** Scopes the person's assignment of the entitlement (in the group, when given) on the resources. */
	public void addResource(UserBean user, EntitlementBean entitlement, GroupBean group, List<AbstractBean> resources, DAO dao) throws BackendException {
		String s = schema(dao);
		// employments throws when the person holds no such assignment, before any resource is
		// written.
		for (Long employment : employments(dao, user, entitlement, group)) {
			for (AbstractBean res : resources) {
				IntResource kind = Finders.resourceKind(res);
				// A resource that is not internal, or whose id resolves to null, stops the call
				// with error 310; rows inserted for earlier resources are not undone here.
				Long id = kind != null ? resourceId(dao, res) : null;
				if (id == null) {
					throw new BackendException(310, "Not an internal resource: " + res);
				}
				// Because of the insert ... select ... where not exists form, a repeated scope is
				// a no-op; a fresh id is still drawn from nextId even when nothing is inserted.
				update(dao, "insert into " + s + ".employment_resource (id, employment, int_resource, resource_id) select ?, ?, ?, ?"
						+ " where not exists (select 1 from " + s + ".employment_resource where employment = ? and int_resource = ? and resource_id = ?)",
						nextId(dao), employment, kind.getCode(), id, employment, kind.getCode(), id);
			}
		}
	}

	public void removeResource(UserBean user, EntitlementBean entitlement, List<AbstractBean> resources, DAO dao) throws BackendException {
		String s = schema(dao);
		for (Long employment : employments(dao, user, entitlement, null)) {
			for (AbstractBean res : resources) {
				IntResource kind = Finders.resourceKind(res);
				Long id = kind != null ? resourceId(dao, res) : null;
				// Unlike addResource, a resource without a resolved id is skipped rather than
				// raising an error.
				if (id != null) {
					update(dao, "delete from " + s + ".employment_resource where employment = ? and int_resource = ? and resource_id = ?", employment,
							kind.getCode(), id);
				}
			}
		}
	}

	public void addRemediation(BeanList<RemediationBean> remediations, UserBean user, boolean temporary, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		for (RemediationBean rem : remediations) {
			RemediationBean r = (RemediationBean) checkAny(rem, true, dao);
			// Update-then-insert keeps one row per person and remediation; an existing link has
			// its temporary flag overwritten.
			if (update(dao, "update " + s + ".person_remediation set temporary = ? where person = ? and remediation = ?", temporary ? 1L : 0L, u.getId(),
					r.getId()) == 0) {
				update(dao, "insert into " + s + ".person_remediation (person, remediation, temporary) values (?, ?, ?)", u.getId(), r.getId(),
						temporary ? 1L : 0L);
			}
		}
	}

	public void removeRemediation(BeanList<RemediationBean> remediations, UserBean user, DAO dao, boolean temporary) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		for (RemediationBean rem : remediations) {
			RemediationBean r = (RemediationBean) checkAny(rem, true, dao);
			// With temporary true, only temporary links are removed; false removes the link
			// whatever its flag.
			update(dao, "delete from " + s + ".person_remediation where person = ? and remediation = ?" + (temporary ? " and temporary = 1" : ""), u.getId(),
					r.getId());
		}
	}

	/** Drops the provisioning events of the person still pending for the operation. */
	public void removeServicePending(String operation, UserBean user, DAO dao) throws BackendException {
		UserBean u = Finders.user(dao, user);
		// erc_status 0 marks an event still pending. The second pattern is %\_ followed by the
		// operation; where LIKE escapes with a backslash, the underscore is then literal rather
		// than any single character, so operation X matches X and A_X but not AX.
		update(dao, "delete from " + schema(dao) + ".event_out where person = ? and erc_status = 0 and (cod_operation = ? or cod_operation like ?)", u.getId(),
				operation, "%\\_" + operation);
	}

	// ---------------------------------------------------------------- helpers

	private static Long personType(DAO dao, UserBean user) throws BackendException {
		// An explicit id wins, and with neither id nor name the result is null. A name with no
		// persontype row also gives null, which insert stores as it is and update's coalesce turns
		// into keeping the stored type.
		if (user.getPersontype_id() != null || user.getPersontype_name() == null) {
			return user.getPersontype_id();
		}
		List<Long> ids = queryIds(dao, "select id from " + schema(dao) + ".persontype where name = ?", user.getPersontype_name());
		return ids.isEmpty() ? null : ids.get(0);
	}

	/** Puts the person in the org unit, out of the org unit it was in. */
	static void moveToOrgUnit(DAO dao, Long person, OrgUnitBean orgUnit) throws BackendException {
		String s = schema(dao);
		OrgUnitBean f = new OrgUnitBean();
		f.setId(orgUnit.getId());
		f.setCode(orgUnit.getCode());
		// check with Paging(1) and true requires the unit to exist; the resolved id is used
		// because the bean may carry only a code.
		OrgUnitBean ou = check(Finders.findOrgUnits(dao, f, new Paging(1)), f, true);
		// Only memberships in units of hierarchy 1 are removed, so the person's groups in other
		// hierarchies stay.
		update(dao, "delete from " + s + ".group_person where person = ? and organizational_unit in (select id from " + s
				+ ".organizational_unit where hierarchy = 1)", person);
		update(dao, "insert into " + s + ".group_person (person, organizational_unit) values (?, ?)", person, Finders.dec(ou.getId()));
	}

	private static void addAccounts(DAO dao, UserBean user, List<AccountBean> accounts) throws BackendException {
		if (accounts == null) {
			return;
		}
		AccountDirect direct = new AccountDirect();
		for (AccountBean a : accounts) {
			// Each account is tied to the person before saving. One without an id is added, with
			// whether its password is missing passed as the flag, and one with an id is modified.
			a.setPerson_id(user.getId());
			a.setPerson_code(user.getCode());
			if (a.getId() == null) {
				direct.add(a, a.getPassword() == null, dao);
			} else {
				direct.modify(a, dao);
			}
		}
	}

	/** The assignments of the entitlement to the person (in the group, when given); throws when there is none. */
	private static List<Long> employments(DAO dao, UserBean user, EntitlementBean entitlement, GroupBean group) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		List<Long> ids;
		// A known assignment id is checked against the person; otherwise assignments are found by
		// entitlement, narrowed to the group when one is given.
		if (entitlement.getEmploymentId() != null) {
			ids = queryIds(dao, "select id from " + s + ".employment where id = ? and person = ?", entitlement.getEmploymentId(), u.getId());
		} else {
			EntitlementBean e = Finders.entitlement(dao, entitlement);
			if (group != null) {
				GroupBean g = (GroupBean) checkAny(group, true, dao);
				ids = queryIds(dao, "select id from " + s + ".employment where person = ? and entitlement = ? and organizational_unit = ?", u.getId(),
						e.getId(), Finders.dec(g.getId()));
			} else {
				ids = queryIds(dao, "select id from " + s + ".employment where person = ? and entitlement = ?", u.getId(), e.getId());
			}
		}
		// No match raises NOT_FOUND naming the entitlement and the person code, so callers never
		// receive an empty list.
		if (ids.isEmpty()) {
			throw new BackendException(NOT_FOUND, "Entitlement " + entitlement.getName() + " is not assigned to " + u.getCode());
		}
		return ids;
	}

	/** The stored id of an internal resource given by id or by its other fields. */
	private static Long resourceId(DAO dao, AbstractBean res) throws BackendException {
		Long id = Finders.resourceId(res);
		if (id != null) {
			return id;
		}
		// RiskBean and TaskBean without an id give null instead of a checkAny lookup; addResource
		// turns that into error 310 and removeResource skips it.
		if (res instanceof com.engiweb.rpd.common.bean.RiskBean || res instanceof com.engiweb.rpd.common.bean.TaskBean) {
			return null;
		}
		return Finders.resourceId(checkAny(res, true, dao));
	}
}
