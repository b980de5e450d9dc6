/*
 * Scheduled job that sends email and SMS notifications for requests whose notification is pending.
 * execute resolves the database user and hands off to executeJob. executeJob pages through pending
 * requests in id order, reloads each one and routes it through executeOperation,
 * submitNotification and sendNotification, then writes the returned JobStatus onto its
 * notification. Each page is committed before the next is fetched, and the loop ends when pages
 * run out, after about 20 minutes, or once interrupt has set the stop flag. dbUser,
 * applicationName and notificationSize are instance state set during a run and read by the later
 * steps.
 */
package com.norterix.ap.job.notification;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessActivityAction;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.RequestNotification;
import com.norterix.ap.backend.util.enums.ActionRecipients;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.ProcessActivityAction;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.common.external.enums.JobStatus;
import com.norterix.ap.common.localizaton.Messages;
import com.norterix.ap.common.notification.RecipientsUtil;
import com.norterix.email.backend.common.enums.EmailConfiguration;
import com.norterix.email.backend.common.enums.NotificationType;
import com.norterix.email.backend.dao.EmailConfigurationDAO;
import com.norterix.email.backend.dao.web.WebEmailDAO;
import com.norterix.email.common.bean.EmailConfigurationBean;
import com.norterix.email.common.bean.EmailDataBean;
import com.engiweb.job.backend.scheduler.StopProcess;
import com.engiweb.job.client.ACrossJob;
import com.engiweb.job.client.ISingletonJob;
import com.engiweb.job.client.JobKey;
import com.engiweb.job.client.WorkPropType;
import com.engiweb.job.common.bean.WorkPropBean;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

/**
 * Sends the email and SMS notifications of the requests whose notification is
 * pending
 */
public class NotificationJob extends ACrossJob implements ISingletonJob {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Application name
	 */
	protected IdeasApplications applicationName;

	/**
	 * Realm
	 */
	protected String realm;

	/**
	 * Database user
	 */
	protected String dbUser;

	/**
	 * properties used by the job
	 */
	protected Properties workProperties;

	/**
	 * Number of entry to get from DB
	 */
	protected final String NOTIFICATION_PAGING = "NOTIFICATION_PAGING";
	/**
	 * Page size for the pending-request query. It is replaced by NOTIFICATION_PAGING when that
	 * parameter parses as an int; otherwise the current value is kept, which is 50 unless an
	 * earlier run on this instance changed it.
	 */
	private int notificationSize = 50;

	/**
	 * Generates the list of properties useful for Job
	 *
	 * @return the property list
	 */
	@Override
	public List<WorkPropBean> getInitPropertyList() {
		// Declares the single tunable parameter, NOTIFICATION_PAGING, as an int property whose
		// default text is 50, matching the field default.
		List<WorkPropBean> list = new BeanList<>();
		WorkPropBean applBean3 = new WorkPropBean(WorkPropType.INT.getValue(), 0L, NOTIFICATION_PAGING, "50");
		list.add(applBean3);
		return list;
	}

	/**
	 * Reads the database user and realm from the scheduler properties and builds the logger with
	 * that user; the application is fixed to ACCESSREQUESTS whatever the properties say.
	 */
	private void init(Properties schedulerProperties) {
		this.dbUser = schedulerProperties.getProperty(JobKey.DBUSER.getValue());
		this.realm = schedulerProperties.getProperty(JobKey.REALM.getValue());
		this.applicationName = IdeasApplications.ACCESSREQUESTS;
		this.logger = Log.getLog(this.dbUser, IdeasApplications.ACCESSREQUESTS);
	}

	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		init(workProperties);
		try {
			logger.debug("Application: " + applicationName);
			logger.debug("Realm: " + realm);
			// The user read from the properties was only used to build the logger. It is replaced
			// here by the one looked up for the application and realm, and put back into the
			// properties so executeJob sees the resolved value.
			this.dbUser = Global.getDBUser(applicationName, realm);
			logger.debug("dbUser: " + dbUser);
			workProperties.put(JobKey.DBUSER.getValue(), this.dbUser);
			this.workProperties = workProperties;
			return executeJob(workProperties, stopProcess);
		} catch (Exception ex) {
			// Any failure is logged, then rethrown as a plain Exception carrying the same message
			// with the original as its cause.
			logger.error("Error during request notification job: " + ex.getMessage(), ex);
			throw new Exception(ex.getMessage(), ex);
		}
	}

	protected boolean executeJob(Properties inputParameters, StopProcess stopProcess) throws Exception {
		logger.debug(
				"\t\t\tInit -executeJob- " + inputParameters + " for " + inputParameters.get(NOTIFICATION_PAGING));
		// Both the scheduler's stop handle and the interrupt flag are checked before any
		// connection is opened, so a stopped job does no work.
		stopProcess.throwExceptionifStopped();
		if (stop) {
			logger.info("-----> Stop is requested!");
			return false;
		}

		try {
			logger.debug("NOTIFICATION_PAGING: " + inputParameters.get(NOTIFICATION_PAGING));
			// A missing parameter leaves the size unchanged. A non-numeric one throws, is caught
			// below and only logged, so the job still runs with the current size.
			if (inputParameters.get(NOTIFICATION_PAGING) != null) {
				this.notificationSize = Integer.parseInt(inputParameters.get(NOTIFICATION_PAGING).toString());
			}
		} catch (Throwable e1) {
			logger.warn("NOTIFICATION_PAGING not present in input params, will use 20 as default", e1);
		}

		Calendar instantStarting = Calendar.getInstance();
		Integer loopMaxDuration = 120;
		instantStarting.add(Calendar.SECOND, loopMaxDuration);
		// Start time for the elapsed-time limit that is checked after each page.
		Date instantStarted = new Date();
		// Interrupt Max Duration in minutes.
		Long MaxDuration = 20L;
		long diff = 0L;
		SwimDAO dao = new SwimDAO(logger);
		// One connection serves the whole run, including the recipient, template and email
		// configuration lookups further down, and the finally block closes it even when a page
		// fails.
		dao.setConnection(true, dbUser, IdeasApplications.SCHEDULER.getName(), null, applicationName);
		try {
			Request searchCriteria = getRequestSearchCriteria();
			// Each loop pass increments the page before querying, so the first query fetches page
			// one.
			Paging paging = new Paging(this.notificationSize);

			do { // paging loop
				paging.incrementPage();
				List<?> result = dao.getCntSQL().cmdHome.findByCriteria(searchCriteria, paging);
				// The query result carries the updated paging state as its first element, followed
				// by the Request entities. It must be removed before the loop below, which casts
				// every remaining element to Request.
				paging = (Paging) result.remove(0);

				for (Object obj : result) {
					Request request = Request.class.cast(obj);
					JobStatus status;
					try {
						// final refresh, may be changed
						request = Request.class.cast(dao.findUnique(request));
						// need to refresh notification
						RequestNotification notification = request.getRequestNotification();
						// The notification is marked executing before the send and then
						// overwritten with the status returned by executeOperation, so a skipped
						// or pending result is what ends up on it.
						notification.setStatus(JobStatus.EXECUTING.getCode());
						logger.debug("Sending request: '" + request.getId() + " to notification service with status "
								+ request.getRequestStatus());
						status = executeOperation(request, dao);
						logger.debug("Sent request: '" + request.getId() + " to notification service with status "
								+ request.getRequestStatus());
						// need to refresh notification
						notification = request.getRequestNotification();
						notification.setStatus(status.getCode());
					} catch (Throwable e) {
						// Any error, including runtime ones, is confined to this request: its
						// notification is set to ERROR with the message appended, and the loop
						// moves on to the next request.
						logger.error("Error during operate request " + request.getId(), e);
						request.getRequestNotification().setStatus(JobStatus.ERROR.getCode());
						request.getRequestNotification().setNotesAppend(e.getMessage());
					}
				}

				// small commit during loop
				dao.commit();
				// Elapsed milliseconds since start. The loop continues only while this stays under
				// 20 × 60 × 1000 = 1,200,000 ms and more pages exist, so a page that begins at 19
				// minutes is still processed in full.
				diff = new Date().getTime() - instantStarted.getTime();
				// Splits diff into whole minutes and leftover seconds; for example, 125,000 ms
				// gives 2 min and 125 − 120 = 5 sec.
				logger.info("It has passed "
						+ String.format("%d min, %d sec",
								TimeUnit.MILLISECONDS.toMinutes(diff),
								TimeUnit.MILLISECONDS.toSeconds(diff)
										- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff))));

				// An interrupt that arrives during a page takes effect here, after that page has
				// been committed.
				if (stop) {
					logger.info("-----> Stop is requested!");
					return false;
				}

				// while (hasMorePage && duration before invoke interrupt method
				// is not exceeded)
			} while (paging.hasMorePage() && diff < MaxDuration * 60 * 1000);
		} finally {
			dao.closeConnection();
		}
		logger.debug("\t\t\tEnd -executeJob- " + this.getClass().getCanonicalName());
		// The run returns false whether the pages ran out or the time limit was reached.
		return false;

	}

	/**
	 * Decides whether to notify and against which activity. The notification's own process
	 * activity supplies the configured actions. The activity passed on as the send target is the
	 * request's escalation activity for an origin request, or the notification's working activity
	 * for a derived one.
	 */
	private JobStatus executeOperation(Request request, SwimDAO dao) throws Exception, BackendException {

		CfgProcessactivity config = null;
		CfgProcessactivity toWork = null;

		RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());

		//request has no parent: is an origin request
		//escalation

		//from config:
		config = request.getRequestNotification().getCfgProcessactivityByNotification();
		ProcessType processType = ProcessType.get(config.getProcess().getProcessType().intValue());
		// A request without a parent is notified only if it is in escalation status or its
		// notification process is an escalation process; otherwise it is marked skipped with the
		// reason appended.
		if (request.getParentRequest() == null) {
			if (requestStatus.getCode() != RequestStatus.ESCALATION.getCode()
					&& processType.getValue() != ProcessType.ESCALATION.getValue()) {
					logger.info("The request " + request.getId() + " is to skip as it doen not need notifications");
				return skipRequestNotificationStatus(request, dao,
						"The request " + request.getId() + " is to skip as it doen not need notifications");
			}
			toWork = request.getEscalationProcessActivity();
		} else { //derived request

			RequestStatus currentStatus = RequestStatus.get(request.getReqstatus());
			// A derived request in incompatibility status is left pending with a note, so it still
			// matches the pending filter and a later run picks it up again.
			if (currentStatus.getCode() == RequestStatus.INCOMPATIBILITY.getCode()) {
				logger.info("Skip The request " + request.getId() + " because in " + currentStatus + " status.");
				request.getRequestNotification()
						.setNotesAppend(
								"Skip The request " + request.getId() + " because in " + currentStatus + " status.");
				return JobStatus.PENDING;
			} else {

				toWork = request.getRequestNotification().getCfgProcessactivityByWorking();
			}

		}
		return submitNotification(request, config, toWork, dao);
	}

	/**
	 * Sets SKIPPED on the notification, appends the reason when one is given, and returns SKIPPED,
	 * so the caller writes the same value again.
	 */
	private JobStatus skipRequestNotificationStatus(Request request, SwimDAO dao, String reason) {

		JobStatus skip = JobStatus.SKIPPED;
		request.getRequestNotification().setStatus(skip.getCode());

		if (reason != null)
			request.getRequestNotification().setNotesAppend(reason);
		return skip;
	}

	private JobStatus submitNotification(Request request, CfgProcessactivity config, CfgProcessactivity toSend,
			SwimDAO dao) {
		//from config
		Set<CfgProcessActivityAction> paActions = config.getProcessActivityActions();

		CfgProcessActivityAction emailNotificationAction = null;
		CfgProcessActivityAction smsNotificationAction = null;

		// Keeps at most one email action and one SMS action. If the configuration holds several of
		// one kind, the last one met in the set's iteration order wins; other action types are
		// ignored.
		for (CfgProcessActivityAction processActivityAction : paActions) {
			ProcessActivityAction action = ProcessActivityAction.get(processActivityAction.getActionType());
			switch (action) {
			case EMAILACTION:
				emailNotificationAction = processActivityAction;
				break;
			case SMSACTION:
				smsNotificationAction = processActivityAction;
				break;

			default:
				break;
			}
		}
		// With neither channel configured, the request is skipped rather than treated as an error.
		if (emailNotificationAction == null && smsNotificationAction == null) {
			logger.info("No notification configurations found for request "
					+ request.getId() + " and CfgProcessactivity " + config);
			skipRequestNotificationStatus(request, dao, 
					"No notification configurations found for request "
							+ request.getId() + " and CfgProcessactivity " + config);
			return JobStatus.SKIPPED;
		}
		// Starts as EXECUTED and drops to ERROR if either channel fails. An email failure does not
		// stop the SMS attempt, and a send that finds no recipients still leaves EXECUTED.
		JobStatus status = JobStatus.EXECUTED;
		if (emailNotificationAction != null) {
			try {
				sendNotification(request, emailNotificationAction, config, toSend, NotificationType.EMAIL, dao);
			} catch (BackendException b) {
				logger.error("Error during send " + NotificationType.EMAIL + " Notification for request "
						+ request.getId(), b);
				// The note text is the error code, the message and, if present, the cause's
				// message, each on its own line.
				String errorMessage = b.getErrorCode() + "\n" + b.getMessage();
				if (b.getCausedBy() != null)
					errorMessage += ("\n " + b.getCausedBy().getMessage());
				request.getRequestNotification().setNotesAppend(errorMessage);
				status = JobStatus.ERROR;
			}
		}
		if (smsNotificationAction != null) {
			try {
				sendNotification(request, smsNotificationAction, config, toSend, NotificationType.SMS, dao);
			} catch (BackendException b) {
				logger.error("Error during send " + NotificationType.SMS + " Notification for request "
						+ request.getId(), b);
				// The SMS branch also writes ERROR to the notification directly; the caller then
				// writes the returned status, which is also ERROR.
				request.getRequestNotification().setStatus(JobStatus.ERROR.getCode());
				String errorMessage = b.getErrorCode() + "\n" + b.getMessage();
				if (b.getCausedBy() != null)
					errorMessage += ("\n " + b.getCausedBy().getMessage());
				request.getRequestNotification().setNotesAppend(errorMessage);
				status = JobStatus.ERROR;
			}
		}
		return status;

	}

	/**
	 * Works out the recipients for one channel and fills in the locale, placeholders and extra
	 * template data. It then submits the message once per batch of TO addresses and throws
	 * BackendException if a submit fails.
	 */
	private void sendNotification(Request request, CfgProcessActivityAction notificationAction,
			CfgProcessactivity config, CfgProcessactivity toSend, NotificationType notificationType, SwimDAO dao)
			throws BackendException {

		EmailDataBean emailDataBean = new EmailDataBean();

		String templateName = notificationAction.getActionClass();

		RequestNotification requestNotification = request.getRequestNotification();
		// When the notification's skip flag is true, the beneficiary, applicant and fixed
		// recipient settings are forced to 0 and the fixed list to empty, so only the approver
		// setting keeps its configured value. A null setting also falls back to 0.
		boolean skip4Operator = requestNotification.getSkipNotification() != null
				&& requestNotification.getSkipNotification().booleanValue();

		Long beneficiarySet = notificationAction.getRequestedFor();
		if (beneficiarySet == null || skip4Operator)
			beneficiarySet = 0L;
		ActionRecipients beneficiary = ActionRecipients.get(beneficiarySet);

		Long applicantSet = notificationAction.getRequestedBy();
		if (applicantSet == null || skip4Operator)
			applicantSet = 0L;
		ActionRecipients applicant = ActionRecipients.get(applicantSet);
		Long approverSet = notificationAction.getApprovers();
		if (approverSet == null)
			approverSet = 0L;
		ActionRecipients approver = ActionRecipients.get(approverSet);

		Long fixedNofitySet = notificationAction.getFixedNotify();
		if (fixedNofitySet == null || skip4Operator)
			fixedNofitySet = 0L;
		ActionRecipients fixedNotify = ActionRecipients.get(fixedNofitySet);

		String fixedNotification = notificationAction.getFixedNotifyList();
		if (fixedNotification == null || skip4Operator || fixedNotification.trim().isEmpty())
			fixedNotification = "";

		logger.info("templateName " + templateName);
		logger.info("beneficiary " + beneficiary);
		logger.info("applicant " + applicant);
		logger.info("approver " + approver); //can be empty from config
		logger.info("fixedNotify " + fixedNotify);
		logger.info("fixedNotification " + fixedNotification);
		
		/*
		 * Add recipients according to permission
		 */
		RecipientsUtil recipientsUtil = new RecipientsUtil(dao);
		// Each helper call adds its group of recipients to the same data bean, so all groups end
		// up in one set of TO, CC and CCN lists for this channel.
		recipientsUtil.addBeneficiary(request, beneficiary, emailDataBean, notificationType);
		recipientsUtil.addApplicant(request, applicant, emailDataBean, notificationType);
		recipientsUtil.addFixed(fixedNotify, fixedNotification, emailDataBean);
		recipientsUtil.addApprovers(request, approver, emailDataBean, notificationType, toSend);
		
		Functionality currentFunctionality = Functionality.get(toSend.getActivity().getFunctionality());

		Locale localeTag = null;
		// A missing locale is replaced with the English tag and written back onto the
		// notification, so both this send and the placeholder lookup use it.
		if (request.getRequestNotification().getLocaleTag() == null) {
			logger.warn("No language found for request " + request.getId() + " English will be set");
			request.getRequestNotification().setLocaleTag(Locale.ENGLISH.toLanguageTag());
		}
		localeTag = Locale.forLanguageTag(request.getRequestNotification().getLocaleTag());

		String additionalTemplateData = getAdditionalInfo(request, localeTag);
		Map<String, String> keys = recipientsUtil.populatePlaceHolders(request, dao, currentFunctionality,
				localeTag);

		WebEmailDAO notificationDAO = new WebEmailDAO(logger);
		notificationDAO.setDAO(dao);
		// The operation code is the application acronym and the request id joined by an
		// underscore.
		notificationDAO.setCodOperation(IdeasApplications.ACCESSREQUESTS.getAcronym() + "_" + request.getId());

		/* if TO is empty but CC or CCN are not, use the fixed from address as TO */
		List<String> toAddresses = emailDataBean.getToAddresses();
		// If no TO address was found but CC or CCN has entries, the configured fixed-from value
		// becomes the only TO address. If that setting is absent, TO stays empty and nothing is
		// sent.
		if (toAddresses.isEmpty()) {
			boolean replaceToWithDefault = ((emailDataBean.getToCCAddresses() != null)
					&& (!emailDataBean.getToCCAddresses().isEmpty()))
					|| ((emailDataBean.getToCCNAddresses() != null) && (!emailDataBean.getToCCNAddresses().isEmpty()));
			if (replaceToWithDefault) {
				/* search fixed_from email */
				EmailConfigurationDAO emcDAO = new EmailConfigurationDAO(logger);
				emcDAO.setDAO(dao);
				EmailConfigurationBean emcBean = new EmailConfigurationBean();
				emcBean.setName(EmailConfiguration.FIXED_FROM.name());
				@SuppressWarnings("unchecked")
				BeanList<EmailConfigurationBean> emcList = emcDAO.find(emcBean, new Paging(1));
				if ((emcList != null) && (!emcList.isEmpty())) {
					emcBean = emcList.get(0);
					toAddresses.add(emcBean.getValue());
				}
			}
		}

		// TO addresses are split into batches. They are joined with semicolons into a string of
		// roughly 1792 characters, then that string is split back into a list for each batch.
		List<List<String>> partitionedToAddresses = new ArrayList<>();
		int maxLength = 1792;
		String concatString = new String();

		logger.debug("  ADDRESS LIST SIZE: " + toAddresses.size());

		if (!toAddresses.isEmpty()) {
			do {
				int i = 1;
				String address = toAddresses.get(0);
				// An address is appended while the joined string is shorter than 1792, so a batch
				// can pass the limit by one address: at 1790 characters, a 20-character address
				// plus its semicolon brings it to 1811. Once the limit is reached, the string is
				// flushed into a batch and the current address stays at the head of the list for
				// the next pass.
				if ((concatString.length() < maxLength) && (!toAddresses.isEmpty())) {
					concatString += (address + ";");
					toAddresses.remove(0);
				} else {
					List<String> tmpList = new ArrayList<>();
					StringTokenizer token = new StringTokenizer(concatString, ";");
					while (token.hasMoreElements()) {
						String object = (String) token.nextElement();
						tmpList.add(object);
					}
					partitionedToAddresses.add(tmpList);
					concatString = new String();
				}

				logger.debug("  ADDRESS[" + i++ + "] TO: " + address);

			} while (!toAddresses.isEmpty());

			// Whatever remains after the list is drained becomes the last batch.
			if (!concatString.isEmpty()) {
				List<String> tmpList = new ArrayList<>();
				StringTokenizer token = new StringTokenizer(concatString, ";");
				while (token.hasMoreElements()) {
					String object = (String) token.nextElement();
					tmpList.add(object);
				}
				partitionedToAddresses.add(tmpList);
			}

		}

		// Each batch replaces the bean's TO list and is submitted on its own with the same
		// placeholders and template data. An empty TO list means this loop never runs and nothing
		// is sent.
		for (List<String> list : partitionedToAddresses) {
			emailDataBean.setToAddresses(list);
			switch (notificationType) {
			case EMAIL:
				try {
					logger.debug("  SUBMITTING EMAIL");
					notificationDAO.submitEmail(keys, additionalTemplateData, emailDataBean, templateName,
							IdeasApplications.ACCESSREQUESTS.getName(), localeTag,
							request.getApplicant().getUserid());
					request.getRequestNotification().setNotesAppend("Email Notification executed correctly");
				} catch (Exception e) {
					logger.error("Error during submit " + notificationType, e);
					// A submit failure is wrapped in BackendException 141001 (141000 for SMS) with
					// the original as its cause; submitNotification turns that into the error
					// note.
					BackendException b = new BackendException(141001, "Error during submit " + notificationType);
					b.setCausedBy(e);
					throw b;
				}
				break;
			case SMS:
				try {
					List<String> toSMS = emailDataBean.getToAddresses(); 
					List<String> toRemove = new ArrayList<>();
					// Entries containing an @ are treated as email addresses and dropped, so only
					// the rest are used for SMS.
					for (String rec : toSMS) {
						if (rec.contains("@")) {
							// remove
							toRemove.add(rec);
						}
					}

					toSMS.removeAll(toRemove);
					if (!toSMS.isEmpty()) {
						emailDataBean.setToAddresses(toSMS);
						notificationDAO.submitSMS(keys, additionalTemplateData, emailDataBean, templateName,
								IdeasApplications.ACCESSREQUESTS.getName(), localeTag,
								request.getApplicant().getUserid());
						request.getRequestNotification().setNotesAppend("SMS Notification executed correctly");
					}
					else{
						logger.warn("No SMS recipients found, so no notification will be sent");
						// If a batch has no SMS recipients, returning here ends the method, so any
						// later batches are not processed for this channel.
						return;
					}
				} catch (Exception e) {
					logger.error("Error during submit " + notificationType, e);
					BackendException b = new BackendException(141000, "Error during submit " + notificationType);
					b.setCausedBy(e);
					throw b;
				}
				break;
			default:
				throw new BackendException(999, "Unknow notification type: " + notificationType + ". Please specify one of "
		                + NotificationType.EMAIL + " or " + NotificationType.SMS);
			}
		}

	}

	/**
	 * Builds a two-row HTML table. The left cells hold the literal ${request.type} and
	 * ${request.status} tokens, and the right cells hold bold labels from the message bundle in
	 * the given locale; a request type of 3, for example, looks up the key request.type.3.
	 */
	private String getAdditionalInfo(Request request, Locale l) {
		StringBuilder sb = new StringBuilder();

		sb.append("<table border=0 cellpadding=2 summary=\"\">");
		sb.append("<tr>");
		sb.append("<td>");
		sb.append("${request.type}");
		sb.append("</td>");
		sb.append("<td>");
		sb.append("<b>"
				+ Messages.getString("request.type." + request.getReqtype(), l) + "</b>");
		sb.append("</td>");
		sb.append("</tr>");
		sb.append("<tr>");
		sb.append("<td>");
		sb.append("${request.status}");
		sb.append("</td>");
		sb.append("<td>");
		sb.append("<b>"
				+ Messages.getString("request.status." + request.getReqstatus(), l) + "</b>");

		sb.append("</td>");
		sb.append("</tr>");
		sb.append("</table>");

		return sb.toString();
	}

	@Override
	public void interrupt() {
		// Only sets the flag. executeJob checks it at the start and after each committed page, so
		// a page in progress finishes first.
		stop = true;
	}

	/**
	 * Builds the criteria selecting the requests with a pending notification,
	 * ordered by id
	 *
	 * @return the search criteria
	 */
	private Request getRequestSearchCriteria() {
		Request criteria = new Request();
		RequestNotification requestNotification = new RequestNotification();

		// Only notifications in PENDING status are selected, so skipped, executed and failed ones
		// no longer match once their page is committed.
		requestNotification.setStatus(JobStatus.PENDING.getCode()); // filter
																	// request
																	// to
																	// process
																	// configuration

		criteria.setRequestNotification(requestNotification);
		// Orders the results by request id, so pages are fetched in id order.
		criteria.addOrder("id", 0);
		return criteria;
	}

	/*
	 * For Quality Assurance
	 *
	 */
	@Override
	public void executeTestJob(Properties schedulerProperties) throws Exception {
		// Runs executeJob directly with the given properties and a fresh stop handle. It skips
		// init and the database user lookup in execute, so dbUser and the application name come
		// straight from the properties.
		this.dbUser = schedulerProperties.getProperty(JobKey.DBUSER.getValue());
		this.applicationName = IdeasApplications.get(schedulerProperties.getProperty(JobKey.APPLICATION_NAME.getValue()));
		this.workProperties = schedulerProperties;
		executeJob(schedulerProperties, new StopProcess());
	}

}
