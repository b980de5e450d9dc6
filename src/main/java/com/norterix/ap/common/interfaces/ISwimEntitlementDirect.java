/*
 * Entitlement catalog queries run on a caller-supplied DAO and InitializationParms. The child and
 * to-add lookups take a separate parent bean beside the filter, and findPwdCfgByEntitlements turns
 * a list of entitlements into PwdCfgBean entries.
 */
package com.norterix.ap.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import java.util.List;

/**
 * Entitlement catalog business contract (accessprovisioning.SwimEntitlementEJB).
 */
public interface ISwimEntitlementDirect {

	BeanList<SwimEntitlementBean> findEntitlement(SwimEntitlementBean swimEntitlementBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * filterBean and parentBean have the same type, so passing them in swapped order still
	 * compiles; keep the filter first.
	 */
	BeanList<SwimEntitlementBean> findEntitlementChild(SwimEntitlementBean filterBean, SwimEntitlementBean parentBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<SwimEntitlementBean> findEntitlementToAdd(SwimEntitlementBean filterBean, SwimEntitlementBean parentBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Returns a plain List rather than a BeanList and takes no Paging.
	 */
	List<PwdCfgBean> findPwdCfgByEntitlements(List<SwimEntitlementBean> entitlements, InitializationParms params, DAO connDao) throws BackendException;

}
