/*
 * Holds the SQL, row mappers and filter builders that this package's direct classes share for
 * persons, entitlements, accounts, applications, org units, password configurations, risks and
 * other beans. Each finder resolves the schema and adds eq conditions for the filter's fields to a
 * Where, either new or already filled by the caller. It then passes the select, Where, order
 * clause, paging and a Mapper to the inherited query. findResources combines these finders with a
 * caller's id sub-query, and user and entitlement narrow the filter before asking check for one
 * row.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.Block;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.TargetBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.event.EventOutBean;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.enumerations.IntResource;
import com.engiweb.rpd.common.bean.EnvironmentBean;
import com.engiweb.rpd.common.bean.RiskBean;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.toolkit.common.BackendException;

/**
 * The queries of the profile-manager beans: each finder selects the rows matching the filled
 * fields of a filter bean (plus the conditions already in the given Where) and maps them.
 */
final class Finders extends AbstractPmDirect {

	/**
	 * All members are static; the private constructor keeps the class from being instantiated.
	 */
	private Finders() {
	}

	// ---------------------------------------------------------------- persons

	static String userSelect(String s) {
		// The lateral join picks at most one org unit of hierarchy 1 per person, the one with the
		// lowest id. A person in several such units still yields one row, and a person in none
		// keeps null ou columns.
		return "select p.id, p.code, p.name, p.surname, p.email, p.codfisc, p.sex, p.date_of_birth, p.place_of_birth, p.address,"
				+ " p.locality, p.country, p.phone_number, p.state, p.persontype, pt.name as persontype_name, p.pwdmanagement_expire,"
				+ " p.swim_user, p.user_erc, p.master, ou.id as ou_id, ou.code as ou_code, ou.name as ou_name"
				+ " from " + s + ".person p left join " + s + ".persontype pt on pt.id = p.persontype"
				+ " left join lateral (select o.id, o.code, o.name from " + s + ".group_person g join " + s
				+ ".organizational_unit o on o.id = g.organizational_unit where g.person = p.id and o.hierarchy = 1 order by o.id limit 1) ou on true";
	}

	/**
	 * A shared, stateless mapper for rows of userSelect; it reads the persontype_name and ou_*
	 * aliases, so the select it maps must provide them.
	 */
	static final Mapper<UserBean> USER = new Mapper<UserBean>() {
		public UserBean map(Row r) throws SQLException {
			UserBean u = new UserBean();
			u.setId(r.getLong("id"));
			u.setCode(r.getString("code"));
			u.setName(r.getString("name"));
			u.setSurname(r.getString("surname"));
			u.setEmail(r.getString("email"));
			u.setCodfisc(r.getString("codfisc"));
			u.setSex(r.getString("sex"));
			u.setDateOfBirth(r.getDate("date_of_birth"));
			u.setPlaceOfBirth(r.getString("place_of_birth"));
			u.setAddress(r.getString("address"));
			u.setLocality(r.getString("locality"));
			u.setCountry(r.getString("country"));
			u.setPhoneNumber(r.getString("phone_number"));
			u.setState(r.getLong("state"));
			u.setPersontype_id(r.getLong("persontype"));
			u.setPersontype_name(r.getString("persontype_name"));
			u.setPwdmanagement_expire(r.getDate("pwdmanagement_expire"));
			u.setSwimUser(r.getLong("swim_user"));
			u.setUserErc(r.getLong("user_erc"));
			u.setMaster_id(r.getLong("master"));
			u.setOrganizationalunit_id(r.getLong("ou_id"));
			u.setOrganizationalunit_code(r.getString("ou_code"));
			u.setOrganizationalunit_name(r.getString("ou_name"));
			return u;
		}
	};

	/**
	 * Adds to the given Where, or to a new one when it is null, and returns it, so any conditions
	 * the caller added earlier stay in force.
	 */
	static Where userWhere(UserBean f, Where w) {
		if (w == null) {
			w = new Where();
		}
		if (f != null) {
			w.eq("p.id", f.getId()).eq("p.code", f.getCode()).eq("p.name", f.getName()).eq("p.surname", f.getSurname())
					.eq("p.email", f.getEmail()).eq("p.codfisc", f.getCodfisc()).eq("p.state", f.getState())
					.eq("p.persontype", f.getPersontype_id()).eq("pt.name", f.getPersontype_name()).eq("p.swim_user", f.getSwimUser())
					.eq("p.user_erc", f.getUserErc()).eq("p.master", f.getMaster_id()).eq("p.locality", f.getLocality())
					.eq("p.country", f.getCountry()).eq("ou.code", f.getOrganizationalunit_code()).eq("ou.name", f.getOrganizationalunit_name());
			// The org-unit id is compared as a BigDecimal; the null check comes first because
			// BigDecimal.valueOf needs a value.
			if (f.getOrganizationalunit_id() != null) {
				w.eq("ou.id", java.math.BigDecimal.valueOf(f.getOrganizationalunit_id()));
			}
		}
		return w;
	}

	static BeanList<UserBean> findUsers(DAO dao, UserBean f, Where w, Paging paging) throws BackendException {
		// Ordered by surname, name and id, so persons with the same name keep a fixed order across
		// pages.
		return query(dao, userSelect(schema(dao)), userWhere(f, w), "p.surname, p.name, p.id", paging, USER);
	}

	/** The stored person of the bean (by id, else by code); throws when there is none. */
	static UserBean user(DAO dao, UserBean u) throws BackendException {
		// A bean with neither id nor code can't name a record, so this fails before any query
		// runs.
		if (u == null || (u.getId() == null && u.getCode() == null)) {
			throw new BackendException(NOT_FOUND, "No user given");
		}
		// A fresh filter with only the id, or only the code when the id is missing, keeps the
		// bean's other fields out of the match. A bean with id 5 and a stale code is found by id 5
		// alone.
		UserBean f = new UserBean();
		if (u.getId() != null) {
			f.setId(u.getId());
		} else {
			f.setCode(u.getCode());
		}
		// Only a one-row page is requested; check receives that result together with the narrowed
		// filter.
		return check(findUsers(dao, f, null, new Paging(1)), f, true);
	}

	// ---------------------------------------------------------------- entitlements

	static final String ENT_COLUMNS = "e.id, e.code, e.name, e.description, e.type, e.administrative, e.enabled, e.privilege,"
			+ " e.application, a.name as application_name, a.description as application_description, e.functionality_type,"
			+ " ft.name as functionality_type_name";

	/**
	 * Both joins are left joins, so an entitlement without an application or a functionality type
	 * still appears, with null names.
	 */
	static String entFrom(String s) {
		return " from " + s + ".entitlement e left join " + s + ".application a on a.id = e.application left join " + s
				+ ".functionality_type ft on ft.id = e.functionality_type";
	}

	static String entSelect(String s) {
		return "select " + ENT_COLUMNS + entFrom(s);
	}

	/**
	 * Serves entSelect and wider selects alike: the group, employment, visibility and
	 * default-option columns are read only when the row has them.
	 */
	static final Mapper<EntitlementBean> ENTITLEMENT = new Mapper<EntitlementBean>() {
		public EntitlementBean map(Row r) throws SQLException {
			EntitlementBean e = new EntitlementBean();
			e.setId(r.getLong("id"));
			e.setCode(r.getString("code"));
			e.setName(r.getString("name"));
			e.setDescription(r.getString("description"));
			// The i18n name and description are filled from the same name and description columns.
			e.setNameI18n(r.getString("name"));
			e.setDescriptionI18n(r.getString("description"));
			e.setType(r.getLong("type"));
			e.setAdministrative(r.getLong("administrative"));
			e.setEnabled(r.getLong("enabled"));
			e.setPrivilege(r.getString("privilege"));
			e.setApplication_id(r.getLong("application"));
			e.setApplication_name(r.getString("application_name"));
			e.setApplication_description(r.getString("application_description"));
			e.setFunctionalityType_id(r.getLong("functionality_type"));
			e.setFunctionalityType_name(r.getString("functionality_type_name"));
			if (r.getString("functionality_type_name") != null) {
				// A permission is built only when there is a functionality type; type name "web"
				// and entitlement "edit" give "web/edit".
				e.setPermission(r.getString("functionality_type_name") + "/" + r.getString("name"));
			}
			if (r.has("group_id")) {
				e.setGroup_id(r.getLong("group_id"));
				e.setGroup_name(r.getString("group_name"));
				e.setHierarchy_id(r.getLong("hierarchy_id"));
				e.setHierarchy_name(r.getString("hierarchy_name"));
				e.setHierarchy_description(r.getString("hierarchy_description"));
			}
			if (r.has("employment_id")) {
				e.setEmploymentId(r.getLong("employment_id"));
				e.setAccountId(r.getLong("account_id"));
			}
			if (r.has("visibility_violation")) {
				e.setVisibilityViolation(r.getLong("visibility_violation"));
			}
			if (r.has("default_option")) {
				Long d = r.getLong("default_option");
				// Only a stored 1 means true; null, 0 or any other number gives false.
				e.setDefaultOption(d != null && d.longValue() == 1L);
			}
			return e;
		}
	};

	/**
	 * The schema is needed because the group and hierarchy conditions are sub-queries over
	 * group_entitlement.
	 */
	static Where entitlementWhere(EntitlementBean f, Where w, String s) {
		if (w == null) {
			w = new Where();
		}
		if (f != null) {
			w.eq("e.id", f.getId()).eq("e.code", f.getCode()).eq("e.name", f.getName()).eq("e.type", f.getType())
					.eq("e.administrative", f.getAdministrative()).eq("e.application", f.getApplication_id())
					.eq("a.name", f.getApplication_name()).eq("e.functionality_type", f.getFunctionalityType_id())
					.eq("ft.name", f.getFunctionalityType_name()).eq("e.privilege", f.getPrivilege()).eq("e.enabled", f.getEnabled());
			if (f.getGenericFilter() != null) {
				// The generic filter is wrapped in % on both sides and matched case-insensitively
				// against name, code or description, so "adm" finds code ADMIN; a % or _ inside
				// the text also acts as a wildcard.
				String like = "%" + f.getGenericFilter() + "%";
				w.and("(upper(e.name) like upper(?) or upper(e.code) like upper(?) or upper(e.description) like upper(?))", like, like, like);
			}
			// nameI18n is used as an exact name match only when name itself is null, so name wins
			// if both are set.
			if (f.getNameI18n() != null && f.getName() == null) {
				w.eq("e.name", f.getNameI18n());
			}
			// Group id, group name and hierarchy each add their own sub-query, so when several are
			// set the entitlement must satisfy all of them.
			if (f.getGroup_id() != null) {
				w.and("e.id in (select ge.entitlement from " + s + ".group_entitlement ge where ge.organizational_unit = ?)",
						java.math.BigDecimal.valueOf(f.getGroup_id()));
			}
			if (f.getGroup_name() != null) {
				w.and("e.id in (select ge.entitlement from " + s + ".group_entitlement ge join " + s
						+ ".organizational_unit o on o.id = ge.organizational_unit where o.name = ?)", f.getGroup_name());
			}
			if (f.getHierarchy_id() != null) {
				w.and("e.id in (select ge.entitlement from " + s + ".group_entitlement ge join " + s
						+ ".organizational_unit o on o.id = ge.organizational_unit where o.hierarchy = ?)", f.getHierarchy_id());
			}
		}
		return w;
	}

	static BeanList<EntitlementBean> findEntitlements(DAO dao, EntitlementBean f, Where w, Paging paging) throws BackendException {
		String s = schema(dao);
		// Ordered by type descending, then name and id.
		return query(dao, entSelect(s), entitlementWhere(f, w, s), "e.type desc, e.name, e.id", paging, ENTITLEMENT);
	}

	/** The stored entitlement of the bean; throws when there is none. */
	static EntitlementBean entitlement(DAO dao, EntitlementBean e) throws BackendException {
		if (e == null) {
			throw new BackendException(NOT_FOUND, "No entitlement given");
		}
		EntitlementBean f = e;
		// A positive id replaces the bean with a filter holding only that id. Otherwise the bean
		// itself is the filter, so every filled field takes part in the match, including the
		// generic filter and a zero or negative id.
		if (e.getId() != null && e.getId() > 0) {
			f = new EntitlementBean();
			f.setId(e.getId());
		}
		return check(findEntitlements(dao, f, null, new Paging(1)), f, true);
	}

	// ---------------------------------------------------------------- accounts

	static String accountSelect(String s) {
		// The pwdcfg join is inner, so an account is returned only when its pwdcfg row exists;
		// policy and person are left joins.
		return "select ac.id, ac.code, ac.password, ac.old_password, ac.person, p.code as person_code, ac.pwdcfg, c.name as pwdcfg_name,"
				+ " pp.name as pwdpolicy_name, ac.block, ac.state, ac.expire, ac.is_default, ac.is_need_pwd_sync, ac.attr2"
				+ " from " + s + ".accounts ac join " + s + ".pwdcfg c on c.id = ac.pwdcfg left join " + s
				+ ".pwdpolicy pp on pp.id = c.pwdpolicy left join " + s + ".person p on p.id = ac.person";
	}

	static final Mapper<AccountBean> ACCOUNT = new Mapper<AccountBean>() {
		public AccountBean map(Row r) throws SQLException {
			AccountBean a = new AccountBean();
			a.setId(r.getLong("id"));
			a.setCode(r.getString("code"));
			a.setPassword(r.getString("password"));
			a.setOldPassword(r.getString("old_password"));
			a.setPerson_id(r.getLong("person"));
			a.setPerson_code(r.getString("person_code"));
			a.setPwdcfg_id(r.getLong("pwdcfg"));
			a.setPwdcfg_name(r.getString("pwdcfg_name"));
			a.setPwdpolicy_name(r.getString("pwdpolicy_name"));
			// The block text is parsed only when present; a null column still gives an empty
			// Block, so each mapped account gets a Block object.
			Block b = new Block();
			if (r.getString("block") != null) {
				b.parse(r.getString("block"));
			}
			a.setBlock(b);
			a.setState(r.getLong("state"));
			a.setExpire(r.getDate("expire"));
			a.setIsDefault(r.getLong("is_default"));
			a.setIsNeedPwdSync(r.getLong("is_need_pwd_sync"));
			a.setAttr2(r.getString("attr2"));
			return a;
		}
	};

	static BeanList<AccountBean> findAccounts(DAO dao, AccountBean f, Paging paging) throws BackendException {
		// Unlike most finders here it takes no Where, so callers can't add their own conditions.
		Where w = new Where();
		if (f != null) {
			w.eq("ac.id", f.getId()).eq("ac.code", f.getCode()).eq("ac.person", f.getPerson_id()).eq("p.code", f.getPerson_code())
					.eq("ac.pwdcfg", f.getPwdcfg_id()).eq("c.name", f.getPwdcfg_name()).eq("ac.state", f.getState())
					.eq("ac.is_default", f.getIsDefault());
		}
		// Ordered by configuration name, then account code and id.
		return query(dao, accountSelect(schema(dao)), w, "c.name, ac.code, ac.id", paging, ACCOUNT);
	}

	// ---------------------------------------------------------------- applications

	static String applicationSelect(String s) {
		// A left join on pwdcfg keeps applications that have no configuration.
		return "select a.id, a.name, a.description, a.state, a.pwdcfg, c.name as pwdcfg_name, a.target, a.target_sync, a.sync_disable"
				+ " from " + s + ".application a left join " + s + ".pwdcfg c on c.id = a.pwdcfg";
	}

	static final Mapper<ApplicationBean> APPLICATION = new Mapper<ApplicationBean>() {
		public ApplicationBean map(Row r) throws SQLException {
			ApplicationBean a = new ApplicationBean();
			a.setId(r.getLong("id"));
			a.setName(r.getString("name"));
			a.setDescription(r.getString("description"));
			a.setState(r.getLong("state"));
			a.setPwdcfg_id(r.getLong("pwdcfg"));
			a.setPwdcfg_name(r.getString("pwdcfg_name"));
			a.setTarget_id(r.getLong("target"));
			a.setTarget_sync(r.getLong("target_sync"));
			a.setSyncDisable(r.getLong("sync_disable"));
			return a;
		}
	};

	static BeanList<ApplicationBean> findApplications(DAO dao, ApplicationBean f, Where w, Paging paging) throws BackendException {
		if (w == null) {
			w = new Where();
		}
		if (f != null) {
			// An id of zero or less counts as no id, so a bean with id 0 is matched on its other
			// fields only.
			w.eq("a.id", f.getId() != null && f.getId() > 0 ? f.getId() : null).eq("a.name", f.getName())
					.eq("a.description", f.getDescription()).eq("a.state", f.getState()).eq("a.pwdcfg", f.getPwdcfg_id())
					.eq("c.name", f.getPwdcfg_name()).eq("a.target", f.getTarget_id());
		}
		return query(dao, applicationSelect(schema(dao)), w, "a.name, a.id", paging, APPLICATION);
	}

	// ---------------------------------------------------------------- groups and org units

	static String groupSelect(String s) {
		// An inner join on hierarchy, so a unit is returned only when its hierarchy row exists;
		// org-unit searches use the same select.
		return "select o.id, o.code, o.name, o.parent, o.hierarchy, o.outype, h.name as hierarchy_name, h.description as hierarchy_description"
				+ " from " + s + ".organizational_unit o join " + s + ".hierarchy h on h.id = o.hierarchy";
	}

	static final Mapper<GroupBean> GROUP = new Mapper<GroupBean>() {
		public GroupBean map(Row r) throws SQLException {
			GroupBean g = new GroupBean();
			g.setId(r.getLong("id"));
			g.setCode(r.getString("code"));
			g.setName(r.getString("name"));
			g.setHierarchy_id(r.getLong("hierarchy"));
			g.setHierarchy_name(r.getString("hierarchy_name"));
			g.setHierarchy_description(r.getString("hierarchy_description"));
			return g;
		}
	};

	/**
	 * Reads parent and outype, which groupSelect also provides, so org units and groups share one
	 * select with different mappers.
	 */
	static final Mapper<OrgUnitBean> ORG_UNIT = new Mapper<OrgUnitBean>() {
		public OrgUnitBean map(Row r) throws SQLException {
			OrgUnitBean o = new OrgUnitBean();
			o.setId(r.getLong("id"));
			o.setCode(r.getString("code"));
			o.setName(r.getString("name"));
			o.setParent_id(r.getLong("parent"));
			o.setHierarchy_id(r.getLong("hierarchy"));
			o.setOutype_id(r.getLong("outype"));
			return o;
		}
	};

	/**
	 * Converts an id to BigDecimal for organizational_unit conditions and passes null through for
	 * an unset id.
	 */
	static java.math.BigDecimal dec(Long id) {
		return id == null ? null : java.math.BigDecimal.valueOf(id);
	}

	static BeanList<GroupBean> findGroups(DAO dao, GroupBean f, Where w, Paging paging) throws BackendException {
		if (w == null) {
			w = new Where();
		}
		if (f != null) {
			w.eq("o.id", dec(f.getId())).eq("o.code", f.getCode()).eq("o.name", f.getName()).eq("o.hierarchy", f.getHierarchy_id())
					.eq("h.name", f.getHierarchy_name());
		}
		return query(dao, groupSelect(schema(dao)), w, "o.hierarchy, o.name, o.id", paging, GROUP);
	}

	static BeanList<OrgUnitBean> findOrgUnits(DAO dao, OrgUnitBean f, Where w, Paging paging) throws BackendException {
		if (w == null) {
			w = new Where();
		}
		if (f != null) {
			w.eq("o.id", dec(f.getId())).eq("o.code", f.getCode()).eq("o.name", f.getName()).eq("o.parent", dec(f.getParent_id()))
					.eq("o.outype", f.getOutype_id());
			// With neither hierarchy nor id, the search is limited to hierarchy 1, so a filter
			// with only a name finds units of hierarchy 1 only; a filter with an id passes null
			// for hierarchy instead.
			w.eq("o.hierarchy", f.getHierarchy_id() != null ? f.getHierarchy_id() : (f.getId() == null ? Long.valueOf(1L) : null));
		}
		return query(dao, groupSelect(schema(dao)), w, "o.name, o.id", paging, ORG_UNIT);
	}

	static BeanList<OrgUnitBean> findOrgUnits(DAO dao, OrgUnitBean f, Paging paging) throws BackendException {
		return findOrgUnits(dao, f, null, paging);
	}

	/** The ids of the unit and of all the units below it. */
	static String subTree(String s) {
		// The recursive query starts from the single unit whose id fills the one ? and keeps
		// adding children through parent; union drops duplicate rows. For unit 10 with child 11
		// and grandchild 12, it yields 10, 11 and 12.
		return "(with recursive t(id) as (select o.id from " + s + ".organizational_unit o where o.id = ? union select c.id from " + s
				+ ".organizational_unit c join t on c.parent = t.id) select id from t)";
	}

	/** The ids of the unit and of all the units above it. */
	static String ancestors(String s) {
		// Walks upward through parent from the seed unit until a row's parent matches no unit. For
		// unit 12 with parent 11 and grandparent 10, it yields the ids 12, 11 and 10.
		return "(with recursive t(id, parent) as (select o.id, o.parent from " + s + ".organizational_unit o where o.id = ? union select p.id, p.parent from "
				+ s + ".organizational_unit p join t on p.id = t.parent) select id from t)";
	}

	// ---------------------------------------------------------------- account configurations

	static final Mapper<PwdCfgBean> PWDCFG = new Mapper<PwdCfgBean>() {
		public PwdCfgBean map(Row r) throws SQLException {
			PwdCfgBean c = new PwdCfgBean();
			c.setId(r.getLong("id"));
			c.setName(r.getString("name"));
			c.setDescription(r.getString("description"));
			c.setPwdPolicy_id(r.getLong("pwdpolicy"));
			c.setSync(r.getLong("sync"));
			return c;
		}
	};

	static BeanList<PwdCfgBean> findPwdCfgs(DAO dao, PwdCfgBean f, Paging paging) throws BackendException {
		Where w = new Where();
		if (f != null) {
			w.eq("c.id", f.getId()).eq("c.description", f.getDescription()).eq("c.pwdpolicy", f.getPwdPolicy_id()).eq("c.sync", f.getSync());
			// The name operator picks the comparison: 9 adds c.name <> ?, and 3 uses the name as a
			// case-insensitive like pattern, so the caller supplies any %. Any other value, or
			// none, means equality.
			if (f.getName() != null) {
				Integer op = f.getOperator("name");
				if (op != null && op.intValue() == 9) {
					w.and("c.name <> ?", f.getName());
				} else if (op != null && op.intValue() == 3) {
					w.and("upper(c.name) like upper(?)", f.getName());
				} else {
					w.eq("c.name", f.getName());
				}
			}
		}
		return query(dao, "select c.id, c.name, c.description, c.pwdpolicy, c.sync from " + schema(dao) + ".pwdcfg c", w, "c.name, c.id", paging, PWDCFG);
	}

	// ---------------------------------------------------------------- rights, risks, events

	static final Mapper<ServiceAttributeBean> SERVICE_ATTRIBUTE = new Mapper<ServiceAttributeBean>() {
		public ServiceAttributeBean map(Row r) throws SQLException {
			ServiceAttributeBean a = new ServiceAttributeBean();
			a.setId(r.getLong("id"));
			a.setName(r.getString("name"));
			a.setEntitlement_id(r.getLong("entitlement"));
			a.setEntitlement_name(r.getString("entitlement_name"));
			a.setContent(r.getString("content"));
			a.setLookup(r.getString("lookup"));
			a.setMultiple(r.getLong("multiple"));
			a.setRequired(r.getLong("required"));
			a.setValue(r.getString("value"));
			return a;
		}
	};

	static BeanList<ServiceAttributeBean> findServiceAttributes(DAO dao, ServiceAttributeBean f, Where w, Paging paging) throws BackendException {
		String s = schema(dao);
		if (w == null) {
			w = new Where();
		}
		if (f != null) {
			w.eq("sa.id", f.getId()).eq("sa.name", f.getName()).eq("sa.entitlement", f.getEntitlement_id()).eq("e.name", f.getEntitlement_name());
		}
		// The entitlement join is inner, so attributes are listed only with an existing
		// entitlement; ordered by entitlement, then name.
		return query(dao, "select sa.id, sa.name, sa.entitlement, e.name as entitlement_name, sa.content, sa.lookup, sa.multiple, sa.required from "
				+ s + ".service_attribute sa join " + s + ".entitlement e on e.id = sa.entitlement", w, "sa.entitlement, sa.name", paging, SERVICE_ATTRIBUTE);
	}

	static final Mapper<RemediationBean> REMEDIATION = new Mapper<RemediationBean>() {
		public RemediationBean map(Row r) throws SQLException {
			RemediationBean b = new RemediationBean();
			b.setId(r.getLong("id"));
			b.setCode(r.getString("code"));
			b.setName(r.getString("name"));
			b.setRiskName(r.getString("risk_name"));
			b.setRiskType(r.getString("risk_type"));
			return b;
		}
	};

	static BeanList<RemediationBean> findRemediations(DAO dao, RemediationBean f, Where w, Paging paging) throws BackendException {
		String s = schema(dao);
		if (w == null) {
			w = new Where();
		}
		if (f != null) {
			w.eq("r.id", f.getId()).eq("r.code", f.getCode()).eq("r.name", f.getName()).eq("k.name", f.getRiskName()).eq("rt.name", f.getRiskType());
		}
		// Risk and risk type are left joins, so a remediation without a risk is kept with null
		// names, but a filter on risk name or type then excludes it.
		return query(dao, "select r.id, r.code, r.name, k.name as risk_name, rt.name as risk_type from " + s + ".remediation r left join " + s
				+ ".risk k on k.id = r.risk left join " + s + ".risk_type rt on rt.id = k.risk_type", w, "r.code, r.id", paging, REMEDIATION);
	}

	/**
	 * These single-table finders use bare column names, so their filter conditions are unqualified
	 * and each call builds its own mapper.
	 */
	static BeanList<TargetBean> findTargets(DAO dao, TargetBean f, Paging paging) throws BackendException {
		Where w = new Where();
		if (f != null) {
			w.eq("id", f.getId()).eq("name", f.getName()).eq("pwdcfg", f.getPwdcfg_id());
		}
		return query(dao, "select id, name, pwdcfg from " + schema(dao) + ".target", w, "id", paging, new Mapper<TargetBean>() {
			public TargetBean map(Row r) throws SQLException {
				TargetBean b = new TargetBean();
				b.setId(r.getLong("id"));
				b.setName(r.getString("name"));
				b.setPwdcfg_id(r.getLong("pwdcfg"));
				return b;
			}
		});
	}

	static BeanList<EnvironmentBean> findEnvironments(DAO dao, EnvironmentBean f, Paging paging) throws BackendException {
		Where w = new Where();
		if (f != null) {
			w.eq("id", f.getId()).eq("name", f.getName()).eq("working", f.getWorking());
		}
		return query(dao, "select id, name, working from " + schema(dao) + ".environment", w, "id", paging, new Mapper<EnvironmentBean>() {
			public EnvironmentBean map(Row r) throws SQLException {
				EnvironmentBean b = new EnvironmentBean();
				b.setId(r.getLong("id"));
				b.setName(r.getString("name"));
				b.setWorking(r.getLong("working"));
				return b;
			}
		});
	}

	static BeanList<EventOutBean> findEventOuts(DAO dao, EventOutBean f, Paging paging) throws BackendException {
		Where w = new Where();
		if (f != null) {
			w.eq("id", f.getId()).eq("erc_status", f.getErcStatus());
		}
		// Only id and erc status can be filtered; trace is only read.
		return query(dao, "select id, erc_status, trace from " + schema(dao) + ".event_out", w, "id", paging, new Mapper<EventOutBean>() {
			public EventOutBean map(Row r) throws SQLException {
				EventOutBean b = new EventOutBean();
				b.setId(r.getLong("id"));
				b.setErcStatus(r.getLong("erc_status"));
				b.setTrace(r.getString("trace"));
				return b;
			}
		});
	}

	// ---------------------------------------------------------------- internal resources

	/** The internal resource kind of a bean, null for beans that are no internal resource. */
	static IntResource resourceKind(AbstractBean bean) {
		// EntitlementBean maps to JOBROLE; any other class, and null, gives null because every
		// instanceof test fails.
		if (bean instanceof OrgUnitBean) {
			return IntResource.ORGUNIT;
		} else if (bean instanceof GroupBean) {
			return IntResource.GROUP_SCOPE;
		} else if (bean instanceof ApplicationBean) {
			return IntResource.APPLICATION;
		} else if (bean instanceof EntitlementBean) {
			return IntResource.JOBROLE;
		} else if (bean instanceof RiskBean) {
			return IntResource.RISK;
		} else if (bean instanceof TaskBean) {
			return IntResource.TASK;
		}
		return null;
	}

	/** The id of an internal resource bean. */
	static Long resourceId(AbstractBean bean) {
		Object id = bean.getAttribute("id");
		// Any Number stored under "id", such as an Integer or a BigDecimal, is narrowed to long;
		// anything else, or no id, gives null.
		return id instanceof Number ? Long.valueOf(((Number) id).longValue()) : null;
	}

	static final Mapper<RiskBean> RISK = new Mapper<RiskBean>() {
		public RiskBean map(Row r) throws SQLException {
			RiskBean b = new RiskBean();
			b.setId(r.getLong("id"));
			b.setName(r.getString("name"));
			b.setDescription(r.getString("description"));
			b.setRiskType_id(r.getLong("risk_type"));
			b.setRiskType_name(r.getString("risk_type_name"));
			return b;
		}
	};

	static String riskSelect(String s) {
		// A left join on risk_type keeps risks without a type.
		return "select k.id, k.name, k.description, k.risk_type, rt.name as risk_type_name from " + s + ".risk k left join " + s
				+ ".risk_type rt on rt.id = k.risk_type";
	}

	static Where riskWhere(RiskBean f, Where w) {
		if (w == null) {
			w = new Where();
		}
		// Adds to the given Where, or to a new one, and returns it, so findResources can chain its
		// id condition after the filter's conditions.
		if (f != null) {
			w.eq("k.id", f.getId()).eq("k.name", f.getName()).eq("k.risk_type", f.getRiskType_id()).eq("rt.name", f.getRiskType_name());
		}
		return w;
	}

	static final Mapper<TaskBean> TASK = new Mapper<TaskBean>() {
		public TaskBean map(Row r) throws SQLException {
			TaskBean b = new TaskBean();
			b.setId(r.getLong("id"));
			b.setCode(r.getString("code"));
			b.setName(r.getString("name"));
			return b;
		}
	};

	static BeanList<TaskBean> findTasks(DAO dao, TaskBean f, Where w, Paging paging) throws BackendException {
		if (w == null) {
			w = new Where();
		}
		if (f != null) {
			w.eq("t.id", f.getId()).eq("t.code", f.getCode()).eq("t.name", f.getName());
		}
		// Ordered by path, then id, although path itself is not selected.
		return query(dao, "select t.id, t.code, t.name from " + schema(dao) + ".task t", w, "t.path, t.id", paging, TASK);
	}

	/**
	 * The internal resources of a kind whose ids the given sub-query (taking the given parameters)
	 * selects, matching the filter when it is a bean of that kind.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static BeanList findResources(DAO dao, IntResource kind, AbstractBean filter, String idQuery, Object[] params, Paging paging) throws BackendException {
		Where w = new Where();
		// Each kind places the caller's id sub-query after "in" on its own alias (a, o, e, k or
		// t), with params filling that sub-query's placeholders. The filter is applied only when
		// it is a bean of that kind; otherwise the finder runs with just the id condition.
		switch (kind) {
		case APPLICATION:
			w.and("a.id in " + idQuery, params);
			return findApplications(dao, filter instanceof ApplicationBean ? (ApplicationBean) filter : null, w, paging);
		case ORGUNIT:
			w.and("o.id in " + idQuery, params);
			OrgUnitBean ou = filter instanceof OrgUnitBean ? (OrgUnitBean) filter : null;
			// An OrgUnitBean filter with neither hierarchy nor id is also limited to hierarchy 1
			// by findOrgUnits; findGroups, used for GROUP_SCOPE, adds no such limit.
			return findOrgUnits(dao, ou, w, paging);
		case GROUP_SCOPE:
			w.and("o.id in " + idQuery, params);
			return findGroups(dao, filter instanceof GroupBean ? (GroupBean) filter : null, w, paging);
		case JOBROLE:
			w.and("e.id in " + idQuery, params);
			return findEntitlements(dao, filter instanceof EntitlementBean ? (EntitlementBean) filter : null, w, paging);
		case RISK:
			// Risks have no finder of their own, so the filter conditions are built first, the id
			// condition is chained after, and the risk select runs here ordered by name and id.
			w = riskWhere(filter instanceof RiskBean ? (RiskBean) filter : null, w).and("k.id in " + idQuery, params);
			return query(dao, riskSelect(schema(dao)), w, "k.name, k.id", paging, RISK);
		case TASK:
			w.and("t.id in " + idQuery, params);
			return findTasks(dao, filter instanceof TaskBean ? (TaskBean) filter : null, w, paging);
		default:
			// Any other kind returns an empty list without running a query.
			return new BeanList();
		}
	}
}
