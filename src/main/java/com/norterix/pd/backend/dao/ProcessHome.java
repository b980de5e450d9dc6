/*
 * Stores, loads and checks workflow process settings and the ordered chain of activities in each
 * process, using the Hibernate command helper (cntSQL), logger and realm inherited from
 * SwimConsoleHome. Insert and update both read the bean's activity list from the end backwards, so
 * each saved activity can point to the one after it. Both also pass the reminder, priority,
 * notification and expiration fields through addReminderAttributes. changeProcessStatus checks
 * every activity's actions and fixed scopes against email templates, rule flows and
 * profile-manager lookups before a process is marked online. The remaining methods delete a
 * process together with its permission entitlements, or find processes by example, by menu link,
 * by application entitlement or by activity.
 */
package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.hbean.process.CfgFixedEntitlementScope;
import com.norterix.ap.backend.util.enums.AuthorizationMode;
import com.norterix.ap.backend.util.enums.ProcessActivityAction;
import com.norterix.ap.backend.util.enums.ProcessActivityStatus;
import com.norterix.ap.backend.util.enums.ProcessStatus;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.norterix.ap.backend.util.enums.UserScopeTypes;
import com.norterix.ap.common.external.enums.ExpirationAction;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.backend.hbean.TemplateLight;
import com.norterix.email.common.bean.EmailTemplateBean;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgFixedRepUserScopeOu;
import com.norterix.pd.backend.hbean.CfgNotification;
import com.norterix.pd.backend.hbean.CfgPriority;
import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.backend.hbean.CfgProcessActivityAction;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.backend.hbean.CfgUserScopeApplication;
import com.norterix.pd.backend.hbean.CfgUserScopeOu;
import com.norterix.pd.backend.hbean.FixedEmailScope;
import com.norterix.pd.backend.hbean.menu.MnLink;
import com.norterix.pd.common.ConverterBean;
import com.norterix.pd.common.bean.process.CfgProcessActivityBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.process.CfgProcessEscalationBean;
import com.norterix.pd.common.bean.process.CfgSubProcessBean;
import com.norterix.pd.common.bean.provisioning.ApproverTypesBean;
import com.norterix.pd.common.bean.settings.CfgPriorityBean;
import com.norterix.pd.common.handler.PMInvokerHandler;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IGroupDirect;
import com.engiweb.profilemanager.common.interfaces.IHierarchyDirect;
import com.engiweb.ruleengine.backend.dao.RuleDAONew;
import com.engiweb.ruleengine.backend.enumerations.FlowContext;
import com.engiweb.ruleengine.common.bean.FlowBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;

public class ProcessHome extends SwimConsoleHome {

	public static final String COPYRIGHT =

			"Licensed Materials - Property of Acme Software\n"

					+ "0000-A00\n"

					+ "(C)Copyright Acme Software Corp. 2014-2016.\n"

					+ "US Government Users Restricted Rights - Use, duplication or\n"

					+ "disclosure restricted by GSA ADP Schedule Contract with Acme Software Corp.\n\n";

	private static final long serialVersionUID = -902368260565257197L;

	/**
	 * Only passes the logger to the superclass; every method here logs through that inherited
	 * logger field.
	 */
	public ProcessHome(ILogger logger) {

		super(logger);

	}

	/**
	 * <p>
	 * Delete an existing cfg process and the permission entitlements created
	 * for it.
	 * 
	 * @param process
	 * @throws BackendException
	 */
	public void deleteProcess(CfgProcessBean process) throws BackendException {

		// A null bean is rejected with code 310 before anything is logged or looked up.
		if (process == null) {

			logger.error("Error: the process is mandatory");
			throw new BackendException(310);

		}

		logger.debug("[deleteProcess] process " + process);

		logger.debug("[deleteProcess] realm " + realm);

		// Called before realm is read and cntSQL is used, as in the other public entry points of
		// this class.
		super.checkProperties();

		// The lookup object carries only the id and the current realm, so checkID resolves the
		// stored row from these two values.
		CfgProcess hCfgProcess = new CfgProcess();

		hCfgProcess.setId(process.getId());

		hCfgProcess.setRealm(realm);

		try {

			// checkID returns the stored entity, and that entity is what gets deleted. A
			// BackendException from either call becomes code 30003 and any other failure becomes
			// code 0. The entitlement cleanup below runs only after the row is gone.
			hCfgProcess = (CfgProcess) CfgProcess.class.cast(cntSQL.cmdHome.checkID(hCfgProcess, true));
			cntSQL.cmdHome.delete(hCfgProcess);

		} catch (BackendException e) {
			logger.error("Error in deleting " + process, e);
			throw new BackendException(30003);
		} catch (Throwable e) {
			logger.error("Error in deleting " + process, e);
			throw new BackendException(0);
		}

		/* now delete functionality type entitlements */

		try {

			// The profile-manager handler shares this DAO through setDAO, so its lookups and
			// deletes run on this object's connection settings.
			PMInvokerHandler pm = new PMInvokerHandler(logger);

			pm.setDAO(this);

			EntitlementBean pBean = new EntitlementBean();

			pBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());

			// The name pattern "%$" + process name follows the "$" + process-name suffix that
			// insertNewCfgProcess puts on activity permission strings. For a process called
			// Onboard it is "%$Onboard", limited to permission-type entitlements of the
			// access-requests application.
			pBean.setName("%$" + process.getName());
			pBean.setType(EntitlementType.PERMISSION.getCode());

			BeanList<EntitlementBean> profiles = pm.findProfile(pBean, new Paging(1));

			// Finding no matching entitlement is normal and ends the method without error.
			if (profiles.isEmpty())
				return;

			// A failure while finding or deleting the entitlements is reported as code 30004, or
			// code 0 for a non-BackendException. By then the process row has already been deleted.
			pm.deleteEntitlements(profiles);

		} catch (BackendException e) {

			logger.error("Error during delete Process " + process
					+ " as functionality type of entitlements in realm " + realm, e);
			throw new BackendException(30004);

		} catch (Throwable t) {

			logger.error("Error during delete Process " + process
					+ " as functionality type of entitlements in realm " + realm, t);
			throw new BackendException(0);

		}

		return;
	}

	/**
	 * Returns the menu links whose processName equals the bean's name; an empty list means the
	 * process is not used in any menu. Both the bean and its name are required (code 310).
	 */
	public BeanList<FrontendBean> isProcessInMenu(CfgProcessBean cfgProcessBean) throws BackendException {

		if (cfgProcessBean == null || cfgProcessBean.getName() == null) {

			logger.error("Error: the cfgProcess is mandatory");
			throw new BackendException(310);

		}

		logger.debug("[isProcessInMenu] cfgProcess " + cfgProcessBean);
		logger.debug("[isProcessInMenu] realm " + realm);

		super.checkProperties();

		// The HQL matches on the process name only and has no realm condition.
		String hql = "from com.norterix.pd.backend.hbean.menu.MnLink c where c.processName=:processName ";
		Query query = cntSQL.cmdHome.getSession().createQuery(hql);
		query.setString("processName", cfgProcessBean.getName());
		@SuppressWarnings("unchecked")
		List<MnLink> listFound = query.list();
		logger.debug("Rows affected: " + listFound.size());
		BeanList<FrontendBean> result = ConverterBean.convertHBListToWBList(listFound, false);
		return result;
	}

	/**
	 * <p>
	 * Return a list with all found Cfg Process objects.
	 * 
	 * @param cfgProcessBean
	 * @param page
	 * @return found cfg process bean list
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findCfgProcess(CfgProcessBean cfgProcessBean, Paging page) throws BackendException {

		logger.debug("[findCfgProcess] cfgProcessBean " + cfgProcessBean);

		logger.debug("[findCfgProcess] realm " + realm);

		super.checkProperties();

		// The bean is converted into a Hibernate example object, and findByCriteria uses it as the
		// search template.
		CfgProcess cfgProcess = (CfgProcess) CfgProcess.class.cast(ConverterBean.AB2HB(cfgProcessBean));

		List<?> cfgCfgProcessList = null;

		try {

			// Ordering on id is requested before the paged criteria query runs. Any failure
			// becomes a BackendException with no specific code.
			cfgProcess.addOrder("id", 1);
			cfgCfgProcessList = (List<Object>) cntSQL.cmdHome.findByCriteria(cfgProcess, page);

		} catch (Exception e) {

			logger.error("Error during find process " + cfgProcessBean, e);
			throw new BackendException();

		}

		BeanList<FrontendBean> result = ConverterBean.convertHBListToWBList(cfgCfgProcessList, true);

		return result;
	}

	/**
	 * Runs findCfgProcess with the given page, then keeps only the processes that have at least
	 * one entitlement in the given application named like "%$" + process name. The filter runs
	 * after paging, so a page can come back shorter than its page size.
	 */
	public BeanList<FrontendBean> findProcessByApplication(CfgProcessBean cfgProcessBean, String application, Paging page)
			throws BackendException {

		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		BeanList<FrontendBean> swcProcess = findCfgProcess(cfgProcessBean, page);

		/* get profiles */
		PMInvokerHandler pm = new PMInvokerHandler(logger);
		pm.setDAO(this);

		for (int i = 0; i < swcProcess.size(); i++) {
			// Each element of the findCfgProcess result is cast to CfgProcessBean to read its
			// name.
			String pname = ((CfgProcessBean) swcProcess.get(i)).getName();
			EntitlementBean profileBean = new EntitlementBean();
			profileBean.setApplication_name(application);
			profileBean.setName("%$" + pname);

			ApplicationBean applicationBean = new ApplicationBean();
			applicationBean.setName(application);

			try {
				// An empty Paging is used here, so the lookup is not limited to one row.
				BeanList<EntitlementBean> blProfiles = pm.findProfile(profileBean, new Paging());

				logger.info("EntitlementBean found " + blProfiles);

				if (blProfiles.isEmpty())
					continue;

				result.add(swcProcess.get(i));

			} catch (Exception e) {

				// A failing lookup is logged and drops only that process; the loop goes on with
				// the rest.
				logger.error("Error during find process by application", e);
				continue;

			}

		}

		return result;

	}

	/**
	 * <p>
	 * Save a new process, initially offline, creating its
	 * {@link CfgProcessactivity} objects and their {@link CfgProcessActivityAction} objects.
	 * 
	 * @param cfgProcessBean
	 * @param authMode
	 * @return the given bean with the id of the saved process
	 * @throws BackendException
	 */
	@SuppressWarnings({ "unchecked" })
	public CfgProcessBean insertNewCfgProcess(CfgProcessBean cfgProcessBean, int authMode) throws BackendException {

		CfgActivity cfgActivity;
		CfgProcessactivity cfgProcessActivity;
		CfgProcessactivity next;
		CfgProcessActivityBean cfgProcessActivityBean;
		CfgProcessEscalationBean cfgProcessEscalationBean;

		if (cfgProcessBean == null || cfgProcessBean.getName() == null) {

			logger.error("Error the process is null");
			throw new BackendException(310);

		}

		// An empty context string is rejected the same way as a null one (code 310).
		if (cfgProcessBean.getFunctionalityContext() == null
				|| cfgProcessBean.getFunctionalityContext().compareTo("") == 0) {

			logger.error("Error the context is null");
			throw new BackendException(310);

		}

		// AuthorizationMode.get returns null for a value it does not know. That case is logged
		// first, then rejected with code 0 after the debug output.
		AuthorizationMode auth = AuthorizationMode.get(authMode);

		logger.debug("[insertNewCfgProcess] cfgProcessBean " + cfgProcessBean);
		logger.debug("[insertNewCfgProcess] authMode " + auth);
		logger.debug("[insertNewCfgProcess] realm " + realm);

		if (auth == null) {

			logger.error("Error: the auth mode is not allowed with value " + authMode);
			throw new BackendException(0);

		}

		super.checkProperties();

		CfgProcess hCfgProcess = (CfgProcess) CfgProcess.class.cast(ConverterBean.AB2HB(cfgProcessBean));

		// Uniqueness check by name only. checkID runs with false, and a non-null key on the
		// returned object counts as an existing process with this name, which stops the insert
		// with code 30000.
		CfgProcess cfgProcessCheck = new CfgProcess();
		cfgProcessCheck.setName(hCfgProcess.getName());
		cfgProcessCheck = (CfgProcess) CfgProcess.class.cast(cntSQL.cmdHome.checkID(cfgProcessCheck, false));

		if (cfgProcessCheck.getKey() != null) {
			logger.error("The process " + cfgProcessCheck + " does not exist or is not unique");
			throw new BackendException(30000);
		}

		try {

			// A new process always starts OFFLINE, with isProduct 0 and the current time as its
			// creation date.
			hCfgProcess.setProcessStatus(ProcessStatus.OFFLINE.getValue());
			hCfgProcess.setIsProduct(0L);
			hCfgProcess.setCreationDate(new Timestamp(System.currentTimeMillis()));

			/* reminder, priority and notification attributes */
			addReminderAttributes(cfgProcessBean, hCfgProcess);

			hCfgProcess = (CfgProcess) CfgProcess.class.cast(cntSQL.cmdHome.saveORupdate(hCfgProcess));

		} catch (Exception e) {

			logger.error("Error during save process", e);
			throw new BackendException(30001);

		}

		cfgActivity = null;
		cfgProcessActivity = null;
		next = null;
		cfgProcessActivityBean = null;
		cfgProcessEscalationBean = null;

		// The loop walks the activity list from the last entry to the first. Each saved entity
		// becomes "next" for the earlier entry, so links can only point forward. For [A, B, C]: C
		// gets counter 3 and no next; B gets counter 2 and next C; A gets counter 1 and next B.
		for (int j = cfgProcessBean.getProcessActivitiesList().size(); j > 0; j--) {

			cfgProcessActivityBean = (CfgProcessActivityBean) cfgProcessBean.getProcessActivitiesList().get(j - 1);

			// The activity id from the bean must resolve to a stored CfgActivity through checkID.
			// The resolved activity supplies the mode, name and external-authorization flag used
			// below.
			cfgActivity = new CfgActivity(cfgProcessActivityBean.getCfgActivityBean().getId());

			cfgProcessActivity = new CfgProcessactivity();

			CfgActivity activity = (CfgActivity) CfgActivity.class
					.cast(cntSQL.cmdHome.checkID(cfgActivity, true));

			cfgProcessActivity.setCfgActivity(activity);
			cfgProcessActivity.setCfgProcess(hCfgProcess);

			cfgProcessActivity.setAuthmode((long) authMode);

			// The permission string is mode + "/" + activity name + "$" + process name. For
			// example, mode M, activity Approve and process Onboard give "M/Approve$Onboard".
			// deleteProcess and findProcessByApplication search entitlements by this "$" + name
			// suffix.
			cfgProcessActivity.setPermission(activity.getMode() + "/" + activity.getName() + "$"
					+ cfgProcessBean.getName());

			// The Boolean approver flag is stored as 1 or 0.
			cfgProcessActivity.setApproverRequired(
					cfgProcessActivityBean.getApproverRequired().booleanValue() ? 1L : 0L);

			// The first entry handled, which is the last one in the list, has no next activity.
			// Every other entry stores both the next activity and its id.
			if (next != null) {
				cfgProcessActivity.setCfgNextActivity(next.getCfgActivity());
				cfgProcessActivity.setProcessActivityNextActivityId(next.getCfgActivity().getId());
			}

			// The counter is the 1-based position in the bean's list, so list order becomes
			// execution order.
			cfgProcessActivity.setCounter((long) j);
			cfgProcessActivity.setProcessActivityStatus(ProcessActivityStatus.ENABLED.getValue());

			/* escalation */
			if (cfgProcessActivityBean.getCfgEscalationBean() != null) {

				// With an escalation bean, both the first escalation activity and the escalation
				// process are loaded by id through findById.
				cfgProcessEscalationBean = cfgProcessActivityBean.getCfgEscalationBean();

				cfgProcessActivity
				.setEscalationActivity((CfgActivity) CfgActivity.class
						.cast(cntSQL.cmdHome.findById(
								cfgProcessEscalationBean.getFirstEscalationActivityId(),
								new CfgActivity())));

				cfgProcessActivity
				.setEscalationProcess((CfgProcess) CfgProcess.class
						.cast(cntSQL.cmdHome.findById(
								cfgProcessEscalationBean.getEscalationProcessId(),
								new CfgProcess())));

			}

			/* sub process mgmt */
			if (cfgProcessActivityBean.getCfgSubProcessBean() != null) {

				// With a sub-process bean, the linked activity and the sub-process are loaded by
				// id in the same way.
				CfgSubProcessBean cfgSubProcessBean = cfgProcessActivityBean.getCfgSubProcessBean();

				cfgProcessActivity
				.setSubActivity((CfgActivity) CfgActivity.class
						.cast(cntSQL.cmdHome.findById(
								cfgSubProcessBean.getLinkedActivityId(),
								new CfgActivity())));

				cfgProcessActivity
				.setSubProcess((CfgProcess) CfgProcess.class
						.cast(cntSQL.cmdHome.findById(cfgSubProcessBean.getProcessId(),
								new CfgProcess())));
			}

			logger.debug("EmailAction: " + cfgProcessActivityBean.getEmailActionBean());
			logger.debug("PostAction: " + cfgProcessActivityBean.getPostActionBean());
			logger.debug("PreAction: " + cfgProcessActivityBean.getPreActionBean());
			logger.debug("SMSAction: " + cfgProcessActivityBean.getSmsActionBean());

			// Each of the four action kinds (email, post, pre, SMS) is added only when its bean
			// and its action class are both set. They are converted and placed in the activity's
			// action set before the save below.
			if (cfgProcessActivityBean.getEmailActionBean() != null
					&& cfgProcessActivityBean.getEmailActionBean().getActionClass() != null) {
				cfgProcessActivity
				.getProcessActivityActions()
				.add((CfgProcessActivityAction) CfgProcessActivityAction.class
						.cast(ConverterBean.AB2HB(cfgProcessActivityBean
								.getEmailActionBean())));
			}

			if (cfgProcessActivityBean.getPostActionBean() != null
					&& cfgProcessActivityBean.getPostActionBean().getActionClass() != null) {
				cfgProcessActivity
				.getProcessActivityActions()
				.add((CfgProcessActivityAction) CfgProcessActivityAction.class
						.cast(ConverterBean.AB2HB(cfgProcessActivityBean
								.getPostActionBean())));
			}

			if (cfgProcessActivityBean.getPreActionBean() != null
					&& cfgProcessActivityBean.getPreActionBean().getActionClass() != null) {
				cfgProcessActivity
				.getProcessActivityActions()
				.add((CfgProcessActivityAction) CfgProcessActivityAction.class
						.cast(ConverterBean.AB2HB(cfgProcessActivityBean
								.getPreActionBean())));
			}

			if (cfgProcessActivityBean.getSmsActionBean() != null
					&& cfgProcessActivityBean.getSmsActionBean().getActionClass() != null) {
				cfgProcessActivity
				.getProcessActivityActions()
				.add((CfgProcessActivityAction) CfgProcessActivityAction.class
						.cast(ConverterBean.AB2HB(cfgProcessActivityBean
								.getSmsActionBean())));
			}

			try {

				// The saved entity is kept as "next", so the next iteration, which handles the
				// previous list entry, links to it.
				next = (CfgProcessactivity) CfgProcessactivity.class.cast(cntSQL.cmdHome
						.saveORupdate(cfgProcessActivity));

				// For an activity flagged for external authorization, an approver named EXTERNAL
				// is registered for this process and activity through ProfileManagerHome. A
				// failure here, or in the save, becomes code 30001.
				if (activity.isExternalAuthorization()) {
					ProfileManagerHome pmHome = new ProfileManagerHome(logger);
					pmHome.setDAO(this);

					ApproverTypesBean approverBean = new ApproverTypesBean();
					approverBean.setName("EXTERNAL");

					pmHome.addApprover(approverBean, hCfgProcess.getId(), activity.getId());

				}

			} catch (Exception e) {

				logger.error("Error during save new process", e);
				throw new BackendException(30001);

			}

		}

		// The generated process id is written back onto the caller's bean, and that same bean is
		// returned.
		cfgProcessBean.setId(hCfgProcess.getId());

		return cfgProcessBean;
	}

	/**
	 * Copies the expiration action, notification flag, priority-override flag, priority, email and
	 * SMS notifications and expiration process onto the entity. When the bean leaves them null,
	 * the defaults are NO_ACTION, 0, 0 and UNASSIGNED. For a process that is not an escalation and
	 * has UNASSIGNED priority, all of these are cleared again at the end.
	 */
	private void addReminderAttributes(CfgProcessBean cfgProcessBean, CfgProcess hCfgProcess)
			throws BackendException {
		hCfgProcess
		.setExpirationAction((cfgProcessBean.getExpirationAction() == null ? ExpirationAction.NO_ACTION
				.getCode() : cfgProcessBean.getExpirationAction().longValue()));
		hCfgProcess
		.setNotificationEnable((cfgProcessBean.getNotificationEnable() == null ? 0L : cfgProcessBean
				.getNotificationEnable().longValue()));
		hCfgProcess
		.setPriorityOverrideEnable((cfgProcessBean.getPriorityOverrideEnable() == null ? 0L
				: cfgProcessBean.getPriorityOverrideEnable().longValue()));
		CfgPriorityBean cfgPriorityBean = cfgProcessBean.getCfgPriority();
		CfgPriority cfgPriority = new CfgPriority();

		// The priority row is found by type alone through findUnique. A missing bean maps to
		// UNASSIGNED; otherwise the bean's type is passed through WorkflowPriority.get and back to
		// its code.
		if (cfgPriorityBean == null)
			cfgPriority.setType(WorkflowPriority.UNASSIGNED.getCode());
		else
			cfgPriority.setType(WorkflowPriority.get(cfgPriorityBean.getType()).getCode());

		cfgPriority = (CfgPriority) findUnique(cfgPriority);

		hCfgProcess.setCfgPriority(cfgPriority);

		CfgNotification cfgNotificationEMAIL = (CfgNotification) CfgNotification.class
				.cast(ConverterBean.AB2HB(cfgProcessBean.getCfgNotificationEMAIL()));
		TemplateLight templateLight = null;

		// An email notification needs a template type or a template name; with neither, it fails
		// with a code-less BackendException. The template is resolved by id, type and name through
		// findUnique. The notification is saved before the process is, so the process refers to a
		// stored notification.
		if (cfgProcessBean.getCfgNotificationEMAIL() != null) {
			if (cfgProcessBean.getCfgNotificationEMAIL().getTemplate_type() == null
					&& cfgProcessBean.getCfgNotificationEMAIL().getTemplate_name() == null) {
				logger.error("Unable to save notification without template ");
				throw new BackendException();
			}

			templateLight = new TemplateLight();
			templateLight.setId(cfgProcessBean.getCfgNotificationEMAIL().getTemplate_id());
			templateLight.setType(cfgProcessBean.getCfgNotificationEMAIL().getTemplate_type());
			templateLight.setName(cfgProcessBean.getCfgNotificationEMAIL().getTemplate_name());
			templateLight = (TemplateLight) findUnique(templateLight);

			cfgNotificationEMAIL.setTemplate(templateLight);

			cfgNotificationEMAIL = (CfgNotification) cntSQL.cmdHome
					.saveORupdate(cfgNotificationEMAIL);
		}

		hCfgProcess.setCfgNotificationEMAIL(cfgNotificationEMAIL);

		CfgNotification cfgNotificationSMS = (CfgNotification) CfgNotification.class
				.cast(ConverterBean.AB2HB(cfgProcessBean.getCfgNotificationSMS()));
		templateLight = null;

		// The SMS notification follows the same steps but has no template check, so its template
		// lookup relies only on whatever id, type and name are given.
		if (cfgProcessBean.getCfgNotificationSMS() != null) {
			templateLight = new TemplateLight();
			templateLight.setId(cfgProcessBean.getCfgNotificationSMS().getTemplate_id());
			templateLight.setType(cfgProcessBean.getCfgNotificationSMS().getTemplate_type());
			templateLight.setName(cfgProcessBean.getCfgNotificationSMS().getTemplate_name());
			templateLight = (TemplateLight) findUnique(templateLight);

			cfgNotificationSMS.setTemplate(templateLight);

			 cfgNotificationSMS = (CfgNotification) cntSQL.cmdHome
					.saveORupdate(cfgNotificationSMS);
		}

		hCfgProcess.setCfgNotificationSMS(cfgNotificationSMS);

		// The expiration process is found by the referenced process's id and name. Its status,
		// type and functionality context are copied from the process being saved, so findUnique
		// only matches a target that shares these three values with it.
		CfgProcess expiredWF = null;
		if (cfgProcessBean.getCfgExpirationProcess() != null) {
			expiredWF = new CfgProcess();
			expiredWF.setId(cfgProcessBean.getCfgExpirationProcess().getId());
			expiredWF.setName(cfgProcessBean.getCfgExpirationProcess().getName());
			expiredWF.setProcessStatus(cfgProcessBean.getProcessStatus());
			expiredWF.setProcessType(cfgProcessBean.getProcessType());
			expiredWF.setFunctionalityContext(cfgProcessBean.getFunctionalityContext());
			expiredWF = (CfgProcess) findUnique(expiredWF);
		}

		hCfgProcess.setCfgExpirationProcess(expiredWF);

		// The type comes from the converted entity. An ESCALATION process returns here and keeps
		// every value set above.
		final ProcessType processType = ProcessType.get(hCfgProcess.getProcessType());

		switch (processType) {
		case ESCALATION:
			return;

		default:
			/* do when not escalation */
			final WorkflowPriority workflowPriority = WorkflowPriority.get(cfgPriority.getType());

			// For any other type, an UNASSIGNED priority resets the expiration action, both flags,
			// the expiration process and both notifications. Other priorities keep what the bean
			// gave.
			switch (workflowPriority) {
			case UNASSIGNED: {
				hCfgProcess.setExpirationAction(ExpirationAction.NO_ACTION.getCode());
				hCfgProcess.setNotificationEnable(0L);
				hCfgProcess.setPriorityOverrideEnable(0L);
				hCfgProcess.setCfgExpirationProcess(null);
				hCfgProcess.setCfgNotificationEMAIL(null);
				hCfgProcess.setCfgNotificationSMS(null);
			}

			default:
				break;
			}

			return;
		}
	}

	/**
	 * <p>
	 * Update an existing process and its {@link CfgProcessactivity} objects,
	 * deleting the process activities no longer part of the process.
	 * 
	 * @param cfgProcessBean
	 * @param authMode
	 * @throws BackendException
	 */
	@SuppressWarnings({ "unchecked" })
	public void updateCfgProcess(CfgProcessBean cfgProcessBean, int authMode) throws BackendException {

		if (cfgProcessBean == null || cfgProcessBean.getName() == null) {

			logger.error("Error process is null");
			throw new BackendException(310);

		}

		// As in insertNewCfgProcess, both a null and an empty context are rejected with code 310.
		if (cfgProcessBean.getFunctionalityContext() == null
				|| cfgProcessBean.getFunctionalityContext().compareTo("") == 0) {

			logger.error("Error: context is null");
			throw new BackendException(310);

		}

		super.checkProperties();

		AuthorizationMode auth = AuthorizationMode.get(authMode);

		logger.debug("[updateCfgProcess] cfgProcessBean " + cfgProcessBean);
		logger.debug("[updateCfgProcess] authMode " + auth);
		logger.debug("[updateCfgProcess] realm " + realm);

		if (auth == null) {

			logger.error("Error: the auth mode is not allowed with value " + authMode);
			throw new BackendException(0);

		}

		logger.debug("Converting Graphical bean in Hibernate one...");

		// The converted entity is what gets saved. hCfgProcess below is the stored copy, used for
		// its creation date and as the owner of the activity rows.
		CfgProcess updatehCfgProcess = (CfgProcess) CfgProcess.class.cast(ConverterBean.AB2HB(cfgProcessBean));

		logger.debug("Conversion bean done successfully");

		CfgProcess hCfgProcess = null;

		try {

			// checkID with true loads the stored process. Its creation date is copied onto the new
			// entity so the update does not replace it with the bean's value. Any failure in this
			// block rolls back and ends with code 30000.
			hCfgProcess = (CfgProcess) CfgProcess.class.cast(cntSQL.cmdHome.checkID(updatehCfgProcess, true));

			updatehCfgProcess.setCreationDate(hCfgProcess.getCreationDate());

			addReminderAttributes(cfgProcessBean, updatehCfgProcess);

			cntSQL.cmdHome.saveORupdate(updatehCfgProcess);

		} catch (Exception e) {

			rollback(true);

			logger.error("Error during find process", e);
			throw new BackendException(30000);

		}

		CfgActivity cfgActivity = null;
		CfgProcessactivity cfgProcessActivity = null;
		CfgProcessactivity next = null;
		CfgProcessActivityBean cfgProcessActivityBean = null;
		CfgProcessEscalationBean cfgProcessEscalationBean = null;

		// Collects the ids of the process-activity rows saved in this call. Any row of the process
		// whose id is missing here at the end is deleted.
		List<Long> idCfgProcessActivityNoDelete = new ArrayList<Long>();

		// Same backward walk and next-linking as insertNewCfgProcess, with counters 1..n matching
		// the list order.
		for (int j = cfgProcessBean.getProcessActivitiesList().size(); j > 0; j--) {

			cfgProcessActivityBean = (CfgProcessActivityBean) cfgProcessBean.getProcessActivitiesList()
					.get(j - 1);

			cfgActivity = new CfgActivity(cfgProcessActivityBean.getCfgActivityBean().getId());
			cfgActivity = (CfgActivity) CfgActivity.class
					.cast(cntSQL.cmdHome.checkID(cfgActivity, true));

			cfgProcessActivity = new CfgProcessactivity();
			cfgProcessActivity.setCfgActivity(cfgActivity);
			cfgProcessActivity.setCfgProcess(hCfgProcess);

			// The process/activity pair is looked up by example with checkID(…, false). The fields
			// below are then written onto the object it returns before that object is saved.
			cfgProcessActivity = (CfgProcessactivity) CfgProcessactivity.class
					.cast(cntSQL.cmdHome.checkID(cfgProcessActivity, false));

			cfgProcessActivity.setAuthmode((long) authMode);
			cfgProcessActivity.setPermission(cfgActivity.getMode() + "/" + cfgActivity.getName()
					+ "$" + cfgProcessBean.getName());
			cfgProcessActivity.setApproverRequired(cfgProcessActivityBean.getApproverRequired()
					.booleanValue() ? 1L : 0L);

			if (next != null) {

				cfgProcessActivity.setCfgNextActivity(next.getCfgActivity());
				cfgProcessActivity.setProcessActivityNextActivityId(next.getCfgActivity().getId());

			}

			cfgProcessActivity.setCounter((long) j);
			cfgProcessActivity.setProcessActivityStatus(ProcessActivityStatus.ENABLED.getValue());

			// Escalation and sub-process links are cleared first, so an activity whose bean no
			// longer has them ends up without them. They are set again only when the bean provides
			// them.
			cfgProcessActivity.setEscalationActivity(null);
			cfgProcessActivity.setEscalationProcess(null);
			/* escalation */
			if (cfgProcessActivityBean.getCfgEscalationBean() != null) {

				cfgProcessEscalationBean = cfgProcessActivityBean.getCfgEscalationBean();

				cfgProcessActivity
				.setEscalationActivity((CfgActivity) CfgActivity.class
						.cast(cntSQL.cmdHome.findById(
								cfgProcessEscalationBean.getFirstEscalationActivityId(),
								new CfgActivity())));

				cfgProcessActivity
				.setEscalationProcess((CfgProcess) CfgProcess.class
						.cast(cntSQL.cmdHome.findById(
								cfgProcessEscalationBean.getEscalationProcessId(),
								new CfgProcess())));

			}

			/* sub process mgmt */

			cfgProcessActivity.setSubActivity(null);
			cfgProcessActivity.setSubProcess(null);

			if (cfgProcessActivityBean.getCfgSubProcessBean() != null) {

				CfgSubProcessBean cfgSubProcessBean = cfgProcessActivityBean.getCfgSubProcessBean();

				cfgProcessActivity
				.setSubActivity((CfgActivity) CfgActivity.class
						.cast(cntSQL.cmdHome.findById(
								cfgSubProcessBean.getLinkedActivityId(),
								new CfgActivity())));

				cfgProcessActivity
				.setSubProcess((CfgProcess) CfgProcess.class
						.cast(cntSQL.cmdHome.findById(cfgSubProcessBean.getProcessId(),
								new CfgProcess())));
			}

			logger.debug("EmailAction: " + cfgProcessActivityBean.getEmailActionBean());
			logger.debug("PostAction: " + cfgProcessActivityBean.getPostActionBean());
			logger.debug("PreAction: " + cfgProcessActivityBean.getPreActionBean());
			logger.debug("SMSAction: " + cfgProcessActivityBean.getSmsActionBean());


			// The action set is replaced with an empty one before the save. After saveORupdate,
			// the actions currently in the bean are added to that same in-memory object, and the
			// saved row's id is recorded first.
			cfgProcessActivity.setProcessActivityActions(new HashSet<CfgProcessActivityAction>());

			try {

				next = (CfgProcessactivity) cntSQL.cmdHome.saveORupdate(cfgProcessActivity);

				idCfgProcessActivityNoDelete.add(next.getId());

				if (cfgProcessActivityBean.getEmailActionBean() != null
						&& cfgProcessActivityBean.getEmailActionBean().getActionClass() != null) {
					cfgProcessActivity
					.getProcessActivityActions()
					.add((CfgProcessActivityAction) CfgProcessActivityAction.class
							.cast(ConverterBean.AB2HB(cfgProcessActivityBean
									.getEmailActionBean())));
				}

				if (cfgProcessActivityBean.getPostActionBean() != null
						&& cfgProcessActivityBean.getPostActionBean().getActionClass() != null) {
					cfgProcessActivity
					.getProcessActivityActions()
					.add((CfgProcessActivityAction) CfgProcessActivityAction.class
							.cast(ConverterBean.AB2HB(cfgProcessActivityBean
									.getPostActionBean())));
				}

				if (cfgProcessActivityBean.getPreActionBean() != null
						&& cfgProcessActivityBean.getPreActionBean().getActionClass() != null) {
					cfgProcessActivity
					.getProcessActivityActions()
					.add((CfgProcessActivityAction) CfgProcessActivityAction.class
							.cast(ConverterBean.AB2HB(cfgProcessActivityBean
									.getPreActionBean())));
				}

				if (cfgProcessActivityBean.getSmsActionBean() != null
						&& cfgProcessActivityBean.getSmsActionBean().getActionClass() != null) {
					cfgProcessActivity
					.getProcessActivityActions()
					.add((CfgProcessActivityAction) CfgProcessActivityAction.class
							.cast(ConverterBean.AB2HB(cfgProcessActivityBean
									.getSmsActionBean())));
				}


				// As on insert, an activity flagged for external authorization gets an EXTERNAL
				// approver for this process. Any failure in this block becomes code 30002.
				if (cfgActivity.isExternalAuthorization()) {
					ProfileManagerHome pmHome = new ProfileManagerHome(logger);
					pmHome.setDAO(this);

					ApproverTypesBean approverBean = new ApproverTypesBean();
					approverBean.setName("EXTERNAL");

					pmHome.addApprover(approverBean, hCfgProcess.getId(), cfgActivity.getId());

				}

			} catch (Exception e) {

				logger.error("Error during update process", e);
				throw new BackendException(30002);

			}

		}

		/* Delete the process activities no longer part of the process */
		final CfgProcessactivity cfgProc = new CfgProcessactivity();
		cfgProc.setCfgProcess(hCfgProcess);
		// Every process-activity row of the process is loaded by example, and those not saved
		// above are deleted. Stored rows for A, B and C with a bean listing only A and C leave B's
		// row to be removed.
		final List<CfgProcessactivity> listCfgProcessActivity = cntSQL.cmdHome.findByCriteria(cfgProc);

		for (final CfgProcessactivity cfgProcActi : listCfgProcessActivity) {

			if (!idCfgProcessActivityNoDelete.contains(cfgProcActi.getId()))
				cntSQL.cmdHome.delete(cfgProcActi);

		}

	}

	/**
	 * <p>
	 * Change the status of a process setting it as offline or online.
	 * 
	 * @param cfgProcessBean
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public void changeProcessStatus(CfgProcessBean cfgProcessBean) throws BackendException {

		// Bean, name and status are each required, each failing with code 310.
		if (cfgProcessBean == null) {
			logger.error("Error: process is null");
			throw new BackendException(310);
		}

		if (cfgProcessBean.getName() == null) {
			logger.error("Error: process name is null");
			throw new BackendException(310);
		}

		if (cfgProcessBean.getProcessStatus() == null) {
			logger.error("Error the process status is null");
			throw new BackendException(310);
		}

		String processName = cfgProcessBean.getName();
		long status = cfgProcessBean.getProcessStatus();

		logger.debug("[changeProcessState] processName " + processName);
		logger.debug("[changeProcessStatus] status" + status);

		// The process is looked up by name within the current realm. If it is not found, or the
		// lookup fails, the result is code 30000.
		CfgProcess hCfgProcess = new CfgProcess();

		hCfgProcess.setName(processName);
		hCfgProcess.setRealm(realm);

		try {

			hCfgProcess = (CfgProcess) CfgProcess.class.cast(cntSQL.cmdHome.checkID(hCfgProcess, true));

		} catch (Exception e) {

			logger.error("Error during find process", e);
			throw new BackendException(30000);

		}

		ProcessStatus ps = ProcessStatus.get(status);

		// Only ONLINE triggers checks; any other status is written without validation. ONLINE has
		// no break, but the empty default means it falls through to the status assignment.
		switch (ps) {

		case ONLINE:

			try {

				Iterator<CfgProcessactivity> paIter = hCfgProcess.getCfgProcessactivities()
						.iterator();
				// updatable starts at 0 and becomes 1 if any activity has toSynchonize equal to 1.
				hCfgProcess.setUpdatable(0L);

				while (paIter.hasNext()) {

					CfgProcessactivity cfgProcessactivity = paIter.next();

					CfgActivity activity = cfgProcessactivity.getCfgActivity();

					// Each activity's actions are checked first, then its scopes. The first
					// failure stops the whole status change.
					checkProcessActivityValidity(cfgProcessactivity);
					checkActivityValidity(activity);

					if (activity.getToSynchonize() != null
							&& activity.getToSynchonize().intValue() == 1) {
						hCfgProcess.setUpdatable(1L);
					}
				}

				hCfgProcess.setUpdateTime(new Timestamp(System.currentTimeMillis()));

			} catch (BackendException e) {

				// Validation errors are thrown again unchanged, keeping their specific codes
				// (20111–20119). Any other throwable becomes code 30007.
				logger.error("Error during set online the process " + processName, e);
				throw e;
			} catch (Throwable e) {

				logger.error("Error during set online the process " + processName, e);
				throw new BackendException(30007);

			}

		default:

		}

		// The status is set on the entity loaded above; no save call follows in this method.
		hCfgProcess.setProcessStatus(status);

	}

	/**
	 * For each action of a process activity, the action type must be known (code 20116). For email
	 * and SMS actions, the action class is used as an email template name that must exist (code
	 * 20119). For pre and post actions, it is the name of a workflow-context rule flow of the
	 * access-requests application that must exist. Other action types are not checked further.
	 */
	private void checkProcessActivityValidity(CfgProcessactivity cfgProcessActivity)
			throws BackendException {

		Set<CfgProcessActivityAction> actions = cfgProcessActivity.getProcessActivityActions();

		for (CfgProcessActivityAction processActivityAction : actions) {

			ProcessActivityAction action = ProcessActivityAction.get(processActivityAction
					.getActionType());

			if (action == null) {
				logger.error("The Process Activity " + cfgProcessActivity.getId()
						+ " is not valid with an unknown action type");
				throw new BackendException(20116);
			}

			String actionClass = processActivityAction.getActionClass();

			switch (action) {

			case EMAILACTION:
			case SMSACTION:

				EmailTemplateDAO dao = new EmailTemplateDAO(logger);
				dao.setDAO(this);
				EmailTemplateBean bean = new EmailTemplateBean();
				bean.setName(actionClass);
				// A one-row page is enough, because only whether a template exists matters.
				BeanList<EmailTemplateBean> beans = dao.findEmailTemplates(bean, new Paging(1));

				if (beans.isEmpty()) {
					logger.error("The Process Activity " + cfgProcessActivity.getId()
							+ " is not valid with action " + action + " EmailTemplate NAME="
							+ actionClass);
					throw new BackendException(20119);
				}

				break;

			case POSTACTION:
			case PREACTION:

				RuleDAONew ruleDAONew = new RuleDAONew(logger);
				ruleDAONew.setDAO(this);

				FlowBean flowBean = new FlowBean();
				flowBean.setName(actionClass);
				flowBean.setFlowContext_id(FlowContext.WORKFLOW.getValue());

				BeanList<FlowBean> rules = ruleDAONew.findFlow(flowBean,
						IdeasApplications.ACCESSREQUESTS, new Paging(1));
				if (rules.isEmpty()) {

					logger.error("The Process Activity " + cfgProcessActivity.getId()
							+ " is not valid with action " + action + " with NAME=" + actionClass);

					// A missing rule flow gives code 20117 for a pre-action and 20118 for a
					// post-action.
					int ERROR_CODE = 20117;

					if (action.getValue() == ProcessActivityAction.POSTACTION.getValue()) {
						ERROR_CODE = 20118;

					}

					throw new BackendException(ERROR_CODE);

				}

				break;
			}

		}

	}

	/**
	 * Checks each fixed scope configured on an activity against the profile-manager lookups:
	 * beneficiary and represented OU or hierarchy scopes, the application scope, the entitlement
	 * scope and the first fixed email template. A scope whose value is null, or whose type has no
	 * case below, is skipped.
	 */
	private void checkActivityValidity(CfgActivity cfgActivity) throws BackendException {

		ActivityHome activityHome = new ActivityHome(logger);
		activityHome.setDAO(this);

		Long userScope = cfgActivity.getUserscope();

		/* ----------Checking beneficiary fixed scope-------------------------- */

		if (userScope != null) {

			Set<CfgUserScopeOu> fixedDataList = (Set<CfgUserScopeOu>) cfgActivity
					.getFixedOuScope();

			// FIXED and FIXED_WITH_HIERARCHY need a non-empty OU list in which every id is set and
			// found as a group; otherwise the result is code 20111. HIERARCHY reads ids from the
			// same OU set but checks them as hierarchies, with code 20112.
			UserScopeTypes userScopeType = UserScopeTypes.get(userScope);

			switch (userScopeType) {
			case FIXED:
			case FIXED_WITH_HIERARCHY:

				if (fixedDataList == null || fixedDataList.isEmpty()) {
					logger.error("Activity " + cfgActivity.getName()
							+ " is not valid with null or empty beneficiary OU fixed list but "
							+ userScopeType + " scope type");
					throw new BackendException(20111);
				}

				// The group service is fetched once per scope check and then reused for every OU
				// id in the list.
				IGroupDirect iGroupDirect = (IGroupDirect) DirectFactory
						.getDirectInterface("profilemanager.GroupEJB");

				for (Iterator<CfgUserScopeOu> iterator = fixedDataList.iterator(); iterator
						.hasNext();) {
					CfgUserScopeOu cfgUserFixedScopeBean = (CfgUserScopeOu) iterator.next();

					Long id = cfgUserFixedScopeBean.getOuId();

					if (id == null) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with null beneficiary fixed OU id");
						throw new BackendException(20111);
					}

					GroupBean groupBean = new GroupBean();
					groupBean.setId(id);

					@SuppressWarnings("rawtypes")
					BeanList<GroupBean> groups = iGroupDirect.find(groupBean,
							new HierarchyBean(1L), null, new Paging(1), "1", this);

					if (groups.isEmpty()) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with beneficiary fixed OU ID=" + id
								+ " CODE=" + cfgUserFixedScopeBean.getOuCode());
						throw new BackendException(20111);
					}
				}

				break;

			// A hierarchy scope keeps its hierarchy ids in the same fixed OU set, so each getOuId
			// value is checked as a hierarchy id.
			case HIERARCHY:

				if (fixedDataList == null || fixedDataList.isEmpty()) {
					logger.error("Activity "
							+ cfgActivity.getName()
							+ " is not valid with null or empty beneficiary fixed Hierarchy list but "
							+ userScopeType + " scope type");
					throw new BackendException(20112);
				}

				IHierarchyDirect iHierDirect = (IHierarchyDirect) DirectFactory
						.getDirectInterface("profilemanager.HierarchyEJB");

				for (Iterator<CfgUserScopeOu> iterator = fixedDataList.iterator(); iterator
						.hasNext();) {
					CfgUserScopeOu cfgUserFixedScopeBean = (CfgUserScopeOu) iterator.next();

					Long id = cfgUserFixedScopeBean.getOuId();

					if (id == null) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with null beneficiary fixed Hierarchy id");
						throw new BackendException(20112);
					}

					HierarchyBean bean = new HierarchyBean();
					bean.setId(id);

					BeanList<HierarchyBean> results = iHierDirect
							.find(bean, true, new Paging(1), this);

					if (results.isEmpty()) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with beneficiary fixed Hierarchy ID=" + id
								+ " CODE=" + cfgUserFixedScopeBean.getOuCode());
						throw new BackendException(20112);
					}
				}

				break;

			default:
				break;
			}
		}

		/* ----------Checking represented fixed scope-------------------------- */

		userScope = cfgActivity.getRepresentedscope();

		// The represented scope uses the same rules and the same codes as the beneficiary scope,
		// but reads the fixed represented OU set.
		if (userScope != null) {

			Set<CfgFixedRepUserScopeOu> fixedDataList = cfgActivity.getFixedRepresentedOuScope();

			UserScopeTypes userScopeType = UserScopeTypes.get(userScope);

			switch (userScopeType) {
			case FIXED:
			case FIXED_WITH_HIERARCHY:

				if (fixedDataList == null || fixedDataList.isEmpty()) {
					logger.error("Activity " + cfgActivity.getName()
							+ " is not valid with null or empty represented fixed OU list but "
							+ userScopeType + " scope type");
					throw new BackendException(20111);
				}

				IGroupDirect iGroupDirect = (IGroupDirect) DirectFactory
						.getDirectInterface("profilemanager.GroupEJB");

				for (Iterator<CfgFixedRepUserScopeOu> iterator = fixedDataList.iterator(); iterator
						.hasNext();) {

					CfgFixedRepUserScopeOu fixedScopeBean = (CfgFixedRepUserScopeOu) iterator
							.next();

					Long id = fixedScopeBean.getOuId();

					if (id == null) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with null represented fixed OU id");
						throw new BackendException(20111);
					}

					GroupBean groupBean = new GroupBean();
					groupBean.setId(id);

					@SuppressWarnings("rawtypes")
					BeanList<GroupBean> groups = iGroupDirect.find(groupBean,
							new HierarchyBean(1L), null, new Paging(1), "1", this);

					if (groups.isEmpty()) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with represented fixed OU ID=" + id + " CODE="
								+ fixedScopeBean.getOuCode());
						throw new BackendException(20111);
					}
				}

				break;

			case HIERARCHY:

				if (fixedDataList == null || fixedDataList.isEmpty()) {
					logger.error("Activity "
							+ cfgActivity.getName()
							+ " is not valid with null or empty represented fixed Hierarchy list but "
							+ userScopeType + " scope type");
					throw new BackendException(20112);
				}

				IHierarchyDirect iHierDirect = (IHierarchyDirect) DirectFactory
						.getDirectInterface("profilemanager.HierarchyEJB");

				for (Iterator<CfgFixedRepUserScopeOu> iterator = fixedDataList.iterator(); iterator
						.hasNext();) {

					CfgFixedRepUserScopeOu fixedScopeBean = (CfgFixedRepUserScopeOu) iterator
							.next();

					Long id = fixedScopeBean.getOuId();

					if (id == null) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with null represented fixed Hierarchy id");
						throw new BackendException(20112);
					}

					HierarchyBean bean = new HierarchyBean();
					bean.setId(id);

					BeanList<HierarchyBean> results = iHierDirect
							.find(bean, true, new Paging(1), this);

					if (results.isEmpty()) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with represented fixed Hierarchy ID=" + id
								+ " CODE=" + fixedScopeBean.getOuCode());
						throw new BackendException(20112);
					}
				}

				break;

			default:
				break;
			}
		}

		/* ---------- Checking application fixed scope-------------------------- */

		Long applicationScopeType = cfgActivity.getAppscope();

		// Only a FIXED application scope is checked. Every application id must be set and must
		// come back from checkAB with a non-null, non-zero id; otherwise the result is code 20113.
		if (applicationScopeType != null) {

			ScopeTypes scopeType = ScopeTypes.get(applicationScopeType);

			Set<CfgUserScopeApplication> fixedBeans = (Set<CfgUserScopeApplication>) cfgActivity
					.getFixedApplicationScope();

			switch (scopeType) {
			case FIXED:

				if (fixedBeans == null || fixedBeans.isEmpty()) {
					logger.error("Activity " + cfgActivity.getName()
							+ " is not valid with null or empty fixed Application list but "
							+ scopeType + " scope type");
					throw new BackendException(20113);
				}

				IApplicationDirect direct = (IApplicationDirect) DirectFactory
						.getDirectInterface("profilemanager.ApplicationEJB");

				for (Iterator<CfgUserScopeApplication> iterator = fixedBeans.iterator(); iterator
						.hasNext();) {

					CfgUserScopeApplication fixedScopeBean = (CfgUserScopeApplication) iterator
							.next();

					Long id = fixedScopeBean.getApplicationId();

					if (id == null) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with null Application fixed id");
						throw new BackendException(20113);
					}

					ApplicationBean bean = new ApplicationBean();
					bean.setId(id);
					bean = (ApplicationBean) direct.checkAB(bean, false, this);

					// A null or zero id on the object returned by checkAB counts as "not found".
					if (bean.getId() == null || bean.getId() == 0) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with fixed Application ID=" + id);
						throw new BackendException(20113);
					}
				}

				break;

			default:
				break;

			}

		}

		/* ---------- Checking entitlement fixed scope-------------------------- */

		Long entitlementScopeType = cfgActivity.getEntitlscope();

		// A FIXED entitlement scope is checked the same way, using each entry's pmId and code
		// 20114.
		if (entitlementScopeType != null) {

			ScopeTypes scopeType = ScopeTypes.get(entitlementScopeType);

			Set<CfgFixedEntitlementScope> fixedBeans = (Set<CfgFixedEntitlementScope>) cfgActivity
					.getFixedEntitlementScope();

			switch (scopeType) {
			case FIXED:

				if (fixedBeans == null || fixedBeans.isEmpty()) {
					logger.error("Activity " + cfgActivity.getName()
							+ " is not valid with null or empty fixed Entitlement list but "
							+ scopeType + " scope type");
					throw new BackendException(20114);
				}

				IEntitlementDirect direct = (IEntitlementDirect) DirectFactory
						.getDirectInterface("profilemanager.EntitlementEJB");

				for (Iterator<CfgFixedEntitlementScope> iterator = fixedBeans.iterator(); iterator
						.hasNext();) {

					CfgFixedEntitlementScope fixedScopeBean = (CfgFixedEntitlementScope) iterator
							.next();

					Long id = fixedScopeBean.getPmId();

					if (id == null) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with null Entitlement fixed id");
						throw new BackendException(20114);
					}

					EntitlementBean bean = new EntitlementBean();
					bean.setId(id);
					bean = (EntitlementBean) direct.checkAB(bean, false, this);

					if (bean.getId() == null || bean.getId() == 0) {
						logger.error("Activity " + cfgActivity.getName()
								+ " is not valid with fixed Entitlement ID=" + id + " NAME="
								+ fixedScopeBean.getName());
						throw new BackendException(20114);
					}
				}

				break;

			default:
				break;

			}

		}

		/* ---------- Checking Email Template------------- --------------------- */

		Set<FixedEmailScope> fixedBeans = (Set<FixedEmailScope>) cfgActivity.getFixedEmailScopes();

		// Only the first template in the set is checked. Which one that is depends on the set's
		// iteration order. Its id must match a stored email template, or the result is code 20115.
		if (fixedBeans != null && !fixedBeans.isEmpty()) {

			FixedEmailScope fixedEmailScopeBean = (FixedEmailScope) fixedBeans.iterator().next();

			Long id = fixedEmailScopeBean.getTemplateId();

			EmailTemplateDAO dao = new EmailTemplateDAO(logger);
			dao.setDAO(this);
			EmailTemplateBean bean = new EmailTemplateBean();
			bean.setId(id);
			BeanList<EmailTemplateBean> beans = dao.findEmailTemplates(bean, new Paging(1));

			if (beans.isEmpty()) {
				logger.error("Activity " + cfgActivity.getName()
						+ " is not valid with fixed EmailTemplate ID=" + id + " NAME="
						+ fixedEmailScopeBean.getTemplateName());
				throw new BackendException(20115);
			}

		}

	}

	/**
	 * <p>
	 * Return a list of the process that are linked to the activity whose id
	 * possed as param is associated to.
	 * 
	 * @param activityId
	 * @param paging
	 * @return list of process that include activity
	 * @throws BackendException
	 */
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findProcessNamesByActivityId(Long activityId, Paging paging)
			throws BackendException {

		// A null id is rejected with code 310; an activity that cannot be loaded gives code 20000.
		if (activityId == null) {

			logger.error("Error: the activity id is null");
			throw new BackendException(310);

		}

		BeanList<FrontendBean> listProcessResult = new BeanList<FrontendBean>();
		List<String> listProcess = new ArrayList<String>();
		HashMap<String, CfgProcessBean> pmap = new HashMap<String, CfgProcessBean>();

		logger.debug("[findProcessNamesByActivityId] activityId " + activityId);

		Set<CfgProcessactivity> activityProcessSet;

		CfgActivity cfgActivity = new CfgActivity();

		checkProperties();

		cfgActivity.setId(activityId);

		try {

			cfgActivity = (CfgActivity) CfgActivity.class.cast(cntSQL.cmdHome.checkID(cfgActivity,
					true));

		} catch (Exception e) {

			logger.error("error during find activity", e);
			throw new BackendException(20000);

		}

		// The activity's own process-activity links are walked, so each process that uses the
		// activity is seen once for every link it has.
		activityProcessSet = cfgActivity.getCfgProcessactivities();

		Iterator<CfgProcessactivity> iterator = activityProcessSet.iterator();
		CfgProcessactivity cfgProcessactivity;
		CfgProcessBean cfgProcessBean = null;

		while (iterator.hasNext()) {
			cfgProcessactivity = iterator.next();

			// Duplicates are removed by process name, and only the first link found for a name
			// builds its bean. Each bean holds the id, name, context, status and type.
			if (!listProcess.contains(cfgProcessactivity.getCfgProcess().getName())) {

				listProcess.add(cfgProcessactivity.getCfgProcess().getName());
				cfgProcessBean = new CfgProcessBean();
				cfgProcessBean.setId(cfgProcessactivity.getCfgProcess().getId());
				cfgProcessBean.setName(cfgProcessactivity.getCfgProcess().getName());
				cfgProcessBean.setFunctionalityContext(cfgProcessactivity.getCfgProcess()
						.getFunctionalityContext());
				cfgProcessBean.setProcessStatus(cfgProcessactivity.getCfgProcess()
						.getProcessStatus());
				cfgProcessBean.setProcessType(cfgProcessactivity.getCfgProcess().getProcessType());
				pmap.put(cfgProcessactivity.getCfgProcess().getName(), cfgProcessBean);

			}

		}

		// Names are sorted alphabetically and mapped back to their beans. Links to processes B, A
		// and B give the result [A, B].
		Collections.sort(listProcess);

		for (int i = 0; i < listProcess.size(); i++)
			listProcessResult.add(pmap.get(listProcess.get(i)));

		// The caller's Paging is changed in place: the page size is fixed at 100 and the count is
		// the number of distinct processes. The whole sorted list is returned without being cut to
		// a page.
		paging.setPageSize(100);
		paging.setCount(listProcess.size());
		listProcessResult.setPaging(paging);

		return listProcessResult;

	}
}
