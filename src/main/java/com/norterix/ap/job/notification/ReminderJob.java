/*
 * Scheduled singleton job that scans open requests page by page and, for each one, applies the
 * expiration action its workflow configures and sends priority-driven email and SMS reminders. The
 * entry point execute (or executeTestJob) sets the realm, database user and application fields
 * that executeJob then uses to open one DAO connection for the run. executeOperation decides per
 * request: it runs expiration handling first (takeActionForExpiration), then checks the global
 * reminder switch, then checks the reminder window (isTime). Sending goes through
 * submitNotification and sendNotification, which build recipients, split long To lists into chunks
 * and audit each submission. The inherited stop flag, set by interrupt, is read before the first
 * page and after each page's commit.
 */
package com.norterix.ap.job.notification;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.ActionRecipients;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.external.enums.ExpirationAction;
import com.norterix.ap.common.external.enums.JobStatus;
import com.norterix.ap.common.external.enums.MeasureUnit;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.ap.common.localizaton.Messages;
import com.norterix.ap.common.notification.AuditUtil;
import com.norterix.ap.common.notification.RecipientsUtil;
import com.norterix.ap.common.res.SwimConstants;
import com.norterix.audit.common.beans.AuditLogBean;
import com.norterix.audit.common.enums.event.EVENTS;
import com.norterix.email.backend.common.enums.EmailConfiguration;
import com.norterix.email.backend.common.enums.NotificationType;
import com.norterix.email.backend.dao.EmailConfigurationDAO;
import com.norterix.email.backend.dao.web.WebEmailDAO;
import com.norterix.email.backend.hbean.TemplateLight;
import com.norterix.email.common.bean.EmailConfigurationBean;
import com.norterix.email.common.bean.EmailDataBean;
import com.norterix.pd.backend.dao.SettingsDAO;
import com.norterix.pd.backend.hbean.CfgNotification;
import com.norterix.pd.backend.hbean.CfgPriority;
import com.engiweb.job.backend.scheduler.StopProcess;
import com.engiweb.job.client.ACrossJob;
import com.engiweb.job.client.ISingletonJob;
import com.engiweb.job.client.JobKey;
import com.engiweb.job.client.WorkPropType;
import com.engiweb.job.common.bean.WorkPropBean;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.SimpleDateFormat;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.time.DateUtils;

@SuppressWarnings("nls")
public class ReminderJob extends ACrossJob implements ISingletonJob {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
	
	/**
	 * Run-scoped settings: execute or executeTestJob sets them before executeJob, which reads
	 * realm, dbUser and applicationName to open the connection and to build invocation parameters.
	 */
	protected IdeasApplications applicationName;
	protected String realm;
	protected String dbUser;
	/**
	 * Holds the properties of the latest run; assigned by execute and executeTestJob.
	 */
	protected java.util.Properties workProperties;

	/**
	 * Key of the page-size property; must match the name declared in getInitPropertyList, because
	 * executeJob reads the value back under this key.
	 */
	protected final String NOTIFICATION_PAGING = "NOTIFICATION_PAGING";
	/**
	 * Number of request ids fetched per page. It stays 50 until a run supplies a parsable
	 * NOTIFICATION_PAGING value, and it keeps that value for later runs of the same instance.
	 */
	private int notificationSize = 50;

	@Override
	public List<WorkPropBean> getInitPropertyList() {
		List<WorkPropBean> list = new BeanList<WorkPropBean>();

		WorkPropBean notificationPagingBean = new WorkPropBean(WorkPropType.INT.getValue(), 0L, "NOTIFICATION_PAGING", "50");
		list.add(notificationPagingBean);
		
		return list;
	}

	/**
	 * Reads dbUser and realm from the scheduler properties, fixes the application to access
	 * requests and creates the logger for that user. It must run before any logging, because the
	 * logger is assigned here.
	 */
	private void init(Properties schedulerProperties) {
		this.dbUser = schedulerProperties.getProperty(JobKey.DBUSER.getValue());
		this.realm = schedulerProperties.getProperty(JobKey.REALM.getValue());
		this.applicationName = IdeasApplications.ACCESSREQUESTS;
		logger = Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS);
	}

	@Override
	public boolean execute(java.util.Properties workProperties, StopProcess stopProcess) throws Exception {
		init(workProperties);
		try {
			logger.debug("Application: " + this.applicationName);
			logger.debug("Realm: " + this.realm);
			// The dbUser read in init is used only to create the logger; the user resolved here is
			// the one the connection opens with.
			this.dbUser = Global.getDBUser(this.applicationName, this.realm);
			logger.debug("dbUser: " + this.dbUser);
			workProperties.put(JobKey.DBUSER.getValue(), this.dbUser);
			this.workProperties = workProperties;
			return executeJob(workProperties, stopProcess);
		} catch (Exception ex) {
			logger.error("Error during request reminder job: " + ex.getMessage(), ex);
			throw new Exception(ex.getMessage(), ex);
		}
	}

	/**
	 * Scans all matching requests in pages of notificationSize ids under one connection, which the
	 * finally block always closes. Each id is loaded and passed to executeOperation. A failure on
	 * one request is logged and the loop moves on, so it cannot abort the page. Work is committed
	 * after every page, and the stop flag is read after each commit.
	 */
	protected boolean executeJob(Properties inputParameters, StopProcess stopProcess) throws Exception {
		logger.debug("\t\t\tInit -executeJob- " + inputParameters + " for " + inputParameters.get(NOTIFICATION_PAGING));

		stopProcess.throwExceptionifStopped();
		
		// stop is inherited and set to true by interrupt; checking it here skips opening a
		// connection when a stop arrived before the run began.
		if (stop) {
			logger.info("-----> Stop is requested!");
			return false;
		}
		
		try {
			logger.debug("NOTIFICATION_PAGING: " + inputParameters.get(NOTIFICATION_PAGING));
			// A value that does not parse as an int throws, which is caught below, so
			// notificationSize keeps its current value.
			if (inputParameters.get(NOTIFICATION_PAGING) != null) {
				this.notificationSize = Integer.parseInt(inputParameters.get(NOTIFICATION_PAGING).toString());
			}
		} catch (Throwable e) {
			logger.warn("NOTIFICATION_PAGING not present in input params, will use 20 as default", e);
		}
		
		Calendar instantStarting = Calendar.getInstance();
		Integer loopMaxDuration = (2*60);
		instantStarting.add(Calendar.SECOND, loopMaxDuration);
		Date instantStarted = new Date();
		Long userTimeoutMil = 20L;
		long diff = 0;
				
		// The DAO is initialised with the realm and the external authorizer bean, then connected
		// as dbUser under the scheduler's name for applicationName; every request in the run
		// shares this connection and session.
		SwimDAO dao = new SwimDAO(logger);
		dao.initialize(this.realm, null, SwimConstants.getExternalAuthorizathorBean());
		dao.setConnection(true, this.dbUser, IdeasApplications.SCHEDULER.getName(), null, this.applicationName);
		try {
			
			// The criteria return ids only, so each request is loaded separately through
			// findUnique below.
			Request searchCriteria = getRequestSearchCriteria();

			Paging paging = new Paging(notificationSize);
			do {
				// Incremented before each query, so each pass of the loop fetches the next page.
				paging.incrementPage();
				List<?> result = dao.getCntSQL().cmdHome.findByCriteria(searchCriteria, paging);
				// findByCriteria puts the updated Paging at index 0 of its result; removing it
				// leaves only ids and gives hasMorePage the totals for the loop condition.
				paging = (Paging) result.remove(0);
				for (Object obj : result) {
					Long id = Long.class.cast(obj);
					logger.debug("Request: " + id);
					Request request = new Request(id);
					// A Throwable is caught per request, so one broken request is logged and the
					// remaining ids on the page are still processed and committed.
					try {
						//Load the request
						request = Request.class.cast(dao.findUnique(request));
						logger.debug("Sending request: '" + request.getId() + " to reminder service with status " + request.getRequestStatus());						
						JobStatus status = executeOperation(request, dao);
						logger.debug("Sent request: '" + request.getId() + " to reminder service with status " + request.getRequestStatus() + ":" + status);						
					} catch (Throwable e) {
						logger.error("Error during operate request " + request.getId(), e);
					}
				}						

				//Commit after each page
				dao.commit();
				// Elapsed time since the run began, logged as whole minutes plus leftover seconds;
				// for example 135000 ms prints "2 min, 15 sec".
				diff = new Date().getTime() - instantStarted.getTime();
				logger.info("It has passed " +
						String.format("%d min, %d sec", 
						    TimeUnit.MILLISECONDS.toMinutes(diff),
						    TimeUnit.MILLISECONDS.toSeconds(diff) - 
						    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))
						));
				
				// Checked after the commit, so a page that was already processed is kept when the
				// job stops early.
				if (stop) {
					logger.info("-----> Stop is requested!");
					return false;
				}

			} while (paging.hasMorePage());
			
		} finally {
			dao.closeConnection();
		}
		logger.debug("\t\t\tEnd -executeJob- " + this.getClass().getCanonicalName());
		
		return false;
	}

	/**
	 * Handles one request. Top-level requests are acted on only in ESCALATION status and take
	 * their recipients from the escalation process activity; child requests use the process
	 * activity looked up here. Expiration handling runs next, then the global reminder switch,
	 * then the reminder window check. The result is SKIPPED, the status from submitNotification,
	 * or EXECUTED when no reminder was due.
	 */
	private JobStatus executeOperation(Request request, SwimDAO dao) throws Exception, BackendException {
		//It will be used for consult Audit
		dao.setCodOperation(IdeasApplications.ACCESSREQUESTS.getAcronym() + "_" + request.getId());

		
		RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());
		RequestType requestType = RequestType.get(request.getReqtype());
		
		CfgProcessactivity config = request.getProcessActivity();
		// Looks up the process activity for the request's process and activity; for child requests
		// this is where approver recipients come from.
		CfgProcessactivity toWork = (CfgProcessactivity)dao.findUnique(new CfgProcessactivity(config.getProcess(), request.getProcessActivity().getActivity()));
		ProcessType processType = ProcessType.get(config.getProcess().getProcessType().intValue());
				
		logger.debug("we are looking the request " + request.getId() + "of type " + requestType + " with status " + requestStatus);
		logger.debug("The workflow used is " + config.getProcess().getName() + " of type " + processType);
		logger.debug("The process activity used for configuration is " + config.getId() + " with counter " + config.getCounter());
		
		// A top-level request in AUTHORIZABLE, PENDING or EXPIRED status is skipped here, before
		// any expiration check, even though the search criteria select it.
		if (request.getParentRequest() == null) {
			if (requestStatus.getCode() != RequestStatus.ESCALATION.getCode()) {
				logger.info("The request " + request.getId() + " is to skip as it does not need reminder operation");
				return JobStatus.SKIPPED;
			} else {
				toWork = request.getEscalationProcessActivity();
			}
		}
		logger.debug("The process activity used for find recipients is " + toWork.getId() + " with counter " + toWork.getCounter());
		
		// Expiration is handled before the reminder switch, so expiration actions still run when
		// reminders are globally disabled.
		if (isExpired(request)) {
			logger.info("The request " + request.getId() + " is expired");
			
			takeActionForExpiration(request, dao);			
		}
		
		boolean reminderEnabled = isReminderEnabled(dao);
		if (!reminderEnabled) {
			logger.info("The reminder is not enabled now " + new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME_SECONDS).format(new Date()));
			return JobStatus.SKIPPED;
		}
		
		// Runs after any expiration action, which may have reset the last modification time or
		// cleared the priority; a cleared priority makes isTime return false. The email and SMS
		// settings come from the priority, not from the workflow.
		if (isTime(request, dao)) {
			CfgNotification notificationEmail = request.getCfgPriority().getCfgNotificationEMAIL();
			CfgNotification notificationSMS = request.getCfgPriority().getCfgNotificationSMS();
			return submitNotification(request, notificationEmail, notificationSMS, toWork, dao);			
		} 
		
		return JobStatus.EXECUTED;
		
	}
	
	/**
	 * Converts the priority, reminder start and reminder frequency to hours, treating a null value
	 * as 0. Expiration is the last modification time plus the priority hours, and reminders start
	 * that many reminder-start hours earlier. Inside the window, a request never reminded is due
	 * at once; otherwise it is due when the whole-hour difference reaches the frequency. Example:
	 * priority 2 DAY (48 h) and start 12 h give a window opening 36 h after the last modification.
	 * With frequency 4 h, a reminder at epoch hour 100 makes the request due again from hour 104.
	 */
	private boolean isTime(Request request, DAO dao) {
		CfgPriority cfgPriority = request.getCfgPriority();
		
		if (cfgPriority == null) {
			return false;
		}

		
		WorkflowPriority workflowPriority = WorkflowPriority.get(cfgPriority.getType());
		
		switch (workflowPriority) {
			case UNASSIGNED:
				//An unassigned request does not have priority; so no reminders shall be send
				return false;
			default:

				//Explode the priority to measure in hours
				Long priorityValue = cfgPriority.getPriorityValue();
				if (priorityValue == null) {
					priorityValue = 0L;
				}
				MeasureUnit priorityMeasureUnit = MeasureUnit.get(cfgPriority.getPriorityUnit());				
				priorityValue = moveToHours(priorityValue, priorityMeasureUnit);
				
				logger.info(request.getId() + " with priority: " + 
						WorkflowPriority.get(request.getCfgPriority().getType()) + "/" + 
						cfgPriority.getPriorityValue() +  
						" " + priorityMeasureUnit);
				
				//Explode the reminder value in hours
				Long reminderStart = cfgPriority.getReminderStartValue();
				if (reminderStart == null) {
					reminderStart = 0L;
				}
				MeasureUnit reminderStartMeasureUnit = MeasureUnit.get(cfgPriority.getReminderStartUnit());
				reminderStart = moveToHours(reminderStart, reminderStartMeasureUnit);
				logger.info("and reminder value " + cfgPriority.getReminderStartValue() +  " " +  reminderStartMeasureUnit);

				//Explode the reminder frequency in hours
				Long reminderFrequency = cfgPriority.getReminderFrequencyValue();
				if (reminderFrequency == null) {
					reminderFrequency = 0L;
				}
				MeasureUnit reminderFrequencyMeasureUnit = MeasureUnit.get(cfgPriority.getReminderFrequencyUnit());
				reminderFrequency = moveToHours(reminderFrequency, reminderFrequencyMeasureUnit);
				logger.info("and reminder frequency " + cfgPriority.getReminderFrequencyValue() +  " " +  reminderFrequencyMeasureUnit);
				
				/*
				 * Calculate which time the request shall expire forecasting that
				 * no other requests will raise its priority
				 */				
				Date expirationDate = DateUtils.addHours(request.getLastModTime(), priorityValue.intValue());
				logger.info("The request " + request.getId() + " will expire " + new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME).format(expirationDate));				
				Date today = new Date();
				
				//Knowing the reminder value, we know when to start sending reminders
				Date startReminder = DateUtils.addHours(expirationDate, -reminderStart.intValue());
				
				
				//When is today we are in the reminder operation
				if (today.after(startReminder)) {
					logger.info("Reminder is required because today " + new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME).format(today) + " is after the Remider start date " + new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME).format(startReminder));
					logger.info("look for the frequency...");
					//Start to detect hours for operation
					long todayHours = TimeUnit.HOURS.convert(today.getTime(), TimeUnit.MILLISECONDS);
					long startReminderHours = TimeUnit.HOURS.convert(startReminder.getTime(), TimeUnit.MILLISECONDS);
					Date lastReminder = request.getLastNotificationReminder();
					logger.info("Last reminder notification is " + (lastReminder == null ? "<never sent>" : new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME).format(lastReminder)));
					if (lastReminder == null) {
						return true;
					} else {
						long lastReminderHours = TimeUnit.HOURS.convert(lastReminder.getTime(), TimeUnit.MILLISECONDS);
						if ((todayHours - lastReminderHours) >= reminderFrequency) {
							logger.info("Is time for reminder;" + cfgPriority.getReminderFrequencyValue() +  " " +  reminderFrequencyMeasureUnit + " has passed");
							return true;
						}
						
					}
				}
		}
		return false;
	}
	
	/**
	 * Works in three phases. First it chooses the expiration action and notification settings from
	 * the request's status on entry. Next it performs the action (approve or reject through the
	 * request interface, or redirect to the expiration workflow), and the finally block audits it.
	 * Last, if notification is enabled, it picks an activity for the recipients by comparing the
	 * entry status with the status after the action, and sends.
	 */
	private void takeActionForExpiration(Request request, DAO dao) throws BackendException {
		RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());
		CfgProcess workflow = request.getProcessActivity().getProcess();
		
		ExpirationAction expirationAction = null;
		CfgNotification notificationEmail = null;
		CfgNotification notificationSMS = null;
		// Starts at 0, so any path that never assigns it ends at the notification-disabled return
		// after the audit.
		Long enableNotification = 0L;
		
		CfgProcess notificationProcess = null;
		
		// requestStatus is the status on entry; it stays fixed and is later compared with the
		// status after the action to tell whether a redirect happened.
		switch (requestStatus) {
			case ESCALATION:
				notificationProcess = request.getEscalationProcessActivity().getProcess();
				expirationAction = ExpirationAction.get(notificationProcess.getExpirationAction());
				notificationEmail = notificationProcess.getCfgNotificationEMAIL();
				notificationSMS = notificationProcess.getCfgNotificationSMS();
				enableNotification = notificationProcess.getNotificationEnable();
				break;
			case EXPIRED:
				//Red alarm: even rejecting or approving this workflow will not go ahead: manual operation is required
				notificationProcess = workflow.getCfgExpirationProcess();
				// An EXPIRED request with no expiration workflow takes no action and keeps
				// notification at 0.
				expirationAction = ExpirationAction.NO_ACTION;
				if (notificationProcess != null) {
					expirationAction = ExpirationAction.get(notificationProcess.getExpirationAction());
					notificationEmail = notificationProcess.getCfgNotificationEMAIL();
					notificationSMS = notificationProcess.getCfgNotificationSMS();
					enableNotification = notificationProcess.getNotificationEnable();
				}
				break;		
				
			case PENDING:
				//Expiration date for a pending request does not work - manual operation is required
				notificationProcess = workflow.getCfgExpirationProcess();
				// PENDING always gets NO_ACTION whatever the expiration process configures; that
				// process supplies only the notification settings.
				expirationAction = ExpirationAction.NO_ACTION;
				if (notificationProcess != null) {
					notificationEmail = notificationProcess.getCfgNotificationEMAIL();
					notificationSMS = notificationProcess.getCfgNotificationSMS();
					enableNotification = notificationProcess.getNotificationEnable();
				}
				break;
			default:
				expirationAction = ExpirationAction.get(workflow.getExpirationAction());
				notificationEmail = workflow.getCfgNotificationEMAIL();
				notificationSMS = workflow.getCfgNotificationSMS();
				enableNotification = workflow.getNotificationEnable();
				break;
		}
		
		logger.info("take action " + expirationAction + " for request " + request.getId());
		SwimRequestBean requestBean = new SwimRequestBean();
		
		try {
			// A NO_ACTION request only logs here; the audit in finally records nothing for it, and
			// the notification phase still runs if it is enabled.
			switch (expirationAction) {
				case NO_ACTION:
					logger.info("No action required for expired request " + request.getId());
					break;
				case APPROVE:
				case REJECT:
					String requestNote = expirationAction + " for expiration ";	
					IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
					requestBean.setId(request.getId());
					requestBean.setNotes(requestNote);
					requestBean.setReqtype(request.getReqtype());					
					// The note becomes, for example, "REJECT for expiration ". approved is true
					// only for APPROVE.
					requestBean.setExceptionality(1);
					boolean approved = expirationAction.getCode() == ExpirationAction.APPROVE.getCode()? true : false;
					
					UserBean userLogged = SwimConstants.getExternalAuthorizathorBean(); 
					InitializationParms initParams = null;
					// "EXTERNAL" is the alias used for an escalated request; the default branch
					// replaces it with the approver type of the first open authorization.
					String authorizationAlias = "EXTERNAL";
					
					switch (requestStatus) {
						case ESCALATION:
							// Escalated requests authorise under the escalation activity's
							// permission, with the external authorizer passed as both users.
							initParams = new InitializationParms(this.realm, request.getEscalationProcessActivity().getPermission(), userLogged, userLogged);
							break;
						case PENDING:
							initParams = new InitializationParms(this.realm, request.getProcessActivity().getPermission(), userLogged);
							//Pending workflows do not have state, so just execute the workflow as is
							requestDirect.executeRequest(requestBean, approved, initParams, dao);
							return;
						default:
							initParams = new InitializationParms(this.realm, request.getProcessActivity().getPermission(), userLogged);
							//Search a valid Authorization for submit to approve/terminate
							Authorization authorization = new Authorization();
							authorization.setRequest(request);
							authorization.addInCriteria("state", AuthorizationStatus.AUTHORIZABLE.getCode());
							authorization.addInCriteria("state", AuthorizationStatus.PARTIALLY_APPROVED.getCode());
							authorization.addOrder("seqOrder", 0);
							List <Authorization> authorizations = dao.getCntSQL().cmdHome.findByCriteria(authorization);
							if (authorizations.isEmpty()) {
								//Direct workflow (Pending means already mapped in other case)
								logger.warn("The request " + request.getId() + " no authorizations required");
								// Clearing the priority makes isTime return false for the rest of
								// this run. No notification is sent after this return. The request
								// is read-only from here, so the page commit keeps its priority.
								dao.getCntSQL().cmdHome.getSession().setReadOnly(request, true);
								request.setCfgPriority(null);
								
								// Returning here still runs the finally block below, so the audit
								// entry is written, but the notification phase after it is never
								// reached.
								return;
							}
							authorization = authorizations.get(0);
							logger.debug("Found authoriziation " + authorization.getId() + " for request " + request.getId() + " that require approver with alias " + authorization.getApproverType().getName());
							authorizationAlias = authorization.getApproverType().getName();
							break;
					}
					// Approves or rejects through the request interface under the chosen alias, on
					// the same DAO, so the result is committed with the current page.
					requestBean = requestDirect.authRequest(requestBean, authorizationAlias, approved, initParams, dao);
					break;
				// Redirect first notifies, when enabled, the recipients of the workflow's current
				// activity. It then marks the request EXPIRED, resets exceptionality and attaches
				// the first matching activity (counter 1) of the workflow's expiration process as
				// the sub-process activity.
				case REDIRECT:

					if (enableNotification != null && enableNotification > 0 && expirationAction != null && !ExpirationAction.NO_ACTION.equals(expirationAction)) {
						logger.info("send the email");
						CfgProcessactivity toWork = (CfgProcessactivity)SwimDAO.class.cast(dao).findUnique(new CfgProcessactivity(workflow, request.getProcessActivity().getActivity()));
						submitNotification(request, notificationEmail, notificationSMS, toWork, dao);		
					}
					//Set the state as EXPIRED
					request.setReqstatus(RequestStatus.EXPIRED.getCode());
					request.setExceptionality(0);
					//Redirect to Expired
					CfgProcessactivity processActivity = new CfgProcessactivity();
					processActivity.setProcess(workflow.getCfgExpirationProcess());
					processActivity.addCriteria("authmode", null, 5);
					processActivity.setCounter(new Integer(1));
					List<CfgProcessactivity> pactivities = dao.getCntSQL().cmdHome.findByCriteria(processActivity);
					// With no matching activity the method throws after the finally-block audit,
					// and the per-request catch in executeJob logs it.
					if (pactivities.isEmpty()) {
						logger.warn("No process-activities found for the Expiration Workflow " + workflow.getName());
						throw new BackendException("No process-activities found for the Expiration Workflow " + workflow.getName());
					}
					request.setSubProcessActivity(pactivities.get(0));
					// Both isExpired and isTime measure from the last modification time, so
					// resetting it here restarts the expiration and reminder clocks for the
					// redirected request.
					request.setLastModTime(new Date());
					
					requestBean.setReqstatus(request.getReqstatus());
					break;
			}
	
		} finally {
			// Runs whether the action succeeded or threw. Audit failures are logged and swallowed,
			// so they cannot replace an exception from the action. Only APPROVE, REJECT and
			// REDIRECT produce an event.
			try {
				AuditUtil auditUtil = new AuditUtil(IdeasApplications.ACCESSREQUESTS, dao);
				EVENTS event = null;
				Object objWhat = null;
				Object objOther = null;

				AuditLogBean auditLogBean = auditUtil.getCommonAuditBean();
				String description = "";
				String longDescription = "";

				
				switch (expirationAction) {
					case NO_ACTION:
						logger.info("No action required: No audit operation needed");
						break;
					case APPROVE:
						event = EVENTS.AUTHORIZE_REQUEST;
						objWhat = SwimConstants.getExternalAuthorizathorBean();
						description = "Approved request for expiration time";												
						break;
					case REJECT:
						event = EVENTS.AUTHORIZE_REQUEST;
						objWhat = SwimConstants.getExternalAuthorizathorBean();
						description = "Rejected request for expiration time";												
						break;
					case REDIRECT:
						event = EVENTS.REDIRECT_REQUEST;						
						description = "Redirected request for expiration time to Escalation workflow " + workflow.getCfgExpirationProcess().getName();												
						break;
				}	
				
				// Target is the request id, the "what" object is the external authorizer for
				// approve and reject (null for redirect), and the other object is always null.
				if (event != null) {			
					auditLogBean.setEventId(event.getValue());
					auditLogBean.setEventDesc(description);
					auditLogBean.setEventDescLong(longDescription);

					logger.info("detect audit target info...");
					SwimRequestBean srBean = new SwimRequestBean();
					srBean.setId(request.getId());
					AbstractBean targetBean = auditUtil.doTarget(auditLogBean, srBean);

					logger.info("detect audit what info...");
					AbstractBean obj1Bean = auditUtil.doWhat(auditLogBean, objWhat);

					logger.info("detect audit other info...");
					AbstractBean obj2Bean = auditUtil.doObj2(auditLogBean, objOther);

					auditUtil.submitAudit(auditLogBean, targetBean, obj1Bean, obj2Bean);
				}
			} catch (Exception e) {
				logger.warn("Cannot perform audit operation as error occurred ", e);
			}
		}
		
		// The action above has already run; this only decides whether anyone is told about it.
		if (enableNotification == null || enableNotification == 0) {
			String notificationProcessName = notificationProcess == null ? "" : notificationProcess.getName();
			logger.info("No notification required found for request " + request.getId() + " and workflow " + notificationProcessName + " as the notification is disabled");
			return;
		}

		try {
			CfgProcessactivity toWork = null;
			// Read again after the action: a redirect changes the status to EXPIRED, so a
			// difference from requestStatus marks a redirected request.
			RequestStatus currentRequestStatus = RequestStatus.get(request.getReqstatus());
			// Chooses recipients by the entry status. If the status did not change, escalated
			// requests use their escalation activity and expired ones their sub-process activity,
			// and the last modification time is reset to now. If it changed, the workflow activity
			// for the next activity is used. PENDING uses the current activity.
			switch (requestStatus) {				
				case ESCALATION:
					//Monitor escalation operation
					
					//self call for escalation?
					if (currentRequestStatus.getCode() == requestStatus.getCode()) {
						toWork = request.getEscalationProcessActivity();
						//No matter what: for escalation we look only the Escalation activity
						submitNotification(request, notificationEmail, notificationSMS, toWork, dao);			
					
						request.setLastModTime(new Date());
						break;
					} else { //no it's a redirected call: use the notification activity of this current one
						toWork = (CfgProcessactivity)SwimDAO.class.cast(dao).findUnique(new CfgProcessactivity(workflow, request.getProcessActivity().getNextActivity()));
						submitNotification(request, notificationEmail, notificationSMS, toWork, dao);							
					}						
					break;
				case EXPIRED:
					//Self call for expiration?
					if (currentRequestStatus.getCode() == requestStatus.getCode()) {
						toWork = request.getSubProcessActivity();
						submitNotification(request, notificationEmail, notificationSMS, toWork, dao);
						
						request.setLastModTime(new Date());
						break;
					} else { //no it's a redirected call: use the notification activity of the pending one
						toWork = (CfgProcessactivity)SwimDAO.class.cast(dao).findUnique(new CfgProcessactivity(workflow, request.getProcessActivity().getNextActivity()));
						submitNotification(request, notificationEmail, notificationSMS, toWork, dao);							
					}	
					break;
					
				case PENDING:
					logger.info("send the email");
					//Rejection of Pending request: use same behavior of parent workflow
					
					toWork = (CfgProcessactivity)SwimDAO.class.cast(dao).findUnique(new CfgProcessactivity(workflow, request.getProcessActivity().getActivity()));
					submitNotification(request, notificationEmail, notificationSMS, toWork, dao);							
					
					break;
				default:
					// A redirect from any other status notifies only approvers (approvers 1,
					// everyone else 0) of the new sub-process activity, reusing the workflow's
					// templates. SMS is included only when its template has SMS enabled with a
					// value above 0.
					if (expirationAction != null && expirationAction.equals(ExpirationAction.REDIRECT)) {
						CfgNotification notificationExpirationEmail = null;
						if (notificationEmail.getTemplate() != null) {
							notificationExpirationEmail  = new CfgNotification();
							notificationExpirationEmail.setTemplate(notificationEmail.getTemplate());
							notificationExpirationEmail.setRequestedBy(0L);
							notificationExpirationEmail.setRequestedFor(0L);
							notificationExpirationEmail.setApprovers(1L);
							notificationExpirationEmail.setFixedNotify(0L);
							notificationExpirationEmail.setFixedNotifyList(null);
						}
						
						CfgNotification notificationExpirationSMS = null;
						if (notificationSMS.getTemplate() != null && notificationSMS.getTemplate().getEnableSMS() != null && notificationSMS.getTemplate().getEnableSMS() > 0) {
							notificationExpirationSMS  = new CfgNotification();
							notificationExpirationSMS.setTemplate(notificationSMS.getTemplate());	
							notificationExpirationSMS.setRequestedBy(0L);
							notificationExpirationSMS.setRequestedFor(0L);
							notificationExpirationSMS.setApprovers(1L);
							notificationExpirationSMS.setFixedNotify(0L);
							notificationExpirationSMS.setFixedNotifyList(null);
						}

						toWork = request.getSubProcessActivity();
						submitNotification(request, notificationExpirationEmail, notificationExpirationSMS, toWork, dao);			
					} else if (expirationAction != null && !ExpirationAction.NO_ACTION.equals(expirationAction)) {	
						logger.info("send the email");
						
						toWork = (CfgProcessactivity)SwimDAO.class.cast(dao).findUnique(new CfgProcessactivity(workflow, request.getProcessActivity().getActivity()));
						submitNotification(request, notificationEmail, notificationSMS, toWork, dao);
					}						
					break;
			}			
			
		} catch (Exception e) {
			logger.error("Error during send notification after expirationAction: " + expirationAction, e);
			e.printStackTrace();
			
		}
			
	}
	
	/**
	 * Sends email and SMS separately, so an email failure does not stop the SMS attempt. Returns
	 * ERROR if either channel failed, EXECUTED otherwise. The reminder time is stamped first, even
	 * when both settings are null, so a skipped send still restarts the frequency count in isTime.
	 */
	private JobStatus submitNotification(Request request, CfgNotification notificationEmail, CfgNotification notificationSMS, CfgProcessactivity toSend, DAO dao) {
		request.setLastNotificationReminder(new Date());
		
		if (notificationEmail == null && notificationSMS == null) {
			logger.info("No notification configurations found for request " + request.getId() + " of workflow " + request.getProcessActivity().getProcess().getName());
			return JobStatus.SKIPPED;
		}
		
		JobStatus status = JobStatus.EXECUTED;
		
		if (notificationEmail != null) {
			try {
				sendNotification(request, notificationEmail, toSend, NotificationType.EMAIL, dao);		
			} catch (BackendException b) {
				// Combines error code, message and, when present, the cause's message into one log
				// text, for example "141001\nError during submit EMAIL\n <cause>".
				String errorMessage = String.valueOf(b.getErrorCode() + "\n" + b.getMessage());
				
				if (b.getCausedBy() != null) {
					errorMessage = errorMessage + "\n " + b.getCausedBy().getMessage();
				}
				logger.error("Error during send " + NotificationType.EMAIL + " Notification for request " + request.getId() + "\n" + errorMessage, b);
				status = JobStatus.ERROR;
			}
		}
		
		if (notificationSMS != null) {
			try {
				sendNotification(request, notificationSMS, toSend , NotificationType.SMS, dao);		
			} catch (BackendException b) {
				// Only an SMS failure also marks the request's notification status as ERROR.
				request.getRequestNotification().setStatus(JobStatus.ERROR.getCode());
				
				String errorMessage = String.valueOf(b.getErrorCode() + "\n" + b.getMessage());
				
				if (b.getCausedBy() != null) {
					errorMessage = errorMessage + "\n " + b.getCausedBy().getMessage();
				}
				logger.error("Error during send " + NotificationType.SMS + " Notification for request " + request.getId() + "\n" + errorMessage, b);
				status = JobStatus.ERROR;
			}
		}
		
		return status;

	}
	
	/**
	 * Turns one notification setting into sent messages. It resolves the four recipient flags
	 * (null treated as 0), and RecipientsUtil adds beneficiary, applicant, fixed and approver
	 * addresses to the bean. It then sets locale, additional data and placeholders, fills an empty
	 * To list from the fixed-from configuration when CC or BCC exist, and splits To into chunks.
	 * Each chunk is submitted as email or SMS and audited in its own finally block.
	 */
	private void sendNotification(Request request, CfgNotification notificationAction, CfgProcessactivity toSend, NotificationType notificationType, DAO dao) throws BackendException {				
		EmailDataBean emailDataBean = new EmailDataBean();
		
		//Populate EmailDataBean starting from notificationContainer
		
		//Recipients:
		//- EMailDataBean.toAddresses			
		TemplateLight template = notificationAction.getTemplate();
		Long beneficiarySet = notificationAction.getRequestedFor();
		if (beneficiarySet == null) {
			beneficiarySet = 0L;
		}
		ActionRecipients beneficiary = ActionRecipients.get(beneficiarySet);
		Long applicantSet = notificationAction.getRequestedBy();
		if (applicantSet == null) {
			applicantSet = 0L;
		}
		ActionRecipients applicant = ActionRecipients.get(applicantSet);
		Long approverSet = notificationAction.getApprovers();
		if (approverSet == null) {
			approverSet = 0L;
		}
		ActionRecipients approver = ActionRecipients.get(approverSet);
		Long fixedNofitySet = notificationAction.getFixedNotify();
		
		if (fixedNofitySet == null) {
			fixedNofitySet = 0L;
		}
		ActionRecipients fixedNotify = ActionRecipients.get(fixedNofitySet);		
		String fixedNotification = notificationAction.getFixedNotifyList();
		if (fixedNotification == null) {
			fixedNotification = "";
		}
				
		logger.info("templateName " + template.getName());
		logger.info("beneficiary " + beneficiary);
		logger.info("applicant " + applicant);
		logger.info("approver " + approver);
		logger.info("fixedNotify " + fixedNotify);
		logger.info("fixedNotification " + fixedNotification);
		
		RecipientsUtil recipientsUtil = new RecipientsUtil(dao);
				
		recipientsUtil.addBeneficiary(request, beneficiary, emailDataBean, notificationType);		
		recipientsUtil.addApplicant(request, applicant, emailDataBean, notificationType);		
		recipientsUtil.addFixed(fixedNotify, fixedNotification, emailDataBean);
		// Approver recipients come from the activity passed in, which is why callers choose toSend
		// carefully.
		recipientsUtil.addApprovers(request, approver, emailDataBean, notificationType, toSend);

		Functionality currentFunctionality = Functionality.get(toSend.getActivity().getFunctionality());
		
		Locale localeTag = null; 
		if (request.getLocaleTag() == null) {
			logger.warn("No language found for request " + request.getId() + " English will be set");
			// The English tag is stored on the request itself, so later sends and the page commit
			// keep it.
			request.setLocaleTag(Locale.ENGLISH.toLanguageTag());
		}
		localeTag = Locale.forLanguageTag(request.getLocaleTag());

		String additionalTemplateData = getAdditionalInfo(request, localeTag);
		Map<String, String> keys = recipientsUtil.populatePlaceHolders(request, dao, currentFunctionality, localeTag);			
		
		WebEmailDAO notificationDAO  = new WebEmailDAO(logger);
		notificationDAO.setDAO(dao);
		notificationDAO.setCodOperation(IdeasApplications.ACCESSREQUESTS.getAcronym() + "_" + request.getId());		

		/*
		 * Manage to: it cannot be empty. If it's empty while CC or BCC are set,
		 * we need to fill it with the default address
		 */
		List<String> toAddresses = emailDataBean.getToAddresses();

		// If the fixed-from configuration is missing, To stays empty, no chunk is built below, and
		// nothing is sent or audited.
		if (toAddresses.isEmpty()) {
			boolean replaceToWithDefault = (emailDataBean.getToCCAddresses() != null && !emailDataBean.getToCCAddresses().isEmpty()) || (emailDataBean.getToCCNAddresses()!= null && !emailDataBean.getToCCNAddresses().isEmpty());
			if (replaceToWithDefault) {
				EmailConfigurationDAO emcDAO = new EmailConfigurationDAO(logger);
				emcDAO.setDAO(dao);
				
				EmailConfigurationBean emcBean = new EmailConfigurationBean();			
				emcBean.setName(EmailConfiguration.FIXED_FROM.name());
				// Paging(1) limits the lookup to a single configuration row.
				BeanList<EmailConfigurationBean> emcList = (BeanList<EmailConfigurationBean>)emcDAO.find(emcBean, new Paging(1));
				
				if (emcList != null && !emcList.isEmpty()) {
					emcBean = emcList.get(0);
					toAddresses.add(emcBean.getValue());					
				}
			}
		}

		//Split the To addresses in chunks of about maxLength characters, never splitting a single address
		List<List<String>> partitionedToAddresses = new ArrayList<List<String>>();
		// Addresses are appended with ";" while the joined text is shorter than maxLength. Once it
		// reaches or passes that length, the current chunk is flushed without consuming the next
		// address, so a chunk can exceed maxLength by one address. Example: forty-character
		// addresses (41 with ";") give 44 per chunk, because 43 make 1763 and 44 make 1804. 100
		// addresses become chunks of 44, 44 and 12. The bean's To list is emptied by this loop.
		int maxLength = 1792;

		String concatString = new String(); 

		if (!toAddresses.isEmpty()) {
			do {			
				String address = toAddresses.get(0);				
											
				if (concatString.length() < maxLength) {
					concatString += address + ";";						
					toAddresses.remove(0);
				} else {
					List<String> tmpList = new ArrayList<String>();
					StringTokenizer token = new StringTokenizer(concatString, ";");                   
					while (token.hasMoreElements()) {
						String object = (String) token.nextElement();					
						tmpList.add(object);
					}				
					partitionedToAddresses.add(tmpList);
					concatString = new String();					
				}					
			} while (!toAddresses.isEmpty());
			
			if (!concatString.isEmpty()) {
				List<String> tmpList = new ArrayList<String>();
				StringTokenizer token = new StringTokenizer(concatString, ";");                   
				while (token.hasMoreElements()) {
					String object = (String) token.nextElement();					
					tmpList.add(object);
				}				
				partitionedToAddresses.add(tmpList);									
			}
		}		
		// Each chunk is sent with the same CC and BCC lists and gets its own audit entry.
		for (List<String> list : partitionedToAddresses) {
			emailDataBean.setToAddresses(list);
						
			try {
				switch (notificationType) {					
					case EMAIL:					
						try {
							notificationDAO.submitEmail(keys, additionalTemplateData, emailDataBean, template.getName(), IdeasApplications.ACCESSREQUESTS.getName(), localeTag, request.getApplicant().getUserid());
						} catch (Exception e) {
							logger.error("Error during submit " + notificationType, e);
							// Submission failures are wrapped with code 141001 for email (141000
							// for SMS) and keep the original exception as the cause, which
							// submitNotification adds to its log.
							BackendException b = new BackendException(141001, "Error during submit " + notificationType);
							b.setCausedBy(e);
							throw b;
						}
						break;
					case SMS:
						//replace ToAddresses with Recipient mobile phone numbers	
						try {
							//if it contains "@" it identifies an email, otherwise a mobile phone number
							List<String> toSMS = emailDataBean.getToAddresses();
							List<String> toRemove = new ArrayList<String>();
							for (String rec: toSMS) {
								if (rec.contains("@")) {
									toRemove.add(rec);
								}
							}
							toSMS.removeAll(toRemove);
							if (toSMS.isEmpty()) {
								logger.warn("No SMS recipients found, so no notification will be sent");
								return;
							}
							
							emailDataBean.setToAddresses(toSMS);
							notificationDAO.submitSMS(keys, additionalTemplateData, emailDataBean, template.getName(), IdeasApplications.ACCESSREQUESTS.getName(), localeTag, request.getApplicant().getUserid());						
						
						} catch (Exception e) {
							logger.error("Error during submit " + notificationType, e);
							BackendException b = new BackendException(141000, "Error during submit " + notificationType );
							b.setCausedBy(e);
							throw b;
						}
						
						break;
					default:
						throw new BackendException(999, "Unknow notification type: " + notificationType + ". Please specify one of " + NotificationType.EMAIL + " or " + NotificationType.SMS);					
				}				
			} finally {
				// Runs after every chunk, whether it succeeded or not, and swallows its own
				// errors. SMS is audited under the email-submit event, told apart only by the
				// description.
				try {
					AuditUtil auditUtil = new AuditUtil(IdeasApplications.EMAILSERVICE, dao);
					EVENTS event = null;					
					Object objWhat = template.getName();
					Object objOther = null;
	
					AuditLogBean auditLogBean = auditUtil.getCommonAuditBean();
					String description = "";
					String longDescription = "";
	
					switch (notificationType) {					
						case EMAIL:						
							event = EVENTS.SUBMIT_EMAIL;
							description = "Submit Email notification";
							break;
						case SMS:
							event = EVENTS.SUBMIT_EMAIL;
							description = "Submit SMS notification";
							break;
					}
					auditLogBean.setEventId(event.getValue());
					auditLogBean.setEventDesc(description);
					auditLogBean.setEventDescLong(longDescription);
	
					logger.info("detect audit target info...");
					AbstractBean targetBean = auditUtil.doTarget(auditLogBean, emailDataBean);
	
					logger.info("detect audit what info...");
					AbstractBean obj1Bean = auditUtil.doWhat(auditLogBean, objWhat);
					auditLogBean.setObj1KeyId(request.getId());
					auditLogBean.setObj1Attr1(request.getReqstatus()+"");
					auditLogBean.setObj1Attr2(request.getReqtype()+"");
					// With no parent the attribute is the text "null", because String.valueOf
					// receives a null Long.
					auditLogBean.setObj1Attr3(String.valueOf(request.getParentRequest() == null ? null : request.getParentRequest().getId()));	
					
					logger.info("detect audit other info...");
					AbstractBean obj2Bean = auditUtil.doObj2(auditLogBean, objOther);
					
					// LinkedHashMap keeps TO, CC and BCC in this order in the audit parameters.
					Map<String, String> parameters = new LinkedHashMap<String, String>();
					if (emailDataBean.getToAddresses() != null) {
						parameters.put("notification TO", emailDataBean.getToAddresses().toString());
					}
					if (emailDataBean.getToCCAddresses() != null) {
						parameters.put("notification CC", emailDataBean.getToCCAddresses().toString());
					}
					if (emailDataBean.getToCCNAddresses() != null) {
						parameters.put("notification BCC", emailDataBean.getToCCNAddresses().toString());
					}
					
					auditLogBean.setParameters(parameters);
	
					auditUtil.submitAudit(auditLogBean, targetBean, obj1Bean, obj2Bean);
				} catch (Exception e) {
					logger.warn("Cannot perform audit operation as error occurred ", e);
				}
			}		
		}//partitioned list loop
	}	
	
	/**
	 * Builds a two-row HTML table passed to the template as additional data. The left cells hold
	 * the placeholders ${request.type} and ${request.status}. The right cells hold bold labels
	 * looked up for the locale with keys such as "request.type." plus the type code.
	 */
	private String getAdditionalInfo(Request request, Locale locale) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<table border=0 cellpadding=2 summary=\"\">");
		sb.append("<tr>");
			sb.append("<td>");
				sb.append("${request.type}");
			sb.append("</td>");
			sb.append("<td>");
				sb.append("<b>" + Messages.getString("request.type." + request.getReqtype(), locale) + "</b>");
			sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr>");
			sb.append("<td>");
				sb.append("${request.status}");
			sb.append("</td>");
			sb.append("<td>");
				sb.append("<b>" + Messages.getString("request.status." + request.getReqstatus(), locale) + "</b>");
			sb.append("</td>");
		sb.append("</tr>");
		sb.append("</table>");
		return sb.toString();
		
	}
	
	@Override
	public void interrupt() {
		stop = true;
	}
	
	/**
	 * Builds the search: priority type compared with the UNASSIGNED code, with type ordering;
	 * cfgPriority compared with null; status in AUTHORIZABLE, PENDING, ESCALATION or EXPIRED;
	 * results ordered by id and reduced to the id column.
	 */
	private Request getRequestSearchCriteria() {
		Request requestCriteria = new Request();

		CfgPriority prio = new CfgPriority();
		//Only requests with an assigned priority
		prio.addCriteria("type", WorkflowPriority.UNASSIGNED.getCode(), 9);
		prio.addOrder("type", 1);	
		requestCriteria.setCfgPriority(prio);

		requestCriteria.addCriteria("cfgPriority", null, 5);
		//Order by id
		requestCriteria.addOrder("id", 0);
		
		requestCriteria.addInCriteria("reqstatus", RequestStatus.AUTHORIZABLE.getCode());
		requestCriteria.addInCriteria("reqstatus", RequestStatus.PENDING.getCode());
		requestCriteria.addInCriteria("reqstatus", RequestStatus.ESCALATION.getCode());
		requestCriteria.addInCriteria("reqstatus", RequestStatus.EXPIRED.getCode());
		
		//Return only the request ids
		requestCriteria.setObjReturn("id");
		
		return requestCriteria;
	}
	
	/**
	 * True when whole hours since the last modification reach the priority converted to hours.
	 * Example: priority 1 DAY (24 h) gives false at 23 h 59 min, because the hours truncate to 23,
	 * and true at 24 h. A missing or zero priority value makes the request expired at once,
	 * because 0 >= 0.
	 */
	private boolean isExpired(Request request) {
		//Manage the expiration status if the Prioity has elapsed
		CfgPriority cfgPriority = request.getCfgPriority();
		
		if (cfgPriority == null) {
			return false;
		}

		
		WorkflowPriority workflowPriority = WorkflowPriority.get(cfgPriority.getType());
		
		switch (workflowPriority) {
			case UNASSIGNED:
				//An unassigned request does not have priority; so no auto-approve and no expiration shall be configured
				return false;
			default:
	
				//Explode the priority to measure in hours
				Long priorityValue = cfgPriority.getPriorityValue();
				if (priorityValue == null) {
					priorityValue = 0L;
				}
				MeasureUnit measureUnit = MeasureUnit.get(cfgPriority.getPriorityUnit());
				priorityValue = moveToHours(priorityValue, measureUnit);
				logger.info(request.getId() + " with priority: " + WorkflowPriority.get(request.getCfgPriority().getType()) + "/" + cfgPriority.getPriorityValue() +  " " + measureUnit);
				Date now = new Date();
				logger.info("check now " + new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME_SECONDS).format(now));
				logger.info("and request last mod time  now " + new SimpleDateFormat(SimpleDateFormat.DatePattern.DATE_AND_TIME_SECONDS).format(request.getLastModTime()));
				
				long diffInMillies = now.getTime() - request.getLastModTime().getTime();
				long hours = TimeUnit.HOURS.convert(diffInMillies, TimeUnit.MILLISECONDS);
				
				logger.info("hours elapsed: " + hours);
				
				return hours >= priorityValue;
				
		}
	}
	
	/**
	 * Only DAY is scaled (3 DAY gives 72); every other unit is returned unchanged and read as
	 * hours by both callers.
	 */
	private Long moveToHours(Long value, MeasureUnit measureUnit) {
		switch (measureUnit) {
			case DAY:
				return value * 24;
			default:
				return value;
		}
	}
	
	
	@Override
	public void executeTestJob(java.util.Properties schedulerProperties) throws Exception {
		this.dbUser = schedulerProperties.getProperty(JobKey.DBUSER.getValue());
		this.realm = schedulerProperties.getProperty(JobKey.REALM.getValue());
		this.applicationName = IdeasApplications.get(schedulerProperties.getProperty(JobKey.APPLICATION_NAME.getValue()));		
		this.workProperties = schedulerProperties;
		executeJob(schedulerProperties, new StopProcess());
	}
	
	/**
	 * Reads the global reminder switch through the settings DAO on the job's connection; a lookup
	 * failure is logged and treated as disabled, so no reminders go out.
	 */
	private boolean isReminderEnabled(DAO dao) {
		SettingsDAO settingsDAO = new SettingsDAO(logger);
		settingsDAO.setDAO(dao);
		
		try {
			return settingsDAO.isReminderEnabled();		
		} catch (BackendException e) {
			logger.error("Error during detect the reminder status", e);
			return false;
		}
		
	}
}
