/*
 * Classifies the feedback rows of one access request and then marks them as processed, keeping
 * intermediate results in instance collections between those two calls. findPropagationStatus
 * reads the rows with status 0, 1 or 2 for the request's operation code. It records each row's
 * status by authorization id, queues the ids and error text of rows with status 1 or 2, and
 * reduces the counts to one of the PROPAGATION_* result codes. The caller reads getAccountStatus
 * and getErrorList, and updatePropagationStatus then adds 10 to the queued rows' status.
 * deleteExpiredRecords removes old rows above 10 only when no row of the same operation is still
 * at 0, 1 or 2.
 */
package com.norterix.ap.job.feedback.ctrl;

import com.norterix.ap.job.feedback.model.RequestInfo;
import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

public class FeedbackManager
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Northwind\n" + "5725-T18\n" + "(C)Copyright Northwind Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n" + "\n";

	/**
	 * Result codes of findPropagationStatus: NOT_COMPLETED when any row is still at status 0,
	 * otherwise chosen by evaluateFeedbackStatus from the success and error counts.
	 */
	public static final int PROPAGATION_NOT_COMPLETED = 0;
	public static final int PROPAGATION_COMPLETE = 1;
	public static final int PROPAGATION_FAILED = 2;
	public static final int PARTIAL_PROPAGATION = 3;
	public static final int NO_FEEDBACK_RECORDS = 4;
	public static final int PARTIAL_FAILED = 5;

	/**
	 * Raw STATUS values of FEEDBACK rows; updatePropagationStatus adds 10, so processed rows read
	 * 10, 11 or 12 and no longer match the searches, which look for 0, 1 or 2.
	 */
	public static final int NOT_PROCESSED = 0;
	public static final int PROCESSED_WITH_SUCCESS = 1;
	public static final int PROCESSED_WITH_ERRORS = 2;

	/** List of propagation records (feedback) usable for updating status field. This list contains both success and error propagations, ready to be marked as processed. */
	private List<BigDecimal> updatableFeedbackId = new ArrayList<BigDecimal>();

	/** Error messages of the feedback records processed with errors, keyed by feedback id. Filled by findPropagationStatus method. */
	private Map<BigDecimal, String> feedbackErrors = new HashMap<BigDecimal, String>();

	/** Feedback status keyed by authorization id. Used to update request additional data after feedback processing */
	private Map<BigDecimal, BigDecimal> accountStatusMap = new HashMap<BigDecimal, BigDecimal>();

	private ILogger logger = null;

	/**
	 * Empty means table names are left unqualified; setSchema turns a non-empty name into a dotted
	 * prefix.
	 */
	private String schema = "";

	public FeedbackManager(ILogger l)
	{
		if(l == null)
		{
			l = Logger.getImpl(FeedbackManager.class);
		}
		logger = l;
	}

	/**
	 * Initializes schema parameter
	 * 
	 * @param schemaName
	 */
	public void setSchema(String schemaName)
	{
		this.schema = schemaName;
		// "APUSER" becomes "APUSER.", "APUSER." is kept as is, and "" stays empty; a null name
		// throws NullPointerException at isEmpty.
		if(!this.schema.isEmpty() && !(this.schema.endsWith(".")))
		{
			this.schema += ".";
		}
	}

	/**
	 * Checks feedback table to find records processed by the target system, returning the processing result.
	 * 
	 * @param dao
	 * @param reqInfo
	 * @throws SQLException
	 * @throws Exception
	 */
	public int findPropagationStatus(DAO dao, RequestInfo reqInfo) throws SQLException, Exception
	{
		StringBuilder query = new StringBuilder();
		query.append("SELECT ID,STATUS,ERROR,AUTHORIZATIONS FROM ");
		query.append(schema);
		query.append("FEEDBACK WHERE COD_OPERATION = :cod_operation ");
		query.append("AND STATUS IN (:status) ORDER BY ID, STATUS");

		logger.debug("Evaluation of propagation status for executed request " + reqInfo.getRequestId() + " with query: " + query + "...");
		Query hibQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query.toString());
		// Only rows not yet marked processed are read; processed rows carry status 10 or more.
		hibQuery.setParameterList("status", new Long[]
		{ 0L, 1L, 2L });
		// Rows are matched by the application acronym, an underscore and the request id; request
		// 42 gives the acronym followed by "_42".
		hibQuery.setString("cod_operation", IdeasApplications.ACCESSREQUESTS.getAcronym() + "_" + reqInfo.getRequestId().toString());
		List<Object[]> listField = hibQuery.list();

		// Only the status map is reset per request; the id list and error map are emptied by
		// updatePropagationStatus.
		accountStatusMap.clear();

		int processedWithSuccess = 0;
		int processedWithError = 0;
		int notProcessed = 0;
		for(int i = 0; i < listField.size(); i++)
		{
			Object[] fields = listField.get(i);
			BigDecimal id = (BigDecimal)BigDecimal.class.cast(fields[0]);
			BigDecimal status = (BigDecimal)BigDecimal.class.cast(fields[1]);
			// String.valueOf turns a null column into the text "null", which is why the check
			// below compares against "null".
			String error = String.valueOf(fields[2]);
			BigDecimal authorizations = (BigDecimal)BigDecimal.class.cast(fields[3]);
			// When several rows share an authorization id, the later row overwrites the earlier
			// one, so with ORDER BY ID the highest id wins.
			accountStatusMap.put(authorizations, status);

			switch(status.intValue())
			{
				case NOT_PROCESSED:
				{
					logger.debug("Propagation not completed for request : " + reqInfo.getRequestId());
					notProcessed++;
					break;
				}
				case PROCESSED_WITH_SUCCESS:
				{
					processedWithSuccess++;
					updatableFeedbackId.add(id);
					break;
				}
				case PROCESSED_WITH_ERRORS:
				{
					processedWithError++;
					BigDecimal feedBackId = id;
					updatableFeedbackId.add(feedBackId);
					if(error != null && !error.equals("null"))
					{
						feedbackErrors.put(feedBackId, error);
					}
					else
					{
						feedbackErrors.put(feedBackId, "");
					}
					break;
				}
				default:
				{
					logger.error("Propagation status unknown. Skip");
				}
			}
		}
		logger.debug("Propagation complete: " + processedWithSuccess + " feedback records processed with success");
		logger.debug("                      " + processedWithError + " feedback records processed with errors");

		int feedbackStatus = NO_FEEDBACK_RECORDS;
		// Any unprocessed row decides the result: 1 unprocessed and 3 successful rows give
		// PROPAGATION_NOT_COMPLETED, although the 3 successful ids are already queued.
		if(notProcessed > 0)
		{
			feedbackStatus = PROPAGATION_NOT_COMPLETED;
		}
		else
		{
			feedbackStatus = evaluateFeedbackStatus(reqInfo, processedWithSuccess, processedWithError);
		}
		logger.debug("Propagation status for request " + reqInfo.getRequestId() + " is " + feedbackStatus);
		return feedbackStatus;
	}

	/**
	 * 
	 * @param reqInfo
	 * @param processedWithSuccess
	 * @param processedWithError
	 * @return feedbackStatus
	 */
	private int evaluateFeedbackStatus(RequestInfo reqInfo, int processedWithSuccess, int processedWithError)
	{

		int feedbackStatus;
		// all feedback records processed
		// no feedback records
		if(processedWithSuccess == 0 && processedWithError == 0)
		{
			logger.info("No feedback records found for request " + reqInfo.getRequestId());
			if(reqInfo.getValidityStartDate() != null)
			{
				logger.debug("RequestBean " + reqInfo.getRequestId() + " has a validity start date on " + reqInfo.getValidityStartDate());
				// With no rows, a request whose validity start is later than one hour ago stays
				// PROPAGATION_NOT_COMPLETED. A start at 10:00 checked at 10:40 gives that result,
				// while a check at 11:05 gives NO_FEEDBACK_RECORDS.
				Calendar today = Calendar.getInstance();
				// open for 1 hour if validity start date was been setted
				if(reqInfo.getValidityStartDate().getTime() > today.getTime().getTime() - 3600000)
				{
					feedbackStatus = PROPAGATION_NOT_COMPLETED;
				}
				else
				{
					feedbackStatus = NO_FEEDBACK_RECORDS;
				}
			}
			else
			{
				feedbackStatus = NO_FEEDBACK_RECORDS;
			}

		}
		else
		{

			// For example, 2 successes and 0 errors give COMPLETE, 0 and 3 give FAILED, and 2 and
			// 1 give PARTIAL_FAILED.
			if(processedWithSuccess > 0 && processedWithError == 0)
			{
				feedbackStatus = PROPAGATION_COMPLETE;
			}
			else if(processedWithSuccess == 0 && processedWithError != 0)
			{
				feedbackStatus = PROPAGATION_FAILED;
			}
			else if(processedWithSuccess > 0 && processedWithError != 0)
			{
				feedbackStatus = PARTIAL_FAILED;
			}
			else
			{
				// defense programming branch
				updatableFeedbackId.clear();
				feedbackErrors.clear();
				accountStatusMap.clear();

				feedbackStatus = PARTIAL_PROPAGATION;
			}
		}
		return feedbackStatus;
	}

	public List<String> getErrorList()
	{
		// Returns a copy of the messages only, without their feedback ids and in no fixed order.
		return new ArrayList<String>(feedbackErrors.values());
	}

	public Map<BigDecimal, BigDecimal> getAccountStatus()
	{
		// The live map is returned, not a copy, so it must be read before updatePropagationStatus
		// clears it.
		if(accountStatusMap == null)
		{
			accountStatusMap = new HashMap<BigDecimal, BigDecimal>();
		}

		return accountStatusMap;
	}

	/**
	 * Marks the collected feedback records as processed. This method *must* always be called after
	 * findPropagationStatus() method.
	 * 
	 * @param dao
	 * @throws SQLException
	 */
	public void updatePropagationStatus(DAO dao) throws SQLException
	{
		logger.debug("Updateting feedback record status...");
		// With nothing queued, the method returns without touching the status map or error map.
		if(updatableFeedbackId.isEmpty())
		{
			logger.info("No feedback records to update, exiting");
			return;
		}

		// mark feedback records as processed
		StringBuilder query = new StringBuilder();
		query.append("UPDATE ");
		query.append(schema);
		query.append("FEEDBACK  ");
		// Adding 10 keeps the original outcome readable, since 11 means success and 12 means
		// error, while taking the row out of the 0, 1, 2 filters.
		query.append("SET STATUS=STATUS+10 ");
		query.append("WHERE ID IN (:ids)");

		logger.debug("Updating jobs query : ");
		logger.debug(query);
		Query hibQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query.toString());
		// All queued ids of the request go into a single IN list.
		hibQuery.setParameterList("ids", updatableFeedbackId);
		int updateRecords = hibQuery.executeUpdate();

		switch(updateRecords)
		{
			case 0:
			{
				logger.warn("No updates done with statement " + query + " on FeedBack Table");
				break;
			}
			default:
			{
				logger.info("Updated " + updateRecords + " records on FeedBack Table, with statement " + query);
			}
		}

		// Clearing here is what keeps ids and errors from one request out of the next request's
		// update.
		updatableFeedbackId.clear();
		feedbackErrors.clear();
		accountStatusMap.clear();
	}

	/**
	 * Deletes processed feedback records older than the given number of days
	 * 
	 * @param dao
	 * @param daysEndingPeriod
	 * @throws SQLException
	 */
	public void deleteExpiredRecords(DAO dao, int daysEndingPeriod) throws SQLException
	{
		logger.info("Deleting feedback record older than [ " + daysEndingPeriod + " ] days");
		// delete old records that have status>10 and for which all records of the same cod_operation have status>10 too
		StringBuilder query = new StringBuilder();
		query.append("delete ");
		query.append(schema);
		query.append("feedback f1 ");
		query.append("WHERE f1.status > 10 ");
		// SYSDATE minus an integer subtracts days, so 30 removes rows inserted more than 30 days
		// before now.
		query.append("AND f1.ins_time < (SYSDATE - :daysEndingPeriod) ");
		query.append("AND NOT EXISTS (SELECT 1 FROM ");
		query.append(schema);
		query.append("feedback f2 ");
		query.append("WHERE f1.cod_operation = f2.cod_operation ");
		// Rows of an operation are kept while any sibling row is still at status 0, 1 or 2, so an
		// operation's history is removed only once all of it is processed.
		query.append("AND f2.status IN (:status))");
		logger.debug("Deleting query : ");
		logger.debug(query);
		Query hibQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query.toString());
		hibQuery.setParameterList("status", new Long[]
		{ 0L, 1L, 2L });
		hibQuery.setInteger("daysEndingPeriod", daysEndingPeriod);

		int deletedRecords = hibQuery.executeUpdate();

		switch(deletedRecords)
		{
			case 0:
			{
				logger.warn("No delete done with statement " + query + " on FeedBack Table");
				break;
			}
			default:
			{
				logger.info("Deleted " + deletedRecords + " records on FeedBack Table, with statement " + query);
			}
		}

	}
}
