/*
 * Stores localized names and descriptions of an entitlement, one row per language in
 * entitlement_i18n. It updates each language's row and inserts it when none exists.
 */
package com.engiweb.profilemanager.backend.business.direct;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.I18nEntityBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IEntitlementI18nDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Localized names and descriptions of entitlements (table entitlement_i18n). */
@Direct(name = "profilemanager.EntitlementI18nEJB")
public class EntitlementI18nDirect extends AbstractPmDirect implements IEntitlementI18nDirect {

	public EntitlementI18nDirect() {
	}

	/** Stores the name and description of each language given. */
	public void modify(BeanList<I18nEntityBean<EntitlementBean>> localizations, EntitlementBean entitlement, DAO dao) throws BackendException {
		String s = schema(dao);
		// The entitlement is resolved first, so its stored id keys the rows.
		EntitlementBean e = Finders.entitlement(dao, entitlement);
		for (I18nEntityBean<EntitlementBean> l : localizations) {
			String language = l.getLanguage().getCode();
			EntitlementBean v = l.getEntity();
			// The language code and entitlement id together identify the row. When no row is
			// updated, a new one is inserted with the same values.
			if (update(dao, "update " + s + ".entitlement_i18n set name = ?, description = ? where entitlement = ? and language = ?", v.getNameI18n(),
					v.getDescriptionI18n(), e.getId(), language) == 0) {
				update(dao, "insert into " + s + ".entitlement_i18n (entitlement, language, name, description) values (?, ?, ?, ?)", e.getId(), language,
						v.getNameI18n(), v.getDescriptionI18n());
			}
		}
	}
}
