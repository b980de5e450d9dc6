/*
 * Exposes process (workflow) design operations as a stateless bean, and every public method
 * follows the same wrapper pattern around one delegate. Each method resolves a database user for
 * the realm and builds a fresh SwimDAO for that user. It then opens a connection, forwards the
 * arguments plus the initialization parameters and the DAO to the direct implementation, closes
 * the connection and returns the result. Any exception inside that block goes to
 * ExceptionChecker.check and comes back to the caller as BackendException(0). The class-level
 * interceptors wrap every call, and insert, update and delete also carry @Audit with the first
 * argument as target.
 */
package com.norterix.pd.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.audit.common.enums.event.EVENTS;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.audit.interceptors.annotations.Audit;
import com.norterix.audit.interceptors.annotations.enums.AuditSigns;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.export.ExportProcessBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.interfaces.IProcessDesignerDirect;
import com.norterix.pd.common.interfaces.local.ProcessDLocal;
import com.norterix.pd.common.interfaces.remote.ProcessDRemote;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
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

import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * This EJB controls any actions related to process (workflow) design
 * 
 */

@Stateless(name = "accessprovisioning.ProcessDesignerEJB")
@AuthorizedApplicationsBy(applications = { IdeasApplications.PROCESSDESIGNER
		,IdeasApplications.ACCESSCERTIFIER
		,IdeasApplications.ACCESSGOVERNANCECORE
})
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({ Interceptor.class, 
				AuthInterceptor.class,
				InterceptLogger.class,
				AuditInterceptor.class })
public class ProcessDesignerEJB extends AProcessDesignerEJB 
	implements ProcessDLocal, ProcessDRemote {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	// Delegate that holds the actual logic for every public method. It is assigned only in the
	// constructor, so each bean instance keeps the object the factory returned for the whole of
	// its life.
	private IProcessDesignerDirect direct = null;

	public ProcessDesignerEJB() {
		super();
		// Looks the delegate up under the same name given in @Stateless. If the returned object
		// does not implement IProcessDesignerDirect, this cast throws during bean construction and
		// no method can run.
		this.direct = (IProcessDesignerDirect) DirectFactory.getDirectInterface("accessprovisioning.ProcessDesignerEJB");
	}
	
	
	/**
	 * Return Workflow List
	 */
	public BeanList<FrontendBean> findProcess(CfgProcessBean bean, Paging paging, String token, String realm) throws BackendException {
		// The database user is derived from the access-requests application name and the realm
		// only. The token parameter plays no part, and every method in the class uses this same
		// key.
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		// Each call builds its own DAO, so no connection or DAO state is shared between calls or
		// between methods of this bean.
		SwimDAO dao = new SwimDAO(getLogger(user));
		// Client info from the superclass is applied to the DAO before the connection is opened.
		dao.setClientInfo(super.getClientInfo());

		// This call sits outside the try, as do the user lookup and the DAO construction above it.
		// A failure in any of them reaches the caller as thrown, without passing through
		// ExceptionChecker or being turned into BackendException(0).
		InitializationParms persistence = getInitializationParms();
		try {
			// The flag is false and there is no operation code. The connection uses the resolved
			// user, the last-modifying user read from the token, and the PROCESSDESIGNER
			// application name, even though the user itself was resolved under ACCESSREQUESTS.
			dao.setConnection(false, user, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			BeanList<FrontendBean> response = this.direct.findProcess(bean, paging, persistence, dao);
			// The connection is closed only after the delegate returns normally, and the result is
			// returned after the close. On the failure path the DAO is handed to ExceptionChecker
			// instead.
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			// Any exception, including one thrown by closeConnection, arrives here. The log is
			// taken for dbUser, which is not the local user variable resolved above.
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			// Every cause collapses into code 0, so callers cannot tell failures apart from the
			// code. The one exception is when ExceptionChecker.check throws something itself.
			throw new BackendException(0);
		}
	}
	
	/**
	 * Return Workflow List for Application
	 */
	public BeanList<FrontendBean> findProcessByApplication(CfgProcessBean bean, String application, Paging paging, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());

		InitializationParms persistence = getInitializationParms();
		try {
			dao.setConnection(false, user, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			// Same read pattern as findProcess. The application string is passed to the delegate
			// as a separate argument next to the filter bean.
			BeanList<FrontendBean> response = this.direct.findProcessByApplication(bean, application, paging, persistence, dao);
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	/**
	 * Return Workflow List for activityId
	 */
	public BeanList<FrontendBean> findProcessNamesByActivityId(Long activityId, Paging paging, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());

		InitializationParms persistence = getInitializationParms();
		try {
			dao.setConnection(false, user, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			// The activity id is forwarded unchecked, so the delegate decides what a null id
			// yields.
			BeanList<FrontendBean> response = this.direct.findProcessNamesByActivityId(activityId, paging, persistence, dao);
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}
	
	/**
	 * Insert Workflow
	 */
	@Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.NONE, OTHER = AuditSigns.NONE, APPLICATION = IdeasApplications.PROCESSDESIGNER, EVENT = EVENTS.INSERT_WORKFLOW)
	public CfgProcessBean insertProcess(CfgProcessBean bean, int authorizedMode, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			// Here the flag is true and a new operation code is generated on each call, so every
			// insert runs under its own code. @Audit marks the bean argument as the audited
			// target.
			dao.setConnection(true, user, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			// The delegate's returned bean is what the caller gets, not the argument passed in.
			CfgProcessBean response = this.direct.insertProcess(bean, authorizedMode, persistence, dao);
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	/**
	 * Update Workflow
	 */
	@Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.NONE, OTHER = AuditSigns.NONE, APPLICATION = IdeasApplications.PROCESSDESIGNER, EVENT = EVENTS.UPDATE_WORKFLOW)
	public void updateProcess(CfgProcessBean bean, int authorizedMode, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			// Same connection setup as insert, with a new operation code per call. Nothing is
			// returned, so the caller sees the outcome only as success or BackendException.
			dao.setConnection(true, user, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			this.direct.updateProcess(bean, authorizedMode, persistence, dao);
			dao.closeConnection();
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}			
	}

	
	/**
	 * Change Workflow Status
	 */
	public void changeProcessStatus(CfgProcessBean bean, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			// Opens the connection the same way as update. Unlike insert, update and delete, this
			// method carries no @Audit annotation.
			dao.setConnection(true, user, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			this.direct.changeProcessStatus(bean, persistence, dao);
			dao.closeConnection();
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}			
	}

	/**
	 * Delete Workflow
	 */
	@Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.NONE, OTHER = AuditSigns.NONE, APPLICATION = IdeasApplications.PROCESSDESIGNER, EVENT = EVENTS.DELETE_WORKFLOW)
	public void deleteProcess(CfgProcessBean bean, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			// Uses the same flag-true connection with a new operation code. The bean is passed to
			// the delegate as received.
			dao.setConnection(true, user, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			this.direct.deleteProcess(bean, persistence, dao);
			dao.closeConnection();
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}			
	}

	/**
	 * Check if Workflow is in Menu
	 */
	public BeanList<FrontendBean> isProcessInMenu(CfgProcessBean cfgp, String token, String realm) throws BackendException{
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			dao.setConnection(false, user, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			// Read-style connection, with false and no operation code. The result comes back as a
			// bean list rather than a boolean.
			BeanList<FrontendBean> response = this.direct.isProcessInMenu(cfgp, persistence, dao);
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	public ExportProcessBean getBeanProcessFromXml(String xmlFile, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			// The XML text arrives as a string and is parsed by the delegate over a read-style
			// connection (false, null operation code).
			dao.setConnection(false, user, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			ExportProcessBean response = this.direct.getBeanProcessFromXml(xmlFile, persistence, dao);
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	public String getXmlProcessFromBean(ExportProcessBean bean, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			dao.setConnection(false, user, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			// This is the reverse of getBeanProcessFromXml: the delegate serializes the export
			// bean to a string over a read-style connection.
			String response = this.direct.getXmlProcessFromBean(bean, persistence, dao);
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}
	
	public void checkPreRequisiteXml(ExportProcessBean bean, String webApplicationVerson, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			// Although it returns nothing, this opens a flag-true connection with an operation
			// code, like the insert path. webApplicationVerson is forwarded unchanged, and the
			// delegate reports an unmet condition by throwing.
			dao.setConnection(true, user, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			this.direct.checkPreRequisiteXml(bean, webApplicationVerson, persistence, dao);
			dao.closeConnection();
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	public void importProcess(ExportProcessBean bean, String targetApplication, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			dao.setConnection(true, user, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			// Flag-true connection with an operation code. targetApplication is passed through so
			// the delegate knows which application the imported bean goes to.
			this.direct.importProcess(bean, targetApplication, persistence, dao);
			dao.closeConnection();
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}


	public ExportProcessBean buildExportProcessBean(Map<CfgProcessBean, List<EntitlementBean>> mapProc, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			// Each process key in the map carries its own entitlement list, and the whole map goes
			// to the delegate in one call under one operation code on a flag-true connection.
			dao.setConnection(true, user, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());				
			ExportProcessBean response = this.direct.buildExportProcessBean(mapProc, persistence, dao);
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}
	
	public ExportProcessBean buildExportProcessBean(CfgProcessBean wf, List<EntitlementBean> roles, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			// Overload for a single process with its role list. It uses the same flag-true
			// connection and a new operation code per call as the map version.
			dao.setConnection(true, user, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			ExportProcessBean response = this.direct.buildExportProcessBean(wf, roles, persistence, dao);
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	/**
	 * Find Generator Workflow Permission
	 * 
	 */
	public String findGenerationPermission(CfgProcessBean wf, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			// The three permission lookups are the only methods that pass false together with a
			// generated operation code. Every other flag-false method passes null here.
			dao.setConnection(false, user, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			// The public name findGenerationPermission forwards to the delegate's
			// findGeneratorPermission. The two names differ, and a search for either one alone
			// will miss the other.
			String response = this.direct.findGeneratorPermission(wf, persistence, dao);
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	/**
	 * Find Execution Workflow Permission
	 * 
	 */
	public String findExecutorPermission(CfgProcessBean wf, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			// Same false-plus-operation-code connection as findGenerationPermission. A new code is
			// generated on each call even though the flag is false.
			dao.setConnection(false, user, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			String response = this.direct.findExecutorPermission(wf, persistence, dao);
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	/**
	 * Find Authorization Workflow Permission
	 * 
	 */
	public String findAuthorizationPermission(CfgProcessBean wf, CfgActivityBean wfa, String token, String realm) throws BackendException {
		String user = com.engiweb.pm.dao.db.Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(user));
		dao.setClientInfo(super.getClientInfo());
		InitializationParms persistence = getInitializationParms();
		try {
			dao.setConnection(false, user, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			// Both the process and the activity bean are forwarded, so the answer can depend on
			// the activity as well as the workflow.
			String response = this.direct.findAuthorizationPermission(wf, wfa, persistence, dao);
			dao.closeConnection();
			return response;
		} catch (Exception e) {
			ExceptionChecker.check(e, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
	}

	
}
