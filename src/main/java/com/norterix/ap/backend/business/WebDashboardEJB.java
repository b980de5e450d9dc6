package com.norterix.ap.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.interfaces.IDashboardDirect;
import com.norterix.audit.common.enums.event.EVENTS;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.audit.interceptors.annotations.Audit;
import com.norterix.audit.interceptors.annotations.enums.AuditSigns;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.norterix.crossreport.common.interfaces.local.WebDashboardLocal;
import com.norterix.crossreport.common.interfaces.remote.WebDashboardRemote;
import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.List;
import java.util.Locale;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Usage of a Crossreport WEB Dashboard
 */
@Interceptors({Interceptor.class, 
			   AuthInterceptor.class, InterceptLogger.class, AuditInterceptor.class})
@Stateless(name="accessprovisioning.WebDashboardEJB")
@TransactionManagement(value=TransactionManagementType.BEAN)
public class WebDashboardEJB extends AAccessProvisioningEJB implements WebDashboardRemote, WebDashboardLocal {

	/**
	 * COPYRIGHT constant
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
			+ "5725-T18\n" + "(C)Copyright Example Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	private IDashboardDirect direct = (IDashboardDirect) DirectFactory.getDirectInterface("accessprovisioning.WebDashboardEJB"); 
		
		
	/**
	 * Trial dashboard execution; always returns an empty result
	 * @param name the dashboard name
	 * @param locale the locale
	 * @param token the token
	 * @param realm the realm
 	 * @return an empty DataList
	 * @throws BackendException generic BackEnd exception
	 */
	@Override
	public DataList executeTrialDashboard(String name,Locale locale, String token, String realm) throws BackendException {
		
		// The trial variant does no lookup and opens no connection; the list is returned empty for
		// any name, locale, token or realm.
		return new DataList();

	}

	/**
	 * Execute the Web dashboard
	 * @param dashboard the web dashboard definition to be executed
	 * @param paging the paging
	 * @param token 
	 * @param clientInfo
	 * @return the datalist containing the result of execution
	 * @throws BackendException generic BackEnd exception
	 */
	@Audit(
			TARGET = AuditSigns.NONE,
			WHAT = AuditSigns.FIRST,
			OTHER = AuditSigns.NONE,
			APPLICATION = IdeasApplications.ACCESSREQUESTS,
			EVENT = EVENTS.SUBMIT_DASHBOARD)
	@Override
	public DataList executeDashboard(WebDashboardBean dashboard, Paging paging, String token, String clientInfo) throws BackendException {
		// The DB user and realm come from the bean's working context, not from the token or
		// clientInfo parameters, which this method never reads.
		String dbUserSwim = super.getDbUser();
		String realm = super.getWorkingRealm();
		UserBean userLogged = new UserBean();
		// The logged user is rebuilt from the token on every call, so the downstream logic sees
		// only code, name, surname and organizational unit.
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
 		DataList webDs = null;
		SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		// A null permission is passed, so the dashboard runs without a permission filter from this
		// layer.
		InitializationParms params = new InitializationParms(realm,null,userLogged);
  		try{ 
  			// The connection opens with commit set to false, since executing a dashboard only
  			// reads data.
  			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
  			// The DAO is handed to the direct layer already connected, and the direct call works
  			// on this connection instead of opening its own.
  			webDs = direct.executeDashboard(dashboard, paging, params, dao);
  			// The connection is closed only on success; on failure ExceptionChecker receives the
  			// DAO so it can deal with it.
  			dao.closeConnection(); 
		}catch(Exception ex){
			// The log is keyed on the inherited dbUser field, which may differ from the local
			// dbUserSwim used to open the connection.
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			// Any failure, checked or unchecked, reaches the caller as BackendException with code
			// 0, and the original cause is not attached.
			throw new BackendException(0);
		}	
		// This can be null only if the direct call itself returned null.
		return webDs;
	}
	
	/**
	 * Find the Web dashboard given an Admin Role Name
	 * @param adminRoleName the admin role name
	 * @param permission the permission
	 * @param language the locale
	 * @param token la janus token
	 * @param clientInfo client info
	 * @return the Web Dashboard
	 * @throws BackendException generic BackEnd exception
	 */
	@Override
	public WebDashboardBean findWebDashboard(String adminRoleName, String permission, Locale language, String token, String clientInfo) throws BackendException {
 		String dbUserSwim = super.getDbUser();
		String realm = super.getWorkingRealm();
 		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		WebDashboardBean webDs = null;
		SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		
		// Unlike the other lookups here, the caller's permission is forwarded, so the direct layer
		// can restrict the dashboard found for the admin role.
		InitializationParms params = new InitializationParms(realm,permission,userLogged);
  		try{ 
  			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
  			webDs = direct.findWebDashboard(adminRoleName,  language,  params,  dao);
  			// Closed only when the lookup succeeds; the catch block passes the DAO to
  			// ExceptionChecker instead.
  			dao.closeConnection(); 
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
		return webDs;
	}
	
	// Without an admin role this overload does no lookup and returns a new, unpopulated bean,
	// never null.
	@Override
	public WebDashboardBean findWebDashboard(String permission, Locale language, String token, String clientInfo) throws BackendException {
		
		return new WebDashboardBean();
	}
	
	/**
	 *  Get the List of Web Dashboards available for the passed adminRoleName
	 * @param adminRoleName the admin role name
	 * @param language the locale
	 * @param token la janus token
	 * @param clientInfo client info
	 * @return the List of available dashboards
	 * @throws BackendException generic BackEnd exception
	 */
	@Override
	public List<WebDashboardBean> findAvailableDashboards(String adminRoleName,Locale language, String token, String clientInfo) throws BackendException {
 		String dbUserSwim = super.getDbUser();
		String realm = super.getWorkingRealm();
 		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setName(readToken.getCurrentUserParam("name"));
		userLogged.setSurname(readToken.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		List<WebDashboardBean> list = null;
		SwimDAO dao = new SwimDAO(super.getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());
		// A null permission is passed, so the available list depends only on adminRoleName and the
		// logged user.
		InitializationParms params = new InitializationParms(realm,null,userLogged);
  		try{ 
  			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
  			// The result is returned as given by the direct layer, with no empty-list substitution
  			// for null.
  			list = direct.findAvailableDashboards(adminRoleName,  language,  params,  dao);
  			dao.closeConnection(); 
		}catch(Exception ex){
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
		return list;
 	}
	
}
