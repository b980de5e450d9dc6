/*
 * Scheduled job that takes each access request reported as executed and asks FeedbackManager to
 * classify that request's feedback rows. It pushes the resulting per-authorization statuses and
 * error messages into the request and its derived and parent records, then marks the collected
 * feedback rows as processed. One SwimDAO connection, opened at the start, is handed to every
 * manager call. Each guarded step rolls that connection back on failure and rethrows, so the run
 * stops at the first failing request. The call order inside the loop matters because
 * FeedbackManager keeps what findPropagationStatus gathered until updatePropagationStatus empties
 * it. When an expiry period is configured, old processed feedback rows are then deleted before the
 * connection closes.
 */
package com.norterix.ap.job.feedback;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.job.feedback.ctrl.FeedbackManager;
import com.norterix.ap.job.feedback.ctrl.RequestManager;
import com.norterix.ap.job.feedback.model.RequestInfo;
import com.engiweb.job.backend.scheduler.StopProcess;
import com.engiweb.job.client.ACrossJob;
import com.engiweb.job.client.JobKey;
import com.engiweb.job.client.WorkPropType;
import com.engiweb.job.common.bean.WorkPropBean;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Scheduled job that reads the propagation (feedback) records of executed access requests, updates the requests
 * accordingly and marks the feedback records as processed.
 */
public class FeedBackJob extends ACrossJob
{

	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n" + "5725-T18\n" + "(C)Copyright Northwind Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n" + "\n";

	// Defines default value of debug property
	public static final String DEFAULT_DEBUG = "false";

	/** Processed feedback records older than this number of days are deleted */
	public static final String EXPIRE_FEEDBACK_DAYS_KEY = "com.engiweb.feedbackscheduler.expiredfeedbackdays";
	public static final String DEBUG_KEY = "com.engiweb.feedbackscheduler.dubugds";
	public static final String DEBUG_REQUESTDS_KEY = "com.engiweb.feedbackscheduler.dubugrequestds";
	public static final String DEBUG_FEEDBACKDS_KEY = "com.engiweb.feedbackscheduler.dubugfeedbackds";

	/**
	 * -1 means no usable expiry period, so execute skips the delete step; only
	 * initializeExpiringDays overwrites it, with the parsed property value.
	 */
	private int expiringDays = -1;
	/** Total number of executed requests processed */
	private int totalNumberOfRequestsElaborated = 0;
	/** Interrupt Job */
	private boolean isProcessInterrupt = false;

	/**
	 * Checks the propagation status of the executed requests and updates requests and feedback records.
	 * 
	 * @param workProperties
	 *            Properties
	 * @return boolean
	 * @throws Exception
	 */
	public boolean execute(Properties workProperties, StopProcess stopObject) throws Exception
	{
		logger.info("*************************************************");
		logger.info("*************START EXECUTING JOB*****************");
		logger.info("*************************************************");

		String realm = workProperties.getProperty(JobKey.REALM.getValue());

		logger.debug("Realm: " + realm);

		// The database user for the access-requests application in this realm is also the schema
		// prefix given to both managers, and it is stored back into the work properties.
		dbUser = Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);

		logger.debug("dbUser: " + dbUser);

		workProperties.put(JobKey.DBUSER.getValue(), dbUser);

		// Must run before the delete step below, which decides whether to run by checking
		// expiringDays.
		initializeExpiringDays(workProperties);

		long start = System.currentTimeMillis();

		// Every manager call below receives this same dao, so all queries and updates of a run go
		// through one connection.
		SwimDAO dao = new SwimDAO(logger);
		dao.initialize(realm, null, null);
		dao.setConnection(true, dbUser, "FeedBackJob", null, IdeasApplications.ACCESSREQUESTS.getName());

		logger.info("Retrieving executed requests...");

		RequestManager requestManager = new RequestManager(logger);
		requestManager.setSchema(dbUser);
		Map<BigDecimal, RequestInfo> requests = null;
		try
		{
			// The result is keyed by request id; a failure here aborts the run before any feedback
			// is touched.
			requests = requestManager.findRequestsExecuted(dao);
		}
		catch(Exception ex2)
		{
			logger.error("Processing error: executed request search failure", ex2);
			dao.rollback(true);
			throw new Exception("Processing error: executed request search failure", ex2);
		}
		// A null result is treated as no executed requests, so the loop is skipped and only the
		// expiry step can run.
		if(requests == null)
		{
			requests = new HashMap<BigDecimal, RequestInfo>();
		}

		logger.debug("Found " + requests.size() + " executed requests (" + requests + ")");
		logger.info("Processing " + requests.size() + " executed requests...");

		FeedbackManager feedbackManager = new FeedbackManager(logger);
		feedbackManager.setSchema(dbUser);

		RequestInfo currentRequest = null;

		for(Map.Entry<BigDecimal, RequestInfo> executedRequests : requests.entrySet())
		{
			currentRequest = executedRequests.getValue();
			logger.debug("Checking propagation status for request " + currentRequest.getRequestId());
			int propagationStatus;
			try
			{
				// Must come before the two updates below because it fills the account-status map
				// and error list that they read from feedbackManager.
				propagationStatus = feedbackManager.findPropagationStatus(dao, currentRequest);
				logger.info("Request : " + currentRequest.getRequestId() + " status : " + propagationStatus);
			}
			catch(Exception ex4)
			{
				logger.error("Error in propagation status check for request " + currentRequest.getRequestId(), ex4);
				dao.rollback(true);
				throw new Exception("Error in propagation status check for request " + currentRequest.getRequestId(), ex4);
			}

			try
			{
				// getAccountStatus holds feedback status by authorization id, as gathered by
				// findPropagationStatus for this request only.
				requestManager.updateDerivedAndParentAdditionalData(dao, currentRequest, feedbackManager.getAccountStatus());
			}
			catch(Exception ex1)
			{
				logger.error("Error updating status for request additional data " + currentRequest.getRequestId(), ex1);
				dao.rollback(true);
				throw new Exception("Error updating status for request additional data " + currentRequest.getRequestId(), ex1);
			}

			try
			{
				// The error list holds one message per feedback row with status 2, with an empty
				// string for rows that carried no message.
				requestManager.updateDerivedAndParentRequest(dao, currentRequest, propagationStatus, feedbackManager.getErrorList());
			}
			catch(Exception ex1)
			{
				logger.error("Error updating status for request " + currentRequest.getRequestId(), ex1);
				dao.rollback(true);
				throw new Exception("Error updating status for request " + currentRequest.getRequestId(), ex1);
			}
			try
			{
				// Marks this request's rows as processed and, when any ids were queued, empties
				// the manager's collections so the next request starts clean; only SQLException is
				// caught here.
				feedbackManager.updatePropagationStatus(dao);
			}
			catch(SQLException ex5)
			{
				logger.error("Error updating propagation (feedback) records bound to request " + currentRequest.getRequestId(), ex5);
				dao.rollback(true);
				throw new Exception("Error updating propagation (feedback) records bound to request " + currentRequest.getRequestId(), ex5);
			}

			totalNumberOfRequestsElaborated++;

		}

		/** Expired feedback records are deleted */

		if(expiringDays != -1)
		{
			// Runs once per job after all requests; any parsed value other than -1, including
			// zero, reaches the delete query.
			try
			{
				feedbackManager.deleteExpiredRecords(dao, expiringDays);
			}
			catch(SQLException e)
			{
				logger.error("Error deleting propagation (feedback) records " + e);
				dao.rollback(true);
				throw new Exception("Error deleting propagation (feedback) records");
			}
		}

		// Reached only when every step succeeded; the failure paths above roll back and throw
		// instead.
		dao.closeConnection();
		totalNumberOfRequestsElaborated = 0;
		long end = System.currentTimeMillis();
		// Elapsed time uses integer division, so 2500 ms is logged as 2 s.
		logger.info(requests.size() + " executed requests processed in " + (end - start) / 1000 + " s");
		logger.info("*************************************************");
		logger.info("***************END EXECUTING JOB*****************");
		logger.info("*************************************************");
		if(isProcessInterrupt)
		{
			logger.info("*************************************************");
			logger.info("Interrupt job by user");
			logger.info("*************************************************");
			return false;
		}
		else
			return false;
	}

	/**
	 * Reads the number of days after which processed feedback records are deleted.
	 * 
	 * @param workProperties
	 * @throws Exception
	 */
	private void initializeExpiringDays(Properties workProperties) throws Exception
	{
		// retrieve properties
		String days = (String)workProperties.get(EXPIRE_FEEDBACK_DAYS_KEY);
		// A missing property leaves expiringDays at its current value.
		if(days == null)
		{
			logger
					.info("EXPIRE_FEEDBACK_DAYS not found in scheduler properties (property name '"
							+ EXPIRE_FEEDBACK_DAYS_KEY
							+ "'). By default feedback entry will be not deleted.");
			return;
		}
		else
		{
			try
			{
				// Trimming accepts values such as " 30 ", which gives 30.
				expiringDays = Integer.parseInt(days.trim());
			}
			catch(Exception ex)
			{
				// A non-numeric value such as "abc" is only logged and leaves expiringDays at its
				// current value.
				logger.info("EXPIRE_FEEDBACK_DAYS not an Integer (property name '" + EXPIRE_FEEDBACK_DAYS_KEY + "'). By default feedback entry will be not deleted.");
				return;
			}
		}
		logger.info("Feedback Exparing Days initialized");
	}

	/**
	 * Interrupt Job
	 */
	public void interrupt() throws Exception
	{
		// Sets the flag that execute reads after all its work is done.
		isProcessInterrupt = true;
	}

	public List<WorkPropBean> getInitPropertyList()
	{
		List<WorkPropBean> list = new ArrayList<WorkPropBean>();
		// Declares the expiry-days key as the job's only init property, typed as a string, which
		// is why initializeExpiringDays parses it.
		WorkPropBean expireFeedBack = new WorkPropBean(WorkPropType.STRING.getValue(), 0L, EXPIRE_FEEDBACK_DAYS_KEY, null);
		list.add(expireFeedBack);
		return list;
	}

	public void executeTestJob(Properties schedulerProperties) throws Exception
	{
		// Runs the full job directly with the given properties.
		execute(schedulerProperties, null);
	}
}
