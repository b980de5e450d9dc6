/*
 * Stores and reads the right values attached to entitlements (entitlement_service) and to persons
 * (user_rights), after resolving each bean to its stored entitlement, person or service attribute.
 * Both writers delete the existing rows for their key and then insert the given values with fresh
 * ids from nextId, so a call replaces values rather than merging them. storeUserRights is static
 * and takes a person that is already resolved, which lets UserDirect.addEntitlementByGroup reuse
 * it on the same DAO right after creating assignments.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UserRightsBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.engiweb.profilemanager.common.interfaces.IRightsDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Rights (service attributes) of permissions, the values roles grant and the values users hold. */
@Direct(name = "profilemanager.RightsEJB")
public class RightsDirect extends AbstractPmDirect implements IRightsDirect {

	public RightsDirect() {
	}

	public AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException {
		return checkAny(bean, atLeastOne, dao);
	}

	/** The rights of the entitlement and of the permissions below it. */
	public BeanList<ServiceAttributeBean> findProfileRights(ServiceAttributeBean filter, EntitlementBean entitlement, Paging paging, DAO dao)
			throws BackendException {
		// Resolving first gives the stored id even when the entitlement is passed by name. The
		// subquery then keeps service attributes whose entitlement appears as a child of it in
		// entitlement_flat_hier.
		EntitlementBean e = Finders.entitlement(dao, entitlement);
		return Finders.findServiceAttributes(dao, filter,
				new Where().and("sa.entitlement in (select f.child from " + schema(dao) + ".entitlement_flat_hier f where f.parent = ?)", e.getId()), paging);
	}

	/** Replaces the right values the entitlement grants. */
	public void insertEntitlementRights(EntitlementBean entitlement, BeanList<EntitlementServiceBean> rights, DAO dao) throws BackendException {
		String s = schema(dao);
		EntitlementBean e = Finders.entitlement(dao, entitlement);
		// The delete runs once, before the loop, so an empty rights list leaves the entitlement
		// granting nothing.
		update(dao, "delete from " + s + ".entitlement_service where entitlement = ?", e.getId());
		for (EntitlementServiceBean r : rights) {
			Long attr = r.getServiceAttribute_id();
			// A right given by name only is looked up with atLeastOne true. The filter here
			// carries just the name, whereas storeUserRights also sets the entitlement.
			if (attr == null) {
				ServiceAttributeBean f = new ServiceAttributeBean();
				f.setName(r.getServiceAttribute_name());
				attr = ((ServiceAttributeBean) checkAny(f, true, dao)).getId();
			}
			long id = nextId(dao);
			update(dao, "insert into " + s + ".entitlement_service (id, entitlement, service_attribute, value, value_type) values (?, ?, ?, ?, ?)", id,
					e.getId(), attr, r.getValue(), r.getValueType());
			// The new id is written back so the caller's beans match the stored rows.
			r.setId(id);
		}
	}

	public void insertOrUpdateUserRight(BeanList<UserRightsBean> rights, UserBean user, Map<Long, AccountBean> accounts, DAO dao) throws BackendException {
		storeUserRights(dao, rights, Finders.user(dao, user), accounts);
	}

	/**
	 * Replaces, for each entitlement, the values the person holds of its rights; a value goes with
	 * the person's account of the entitlement's application when the accounts map has one.
	 */
	static void storeUserRights(DAO dao, List<UserRightsBean> rights, UserBean user, Map<Long, AccountBean> accounts) throws BackendException {
		String s = schema(dao);
		for (UserRightsBean ur : rights) {
			EntitlementBean e = Finders.entitlement(dao, ur.getEntitlement());
			Long account = null;
			// Accounts are keyed by the password configuration id of the entitlement's
			// application. With application pwdcfg 7 and a map {7 → account 42}, the values are
			// stored with account 42; no entry, no pwdcfg or no accounts map leaves account null.
			if (accounts != null && e.getApplication_id() != null) {
				ApplicationBean app = Finders.findApplications(dao, new ApplicationBean(e.getApplication_id()), null, null).get(0);
				AccountBean a = app.getPwdcfg_id() != null ? accounts.get(app.getPwdcfg_id()) : null;
				account = a != null ? a.getId() : null;
			}
			for (ServiceAttributeBean sa : ur.getRights()) {
				Long attr = sa.getId();
				if (attr == null) {
					ServiceAttributeBean f = new ServiceAttributeBean();
					f.setName(sa.getName());
					f.setEntitlement_id(e.getId());
					attr = ((ServiceAttributeBean) checkAny(f, true, dao)).getId();
				}
				// Only the attributes listed in the bean are cleared, so other rights the person
				// holds on the entitlement keep their rows.
				update(dao, "delete from " + s + ".user_rights where person = ? and entitlement = ? and service_attribute = ?", user.getId(), e.getId(), attr);
				List<String> values = new ArrayList<String>();
				// A non-empty values list wins over the single value; when both are missing, the
				// attribute is only cleared.
				if (sa.getValues() != null && !sa.getValues().isEmpty()) {
					values.addAll(sa.getValues());
				} else if (sa.getValue() != null) {
					values.add(sa.getValue());
				}
				for (String v : values) {
					update(dao, "insert into " + s + ".user_rights (id, person, entitlement, service_attribute, value, account) values (?, ?, ?, ?, ?, ?)",
							nextId(dao), user.getId(), e.getId(), attr, v, account);
				}
			}
		}
	}
}
