/*
 * Local EJB view of the entitlement catalog queries, taking a token and clientInfo in place of
 * InitializationParms and a DAO.
 */
package com.norterix.ap.common.interfaces.local;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import java.util.List;
import javax.ejb.Local;

/**
 * Local business view of SwimEntitlementEJB.
 */
@Local
public interface SwimEntitlementLocal {

	BeanList<SwimEntitlementBean> findEntitlement(SwimEntitlementBean swimEntitlementBean, Paging paging, String permission, String token, String clientInfo) throws BackendException;

	/**
	 * Unlike findEntitlement and findPwdCfgByEntitlements, this method and findEntitlementToAdd
	 * take no permission string.
	 */
	BeanList<SwimEntitlementBean> findEntitlementChild(SwimEntitlementBean filterBean, SwimEntitlementBean parentBean, Paging paging, String token, String clientInfo) throws BackendException;

	/**
	 * filterBean and parentBean share a type, so passing them in swapped order still compiles;
	 * keep the filter first.
	 */
	BeanList<SwimEntitlementBean> findEntitlementToAdd(SwimEntitlementBean filterBean, SwimEntitlementBean parentBean, Paging paging, String token, String clientInfo) throws BackendException;

	/**
	 * Returns a plain List rather than a BeanList and takes no Paging.
	 */
	List<PwdCfgBean> findPwdCfgByEntitlements(List<SwimEntitlementBean> swimEntitlements, String permission, String token, String clientInfo) throws BackendException;

}
