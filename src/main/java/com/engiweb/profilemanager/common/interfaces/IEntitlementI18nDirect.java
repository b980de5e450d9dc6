/*
 * Declares one write operation that stores the list of localized names for a single entitlement
 * through a DAO supplied by the caller, reporting failures as BackendException.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.I18nEntityBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;

/** Localized names of entitlements (profilemanager.EntitlementI18nEJB). */
public interface IEntitlementI18nDirect {

	void modify(BeanList<I18nEntityBean<EntitlementBean>> localizations, EntitlementBean entitlement, DAO dao) throws BackendException;

}
