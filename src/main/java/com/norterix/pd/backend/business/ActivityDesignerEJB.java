/*
 * Serves activity configuration for a process designer as a stateless session bean in which each
 * public method is a thin wrapper around one data call. A call resolves the database user for the
 * access-requests application in the given realm and opens a SwimDAO or SwimConsoleHome connection
 * for the token's last-modification user. It then hands that DAO, with the initialization
 * parameters, to the IActivityDirect delegate, or for the deprecated methods to an ActivityHome
 * bound to it. The connection is closed on success. On any exception ExceptionChecker.check
 * receives the DAO, and the caller gets BackendException(0). Transactions are bean-managed, so the
 * container opens none around these calls.
 */
package com.norterix.pd.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.audit.common.enums.event.EVENTS;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.audit.interceptors.annotations.Audit;
import com.norterix.audit.interceptors.annotations.enums.AuditSigns;
import com.norterix.pd.backend.dao.ActivityHome;
import com.norterix.pd.backend.dao.SwimConsoleHome;
import com.norterix.pd.common.ActivityScopeParams;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepUserTypeBean;
import com.norterix.pd.common.bean.activity.CfgRequestScopeBean;
import com.norterix.pd.common.bean.activity.CfgUserTypeBean;
import com.norterix.pd.common.bean.contract.CfgFixedEntitlementScopeBean;
import com.norterix.pd.common.bean.contract.ContractBean;
import com.norterix.pd.common.bean.contract.FixedEntityScopeBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.process.CfgProcessActivityBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.interfaces.IActivityDirect;
import com.norterix.pd.common.interfaces.local.ActivityLocal;
import com.norterix.pd.common.interfaces.remote.ActivityRemote;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Session Bean implementation class ActivityDesignerEJB
 */
@Stateless(name="accessprovisioning.ActivityDesignerEJB")
@Interceptors({Interceptor.class,AuthInterceptor.class,InterceptLogger.class,AuditInterceptor.class})
@AuthorizedApplicationsBy(applications= {IdeasApplications.PROCESSDESIGNER, IdeasApplications.ACCESSGOVERNANCECORE})
@TransactionManagement(value = TransactionManagementType.BEAN)
public class ActivityDesignerEJB extends AProcessDesignerEJB implements ActivityLocal, ActivityRemote{

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	// Delegate that does the work of every non-deprecated method. It is set once in the
	// constructor and then reused by each call on this pooled stateless instance; each call passes
	// its own DAO and initialization parameters as arguments.
	private IActivityDirect direct;
	
	/**
	 * @see AProcessDesignerEJB#AProcessDesignerEJB()
	 */
	public ActivityDesignerEJB() {
		super();
		// The lookup key is the same string as the bean name in @Stateless. If the factory returns
		// an object of another type, the cast throws ClassCastException while the bean is being
		// constructed.
		direct = (IActivityDirect)DirectFactory.getDirectInterface("accessprovisioning.ActivityDesignerEJB");
    }

	// Lists the modes through the delegate, passing the order argument through unchanged. The
	// caller's identity comes from the inherited readToken, not from the token argument.
	@Override
	public List<Mode> getAllModality(int order, String token, String realm) throws BackendException {
		// Schema user for the access-requests application in this realm, used to build the logger
		// and open the connection. The failure log below is keyed on the inherited dbUser field
		// instead.
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		// Caller identity taken from the current token: the user code parameter and the current
		// organizational unit.
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		// Client info is attached to the DAO before the connection is opened in the try block.
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// A false first flag with a null operation code is the form every read method here
			// uses. Methods that pass true also pass a fresh code from generateCod_Operation().
			// PROCESSDESIGNER names the calling application on the connection.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 

			List<Mode> result = direct.getAllModality(order, initParams, dao);
			
			// Reached only when the delegate returns normally. If it throws, closeConnection is
			// skipped and the DAO goes to ExceptionChecker.check instead.
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			// Any exception thrown while connecting, in the delegate or while closing lands here.
			// The checker gets the DAO in whatever state it was left, plus a log for the inherited
			// dbUser and ACCESSREQUESTS.
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			// If check returns normally, the caller sees only error code 0; the original exception
			// is not attached as a cause.
			throw new BackendException(0);
		}
	}

	// Paged search for activities matching the fields of cfgActivityBean. The Paging object
	// reaches the delegate as given, and the delegate's list is returned without change.
	@Override
	public BeanList<FrontendBean> findActivity(CfgActivityBean cfgActivityBean, Paging paging, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection: flag false and no operation code, like getAllModality.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<FrontendBean> result = direct.findActivity(cfgActivityBean, paging, initParams, dao);
			
			// The connection is closed before the result is returned, so the BeanList must already
			// be fully loaded by the delegate.
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Deprecated path that bypasses the delegate. It initializes a SwimConsoleHome with the realm
	// and the logged user, then lets an ActivityHome run the count over that connection.
	@Deprecated
	@Override
	public int countActivityToSynchronize(String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO		
		SwimConsoleHome swimConsoleHomeTemp = new SwimConsoleHome(getLogger(dbUserSwim));	
		// initialize runs before setConnection and is the one place the UserBean built above is
		// passed on; its second argument is null.
		swimConsoleHomeTemp.initialize(realm, null, userLogged);
		swimConsoleHomeTemp.setClientInfo(getClientInfo());
		
		//Begin transaction
		try {
			// Opened with flag true and a fresh operation code from generateCod_Operation(), the
			// form the insert, update and delete methods use.
			swimConsoleHomeTemp.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			ActivityHome tempDAO = new ActivityHome(getLogger(dbUserSwim));
			// setDAO binds the ActivityHome to swimConsoleHomeTemp, whose connection is already
			// open, so the count runs on that connection. The order is connect, then bind, then
			// query.
			tempDAO.setDAO(swimConsoleHomeTemp);
			
			int result = tempDAO.countActivityToSynchronize();
			
			// Only the console home is closed; tempDAO was given no connection of its own in this
			// method.
			swimConsoleHomeTemp.closeConnection();
			return result;
		} catch (Exception ex){
			// The checker receives the console home, the object setConnection was called on, not
			// tempDAO.
			ExceptionChecker.check(ex, swimConsoleHomeTemp,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Deprecated: counts activities to synchronize for the given functionality names through
	// ActivityHome. The only data call made here is countActivityToSynchronizeByFunct, and the
	// list, whether empty or null, is passed to it as received.
	@Deprecated
	@Override
	public int updateAndcountActivityToSynchronizeByFunct(List<String> functionalities, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO		
		SwimConsoleHome swimConsoleHomeTemp = new SwimConsoleHome(getLogger(dbUserSwim));	
		// Same initialization as countActivityToSynchronize: the realm, a null second argument and
		// the logged user, all before the connection opens.
		swimConsoleHomeTemp.initialize(realm, null, userLogged);
		swimConsoleHomeTemp.setClientInfo(getClientInfo());
		
		//Begin transaction
		try {
			// Flag true with a new operation code, matching the other deprecated counting method.
			swimConsoleHomeTemp.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			ActivityHome tempDAO = new ActivityHome(getLogger(dbUserSwim));
			// ActivityHome is bound to the console home so that the count below shares its
			// connection.
			tempDAO.setDAO(swimConsoleHomeTemp);
			
			int result = tempDAO.countActivityToSynchronizeByFunct(functionalities);
			
			// The count is read into a local before closing, and the local is what gets returned.
			swimConsoleHomeTemp.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, swimConsoleHomeTemp,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Calls the delegate's resetUpdatedFunctionalities with only the initialization parameters and
	// DAO. With no return value, success shows only as the absence of a BackendException.
	@Override
	public void resetUpdatedFunctionalities(String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Flag true and a fresh operation code, as in the other methods that pass an operation
			// code.
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			direct.resetUpdatedFunctionalities(initParams, dao);
			
			// A successful close ends the call; nothing is returned.
			dao.closeConnection();
		} catch (Exception ex){
			// A failure inside the delegate is reported only as BackendException(0), so callers
			// cannot tell which step failed.
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Paged result from the delegate for cfgActivityBean. Unlike findActivity, this method opens
	// its connection with flag true and an operation code.
	@Override
	public BeanList<FrontendBean> checkUpdatableActivity(CfgActivityBean cfgActivityBean, Paging page, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// A fresh operation code is generated for this call even though a list is returned.
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<FrontendBean> result = direct.checkUpdatableActivity(cfgActivityBean, page, initParams, dao);
			
			// Closed only after the delegate has built the page.
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Boolean answer from the delegate for one activity id. A null id is passed to the delegate
	// unchanged.
	@Override
	public boolean isActivityInProcess(Long activityId, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection: flag false with a null operation code.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			boolean result = direct.isActivityInProcess(activityId, initParams, dao);
			
			// The primitive result is captured before closing, so the close cannot alter it.
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Deprecated: reads the configured functionalities through an ActivityHome bound to a SwimDAO
	// rather than a SwimConsoleHome, and no initialization parameters are passed to it.
	@Deprecated
	@Override
	public BeanList<Functionality> findCfgFunctionality(String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());

		getInitializationParms();
		
		//Begin transaction
		try {
			// The connection is opened read-style before ActivityHome is created and bound below.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			ActivityHome tempDAO = new ActivityHome(getLogger(dbUserSwim));
			// Binding to the SwimDAO gives the ActivityHome query the connection opened just
			// above.
			tempDAO.setDAO(dao);
			
			// findCfgFunctionality on ActivityHome takes no arguments, so the result does not
			// depend on the caller or realm beyond the schema user chosen above.
			BeanList<Functionality> result = tempDAO.findCfgFunctionality();
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Filters functionalities by mode, context and process type. All three enum values go to the
	// delegate in the same order, followed by the initialization parameters and the DAO.
	@Override
	public BeanList<Functionality> findFunctionalityByModalityAndContextAndType(Mode modality, Context context,
			ProcessType processType, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection with no operation code.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<Functionality> result = direct.findFunctionalityByModalityAndContextAndType(modality,
					context, processType, initParams, dao);
			
			// The delegate's BeanList is returned as built once the connection is closed.
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Deprecated: lists contexts through ActivityHome over a SwimConsoleHome. The connection here
	// is read-style, unlike the two deprecated counting methods, which open theirs with flag true.
	@Deprecated
	@Override
	public BeanList<Context> findFunctionalityContext(String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO		
		SwimConsoleHome swimConsoleHomeTemp = new SwimConsoleHome(getLogger(dbUserSwim));	
		// The console home is initialized with the realm and logged user before its connection is
		// opened.
		swimConsoleHomeTemp.initialize(realm, null, userLogged);
		swimConsoleHomeTemp.setClientInfo(getClientInfo());
		
		//Begin transaction
		try {
			// Flag false and a null operation code, so no operation code is generated for this
			// call.
			swimConsoleHomeTemp.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			ActivityHome tempDAO = new ActivityHome(getLogger(dbUserSwim));
			// The ActivityHome shares the console home's connection through setDAO.
			tempDAO.setDAO(swimConsoleHomeTemp);
			
			BeanList<Context> result = tempDAO.findFunctionalityContext();
			
			swimConsoleHomeTemp.closeConnection();
			return result;
		} catch (Exception ex){
			// As in the other console-home methods, the checker gets swimConsoleHomeTemp, the
			// object holding the open connection.
			ExceptionChecker.check(ex, swimConsoleHomeTemp,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Lists contexts for a mode and a ProcessType value. The parameter is named functionalityType
	// but is passed to the delegate as the ProcessType it is.
	@Override
	public BeanList<Context> findContextByModalityAndType(Mode modality, ProcessType functionalityType, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection: flag false with no operation code.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<Context> result = direct.findContextByModalityAndType(modality, functionalityType, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Returns one ContractBean built by the delegate for the given functionality; whatever the
	// delegate returns, including null, reaches the caller unchanged.
	@Override
	public ContractBean findScopeByFunctionality(Functionality functionality, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection, opened only after the initialization parameters are obtained.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			ContractBean result = direct.findScopeByFunctionality(functionality, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// First of a family of per-activity scope lookups that differ only in which delegate method
	// they call. Each opens a read-style connection and returns the delegate's list for one
	// activity id.
	@Override
	public BeanList<FrontendBean> findCfgFixedUserScopeByActivityID(Long activityID, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Same read-only connection form as the other scope lookups.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<FrontendBean> result = direct.findCfgFixedUserScopeByActivityID(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Same shape as the user-scope lookup, here for the OU redirect scope of one activity id.
	@Override
	public BeanList<FrontendBean> findCfgFixedOURedirectScopeByActivityID(Long activityID, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection; the activity id is the only caller input sent to the
			// delegate.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<FrontendBean> result = direct.findCfgFixedOURedirectScopeByActivityID(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Resource scope for one activity id, fetched from the delegate with the same read-style
	// connection as its sibling lookups.
	@Override
	public BeanList<FrontendBean> findCfgFixedResourceScopeByActivityID(Long activityID, String browserLanguage, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// The connection opens read-style before the delegate is called.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<FrontendBean> result = direct.findCfgFixedResourceScopeByActivityID(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Represented-user scope for one activity id, same connection and error flow as the other
	// scope lookups.
	@Override
	public BeanList<FrontendBean> findCfgFixedRepresentedUserScopeByActivityID(Long activityID, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection with a null operation code.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<FrontendBean> result = direct.findCfgFixedRepresentedUserScopeByActivityID(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Application scope for one activity id. The list comes straight from the delegate.
	@Override
	public BeanList<FrontendBean> findCfgFixedApplicationScopeByActivityID(Long activityID, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection; no operation code is generated.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<FrontendBean> result = direct.findCfgFixedApplicationScopeByActivityID(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Required-data configuration for one activity id, fetched the same way as the scope lists.
	@Override
	public BeanList<FrontendBean> findCfgFixedRequiredDataByActivityID(Long activityID, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection, as for the other per-activity lookups.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<FrontendBean> result = direct.findCfgFixedRequiredDataByActivityID(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Returns a LinkedHashMap, so the key order the delegate inserted is kept for the caller. The
	// account configuration name, activity id, attribute type value and locale all go to the
	// delegate in that order.
	@Override
	public LinkedHashMap<String, FixedEntityScopeBean> findCfgFixedAccountEntityScope(String accountConfName, Long activityID,
																	String accountAttrTypeValue, Locale locale, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection with a null operation code.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			LinkedHashMap<String, FixedEntityScopeBean> result = direct.findCfgFixedAccountEntityScope(accountConfName, activityID, accountAttrTypeValue, locale, initParams, dao);
			
			// The map is returned after the connection closes, so its entries must be complete by
			// the time the delegate returns.
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Entity scope for one activity id, same flow as the other fixed-scope lookups.
	@Override
	public BeanList<FrontendBean> findCfgFixedEntityScopeByActivityID(Long activityID, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection before the delegate call.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<FrontendBean> result = direct.findCfgFixedEntityScopeByActivityID(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Email scope for one activity id, same read-only flow.
	@Override
	public BeanList<FrontendBean> findCfgFixedEmailScopeByActivityID(Long activityID, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Flag false and a null operation code, as in the other lookups.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<FrontendBean> result = direct.findCfgFixedEmailScopeByActivityID(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}
	
	// Returns a single CfgRequestScopeBean rather than a list; the delegate receives only the
	// activity id with the parameters and DAO.
	@Override
	public CfgRequestScopeBean findCfgActivityRequestScopeByActivityID(Long activityID, String browserLanguage, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection, as for every lookup in this group.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			CfgRequestScopeBean result = direct.findCfgActivityRequestScopeByActivityID(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Single OU-type configuration bean for one activity id, taken from the delegate.
	@Override
	public CfgOUTypeBean findCfgActivityOUTypeByActivityId(Long activityID, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection with no operation code.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			CfgOUTypeBean result = direct.findCfgActivityOUTypeByActivityId(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Represented-OU type for one activity id, read the same way as the OU type.
	@Override
	public CfgRepOUTypeBean findCfgActivityRepresentedOUTypeByActivityId(Long activityID, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			CfgRepOUTypeBean result = direct.findCfgActivityRepresentedOUTypeByActivityId(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// User-type configurations for one activity id, returned as the concrete ArrayList the
	// delegate produces.
	@Override
	public ArrayList<CfgUserTypeBean> findCfgActivityUserTypeByActivityId(Long activityID, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection before the delegate call.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			ArrayList<CfgUserTypeBean> result = direct.findCfgActivityUserTypeByActivityId(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Represented-user types for one activity id, returned as the delegate's ArrayList.
	@Override
	public ArrayList<CfgRepUserTypeBean> findCfgActivityRepresentedUserTypeByActivityId(Long activityID, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection with a null operation code.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			ArrayList<CfgRepUserTypeBean> result = direct.findCfgActivityRepresentedUserTypeByActivityId(activityID, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Returns a menu tree node rather than a boolean. The activity, process and role beans are all
	// passed through, and what a not-found case yields is decided by the delegate.
	@Override
	public MNTreeBean isActivityInMenu(CfgActivityBean cfgActivityBean, CfgProcessBean cfgProcessBean, EntitlementBean role, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection, although the method name suggests a check.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			MNTreeBean result = direct.isActivityInMenu(cfgActivityBean, cfgProcessBean, role, initParams, dao);
			
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Write path. The Audit annotation declares the INSERT_WORKFLOW_ACTIVITY event for
	// PROCESSDESIGNER with TARGET set to FIRST and no WHAT or OTHER. AuditInterceptor, the last in
	// the class's interceptor list, runs around this call.
	@Override
	@Audit(TARGET=AuditSigns.FIRST,WHAT=AuditSigns.NONE,OTHER=AuditSigns.NONE,APPLICATION=IdeasApplications.PROCESSDESIGNER,EVENT=EVENTS.INSERT_WORKFLOW_ACTIVITY)
	public Long insertActivity(CfgActivityBean activityBean, ActivityScopeParams activityScopeParams, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Flag true and a fresh operation code from generateCod_Operation(), one per insert.
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			Long result = direct.insertActivity(activityBean, activityScopeParams, initParams, dao);
			
			// The id returned by the delegate is passed back only after the connection has been
			// closed without error.
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Changes a process activity's status through the delegate. Unlike insert, delete and update,
	// it carries no Audit annotation, so no audit event is declared for it here.
	@Override
	public void changeProcessActivityStatus(CfgProcessActivityBean cfgProcessActivityBean, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Opened like the other writes, with flag true and an operation code.
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			direct.changeProcessActivityStatus(cfgProcessActivityBean, initParams, dao);
			
			dao.closeConnection();
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Delete path, annotated for the DELETE_WORKFLOW_ACTIVITY event with TARGET FIRST, the
	// activity bean passed in.
	@Override
	@Audit(TARGET=AuditSigns.FIRST,WHAT=AuditSigns.NONE,OTHER=AuditSigns.NONE,APPLICATION=IdeasApplications.PROCESSDESIGNER,EVENT=EVENTS.DELETE_WORKFLOW_ACTIVITY)
	public void deleteActivity(CfgActivityBean activity, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Flag true and a new operation code, as for insert and update.
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			direct.deleteActivity(activity, initParams, dao);
			
			// No value is returned; reaching the close means the delegate's delete completed
			// without an exception.
			dao.closeConnection();
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Update path, annotated for UPDATE_WORKFLOW_ACTIVITY. Annotation order relative to @Override
	// has no effect on behaviour.
	@Audit(TARGET=AuditSigns.FIRST,WHAT=AuditSigns.NONE,OTHER=AuditSigns.NONE,APPLICATION=IdeasApplications.PROCESSDESIGNER,EVENT=EVENTS.UPDATE_WORKFLOW_ACTIVITY)
	@Override
	public void updateActivity(CfgActivityBean activityBean, ActivityScopeParams activityScopeParams, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Flag true and a fresh operation code; the scope parameters go to the delegate along
			// with the activity bean.
			dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			direct.updateActivity(activityBean, activityScopeParams, initParams, dao);
			
			dao.closeConnection();
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// Returns nothing. The delegate's verdict can reach the caller only as a thrown exception,
	// which is turned into BackendException(0) here.
	@Override
	public void checkSubprocessOrEscalationProcess(CfgProcessBean process, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		
		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection even though the call validates a process.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			direct.checkSubprocessOrEscalationProcess(process, initParams, dao);
			
			dao.closeConnection();
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}

	// The only method that does not build a logged-in UserBean. Otherwise it follows the same
	// read-style flow, and it takes the whole activity bean rather than an id.
	@Override
	public BeanList<CfgFixedEntitlementScopeBean> findCfgFixedEntitlementScopeByActivity(CfgActivityBean activity, String token, String realm) throws BackendException {
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		//DAO
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(getClientInfo());
		
		/** Initialization Parms **/
		InitializationParms initParams = getInitializationParms();
		
		//Begin transaction
		try {
			// Read-style connection with a null operation code.
			dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			//No request authorization here. 
			
			BeanList<CfgFixedEntitlementScopeBean> result = direct.findCfgFixedEntitlementScopeByActivity(activity, initParams, dao);
			
			// The connection is closed on success only; on failure, the DAO goes to
			// ExceptionChecker.check and the caller receives BackendException(0).
			dao.closeConnection();
			return result;
		} catch (Exception ex){
			ExceptionChecker.check(ex, dao,
			Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));				
			throw new BackendException(0);
		}
	}
}
