/*
 * Serves user, role, delegation and account lookups for the access-provisioning backend by turning
 * each request into one query on a DAO built for that call. Every method creates a fresh DAO with
 * a logger named after the connection's database user, binds it to the caller's connDAO,
 * initializes it with the realm, permission and logged user from the InitializationParms, then
 * makes a single DAO call and returns its result unchanged. Shorter overloads fill absent
 * arguments with null or fixed flags and forward to the fuller ones. The class keeps no fields, so
 * nothing is shared between calls except what connDAO carries.
 */
package com.norterix.ap.backend.business.direct;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimUserDAO;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.backend.dao.user.SwimAccountDAO;
import com.norterix.ap.backend.dao.user.SwimUserDelegatedRoleDAO;
import com.norterix.ap.backend.dao.user.SwimUserRoleDAO;
import com.norterix.ap.backend.util.SwimConverter2PM;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.ap.common.interfaces.ISwimUserDirect;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UsrErcBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.rpd.common.risk.RiskInfo;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.List;

import javax.interceptor.Interceptors;

@Direct (name="accessprovisioning.SwimUserEJB")
@Interceptors({ 
	// Container calls pass through InterceptLogger and then AuditInterceptor, in the order listed.
	InterceptLogger.class,
	AuditInterceptor.class})
public class SwimUserDirect extends AccessProvisioningDirect implements ISwimUserDirect { 



	// Unlike the other lookups this one uses the Visibility DAO, which works on UserBean, so the
	// filter is converted to a UserBean first and the resulting list is converted back to
	// SwimUserBean before returning.
	@Override
	public BeanList<SwimUserBean> findUserVisibility(SwimUserBean swimUserBean,
			Paging paging, InitializationParms params, DAO connDAO)
			throws BackendException {
		
		UserBean userBean = new SwimConverter2PM().SwimUserBean2UserBean(swimUserBean);
		
		Visibility dao = new Visibility(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			// The entitlement filter carries only the administrative flag, set to 1L; no other
			// field is filled before the query.
			EntitlementBean eBean = new EntitlementBean();
			eBean.setAdministrative(1L);
			BeanList<UserBean> resultTMP = dao.getUserVisibility(userBean, eBean, paging);
			
			BeanList<SwimUserBean> result = new SwimConverter2PM().listPM2Swim(resultTMP);
			
			return result;
		} catch (Exception ex) {
			
			// Any failure, checked or runtime, lands here and is handed to ExceptionChecker with
			// the same per-user logger; if that call returns, the method throws
			// BackendException(0), so no failure path returns a result. Every method below ends
			// its catch block the same way.
			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));
			
			throw new BackendException(0);
			
		}
		
		
	}



	// Plain search with no task scope: forwards with a null TaskBean and taskHier false.
	@Override
	public BeanList<SwimUserBean> findUser(SwimUserBean userBean,
			Paging paging, InitializationParms params, DAO connDAO)
			throws BackendException {
		
		return findUser(userBean, null, false, paging, params, connDAO);
		
	}



	// Task-scoped search; taskBean may be null, as the short overload passes it, and the DAO's
	// fourth argument is passed as null.
	@Override
	public BeanList<SwimUserBean> findUser(SwimUserBean userBean, TaskBean taskBean, boolean taskHier,
			Paging paging, InitializationParms params, DAO connDAO)
			throws BackendException {
		
		// connDAO and params are read before the try block, so a null for either throws
		// NullPointerException without going through ExceptionChecker. The new DAO shares only
		// connDAO with the caller, so its query runs over the caller's connDAO.
		SwimUserDAO dao = new SwimUserDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<SwimUserBean> result = dao.findUser(userBean, taskBean, taskHier, null, paging);
			return result;
		} catch (Exception ex) {
			
			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));
			
			throw new BackendException(0);
			
		}
		
	}



	// Same setup as findUser, but the DAO's findRedirectUser takes the task scope directly with no
	// extra null argument.
	@Override
	public BeanList<SwimUserBean> findRedirectUser(SwimUserBean userBean, TaskBean taskBean, boolean taskHier,
			Paging paging, InitializationParms params, DAO connDAO)
			throws BackendException {
						
		SwimUserDAO dao = new SwimUserDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<SwimUserBean> result = dao.findRedirectUser(userBean, taskBean, taskHier, paging);
			return result;
		} catch (Exception ex) {
			
			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));
			
			throw new BackendException(0);
			
		}
		
	}
	
	// Returns UsrErcBean rows rather than SwimUserBean; the DAO's middle argument is passed as
	// null.
	@Override
	public BeanList<UsrErcBean> findErcUser(UsrErcBean usrErcBean, Paging paging, InitializationParms params, DAO connDAO)
			throws BackendException {
		
		SwimUserDAO dao = new SwimUserDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<UsrErcBean> result = dao.findErcUser(usrErcBean, null, paging);
			return result;
		} catch (Exception ex) {
			
			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));
			
			throw new BackendException(0);
			
		}
		
	}
	
	
	// Same pattern, querying findUserDelegant with a null middle argument.
	@Override
	public BeanList<SwimUserBean> findUserDelegant(SwimUserBean userBean, Paging paging, InitializationParms params, DAO connDAO)
			throws BackendException {
		
		SwimUserDAO dao = new SwimUserDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<SwimUserBean> result = dao.findUserDelegant(userBean, null, paging);
			return result;
		} catch (Exception ex) {
			
			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));
			
			throw new BackendException(0);
			
		}
		
	}
	
	// Forwards with entTypes null, leaving that case to the DAO's handling of a null type list.
	@Override
	public BeanList<SwimEntitlementBean> findRoles(SwimEntitlementBean swimEBean,
			List<SwimUserBean> usersBean, Paging paging, InitializationParms params, DAO connDAO)
			throws BackendException{
		
		return findRoles(swimEBean, null, usersBean, paging, params, connDAO);
		
	}

	// Roles for the given list of users come from SwimUserRoleDAO.findUserRole; entTypes may be
	// null, as the shorter overload passes it.
	@Override
	public BeanList<SwimEntitlementBean> findRoles(
			SwimEntitlementBean swimEBean, List<Long> entTypes, List<SwimUserBean> usersBean, Paging paging,
			InitializationParms params, DAO connDAO) throws BackendException {
		
		SwimUserRoleDAO dao = new SwimUserRoleDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		
		try {
			BeanList<SwimEntitlementBean> result = dao.findUserRole(swimEBean, entTypes, usersBean, paging);
			return result;
		} catch (Exception ex) {
			
			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));
			
			throw new BackendException(0);
			
		}
		
		
	}

	
	// Forwards with no task scope: null TaskBean and taskHier false.
	@Override
	public BeanList<SwimEntitlementBean> findRolesToAdd(
			SwimEntitlementBean swimEBean, List<SwimUserBean> usersBean, Paging paging,
			InitializationParms params, DAO connDAO) throws BackendException {
		
		return findRolesToAdd(swimEBean, usersBean, null, false, paging, params, connDAO);
		
	}

	// Candidate roles come from the DAO's findOURole, not findUserRole, filtered by the given
	// users and the optional task scope.
	@Override
	public BeanList<SwimEntitlementBean> findRolesToAdd(
			SwimEntitlementBean swimEBean, List<SwimUserBean> usersBean, TaskBean taskBean, 
			boolean taskHier, Paging paging, InitializationParms params, DAO connDAO) throws BackendException {
		
				
		SwimUserRoleDAO dao = new SwimUserRoleDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<SwimEntitlementBean> result = dao.findOURole(swimEBean, usersBean, taskBean, taskHier, paging);
			return result;
		} catch (Exception ex) {
			
			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));
			
			throw new BackendException(0);
			
		}
		
	}


	// Forwards to findDelegatedRolesInGroup with a null GroupBean and a null HierarchyBean.
	public BeanList<SwimEntitlementBean> findDelegatedRoles(
			SwimEntitlementBean swimEBean, SwimUserBean delegantSwimUserBean, List<SwimUserBean> usersBean, Paging paging,
			InitializationParms params, DAO connDAO) throws BackendException {
		
		return findDelegatedRolesInGroup(swimEBean, delegantSwimUserBean, usersBean, null, null, paging, params, connDAO);
		
	}
	
	// Passes the delegant, the target users and the optional group and hierarchy to
	// SwimUserDelegatedRoleDAO; group and hierarchy may be null, as findDelegatedRoles passes
	// them.
	@Override
	public BeanList<SwimEntitlementBean> findDelegatedRolesInGroup(
			SwimEntitlementBean swimEBean, SwimUserBean delegantSwimUserBean, List<SwimUserBean> usersBean, GroupBean groupBean, HierarchyBean hierBean, Paging paging,
			InitializationParms params, DAO connDAO) throws BackendException {
		
		
		SwimUserDelegatedRoleDAO dao = new SwimUserDelegatedRoleDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<SwimEntitlementBean> result = dao.findUserDelegatedRoleInGroup(swimEBean, delegantSwimUserBean, usersBean, groupBean, hierBean, paging);
			return result;
		} catch (Exception ex) {
			
			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));
			
			throw new BackendException(0);
			
		}
		
		
	}

	// Returns users rather than roles from the same delegated-role DAO, filtered by a user
	// template, an entitlement and the delegant.
	@Override
	public BeanList<SwimUserBean> findDelegatedUsers(SwimUserBean filterUserDelegatedBean,SwimEntitlementBean swimEBean, SwimUserBean delegantSwimUserBean, Paging paging,
			InitializationParms params, DAO connDAO) throws BackendException {
		
		
		SwimUserDelegatedRoleDAO dao = new SwimUserDelegatedRoleDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<SwimUserBean> result = dao.findDelegatedUsers(filterUserDelegatedBean, swimEBean, delegantSwimUserBean, paging);
			return result;
		} catch (Exception ex) {
			
			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));
			
			throw new BackendException(0);
			
		}
		
		
	}



	// Hands the user and the lists of entitlements to add and to remove to
	// SwimUserRoleDAO.checkNewIncomp and returns its RiskInfo as given.
	@Override
	public RiskInfo checkNewIncomp(SwimUserBean swimUserBean,
			List<SwimEntitlementBean> entBeanToAdd,
			List<SwimEntitlementBean> entBeanToRemove,
			InitializationParms params, DAO connDAO) throws BackendException {


		SwimUserRoleDAO dao  = new SwimUserRoleDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			RiskInfo result = dao.checkNewIncomp(swimUserBean, entBeanToAdd, entBeanToRemove);	
			return result;
		} catch (Exception ex) {

			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));

			throw new BackendException(0);
		}
	
	}


	// Overload without the flag: it always passes excludeIdeasCfg as true to the DAO.
	public BeanList<AccountBean> findAccount(AccountBean filterAccountBean,
			SwimUserBean filterSwimUserBean, Paging paging,
			InitializationParms params, DAO connDAO) throws BackendException {
		
		SwimAccountDAO dao = new SwimAccountDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<AccountBean> result = dao.findAccount(filterAccountBean, filterSwimUserBean, true, paging);
			return result;
		} catch (Exception ex) {
			
			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));
			
			throw new BackendException(0);
		}
		
	}
	
	
	// Same query as the overload above, with the caller choosing the excludeIdeasCfg value.
	@Override
	public BeanList<AccountBean> findAccount(AccountBean filterAccountBean,
			SwimUserBean filterSwimUserBean, boolean excludeIdeasCfg, Paging paging,
			InitializationParms params, DAO connDAO) throws BackendException {
		
		SwimAccountDAO dao = new SwimAccountDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<AccountBean> result = dao.findAccount(filterAccountBean, filterSwimUserBean, excludeIdeasCfg, paging);
			return result;
		} catch (Exception ex) {
			
			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));
			
			throw new BackendException(0);
		}
		
	}
	
	
	// Assignable accounts filtered by a PwdCfgBean template; this overload and the next call
	// different DAO methods rather than forwarding to each other.
	@Override
	public BeanList<PwdCfgBean> findAssignableAccounts(PwdCfgBean filterPwdCfgBean,
			SwimUserBean filterSwimUserBean, Paging paging,
			InitializationParms params, DAO connDAO) throws BackendException {


		SwimAccountDAO dao = new SwimAccountDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<PwdCfgBean> result =
					dao.findAssignableAccounts(filterPwdCfgBean, filterSwimUserBean, paging);
			return result;
		} catch (Exception ex) {

			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));

			throw new BackendException(0);
		}
		
	}
	
	// Variant filtered by an AccountBean and an entitlement list, both passed to the DAO as given.
	@Override
	public BeanList<PwdCfgBean> findAssignableAccounts(AccountBean filterAccountBean,
			SwimUserBean filterSwimUserBean, BeanList<SwimEntitlementBean> ents, Paging paging,
			InitializationParms params, DAO connDAO) throws BackendException {

	
		SwimAccountDAO dao = new SwimAccountDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<PwdCfgBean> result =
					dao.findAssignableAccounts(filterAccountBean, filterSwimUserBean, ents, paging);
			return result;
		} catch (Exception ex) {

			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));

			throw new BackendException(0);
		}

	}

	
}
