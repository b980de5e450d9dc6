/*
 * Base class for jobs that send a request to an external authorization service and turn any
 * failure into request status, notes and reason codes. The service is either a REST endpoint or a
 * Java class implementing IExternalRequest; getExternalRequestImplementationCaller chooses between
 * them by testing isURL first and then implementInterface. When a call fails, manageException
 * sends BackendException codes to manageRequestStatusWithError, which chooses between retrying and
 * failing. It caps retries with isPassedMaxAttemps and then asks RequestNewDAO to recompute the
 * parent's status. Notes written on failure are attributed to userLoggedString, which the
 * constructor builds from the external authorizer bean.
 */
package com.norterix.ap.job.externalauth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.common.interfaces.external.IExternalRequest;
import com.norterix.ap.common.res.SwimConstants;
import com.norterix.rest.client.ExternalAuthRestClient;
import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.Set;

import javax.ws.rs.core.Response;

public abstract class ExternalAuthorization {
	public static final String COPYRIGHT = "Licensed Materials - Property of Acme\n" + "5725-T18\n" + "(C)Copyright Acme Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	protected transient ILogger logger = null;
	protected String realm;
	protected String dbUser;

	/**
	 * Field initializers run before the constructor body, so this bean is already set when the
	 * constructor reads its name, surname and code.
	 */
	protected UserBean userLogged = SwimConstants.getExternalAuthorizathorBean();
	protected String userLoggedString = "";

	/**
	 * Compared against the attempt counter kept as a string in attr3; nothing in this class
	 * increments that counter.
	 */
	public static final long MAX_ITERATIONS = 30;

	public ExternalAuthorization(ILogger _logger, String dbUser, String realm) {
		// A null logger is replaced by one named after the runtime subclass, so subclasses log
		// under their own class name.
		if (_logger == null)
			_logger = Logger.getImpl(this.getClass().getName());
		this.logger = _logger;
		this.dbUser = dbUser;
		this.realm = realm;
		String name = userLogged.getName() != null && !userLogged.getName().isEmpty() ? userLogged.getName() : "";
		String lastname = userLogged.getSurname() != null && !userLogged.getSurname().isEmpty() ? userLogged.getSurname() : "";
		String code = userLogged.getCode() != null && !userLogged.getCode().isEmpty() ? "[" + userLogged.getCode() + "]" : "";
		// Empty parts keep their separators: name "Ann", null surname and code "X1" give "Ann
		// [X1]", and an empty bean gives two spaces.
		this.userLoggedString = String.format("%s %s %s", name, lastname, code);
	}

	/**
	 * Sends the request to its external authorization and applies the answer.
	 *
	 * @return the request as stored
	 */
	public abstract Request execute(Request inputRequest, SwimDAO dao);

	/**
	 * Check if the request is passed max attempts to submit external service
	 * 
	 * @param request
	 * @return true if the attempt counter has reached {@link #MAX_ITERATIONS}
	 */
	protected boolean isPassedMaxAttemps(Request request) {
		// A missing counter counts as the first attempt and is written back to the request; a
		// non-numeric value makes parseInt throw.
		if (request.getAttr3() == null) request.setAttr3(String.valueOf(1));
		// With "29" this returns false and with "30" it returns true.
		return Integer.parseInt(request.getAttr3()) >= MAX_ITERATIONS;
	}

	/**
	 * Get the implementation for External Authorization caller
	 * 
	 * @param externalAuthorizationImpl
	 * @return the caller, or null if the value is neither a URL nor an implementing class
	 * @throws BackendException
	 */
	protected IExternalRequest getExternalRequestImplementationCaller(String externalAuthorizationImpl) throws BackendException {
		// Stays null when the value is neither a URL nor a class implementing IExternalRequest, so
		// callers must handle a null caller.
		IExternalRequest externalInterface = null;
		// First check if the value is a ReST endpoint URL
		if (isURL(externalAuthorizationImpl)) {
			try {
				externalInterface = new ExternalAuthRestClient(externalAuthorizationImpl, logger);
			} catch (Exception e) {
				logger.error("Error during create external Authorization ReST interface connection", e);
				// Error code 20203 is one that manageRequestStatusWithError reschedules, so a
				// caller that cannot be built is retried later.
				throw new BackendException(20203);
			}
		} else if (implementInterface(externalAuthorizationImpl)) {
			// then check if the interface is implemented
			// by a Java class
			try {
				// By this point implementInterface has loaded the class and checked it;
				// newInstance also needs an accessible no-argument constructor, and any failure
				// becomes 20203.
				Class<?> externalSoDJavaImpl = Class.forName(externalAuthorizationImpl);
				/* create the instance of the external class */
				externalInterface = IExternalRequest.class.cast(externalSoDJavaImpl.newInstance());
			} catch (Exception e) {
				logger.error("Error during create external Authorization class interface", e);
				throw new BackendException(20203);
			}
		}
		return externalInterface;
	}

	protected boolean implementInterface(String externalJava) {
		Class<?> externalJavaImpl;
		try {
			// Only ClassNotFoundException is caught; it is logged and treated as "does not
			// implement".
			externalJavaImpl = Class.forName(externalJava);
			if (!IExternalRequest.class.isAssignableFrom(externalJavaImpl))
				return false;
		} catch (ClassNotFoundException e) {
			logger.error("Error during check External SoD implementation for class " + externalJava, e);
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param url
	 * @return {@link Boolean#TRUE} if the given string is a well formed url
	 */
	protected boolean isURL(String url) {
		if (url == null) {
			return false;
		}

		String urlPattern = "^http(s{0,1})://[a-zA-Z0-9_/\\-\\.:]*";
		boolean isUrl = url.matches(urlPattern);

		return isUrl;
	}

	/**
	 * Manage exception during request
	 * 
	 * @param request
	 * @param managedException
	 * @param dao
	 */
	protected void manageException(Request request, Throwable managedException, SwimDAO dao) {
		// A null exception means there is nothing to record.
		if (managedException == null) return;
		logger.info("Operation completed with a problem " + managedException);
		// Open Request DAO
		RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(dao);

		boolean reschedule = false;
		// A request with a parent is classified itself and then its parent's status is refreshed.
		// A request without a parent is treated as the parent, and each child is classified with
		// the same error.
		if (request.getParentRequest() != null) {
			if (managedException instanceof BackendException) {
				int errorCode = BackendException.class.cast(managedException).getErrorCode();
				reschedule = manageRequestStatusWithError(request, errorCode);
				// Once the counter reaches MAX_ITERATIONS, a retry decision is turned into a final
				// failure.
				if (reschedule && isPassedMaxAttemps(request)) {
					logger.error("exceeded the maximum number of attempts (" + ExternalAuthorization.MAX_ITERATIONS
							+ ") to try send request to the external service. The request " + request.getId() + " status will be set in "
							+ RequestStatus.FAILED_COMPLETION);
					reschedule = false;
					this.setFailedRequest(managedException, request);
					request.setNotesAppend("exceeded the max number of attempts (" + ExternalAuthorization.MAX_ITERATIONS + ") for request "
							+ request.getId(), RequestStatus.FAILED_COMPLETION.name());
				}
				// This runs after setFailedRequest, so the error code replaces the generic 30501
				// reason code.
				request.setReasonCode(errorCode);
			} else {
				// Any exception that is not a BackendException fails the request at once, with no
				// retry.
				this.setFailedRequest(managedException, request);
			}

			try {
				// Changing a child's status can change its parent's status, so the parent is
				// recomputed. An error here is logged and not rethrown.
				requestDAO.updateParentStatus(request.getParentRequest());
			} catch (BackendException e) {
				logger.error("Error during update parent status for request " + request.getId(), e);
			}
		} else {
			Set<Request> chilRequests = request.getChildRequests();
			for (Request child : chilRequests) {
				if (managedException instanceof BackendException) {
					int errorCode = BackendException.class.cast(managedException).getErrorCode();
					reschedule = manageRequestStatusWithError(child, errorCode);
					// The counter checked and the note appended both belong to the parent request,
					// so all children share one attempt count.
					if (reschedule && isPassedMaxAttemps(request)) {
						logger.error("exceeded the maximum number of attempts (" + ExternalAuthorization.MAX_ITERATIONS
								+ ") to try send request to the external service. The request " + request.getId() + " status will be set in "
								+ RequestStatus.FAILED_COMPLETION);
						reschedule = false;
						this.setFailedRequest(managedException, child);
						request.setNotesAppend("exceeded the max number of attempts (" + ExternalAuthorization.MAX_ITERATIONS + ") for request "
								+ request.getId(), RequestStatus.FAILED_COMPLETION.name());
					}
					child.setReasonCode(errorCode);
				} else {
					this.setFailedRequest(managedException, child);
				}
			}

			try {
				// Here the request itself is the parent, so its own status is recomputed from the
				// updated children.
				requestDAO.updateParentStatus(request);
			} catch (BackendException e) {
				logger.error("Error during update parent status for request " + request.getId(), e);
			}

			// After the children are handled, the parent always gets reason code 30501, whatever
			// each child's outcome.
			request.setReasonCode(30501);
		}

	}

	/**
	 * Set Notes and message to failed service request
	 * 
	 * @param managedException
	 * @param request
	 */
	protected void setFailedRequest(Throwable managedException, Request request) {
		// 30501 is the generic failure reason code. The exception message becomes both the reason
		// and a note attributed to the external authorizer user.
		request.setRequestStatus(RequestStatus.FAILED_COMPLETION);
		request.setReasonCode(30501);
		request.setReason(managedException.getMessage());
		request.setNotesAppend(managedException.getMessage(), this.userLoggedString);
	}

	/**
	 * Returns true to retry, leaving the status unchanged, and false after marking the request
	 * FAILED_COMPLETION.
	 */
	protected boolean manageRequestStatusWithError(Request request, int errorCode) {
		// fromStatusCode returns null for values that are not HTTP statuses, so internal codes
		// such as -5 or 20203 go to the second switch.
		Response.Status reSTResponseStatus = Response.Status.fromStatusCode(errorCode);
		if (reSTResponseStatus != null) {
			// For example, 503 matches SERVICE_UNAVAILABLE and is retried, while 403 matches
			// FORBIDDEN and falls to the default, failing the request.
			switch (reSTResponseStatus) {
			case NO_CONTENT:
			case SERVICE_UNAVAILABLE: // 503 Service Unavailable
			case INTERNAL_SERVER_ERROR: // 500
			case BAD_REQUEST:
			case NOT_FOUND: // 404
				request.setNotesAppend("Reschedule because ReST response is: " + reSTResponseStatus, this.userLoggedString);
				request.setReason("Reschedule because ReST response is: " + reSTResponseStatus);
				return true;
			default:
				// Terminate with error, nothing works with external ReST
				request.setRequestStatus(RequestStatus.FAILED_COMPLETION);
				logger.warn("No managed ReST response status " + reSTResponseStatus);
				return false;
			}
		}
		// Negative codes are client-side outcomes: -5 and -4 are retried, while -6 and -1 fail the
		// request.
		switch (errorCode) {
		case -5: // server unreachable
			logger.warn("Cannot Work Request because ReST server is down" + errorCode);
			request.setNotesAppend("Cannot Work Request because ReST server is down", this.userLoggedString);
			request.setReason("Cannot Work Request because ReST server is down");
			return true;
		case -6:
			// Problem contacting server (timeout)
			logger.warn("Cannot Work Request because timeout occurred contacting ReST Server " + errorCode);
			request.setNotesAppend("Cannot Work Request because timeout occurred contacting ReST Server", this.userLoggedString);
			request.setReason("Cannot Work Request because timeout occurred contacting ReST Server");
			request.setRequestStatus(RequestStatus.FAILED_COMPLETION);
			return false;
		case -1:
			// Unexpected error (Do not Reschedule)
			logger.warn("Cannot Work Request for unexpected error from ReST server" + errorCode);
			request.setNotesAppend("Cannot Work Request for unexpected error from ReST server", this.userLoggedString);
			request.setReason("Cannot Work Request for unexpected error from ReST server");
			request.setRequestStatus(RequestStatus.FAILED_COMPLETION);
			return false;
		case -4:
			// Reschedule for unknown host
			logger.warn("Reschedule because ReST response is: Unknow Host " + errorCode);
			request.setNotesAppend("Reschedule because ReST response is: Unknow Host", this.userLoggedString);
			request.setReason("Reschedule because ReST response is: Unknow Host");
			return true;
		// This is the code getExternalRequestImplementationCaller throws when it cannot build the
		// caller.
		case 20203:
			// Reschedule because don't found Working Configuration
			request.setNotesAppend("Reschedule because external authorization configuration not found", this.userLoggedString);
			request.setReason("Reschedule because external authorization configuration not found");
			return true;
		case 140005:
			// Reschedule because the request is in escalation status
			request.setNotesAppend("Reschedule because found request in " + RequestStatus.ESCALATION + " status", this.userLoggedString);
			request.setReason("Reschedule because found request in " + RequestStatus.ESCALATION + " status");
			return true;
		// Any code not listed above fails the request immediately.
		default:
			// No managed error
			logger.warn("No managed BackendException error code " + errorCode);
			// Terminate with Error
			request.setRequestStatus(RequestStatus.FAILED_COMPLETION);
			return false;
		}
	}

}
