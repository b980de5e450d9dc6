/*
 * Declares checks that return the risks raised by entitlements within an environment: one
 * entitlement against others, a whole list, or a user's full change. Every method uses the
 * caller's DAO.
 */
package com.engiweb.rpd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UserRightsBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.rpd.common.bean.EnvironmentBean;
import com.engiweb.rpd.common.risk.RiskInfo;
import com.engiweb.rpd.common.risk.RiskInfoFull;
import com.engiweb.toolkit.common.BackendException;

/** Segregation-of-duties checks (rpd.CheckRiskEJB). */
public interface ICheckRiskDirect {

	RiskInfo checkEntitlement(EntitlementBean entitlement, BeanList<EntitlementBean> others, EnvironmentBean environment, DAO dao) throws BackendException;

	RiskInfo checkEntitlementList(BeanList<EntitlementBean> entitlements, EnvironmentBean environment, DAO dao) throws BackendException;

	/**
	 * The user check takes entitlements to add and to remove plus rights, and answers with
	 * RiskInfoFull instead of RiskInfo.
	 */
	RiskInfoFull checkUserFull(UserBean user, BeanList<EntitlementBean> toAdd, BeanList<EntitlementBean> toRemove, BeanList<UserRightsBean> rights, EnvironmentBean environment, DAO dao) throws BackendException;

}
