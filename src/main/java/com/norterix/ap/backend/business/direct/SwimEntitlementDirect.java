/*
 * Reads entitlements for the caller's permission, plus child entitlements, entitlements to add and
 * password configurations. The main search converts the SWIM filter to a profile-manager
 * EntitlementBean and narrows the result twice. The first step follows the entitlement scope: FULL
 * runs a profile-manager search, FIXED filters the visible entitlements in memory. The second step
 * follows the application scope: FIXED and ADMIN keep only entitlements of visible applications,
 * reloaded with their incompatibilities. The other three methods build their own DAO on the
 * caller's connection, initialize it with realm, permission and logged user, and delegate.
 */
package com.norterix.ap.backend.business.direct;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimEntitlementDAO;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.backend.dao.user.SwimAccountDAO;
import com.norterix.ap.backend.util.SwimConverter2PM;
import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.interfaces.ISwimEntitlementDirect;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.interceptor.Interceptors;

import org.apache.commons.collections.CollectionUtils;

/**
 * This is the implementation of the interface {@link ISwimEntitlementDirect}
 */
@Direct(name = "accessprovisioning.SwimEntitlementEJB")
@Interceptors({ InterceptLogger.class, AuditInterceptor.class })
public class SwimEntitlementDirect extends AccessProvisioningDirect implements ISwimEntitlementDirect {
	
    static public final String COPYRIGHT =
                    "Licensed Materials - Property of Example Corp\n" +
                    "5725-T18\n" +
                    "(C)Copyright Example Corp. 2014-2016.\n" +
                    "US Government Users Restricted Rights - Use, duplication or\n" +
                    "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	@Override
	public BeanList<SwimEntitlementBean> findEntitlement(SwimEntitlementBean swimEntitlementBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException {
		// convert Swim bean to PM bean

		EntitlementBean entitlementBean = (new SwimConverter2PM()).SwimEntBean2EntBean(swimEntitlementBean);
		// Initialization must come before the visibility getters, which depend on the permission.
		Visibility dao = new Visibility(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao); 
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		// Both scopes are required; the entitlement scope is checked first, and a missing one
		// gives an empty list with a warning.
		if (dao.getEntitlementVisibility() == null) {
			getLogger(connDao.getCntSQL().dbUser).warn("The permission " + params.getPermission() + " has no entitlement scope!");
			return new BeanList<SwimEntitlementBean>();
		}
		if (dao.getApplicationVisibility() == null) {
			getLogger(connDao.getCntSQL().dbUser).warn("The permission " + params.getPermission() + " has no application scope!");
			return new BeanList<SwimEntitlementBean>();
		}		
		
		try {
			IEntitlementDirect iEntitlementDirect = (IEntitlementDirect)DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
			ScopeTypes scopeTypes = dao.getEntitlementVisibility().getType();
			// Starts from the visible entitlements matching the filter; FULL replaces this list,
			// other types keep it.
			BeanList<EntitlementBean> resultTMP = dao.getEntitlVisibility(entitlementBean);
			
			switch (scopeTypes) {
			case FULL:	
				resultTMP = iEntitlementDirect.findEntitlement(entitlementBean, paging, dao);
				break;
			case FIXED:
				{	// resultTMP already filtered via getEntitlVisibility
					// Paging is reset to one page sized to the list, so a null filter returns the
					// whole visible list on one page.
					Paging p = new Paging();
					p.setPageSize(resultTMP.size());
					p.setCount(resultTMP.size());
					p.setSinglePage(true);
					resultTMP.setPaging(p);					
					if (entitlementBean != null) {
						// Removals go to the copy while the loops walk resultTMP, so each
						// criterion is checked against the full visible list.
						BeanList<EntitlementBean> candidateResult = (BeanList<EntitlementBean>)resultTMP.clone();
						// For example, with filter type 2 and entries of type 2, 3 and null, only
						// the type 2 entry survives.
						if (entitlementBean.getType() != null) {
							for (EntitlementBean eee : resultTMP) {
								if (eee.getType() == null) {
									candidateResult.remove(eee);
								} else {
									if (eee.getType() != null && 
											eee.getType().intValue() != entitlementBean.getType().intValue()) {
										candidateResult.remove(eee);
									}
								}
							}
						}
						// Same rule as the type check: entries without an application id, or with
						// a different one, are dropped.
						if (entitlementBean.getApplication_id() != null) {
							for (EntitlementBean eee : resultTMP) {
								if (eee.getApplication_id() == null) {
									candidateResult.remove(eee);
								} else {
									if (eee.getApplication_id() != null &&
											eee.getApplication_id().intValue() != entitlementBean.getApplication_id().intValue()) {
										candidateResult.remove(eee);
									}
								}
							}							
						}
						if (entitlementBean.getGenericFilter() != null) {
							String f = entitlementBean.getGenericFilter();
							// Percent signs are stripped and a case-sensitive substring test is
							// used. An entry is dropped only when both code and name are non-null
							// and neither contains the text, so an entry with a null code or null
							// name always survives this step.
							f = f.replaceAll("%", "");
							for (EntitlementBean eee : resultTMP) {
								if (eee.getCode() != null && !eee.getCode().contains(f)) {
									if (eee.getNameI18n() != null && !eee.getNameI18n().contains(f)) {
										candidateResult.remove(eee);
									}
								}
							}							
						}								
						if (entitlementBean.getDescriptionI18n() != null) {
							// Unlike the generic filter, percent signs are kept here, and entries
							// with no description are dropped.
							String f = entitlementBean.getDescriptionI18n();
							for (EntitlementBean eee : resultTMP) {
								if (eee.getDescriptionI18n() == null) {
									candidateResult.remove(eee);
								} else {
									if (eee.getDescriptionI18n() != null &&
											!eee.getDescriptionI18n().contains(f)) {
										candidateResult.remove(eee);
									}
								}
							}							
						}			
						// Paging is rebuilt after filtering so size and count match what is left.
						p = new Paging();
						p.setPageSize(candidateResult.size());
						p.setCount(candidateResult.size());
						p.setSinglePage(true);
						candidateResult.setPaging(p);

						resultTMP = candidateResult;
					}
				}
				break;
			default:
				break;
			}
			
			// Fetched with a null filter, so this holds every application visible to the
			// permission.
			BeanList<ApplicationBean> visApp = dao.getAppVisibility(null);
			// check if the entitlement scope is linked to a specified application
			ScopeTypes applicationScopeTypes = dao.getApplicationVisibility().getType();
			// FIXED and ADMIN application scopes narrow the result further; FULL and any other
			// type leave it unchanged.
			switch (applicationScopeTypes) {
			case FIXED:
			case ADMIN:				
				ApplicationBean appInEnt = null;
				if (entitlementBean != null) {
					Long appId = entitlementBean.getApplication_id();
					String appName = entitlementBean.getApplication_name();				
					// A filter application counts when it has an id or a non-blank name, because
					// && binds tighter than ||.
					if (appId != null || appName != null && appName.trim().length() > 0) {
						appInEnt = new ApplicationBean();
						appInEnt.setId(appId);
						appInEnt.setName(appName);
					}				
				}				
				// appEnt should contains a value contained in visibility app, or echo the unique value in it
				if (appInEnt != null) {
					// With no visible list, the filter application alone becomes the set searched.
					if (visApp == null) {
						visApp = new BeanList<ApplicationBean>();
						if (appInEnt != null) {
							visApp.add(appInEnt);
						}
					} else {
						// Membership uses ApplicationBean equality; a filter application outside
						// the visible set ends the search with an empty list.
						if (!visApp.contains(appInEnt)) {
							return new BeanList<SwimEntitlementBean>();
						}
						visApp = new BeanList<ApplicationBean>();
						visApp.add(appInEnt);
					}
				}
				// Ids of filter-matching entitlements in the chosen applications, fetched with a
				// Paging built from Integer.MAX_VALUE.
				List<Long> listTMPByApp = iEntitlementDirect.findEntitlementId(entitlementBean, visApp, new Paging(Integer.MAX_VALUE), dao);
				List<Long> listTMP = new ArrayList<Long>(); 
				for (EntitlementBean role : resultTMP) {
					listTMP.add(role.getId());
				}
				// For example, ids {1, 2, 3} from the application search and {2, 3, 4} from the
				// scoped list give {2, 3}.
				Collection<Long> intersection = CollectionUtils.intersection(listTMPByApp, listTMP);
				resultTMP = new BeanList<EntitlementBean>();
				// Full beans, with incompatibilities, are reloaded for the surviving ids, so
				// earlier paging on resultTMP is discarded.
				resultTMP.addAll( iEntitlementDirect.getEntitlementsWithIncomp(intersection, dao));
				Paging p = new Paging();
				// A fresh Paging's defaults set the count. If the list fills a page, the count is
				// the list size. Otherwise the count also adds the pages before the current one:
				// with page size 10 on page 1 and 4 results, count is 0 * 10 + 4 = 4.
				if (resultTMP.size() >= p.getPageSize()) {
					p.setCount(resultTMP.size());
				} else {
					p.setCount((p.getCurrentPage()-1) * p.getPageSize() + resultTMP.size());
				}
				resultTMP.setPaging(p);
				break;
			case FULL:
			default:
				break;
			}			
			// convert PM result to SWIM result bean 
			BeanList<SwimEntitlementBean> result = (new SwimConverter2PM()).listPM2Swim(resultTMP);
			return result;
		} catch (Exception ex) {
			// If ExceptionChecker.check returns, the exception becomes a BackendException with
			// code 0.
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}
	
	
	/**
	 * Retrieve a list of entitlements according following filter
	 * 
	 * @param filterBean child part of filter, can be null
	 * @param parentBean parent part of filter, can be null
	 * @param paging paging parameters to apply to method results
	 * @param params working params
	 * @param connDao connection of persistence layer
	 * @return list of SwimEntitlementBean
	 * @throws BackendException
	 */
	@Override
	public BeanList<SwimEntitlementBean> findEntitlementChild(SwimEntitlementBean filterBean, SwimEntitlementBean parentBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException {

		// No visibility check is made here; the DAO gets the permission through initialize and the
		// caller's paging.
		SwimEntitlementDAO dao = new SwimEntitlementDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<SwimEntitlementBean> result = dao.findEntitlementChild(filterBean, parentBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	/**
	 * Retrieve a list of entitlements according following filter
	 * 
	 * @param filterBean child part of filter, can be null
	 * @param parentBean parent part of filter, can be null
	 * @param paging paging parameters to apply to method results
	 * @param params working params
	 * @param connDao connection of persistence layer
	 * @return list of SwimEntitlementBean
	 * @throws BackendException
	 */
	@Override
	public BeanList<SwimEntitlementBean> findEntitlementToAdd(SwimEntitlementBean filterBean, SwimEntitlementBean parentBean, Paging paging, InitializationParms params,
			DAO connDao) throws BackendException {
		
		// Same setup as the child search; only the DAO query differs.
		SwimEntitlementDAO dao = new SwimEntitlementDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<SwimEntitlementBean> result = dao.findEntitlementToAdd(filterBean, parentBean, paging);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}	

	/**
	 * Retrieve a list of password configurations according following filter
	 * 
	 * @param entitlements entitlements to retrieve password configuration, eventually if pwdcfg_id is not null, that one is retrieved with full details 
	 * @param params working params
	 * @param connDao connection of persistence layer
	 * @return list of PwdCfgBean
	 * @throws BackendException
	 */
	@Override
	public List<PwdCfgBean> findPwdCfgByEntitlements(List<SwimEntitlementBean> entitlements, InitializationParms params,
			DAO connDao) throws BackendException {
		// Password configurations come from the account DAO rather than the entitlement DAO, with
		// no paging.
		SwimAccountDAO dao = new SwimAccountDAO(getLogger(connDao.getCntSQL().dbUser));
		
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			List<PwdCfgBean> result = dao.findPwdCfgByEntitlements(entitlements);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}		
	}
}
