/*
 * Finds the users the calling context may see. Each user lookup builds a Visibility helper tied to
 * this DAO, converts the incoming Swim beans to profile-manager beans, asks the helper for the
 * visible users, and converts the result back to Swim beans. findErcUser works on external ERC
 * records through the ExternalErcEJB direct interface instead. It forces scope defaults into
 * non-editable fields of the filter. It then filters either by the logged user's own ERC link,
 * when the caller is an actor, or by the organisational units or scope groups visible to that
 * user. The logged user, realm, permission and activity scope come from the inherited
 * PermissionDAO state.
 */
package com.norterix.ap.backend.dao;

import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.ap.common.res.SwimConstants;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.RepositoryBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UsrErcBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IExternalErcDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.SimpleDateFormat;

import common.direct.DirectFactory;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;

public class SwimUserDAO extends PermissionDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Sample Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public SwimUserDAO(ILogger logger) {
		super(logger);
	}
	
	/**
	 * Convenience overload that passes no task and no task hierarchy, so visibility depends only
	 * on the user template, the entitlement and the paging.
	 */
	public BeanList<SwimUserBean> findUser(SwimUserBean swimUserBean, SwimEntitlementBean entitlement, Paging paging) throws BackendException {
		return findUser(swimUserBean, null, false, entitlement, paging);
	}

	public BeanList<SwimUserBean> findUser(SwimUserBean swimUserBean, TaskBean taskBean, boolean taskHier, SwimEntitlementBean entitlement, Paging paging) throws BackendException {
		// A new helper is created for every call and given this DAO before any visibility query
		// runs.
		Visibility pmVis = new Visibility(logger);
		pmVis.setDAO(this);
		
		UserBean userBean = converterSwim2PM.SwimUserBean2UserBean(swimUserBean);
		EntitlementBean ent = converterSwim2PM.SwimEntBean2EntBean(entitlement);
		
		// Paging is passed straight through, so the caller's paging governs the page returned.
		BeanList<UserBean> resultTMP = pmVis.getUserVisibility(userBean, taskBean, taskHier, ent, paging);
		
		BeanList<SwimUserBean> result = converterSwim2PM.listPM2Swim(resultTMP);
		
		return result;
	}
	
	/**
	 * Unlike findUser, the entitlement does not come from the caller; it is always the role
	 * returned by SwimConstants.getADPersonamRole.
	 */
	public BeanList<SwimUserBean> findRedirectUser(SwimUserBean swimUserBean, TaskBean taskBean, boolean taskHier, Paging paging) throws BackendException {
		Visibility pmVis = new Visibility(logger);
		pmVis.setDAO(this);
		
		UserBean userBean = converterSwim2PM.SwimUserBean2UserBean(swimUserBean);
		EntitlementBean ent = SwimConstants.getADPersonamRole();
		
		BeanList<UserBean> resultTMP = pmVis.getRedirectVisibility(userBean, ent, paging);
		
		BeanList<SwimUserBean> result = converterSwim2PM.listPM2Swim(resultTMP);
		
		return result;
	}
	
	public BeanList<UsrErcBean> findErcUser(UsrErcBean ursErcBean, SwimEntitlementBean entitlement, Paging paging) throws BackendException {
		// Gestisco il caso in cui sia vuoto
		if (ursErcBean == null) {
			// The defaults and the id filter below are set on this bean, so it must exist even
			// when the caller sends nothing.
			ursErcBean = new UsrErcBean();
		}
		
		// Every ERC search below goes through this one interface, limited to the repository named
		// by the current activity scope.
		IExternalErcDirect iDirect = (IExternalErcDirect) DirectFactory.getDirectInterface("profilemanager.ExternalErcEJB");
	    
		// Setto il repository
		RepositoryBean repositoryBean = new RepositoryBean();
		repositoryBean.setName(getActivityScope().getEntityScope().getRepository());
	    
	    // Esegue una query per capire se ci sono entità, in realtà la query è utilizzata per ottenere solo la testata del bean
	    BeanList<UsrErcBean> tmps = iDirect.findExternalErc(null, repositoryBean, new Paging(1), realm, this);
	    
	    // With no ERC rows in the repository there is no column mapping, so no defaults are
	    // applied and the filter is used as given.
	    if (!tmps.isEmpty()) {
	    	UsrErcBean t = tmps.get(0);
	    	Map<String, String> mappedColumns = t.getMappedColumns(); // Colonna -> Campo
	    	mappedColumns = MapUtils.invertMap(mappedColumns); // Campo -> Colonna
	    	
	    	List<EntityScopeFieldBean> entityScopeFieldBeans = getActivityScope().getEntityScope().getFields();
	    	for (EntityScopeFieldBean entityScopeFieldBean : entityScopeFieldBeans) {
	    		String field = entityScopeFieldBean.getField();
	    		String defaultValue = entityScopeFieldBean.getDefaultValue();
	    		// A default is forced into the filter only when the scope field has a name and a
	    		// default value and is marked not editable (editable equal to 0).
	    		if (field != null) {
		    		if (defaultValue != null) {
		    			// Se il campo non è editabile
		    			if (entityScopeFieldBean.getEditable().intValue() == 0) {	// setting default value
		    				try {
		    					// Campo
		    					String mappedField = mappedColumns.get(field);
			    				// The mapped name must be a field declared directly on the bean's
			    				// class. A missing mapping or field throws, the exception is
			    				// caught below, and that field is skipped.
			    				Field f = ursErcBean.getClass().getDeclaredField(mappedField);
			    				f.setAccessible(true);
			    				Class<?> fType = f.getType();
			    				
			    				// The default text is converted to the field's declared type. For
			    				// example, a Long field with default 5 receives 5L, while any type
			    				// other than Long, Boolean or Date receives the raw string.
			    				if (Long.class.isAssignableFrom(fType)) {
			    					Long l = new Long(defaultValue);
			    					ursErcBean.setAttribute(mappedField, l);
			    				} else if (Boolean.class.isAssignableFrom(fType)) {
			    					// Any text other than true, ignoring case, gives false.
			    					Boolean b = new Boolean(defaultValue);
			    					ursErcBean.setAttribute(mappedField, b);
			    				} else if (Date.class.isAssignableFrom(fType)) {
			    					SimpleDateFormat sdf = new SimpleDateFormat();
			    					Date d = sdf.parse(defaultValue);
			    					ursErcBean.setAttribute(mappedField, d);
			    				} else {
			    					ursErcBean.setAttribute(mappedColumns.get(field), defaultValue);
			    				}
								
							} catch (Exception e) {
								// A failed lookup or conversion is only logged; the remaining
								// fields are still processed and the search still runs.
								logger.error("Error during detect field " + field + " type", e);
							}
		    			}
		    		}
	    		}
	    	}
	    }
		
		if (super.isActor()) {
			// Prendo il codice di collegamento tra l'utente che sarà customizzato dal pm
			IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
			// The logged user is replaced by the bean checkAB returns, and that bean's ERC link
			// becomes the only id filter. Groups are passed as null with the hierarchy flag true.
			userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);
			// Setto l'oggeto collegamento nel bean che servirà per il filtro
			ursErcBean.setId(userLogged.getUserErc());
			BeanList<UsrErcBean> results = iDirect.findExternalErc(ursErcBean, repositoryBean, null, true, paging, realm, this);
			return results;
		} else {
			Visibility pmVisibility = new Visibility(logger);
			pmVisibility.setDAO(this);
			// If neither visibility list is returned, groupIds stays null and the hierarchy flag
			// stays false.
			boolean inHier = false;
			Set<Long> groupIds = null;
			List<OrgUnitBean> listOU = pmVisibility.getOUVisibility(getUserLogged());
			List<GroupBean> listScope = pmVisibility.getHSVisibility(getUserLogged());
			if (listOU != null) {
				groupIds = new HashSet<Long>();
				// The hierarchy flag is taken from the helper only for organisational unit
				// visibility.
				inHier = pmVisibility.isOUVisibilityInHier();
				for (OrgUnitBean orgUnitBean : listOU) {
					groupIds.add(orgUnitBean.getId());
				}
			}
			if (listScope != null) {
				// If scope groups are visible too, their ids replace the unit ids collected above
				// and hierarchy is switched off, so scope visibility wins when both lists exist.
				groupIds = new HashSet<Long>();
				inHier = false;
				for (GroupBean orgUnitBean : listScope) {
					groupIds.add(orgUnitBean.getId());
				}
			}
			// Uso l'interfaccia per ottenere i risultati delle entita esterne
			BeanList<UsrErcBean> results = iDirect.findExternalErc(ursErcBean, repositoryBean, groupIds, inHier, paging, realm, this);
			return results;
		}
	}

	/**
	 * Same flow as findUser, but the helper returns the users visible as delegants for the given
	 * entitlement, with no task filter.
	 */
	public BeanList<SwimUserBean> findUserDelegant(SwimUserBean swimUserBean, SwimEntitlementBean entitlement, Paging paging) throws BackendException {
		Visibility pmVis = new Visibility(logger);
		pmVis.setDAO(this);
		
		UserBean userBean = converterSwim2PM.SwimUserBean2UserBean(swimUserBean);
		EntitlementBean ent = converterSwim2PM.SwimEntBean2EntBean(entitlement);
		
		BeanList<UserBean> resultTMP = pmVis.getDelegantVisibility(userBean, ent, paging);
		
		BeanList<SwimUserBean> result = converterSwim2PM.listPM2Swim(resultTMP);
		
		return result;
	}
}
