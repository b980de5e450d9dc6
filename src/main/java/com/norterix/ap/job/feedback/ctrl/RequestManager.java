/*
 * Moves requests in the EXECUTED status forward once their effects have been propagated to target
 * systems, and keeps their parent requests and additional-data rows in step. A caller first gets
 * the executed requests from findRequestsExecuted, then passes each one with a numeric propagation
 * status to updateDerivedAndParentRequest. That method rewrites the derived request's status, then
 * recomputes the parent's status from all sibling requests plus the parent's application and
 * resource rows. updateDerivedAndParentAdditionalData separately writes per-account statuses into
 * the attr4 field of the additional data of both requests. All SQL is native, prefixed with the
 * schema held in the instance, and runs on the session of the DAO passed in; no statement here
 * commits, so committing is left to whoever owns that session.
 */
package com.norterix.ap.job.feedback.ctrl;

import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.ResourceStatus;
import com.norterix.ap.job.feedback.model.AllDerivedStatusInfo;
import com.norterix.ap.job.feedback.model.RequestInfo;
import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;

public class RequestManager {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
			+ "5725-T18\n(C)Copyright Example Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * Numeric request status codes, read once from RequestStatus when the class loads; they are
	 * both written to REQ_STATUS and returned by evaluateParentStatus, so a computed parent status
	 * compares directly with the stored code.
	 */
	private static final int REJECTED = RequestStatus.REJECTED.getCode();
	private static final int EXECUTED = RequestStatus.EXECUTED.getCode();
	private static final int COMPLETED = RequestStatus.COMPLETED.getCode();
	private static final int FAILED_COMPLETION = RequestStatus.FAILED_COMPLETION.getCode();
	private static final int PARTIALLY_COMPLETED = RequestStatus.PARTIALLY_COMPLETED.getCode();
	private static final int TERMINATED_WITH_RESERVATION = RequestStatus.TERMINATED_WITH_RESERVATION.getCode();
	private static final int PARTIALLY_TERMINATED = RequestStatus.PARTIALLY_TERMINATED.getCode();
	
	private ILogger logger = null;
	/**
	 * Prefix placed before every table name in the native SQL; by default tables are qualified
	 * with the iga_core schema.
	 */
	private String schema = "iga_core.";

	/**
	 * A null logger is replaced by one named after this class, so logger is never null once the
	 * constructor returns.
	 */
	public RequestManager(ILogger l) {
		if (l == null)
			l = Logger.getImpl(RequestManager.class);
		this.logger = l;
	}
	
	/**
	 * Normalises the prefix so it can be concatenated straight before a table name: "core" becomes
	 * "core.", "core." stays as is, and an empty string stays empty, leaving tables unqualified. A
	 * null argument throws on isEmpty.
	 */
	public void setSchema(String schemaName) {
		this.schema = schemaName;
		if (!schema.isEmpty() && !schema.endsWith(".")) schema = schema + ".";
	}

	/**
	 * Returns every request whose status is EXECUTED, keyed by request id. The left outer join
	 * keeps requests that have no roles, for which the MAX of valid_from is null. Grouping by
	 * request id yields one row per request, so no map entry is overwritten.
	 */
	public Map<BigDecimal, RequestInfo> findRequestsExecuted(DAO dao) throws Exception {

		logger.info("Finding Executed Requests...");

		StringBuilder query = new StringBuilder();
		query.append("SELECT r.id, ").append("r.req_type, ").append("r.reason, ").append("MAX(rls.valid_from) FROM ")
				.append(schema).append("request r ").append("left outer join ").append(schema).append("roles rls ")
				.append("on r.id = rls.request ").append("WHERE r.req_status = :reqStatus ")
				.append("GROUP BY r.id, r.req_type, r.reason");

		Query hibQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query.toString());
		hibQuery.setLong("reqStatus", EXECUTED);

		logger.debug("Executing query " + query + " to search requests eligible for processing propagation status...");
		logger.debug(" with status " + EXECUTED);

		Map<BigDecimal, RequestInfo> hibRequests = new HashMap<BigDecimal, RequestInfo>();
		List<Object[]> listField = hibQuery.list();
		for (int i = 0; i < listField.size(); i++) {
			Object[] fields = listField.get(i);
			BigDecimal id = BigDecimal.class.cast(fields[0]);
			// req_type is parsed from its string form, so it must be non-null and numeric or
			// Long.valueOf throws; a null reason becomes the text "null".
			Long type = Long.valueOf(String.valueOf(fields[1]));
			String reason = String.valueOf(fields[2]);
			Date date = Date.class.cast(fields[3]);
			RequestInfo reqInfo = new RequestInfo(id, type.intValue(), reason, date);
			hibRequests.put(id, reqInfo);
			logger.info("Added request " + reqInfo);
		}

		logger.info("RequestBean search complete. Found requests " + hibRequests);

		return hibRequests;
	}

	/**
	 * The derived request is updated first so that, when the parent's children are counted
	 * afterwards on the same session, the derived request's new status is already the one read.
	 */
	public void updateDerivedAndParentRequest(DAO dao, RequestInfo derivedRequestInfo, int propagationStatus,
			List<String> propagationErrors) throws Exception {

		updateDerivedRequest(dao, derivedRequestInfo, propagationStatus, propagationErrors);

		updateParentRequest(dao, derivedRequestInfo);

	}

	/**
	 * Account ids are resolved to account beans once, and that same map then drives the additional
	 * data of the derived request and of its parent.
	 */
	public void updateDerivedAndParentAdditionalData(DAO dao, RequestInfo derivedRequestInfo,
			Map<BigDecimal, BigDecimal> accountStatusMap) throws Exception {

		Map<AccountBean, BigDecimal> accountStatus = getAccountData(accountStatusMap, dao);
		logger.info("Account size: " + accountStatus.keySet().size());

		updateDerivedRequestAdditionalData(dao, derivedRequestInfo, accountStatus);
		updateParentRequestAdditionalData(dao, derivedRequestInfo, accountStatus);

	}

	/**
	 * Rewrites REQ_STATUS, REASON and COMPLETED_ON of one derived request from its propagation
	 * status. Statuses 2, 3 and 5 append the joined error texts to the stored reason, 1 and 4
	 * clear the reason, and any value not handled explicitly sets PARTIALLY_COMPLETED with no
	 * reason and a null completion time.
	 */
	private void updateDerivedRequest(DAO dao, RequestInfo derivedRequestInfo, int propagationStatus,
			List<String> propagationErrors) throws SQLException {

		BigDecimal derivedRequestId = derivedRequestInfo.getRequestId();

		// Zero returns before any statement is built, so the request stays EXECUTED and is picked
		// up again by the next findRequestsExecuted.
		if (propagationStatus == 0) {
			logger.info("RequestBean " + derivedRequestId
					+ " effects have not propagated on system target yet. Skip processing");
			return;
		}

		/*
		 * Constants values in Request: Completed, Partially Completed, Failed
		 * Completion
		 */
		logger.debug(
				"Bulding update statement based upon propagation status " + propagationStatus + " for request " + derivedRequestId + "...");

		StringBuilder query = new StringBuilder();
		query.append("UPDATE ").append(schema).append("REQUEST SET ")
				.append("REQ_STATUS = :reqStatus, REASON = :reason, COMPLETED_ON = :completed_on ").append("WHERE ID=:id");

		Query hibQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query.toString());

		// Mapping as coded: 1 and 4 give COMPLETED, 2 gives FAILED_COMPLETION, 3 and 5 give
		// PARTIALLY_COMPLETED; every explicit case stamps the current time as completion time.
		switch (propagationStatus) {
		case 1:
			logger.debug("Propagation status is 'SUCCESS'. RequestBean " + derivedRequestId
					+ " will be put in 'COMPLETED'");
			hibQuery.setLong("reqStatus", COMPLETED);
			hibQuery.setString("reason", null);
			hibQuery.setTimestamp("completed_on", new Timestamp(System.currentTimeMillis()));
			break;
		case 2:
			logger.debug("Propagation status is 'FAILED'. RequestBean " + derivedRequestId
					+ " will be put in 'FAILED COMPLETION'");
			hibQuery.setLong("reqStatus", FAILED_COMPLETION);
			// Reason and errors are concatenated with no separator: reason "Timeout" with errors
			// ["E1","E2"] is stored as "TimeoutE1 - E2 ".
			hibQuery.setString("reason", derivedRequestInfo.getRequestReason() + buildErrorMessage(propagationErrors));
			hibQuery.setTimestamp("completed_on", new Timestamp(System.currentTimeMillis()));
			break;
		case 3:
		case 5: 
			logger.debug("Propagation status is 'FAILED'. RequestBean " + derivedRequestId
					+ " will be put in 'FAILED COMPLETION'");
			hibQuery.setLong("reqStatus", PARTIALLY_COMPLETED);
			hibQuery.setString("reason", derivedRequestInfo.getRequestReason() + buildErrorMessage(propagationErrors));
			hibQuery.setTimestamp("completed_on", new Timestamp(System.currentTimeMillis()));
			break;
		case 4:
			logger.debug("Propagation status is 'NO_FEEDBACK_RECORDS'. RequestBean " + derivedRequestId
					+ " will be put in 'COMPLETED'");
			hibQuery.setLong("reqStatus", COMPLETED);
			hibQuery.setString("reason", null);
			hibQuery.setTimestamp("completed_on", new Timestamp(System.currentTimeMillis()));
			break;
		default:
			logger.info("Propagation status is 'UNKNOWN' [" + propagationStatus + "]. RequestBean " + derivedRequestId
					+ " will not be update...");
			hibQuery.setLong("reqStatus", PARTIALLY_COMPLETED);
			hibQuery.setString("reason", null);
			hibQuery.setTimestamp("completed_on", null);
			break;
		}

		hibQuery.setBigDecimal("id", derivedRequestId);

		logger.debug("RequestBean " + derivedRequestId + " will be update with statement " + query + "...");
		// The row count is only logged: zero means no row has this id, more than one means the id
		// matched several rows; neither case throws.
		int updateRecords = hibQuery.executeUpdate();

		switch (updateRecords) {
		case 0:
			logger.warn("No updates done with statement " + query + " for request " + derivedRequestId);
			break;
		case 1:
			logger.info("RequestBean " + derivedRequestId + " status update");
			break;
		default:
			logger.warn(updateRecords + " records updated with statement " + query + " for request " + derivedRequestId);
			break;
		}
	}

	/**
	 * Recomputes the parent's status after a derived request changed. It stops when there is no
	 * parent, or when evaluateParentStatus returns -1 because the parent has no children or all of
	 * them are still in process.
	 */
	private void updateParentRequest(DAO dao, RequestInfo derivedRequestInfo) throws Exception {

		BigDecimal derivedRequestId = derivedRequestInfo.getRequestId();

		logger.debug("Checking propagation status of parent request for request " + derivedRequestId + "...");

		RequestInfo parentRequestInfo = findParentRequest(dao, derivedRequestId);

		if (parentRequestInfo.getRequestId().intValue() == -1) {
			logger.info("RequestBean " + derivedRequestId + " has no parent request. Skip updating parent");
			return;
		}

		AllDerivedStatusInfo derivedStatusInfo = getAllDerivedStatusInfo(dao, parentRequestInfo);

		int newParentStatus = evaluateParentStatus(dao, derivedStatusInfo);
		if (newParentStatus == -1) {
			logger.info("RequestBean " + parentRequestInfo.getRequestId() + " has strange new status. Skip updating parent");
			return;
		}

		updateParentRequestStatus(dao, parentRequestInfo, newParentStatus);
	}

	/**
	 * Joins the messages with " - " and then deletes the last two characters, so ["E1","E2"] gives
	 * "E1 - E2 " with one trailing space. A null or empty list gives "", leaving the stored reason
	 * unchanged.
	 */
	private String buildErrorMessage(List<String> errorList) {

		if (errorList == null || errorList.isEmpty())
			return "";

		StringBuilder el = new StringBuilder();
		for (String string : errorList) {
			el.append(string).append(" - ");
		}
		el.delete(el.length() - 2, el.length());
		return el.toString();
	}

	/**
	 * Self-join of the request table on the parent column finds the derived request's parent and
	 * its current status; only the first row is used. With no parent, a RequestInfo whose id and
	 * status are -1 is returned instead of null, and callers test the id for -1.
	 */
	private RequestInfo findParentRequest(DAO dao, BigDecimal requestId) throws Exception {

		StringBuilder query = new StringBuilder();
		query.append("SELECT rparent.id, rparent.req_status FROM ")
				.append(schema).append("request rparent, ")
				.append(schema).append("request rderived ")
				.append("WHERE rparent.id = rderived.parent ").append("AND rderived.id = :rderived");

		logger.debug("Searching parent request for request " + requestId + " with query: " + query + "...");

		Query hibQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query.toString());
		hibQuery.setBigDecimal("rderived", requestId);

		List<Object[]> listField = hibQuery.list();

		if (listField.isEmpty()) {
			logger.info("RequestBean " + requestId + " has no parent request");
			return new RequestInfo(BigDecimal.valueOf(-1), -1);
		}

		Object[] fields = listField.get(0);

		// Both columns are cast to BigDecimal, so this relies on the driver returning these
		// numeric columns as BigDecimal; any other type throws ClassCastException.
		RequestInfo requestInfo = new RequestInfo(BigDecimal.class.cast(fields[0]),
				BigDecimal.class.cast(fields[1]).intValue());

		logger.debug("RequestBean " + requestId + " has parent request with code " + requestInfo.getRequestId());
		logger.debug("  and status " + requestInfo.getRequestStatus());

		return requestInfo;
	}

	/**
	 * To determine the status of the parent request, counts the statuses of
	 * all its derived requests.
	 * 
	 * @param parentRequestInfo
	 * @return All derived requests status information found
	 * @throws SQLException 
	 */
	private AllDerivedStatusInfo getAllDerivedStatusInfo(DAO dao, RequestInfo parentRequestInfo) throws SQLException {

		StringBuilder query = new StringBuilder();
		query = new StringBuilder();
		query.append("SELECT REQ_STATUS FROM ")
				.append(schema).append("REQUEST ").append("WHERE PARENT = :parentRequest");

		logger.debug("Searching all childerens for parent request " + parentRequestInfo.getRequestId() + " with query: " + query + "...");

		Query hibQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query.toString());
		hibQuery.setBigDecimal("parentRequest", parentRequestInfo.getRequestId());

		AllDerivedStatusInfo derivedStatusInfo = new AllDerivedStatusInfo(parentRequestInfo.getRequestId());

		// Only one column is selected, so each row comes back as a plain value rather than an
		// array.
		List<Object> listField = hibQuery.list();
		for (int i = 0; i < listField.size(); i++) {

			// Each child is counted in the total before it is classified, so the total always
			// equals the sum of the four counters that evaluateParentStatus compares against it.
			derivedStatusInfo.incTotalDerivedRequests();

			Object field = listField.get(i);

			BigDecimal status = BigDecimal.class.cast(field);
			RequestStatus rStatus = RequestStatus.get(status.intValue());

			// A code unknown to RequestStatus is counted as in process, the same as every known
			// status other than REJECTED, COMPLETED and FAILED_COMPLETION.
			if (rStatus == null) {
				derivedStatusInfo.incInProcessDerivedRequests();
				continue;
			}

			switch (rStatus) {
			case REJECTED:
				derivedStatusInfo.incRejectedDerivedRequests();
				break;
			case COMPLETED:
				derivedStatusInfo.incCompletedDerivedRequests();
				break;
			case FAILED_COMPLETION:
				derivedStatusInfo.incFailedCompletionDerivedRequests();
				break;
			default:
				derivedStatusInfo.incInProcessDerivedRequests();
				break;
			}
		}

		logger.debug("Search complete for request : " + parentRequestInfo.getRequestId());
		logger.debug("Derived requests found : " + derivedStatusInfo.getTotalDerivedRequests());
		logger.debug(" Completed : " + derivedStatusInfo.getCompletedDerivedRequests());
		logger.debug(" Rejected : " + derivedStatusInfo.getRejectedDerivedRequests());
		logger.debug(" Failed Completion : " + derivedStatusInfo.getFailedCompletionDerivedRequests());

		return derivedStatusInfo;
	}

	/**
	 * Returns -1 when there is nothing to decide: no children, or every child in process.
	 * Otherwise any application or resource of the parent that is not FORMALIZED,
	 * ADDED_AND_FORMALIZED or REMOVED forces PARTIALLY_COMPLETED. An empty application or resource
	 * list counts as fully processed. Only after that do the child counters choose among the
	 * remaining statuses.
	 */
	private int evaluateParentStatus(DAO dao, AllDerivedStatusInfo derivedStatusInfo) throws SQLException {

		int total = derivedStatusInfo.getTotalDerivedRequests();
		int other = derivedStatusInfo.getInProcessDerivedRequests();

		if (total == 0 || total == other) {
			return -1;
		}

		StringBuilder query = new StringBuilder();
		query.append("SELECT APPLICATION_NAME, REQUEST_STATUS FROM ")
				.append(schema).append("APPLICATIONS ")
				.append("WHERE REQUEST = :request");

		BigDecimal parentCode = derivedStatusInfo.getParentRequestId();

		logger.debug("Searching applications status for informal request " + parentCode + " with query: " + query + "...");

		Query hibQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query.toString());
		hibQuery.setBigDecimal("request", parentCode);

		List<Object[]> listField = hibQuery.list();
		if (listField.isEmpty()) {
			logger.info("RequestBean " + parentCode + " has no application request");
		}

		// The break leaves only the application loop; the resource query below still runs when the
		// flag is already set, and its result can only set the flag again.
		boolean isOtherInWorking = false;
		for (int i = 0; i < listField.size(); i++) {
			Object[] fields = listField.get(i);
			String applName = String.valueOf(fields[0]);
			int application_status = BigDecimal.class.cast(fields[1]).intValue();

			logger.debug("Checking application " + applName + " processing status...");

			if (application_status != ApplicationStatus.FORMALIZED.getCode() &&
					application_status != ApplicationStatus.ADDED_AND_FORMALIZED.getCode() &&
					application_status != ApplicationStatus.REMOVED.getCode()) {

				logger.debug("Application " + applName + " is in processing status " + application_status + ": not all request " + parentCode
						+ " applications are processed");

				isOtherInWorking = true;
				break;
			}
		}

		query = new StringBuilder();
		query.append("SELECT RESOURCE_NAME, REQUEST_STATUS FROM ")
				.append(schema).append("RESOURCES ")
				.append("WHERE REQUEST = :request");

		logger.debug("Searching resources status for informal request " + parentCode + " with query: " + query + "...");

		hibQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query.toString());
		hibQuery.setBigDecimal("request", parentCode);

		listField = hibQuery.list();
		if (listField.isEmpty()) {
			logger.info("RequestBean " + parentCode + " has no resource request");
		}

		for (int i = 0; i < listField.size(); i++) {
			Object[] fields = listField.get(i);
			String name = String.valueOf(fields[0]);
			int status = BigDecimal.class.cast(fields[1]).intValue();

			logger.debug("Checking resource " + name + " processing status...");

			if (status != ResourceStatus.FORMALIZED.getCode() &&
					status != ResourceStatus.ADDED_AND_FORMALIZED.getCode() &&
					status != ResourceStatus.REMOVED.getCode()) {

				logger.debug("Resource " + name + " is in processing status " + status + ": not all request " + parentCode
						+ " resources are processed");

				isOtherInWorking = true;
				break;
			}
		}

		if (isOtherInWorking) {
			return PARTIALLY_COMPLETED;
		}
		
		int completed = derivedStatusInfo.getCompletedDerivedRequests();
		// When every child shares one final status the parent takes it: 3 of 3 completed gives
		// COMPLETED, 3 of 3 rejected gives REJECTED, 3 of 3 failed gives FAILED_COMPLETION.
		if (total == completed) {
			return COMPLETED;
		}

		int rejected = derivedStatusInfo.getRejectedDerivedRequests();
		if (total == rejected) {
			return REJECTED;
		}

		int failed = derivedStatusInfo.getFailedCompletionDerivedRequests();
		if (total == failed) {
			return FAILED_COMPLETION;
		}

		// Some children completed and the rest still in process, for example total 4, completed 2,
		// other 2, gives PARTIALLY_COMPLETED.
		if (total == completed + other) {
			return PARTIALLY_COMPLETED;
		}

		// Because the counters sum to the total, the first alternative holds exactly when no child
		// is in process, so any mix of final statuses lands here; for example completed 1,
		// rejected 1, failed 1 out of 3.
		if ((total == completed + rejected + failed || total == completed + rejected || total == completed + failed
				|| total == (rejected + failed))) {
			return TERMINATED_WITH_RESERVATION;
		}

		// Remaining case: children still in process mixed with at least one rejected or failed
		// child, for example total 4, completed 1, rejected 1, other 2.
		return PARTIALLY_TERMINATED;
	}

	/**
	 * Writes the new parent status with the current time as completion time, whatever the new
	 * status is, including PARTIALLY_COMPLETED. When the computed status equals the stored one
	 * nothing is written, so COMPLETED_ON is not refreshed on every run.
	 */
	private void updateParentRequestStatus(DAO dao, RequestInfo parentRequestInfo, int newStatus) throws SQLException {

		if (newStatus == parentRequestInfo.getRequestStatus()) {
			logger.info("New status [" + newStatus + "]for parent request is equal to current status. Skip updating.");
			return;
		}

		StringBuilder query = new StringBuilder();
		query.append("UPDATE ").append(schema).append("REQUEST SET REQ_STATUS=:reqStatus").append(",")
				.append("COMPLETED_ON=:completed_on").append(" WHERE ID=:id");

		Query hibQuery = dao.getCntSQL().cmdHome.getSession().createSQLQuery(query.toString());

		hibQuery.setLong("reqStatus", Long.valueOf(newStatus));
		hibQuery.setTimestamp("completed_on", new Timestamp(System.currentTimeMillis()));
		hibQuery.setBigDecimal("id", parentRequestInfo.getRequestId());

		int updateRecords = hibQuery.executeUpdate();

		switch (updateRecords) {
		case 0:
			logger.warn("No updates done with statement " + query + " for request " + parentRequestInfo.getRequestId());
			break;
		case 1:
			logger.info("Parent request " + parentRequestInfo.getRequestId() + " status update");
			break;
		default:
			logger.warn(updateRecords + " records updated with statement " + query + " for request "
					+ parentRequestInfo.getRequestId());
			break;
		}
	}
	
	/**
	 * The derived request's own additional data uses the same routine that the parent's does, with
	 * the same account map.
	 */
	private void updateDerivedRequestAdditionalData(DAO dao, RequestInfo derivedRequestInfo, Map<AccountBean, BigDecimal> accountStatus) throws BackendException {
		
		updateRequestAdditionalData(dao, derivedRequestInfo, accountStatus);
		
	}

	/**
	 * Finds the parent with the same query as updateParentRequest; with no parent, only the
	 * derived request's additional data has been updated.
	 */
	private void updateParentRequestAdditionalData(DAO dao, RequestInfo derivedRequestInfo, Map<AccountBean, BigDecimal> accountStatus) throws Exception {

		BigDecimal derivedRequestId = derivedRequestInfo.getRequestId();

		logger.debug("Checking propagation status of parent request for request " + derivedRequestId + "...");

		RequestInfo parentRequestInfo = findParentRequest(dao, derivedRequestId);

		if (parentRequestInfo.getRequestId().intValue() == -1) {
			logger.info("RequestBean " + derivedRequestId + " has no parent request. Skip updating parent");
			return;
		}
		
		updateRequestAdditionalData(dao, parentRequestInfo, accountStatus);
	}

	/**
	 * Used for both derived and parent requests despite the parameter name. The request is loaded
	 * by id so it can serve as the criterion of an AdditionalData example for findByCriteria. Each
	 * row whose account matches gets the status code as a decimal string in attr4 and is saved;
	 * rows with no matching account are left untouched.
	 */
	private void updateRequestAdditionalData(DAO dao, RequestInfo derivedRequestInfo, Map<AccountBean, BigDecimal> accountStatus) throws BackendException {
		
		BigDecimal requestId = derivedRequestInfo.getRequestId();
		logger.info("Updating additional data status for request: " + requestId.longValue());
		
		Request request = new Request();
		request.setId(requestId.longValue());

		CmdHome fCmdHome = dao.getCntSQL().cmdHome;
		// The object returned by checkID replaces the bare one built above and is the one set on
		// the search example.
		request = (Request) fCmdHome.checkID(request, true);
		
		AdditionalData findData = new AdditionalData();
		findData.setRequest(request);
		
		List list = fCmdHome.findByCriteria(findData, false);
		
		for (Object obj : list) {
			AdditionalData addData = (AdditionalData)obj;
			BigDecimal status = getEventStatus(addData, accountStatus);
			
			logger.info("Request additional data id: " + addData.getId());
			if (status != null) {
				String s = String.valueOf(status.intValue());
				logger.debug("Request additional data status: " + s);
				addData.setAttr4(s);
				
				fCmdHome.saveORupdate(addData);
			}
		}
		
	}
	
	/**
	 * Matches attr3 against the account code and the row name against the bean's pwdcfg_name, both
	 * ignoring case. The loop never breaks, so if several beans match, the last one in the key
	 * set's iteration order wins. A null or empty attr3 returns null, which makes the caller skip
	 * the row. When a code matches, the row name must be non-null because equalsIgnoreCase is
	 * called on it.
	 */
	private BigDecimal getEventStatus(AdditionalData addData, Map<AccountBean, BigDecimal> accountStatus) {
		BigDecimal rtnData = null;
		
		String accountCode = addData.getAttr3();
		String accountTarget = addData.getName();
		
		if (accountCode != null && accountCode.length() > 0) {
			Collection<AccountBean> accountList = accountStatus.keySet();
			
			for (AccountBean bean : accountList) {
				String code = bean.getCode();
				
				if (accountCode.equalsIgnoreCase(code)) {
					String targetName = bean.getPwdcfg_name();
					
					if (accountTarget.equalsIgnoreCase(targetName)) {
						rtnData = accountStatus.get(bean);
					}
				}
			}
		}
		
		return rtnData;
	}
	
	/**
	 * Looks up each account id through the account direct interface and keeps the first bean
	 * returned, mapped to that id's status. Ids for which no account is found are left out, so
	 * their status never reaches any additional data. Each status value must be non-null, since it
	 * is logged through intValue.
	 */
	private Map<AccountBean, BigDecimal> getAccountData(Map<BigDecimal, BigDecimal> accountStatusMap, DAO dao) throws BackendException {
		IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
		
		Set<BigDecimal> keys = accountStatusMap.keySet();
		Map<AccountBean, BigDecimal> accountDataStatus = new HashMap<AccountBean, BigDecimal>();
		
		for (BigDecimal id : keys) {
			AccountBean findBean = new AccountBean();
			findBean.setId(new Long(id.longValue()));
			
			BeanList<AccountBean> accountList = iAccountDirect.find(findBean, new Paging(1), dao);
			if (accountList.size() > 0) {
				AccountBean bean = accountList.get(0);
				BigDecimal status = accountStatusMap.get(id);
				accountDataStatus.put(bean, status);
				
				logger.debug("Account Id: " + bean.getId());
				logger.debug("Status: " + status.intValue());
			}
		}
		
		return accountDataStatus;
	}

}
