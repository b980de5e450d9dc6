/*
 * Declares checks, reads and writes of rights, which are service attributes bound either to an
 * entitlement or to a user together with that user's accounts. Every method runs on the DAO passed
 * in by the caller.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UserRightsBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.engiweb.toolkit.common.BackendException;
import java.util.Map;

/** Rights (service attributes) of entitlements and users (profilemanager.RightsEJB). */
public interface IRightsDirect {

	AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException;

	BeanList<ServiceAttributeBean> findProfileRights(ServiceAttributeBean filter, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException;

	/**
	 * Takes the entitlement first and the list of rights second, the reverse of the order in the
	 * user method below.
	 */
	void insertEntitlementRights(EntitlementBean entitlement, BeanList<EntitlementServiceBean> rights, DAO dao) throws BackendException;

	/**
	 * Besides the list of rights and the user, takes the accounts as a map keyed by Long.
	 */
	void insertOrUpdateUserRight(BeanList<UserRightsBean> rights, UserBean user, Map<Long, AccountBean> accounts, DAO dao) throws BackendException;

}
