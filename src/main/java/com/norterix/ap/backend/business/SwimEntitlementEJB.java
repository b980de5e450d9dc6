/*
 * Stateless session bean that serves entitlement searches: entitlements matching a filter,
 * entitlements tied to a parent entitlement, entitlements offered for adding under a parent, and
 * password configurations for a list of entitlements. Each method runs the same steps: build the
 * logged user from the token, create a per-call SwimDAO, wrap realm, permission and user in
 * InitializationParms, open the connection, call the matching delegate method, close the
 * connection and return. The child and to-add lookups take no permission argument and put null in
 * its place. Failures in every method go through ExceptionChecker and are replaced by
 * BackendException(0).
 */
package com.norterix.ap.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.interfaces.ISwimEntitlementDirect;
import com.norterix.ap.common.interfaces.local.SwimEntitlementLocal;
import com.norterix.ap.common.interfaces.remote.SwimEntitlementRemote;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Session Bean implementation class SwimEntitlementEJB
 */
@Interceptors({Interceptor.class, AuthInterceptor.class, InterceptLogger.class})
@Stateless(name="accessprovisioning.SwimEntitlementEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class SwimEntitlementEJB extends AAccessProvisioningEJB implements SwimEntitlementLocal, SwimEntitlementRemote {

	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Vendor\n"
			+ "5725-T18\n"
			+ "(C)Copyright Example Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	// Single delegate per bean instance, fetched under this bean's own name and shared by all four
	// methods.
	private final ISwimEntitlementDirect direct =
			(ISwimEntitlementDirect)DirectFactory.getDirectInterface("accessprovisioning.SwimEntitlementEJB");
	
		
	public BeanList<SwimEntitlementBean> findEntitlement(SwimEntitlementBean swimEntitlementBean, Paging paging, String permission, 
															String token, String clientInfo) throws BackendException {
		String dbUserSwim = getDbUser();
		String realm = getWorkingRealm();
		UserBean userLogged = new UserBean();
		// Identity comes only from the token; the token and clientInfo arguments of the method are
		// not read here.
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		// One DAO per call, logging under the database user; its client info is set before the
		// connection opens.
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		
		try {
			// The second argument is the value returned by getClientInfo, the same one just set on
			// the DAO; the connection must be open before the delegate uses the DAO.
			dao.setConnection(false, super.getClientInfo(), getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
	
			// Filter bean and paging are forwarded exactly as received.
			BeanList<SwimEntitlementBean> result = direct.findEntitlement(swimEntitlementBean, paging, params, dao);
	
			dao.closeConnection();
	
			return result;
		} catch (Exception ex) {
			// Any exception in the try, including one from opening the connection, is checked with
			// the DAO and log, then surfaces as BackendException(0).
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
		

	}
	

	// Same flow as findEntitlement, but forwards both a filter bean and a parent bean and has no
	// permission parameter.
	public BeanList<SwimEntitlementBean> findEntitlementChild(SwimEntitlementBean filterBean, SwimEntitlementBean parentBean, Paging paging, 
																String token, String clientInfo) throws BackendException {
		String dbUserSwim = getDbUser();
		String realm = getWorkingRealm();
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		
		// With no permission parameter, InitializationParms is built with null for it, and the
		// delegate receives that null.
		InitializationParms params = new InitializationParms(realm, null, userLogged);
		
		try {
			dao.setConnection(false, super.getClientInfo(), getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
	
			// Argument order to the delegate is filter, parent, paging, params, DAO; swapping the
			// two beans would still compile since they share a type.
			BeanList<SwimEntitlementBean> result = direct.findEntitlementChild(filterBean, parentBean, paging, params, dao);
	
			dao.closeConnection();
	
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
		

	}
	
	
	
	// Mirrors findEntitlementChild step for step, differing only in the delegate method called.
	public BeanList<SwimEntitlementBean> findEntitlementToAdd(SwimEntitlementBean filterBean, SwimEntitlementBean parentBean, Paging paging, 
																String token, String clientInfo) throws BackendException {
		String dbUserSwim = getDbUser();
		String realm = getWorkingRealm();
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		
		InitializationParms params = new InitializationParms(realm, null, userLogged);
		
		try {
			dao.setConnection(false, super.getClientInfo(), getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
	
			BeanList<SwimEntitlementBean> result = direct.findEntitlementToAdd(filterBean, parentBean, paging, params, dao);
	
			dao.closeConnection();
	
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
		
	}


	// Takes no Paging and returns a plain List instead of a BeanList, so the whole result comes
	// back in one call.
	@Override
	public List<PwdCfgBean> findPwdCfgByEntitlements(List<SwimEntitlementBean> swimEntitlements, String permission, String token,
			String clientInfo) throws BackendException {
		String dbUserSwim = getDbUser();
		String realm = getWorkingRealm();
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		
		// Unlike the child and to-add lookups, this one carries the caller's permission into
		// InitializationParms.
		InitializationParms params = new InitializationParms(realm, permission, userLogged);
		
		try {
			dao.setConnection(false, super.getClientInfo(), getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
	
			// The entitlement list is forwarded whole; the delegate returns the matching password
			// configurations.
			List<PwdCfgBean> result = direct.findPwdCfgByEntitlements(swimEntitlements, params, dao);
	
			dao.closeConnection();
	
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}
}
