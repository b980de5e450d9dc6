/*
 * Manages the lifecycle of access requests stored through cntSQL.cmdHome: creation with
 * applications, roles and resources, approval, rejection, suspension and movement along the
 * process activities. approve and reject record the decision on the authorization that matches the
 * approver type and keep ArmAuthSUser rows flagged as actual approver, actual rejector or to
 * delete; approve then moves the request either serially or in parallel. moveRequestToNextStep
 * takes the workflow status from the next activity's mode and maps it to a request status through
 * findRequestStatusByNextMode. updateParentStatus recomputes a parent request's status from the
 * set of its children's statuses. Most methods first reload their argument with checkID and change
 * the returned instance, not the one passed in.
 */
package com.norterix.ap.backend.dao.request;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.backend.dao.context.auth.ExternalAuthorization;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.ArmAuthSUser;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Resource;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.Assert;
import com.norterix.ap.backend.util.ParentRequestStatusCalculatorImpl;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.ApproverDeletableFlag;
import com.norterix.ap.backend.util.enums.AuthorizationMode;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequiredData;
import com.norterix.ap.backend.util.enums.RequiredDataValues;
import com.norterix.ap.backend.util.query.scopes.RequiredDataScope;
import com.norterix.ap.common.bean.SwimAuthorizationBean;
import com.norterix.ap.common.bean.mobile.RequestLightBean;
import com.engiweb.logger.ILogger;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasEnvironments;
import com.ibm.gcm.GCMClient;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Methods share the logger, cntSQL, logged-user and current-user context inherited from SwimDAO;
 * every helper DAO created here receives this instance through setDAO before it is called.
 */
public class RequestNewDAO extends SwimDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public RequestNewDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * It allow to remove the illicit incompatibility flag on the current
	 * request. This flag informs that the request should be not performed
	 * because of something (in some case it remains authorizable but cannot be
	 * processed because is affected by an incompatibility).
	 * 
	 * @param request
	 *            The request identifier without the incompatibility flag
	 * @throws BackendException
	 */
	public void unLockIllicitRequest(Request request) throws BackendException {
		Request unLockRequest = request;
		// The reloaded instance replaces the argument, so the flag changes below act on the stored
		// request; nothing here calls saveORupdate.
		unLockRequest = (Request) cntSQL.cmdHome.checkID(unLockRequest, true);
		// Zero clears the incompatibility marker, and the escalation activity is dropped together
		// with it.
		unLockRequest.setIncompatibility(0);
		unLockRequest.setEscalationProcessActivity(null);
		unLockRequest.setLastModTime(new Date());
		// Without authorizations the request is treated as preapproved
		if (unLockRequest.getAuthorizations().isEmpty()) {
			this.updateRequestPrepproved(unLockRequest);
		} else {
			// With pending authorizations the request only returns to AUTHORIZABLE; its process
			// activity is not changed here.
			unLockRequest.setReqstatus(RequestStatus.AUTHORIZABLE.getCode());
		}

	}

	/**
	 * This metod is the core method of the approvation authorization for
	 * request.
	 * 
	 * The request is intercepted and persistenced, the authorization mode is
	 * calculed (parallel or serial), the visibility are checked for the entity
	 * manager integration, the one shot approvation is checked then the request
	 * is approved.
	 * 
	 * In serial mode, the request is setted to the next authorizer or to the
	 * provision activity if no other authorized are requested.
	 * 
	 * @param request
	 *            The request tha must be approved
	 * @param approverType
	 *            The type of approver that take the request
	 * @param approver
	 *            The user which perform the approvation
	 * @param currentUser
	 *            The user recorded on the authorization, may be null
	 * @param reason
	 *            The text from approver
	 * @throws BackendException
	 */
	public void approve(Request request, ApproverType approverType,
			User approver, User currentUser, String reason)
			throws BackendException {
		// A null request is ignored silently instead of raising an error.
		if (request == null)
			return;
		request = (Request) cntSQL.cmdHome.checkID(request, true);
		// Serial is the default; it switches to PARALLEL below as soon as one application's
		// processing status is not approved.
		AuthorizationMode authMode = AuthorizationMode.SERIAL;
		/*
		 * It is possible to obtain a null List.
		 * 
		 * It means that the entity manager allow to approve the request for
		 * every application
		 */
		Visibility pmVisibility = new Visibility(logger);
		pmVisibility.setDAO(this);
		PermissionDAO permissionDAO = new PermissionDAO(logger);
		permissionDAO.setDAO(this);
		// The list holds the applications the caller may approve; per the comment above, null
		// stands for all of them.
		List<ApplicationBean> listApp = pmVisibility.getAppVisibility(null);

		// A technical approval is one whose approver userid equals "External Service", ignoring
		// case; a null approver or userid gives false.
		boolean isTechnicalApproval = (approver == null
				|| approver.getUserid() == null ? false : (approver.getUserid()
				.equalsIgnoreCase("External Service")));
		// A redirection approval needs a non-empty redirect userid on the request that equals the
		// approver's userid, ignoring case.
		boolean isRedirectionApproval = (request.getRedirectUserid() == null
				|| "".equalsIgnoreCase(request.getRedirectUserid()) || approver
				.getUserid() == null) ? false : (approver.getUserid()
				.equalsIgnoreCase(request.getRedirectUserid()));
		// Both kinds of approval widen the scope to every application by dropping the visibility
		// list.
		if (isTechnicalApproval || isRedirectionApproval)
			listApp = null;

		logger.debug("Application scope for activity " + getPermissionName()
				+ " is :");
		if (listApp == null) {
			logger.debug("ALL");
		} else {
			for (ApplicationBean applicationBean : listApp) {
				logger.debug("\t" + applicationBean.getName());
			}
		}

		/*
		 * It is possible to obtain a not authorized rquired data for the
		 * activity.
		 * 
		 * If the value is TRUE the user is trusted and can approve every
		 * application
		 */
		Set<RequiredDataScope> requiredDatas = permissionDAO
				.getRequiredDataVisibility();
		// Only the BrOneShotApprovation entry counts. A TRUE value widens the scope to all
		// applications and ends the scan; any other value or a null value leaves the list as it is
		// and keeps scanning.
		for (RequiredDataScope reqDataScope : requiredDatas) {
			if (!reqDataScope.getName().equalsIgnoreCase(
					RequiredData.BrOneShotApprovation.getValue()))
				continue;
			String value = reqDataScope.getValue();
			if (value != null
					&& value.equalsIgnoreCase(RequiredDataValues.TRUE.getValue())) {
				logger.debug("Required data scope for activity "
						+ getPermissionName() + " has :"
						+ RequiredData.BrOneShotApprovation + " with value "
						+ RequiredDataValues.TRUE);
				listApp = null;
				break;
			}
		}

		Set<Application> apps = request.getApplications();
		// With a null list every application is marked approved. Otherwise only applications whose
		// name equals a visible one, ignoring case, are marked. For example, with applications A
		// and B and visibility [a], only A is marked approved.
		for (Application application : apps) {
			String requestApplicationName = application.getName();
			if (listApp == null) {
				application.setApplicationStatus(ApplicationStatus.APPROVED);
			} else {
				for (ApplicationBean applicationBean : listApp) {
					if (applicationBean.getName().equalsIgnoreCase(
							requestApplicationName)) {
						application
								.setApplicationStatus(ApplicationStatus.APPROVED);
					}
				}
			}
		}

		// The mode is decided from the numeric processing status, not from the status set above;
		// the first application whose code differs from APPROVED switches to PARALLEL and stops
		// the scan.
		for (Application application : apps) {
			if (application.getApplicationProcessingStatus().intValue() != ApplicationStatus.APPROVED
					.getCode()) {
				authMode = AuthorizationMode.PARALLEL;
				break;
			}
		}

		/*
		 * Retrieving of the authorization.
		 * 
		 * A request can haveS several authorization, situation that depend from
		 * setting of the workflow. Only the correct authorization associated
		 * with this request and this approver is retrieved.
		 */
		AuthorizationDAO authDao = new AuthorizationDAO(logger);
		authDao.setDAO(this);
		// Only the authorization bound to this request and this approver type is updated.
		Authorization authorization = authDao.readAuthorization(request,
				approverType);

		// The decision is recorded before the approver rows are kept, so the ArmAuthSUser probe
		// below refers to the updated authorization.
		authorization.setState(AuthorizationStatus.APPROVED.getCode());
		authorization.setApprover(approver);
		authorization.setLastManagedOn(new Date());

		// When a recorded user is given, attr1 holds its id and attr2 a label of the form "first
		// last [userid]".
		if (currentUser != null) {
			authorization.setAttr1("" + currentUser.getId());
			authorization.setAttr2(currentUser.getFirstname() + " "
					+ currentUser.getLastname() + " [" + currentUser.getUserid()
					+ "]");
		}

		// The logged user is resolved by userid and status: 2 for "External Service", 1 otherwise.
		// Without a logged user it stays a blank User with a null id, and the represented-by
		// checks below then fail.
		User loggedUser = new User();
		if (this.getUserLogged() != null) {
			String loggedUserId = this.getUserLogged().getCode();
			loggedUser.setUserid(loggedUserId);
			if (loggedUserId != null
					&& loggedUserId.equalsIgnoreCase("External Service"))
				loggedUser.setUserstatus(2);
			else
				loggedUser.setUserstatus(1);
			loggedUser = (User) this.findUnique(loggedUser);
		}

		boolean approverSaved = false;

		// The probe matches the rows of this authorization and request, so the rows of other
		// authorizations are left alone.
		ArmAuthSUser armAuthSUser = new ArmAuthSUser();
		armAuthSUser.setArmAuthorizations(authorization);
		armAuthSUser.setRequest(request);

		List<ArmAuthSUser> possibleApprovers = cntSQL.cmdHome
				.findByCriteria(armAuthSUser);
		if (possibleApprovers != null && !possibleApprovers.isEmpty()) {
			// A row already flagged ACTUAL_APPROVER is skipped before the id match, so it neither
			// changes nor sets approverSaved. Every other row is flagged APPROVER_TO_DELETE unless
			// its user id equals the approver's id, in which case it becomes ACTUAL_APPROVER.
			for (ArmAuthSUser currentPossible : possibleApprovers) {
				if (ApproverDeletableFlag.ACTUAL_APPROVER.getValue().equals(
						currentPossible.getDeletable()))
					continue;
				currentPossible
						.setDeletable(ApproverDeletableFlag.APPROVER_TO_DELETE
								.getValue());
				if (currentPossible.getsUser() != null
						&& currentPossible.getsUser().getId() != null
						&& currentPossible.getsUser().getId()
								.equals(approver.getId())) {
					approverSaved = true;
					currentPossible
							.setDeletable(ApproverDeletableFlag.ACTUAL_APPROVER
									.getValue());

					// When the recorded user differs from the logged user, the row notes who acted
					// on their behalf: the current user is looked up with its id as person_id, its
					// code as userid and status 1.
					if (currentUser != null
							&& loggedUser != null
							&& loggedUser.getId() != null
							&& !currentUser.equals(loggedUser)) {

						User suser = new User();
						suser.setPerson_id(this.getCurrentUser().getId());
						suser.setUserid(this.getCurrentUser().getCode());
						suser.setUserstatus(1);

						suser = (User) this.findUnique(suser);
						currentPossible.setRepresentedByUser(suser);
					}
				}
				// Each row reached here is saved, whether it was flagged for deletion or as the
				// actual approver.
				cntSQL.cmdHome.saveORupdate(currentPossible);
			}
		}
		// If no existing row matched the approver, the probe itself becomes a new row flagged
		// ACTUAL_APPROVER.
		if (!approverSaved) {
			armAuthSUser.setsUser(approver);
			armAuthSUser
					.setDeletable(ApproverDeletableFlag.ACTUAL_APPROVER
							.getValue());

			if (currentUser != null && loggedUser != null
					&& loggedUser.getId() != null
					&& !currentUser.equals(loggedUser)) {

				User suser = new User();
				suser.setPerson_id(this.getCurrentUser().getId());
				suser.setUserid(this.getCurrentUser().getCode());
				suser.setUserstatus(1);
				suser = (User) this.findUnique(suser);
				armAuthSUser.setRepresentedByUser(suser);
			}

			armAuthSUser = (ArmAuthSUser) cntSQL.cmdHome
					.saveORupdate(armAuthSUser);
		}

		// get the next step in this case is the provision or the authorize
		ApproverType nextApprover = null;
		// The status is read before moveRequestToNextStep changes reqstatus, so the EXPIRED check
		// below sees the status the request had when it was approved.
		RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());
		switch (authMode) {

		/*
		 * In the SERIAL mode we provide the changing of the request status to
		 * the next step.
		 */
		case SERIAL:
			// Returns the approver type of the next serial step, or null when no further
			// authorization is needed.
			nextApprover = authDao.authorizeRequestSerialMode(authorization);

			// An approval by the redirect target is stored as APPROVED_FOR_REDIRECT, and the
			// redirect userid, redirect date and sender are cleared.
			if (request.getRedirectUserid() != null
					&& request.getRedirectUserid().equalsIgnoreCase(
							userLogged.getCode())) {
				authorization
						.setState(AuthorizationStatus.APPROVED_FOR_REDIRECT
								.getCode());
				request.setRedirectUserid(null);
				request.setRedirectDate(null);
				request.setSenderUserid(null);
			}

			// For an expired request this state is set after the redirect one, so an expired and
			// redirected request ends as APPROVED_FOR_EXPIRATION.
			if (requestStatus.getCode() == RequestStatus.EXPIRED.getCode()) {
				authorization
						.setState(AuthorizationStatus.APPROVED_FOR_EXPIRATION
								.getCode());
				request.setRedirectUserid(null);
				request.setRedirectDate(null);
				request.setSenderUserid(null);
			}

			// With a null next approver the request moves only to the directly following activity.
			this.moveRequestToNextStep(request, nextApprover);

			request.setLastModTime(new Date());

			// Without a next approver the request is set to APPROVED, overriding the status that
			// moveRequestToNextStep derived, and the parent's status is recomputed.
			if (nextApprover == null) {
				request.setRequestStatus(RequestStatus.APPROVED);

				Request parentReq = request.getParentRequest();
				if (parentReq != null)
					this.updateParentStatus(parentReq);
			} else {
				// When another approver follows and every application already has status APPROVED,
				// all of them are set to READY. For example, with A and B both approved both
				// become READY; if B is still pending, nothing changes.
				boolean allApplicationApproved = true;
				for (Application application : apps) {
					ApplicationStatus aStatus = application
							.getApplicationStatus();
					switch (aStatus) {
					case APPROVED:
						break;
					default:
						allApplicationApproved = false;
						break;
					}
				}
				if (allApplicationApproved) {
					for (Application application : apps) {
						application.setApplicationStatus(ApplicationStatus.READY);
					}
				}
			}
			logger.debug("Request new status code = "
					+ RequestStatus.get(request.getReqstatus()));
			break;

		/*
		 * In the PARALLELS mode we provide the evolving the request
		 * authorization.
		 * 
		 * The all active authorization is recalculated and the follow activity
		 * is performed
		 */
		case PARALLEL:
			// In parallel mode the authorization is advanced, and the approvers are recalculated
			// from a bean that carries only the authorization id.
			authDao.authorizeRequestParallelMode(authorization);

			SwimRequestDAO sReqDao = new SwimRequestDAO(logger);
			sReqDao.setDAO(this);
			SwimAuthorizationBean saBean = new SwimAuthorizationBean();
			saBean.setId(authorization.getId());
			sReqDao.raiseApproversCalculation(saBean);
			break;
		default:
			throw new BackendException("Unknow authMode " + authMode);
		}
	}

	public void approve(Request request, ApproverType approverType,
			User approver, String reason) throws BackendException {
		// Without a recorded user, attr1, attr2 and the represented-by user are left unset.
		this.approve(request, approverType, approver, null, reason);
	}

	/**
	 * This metod is the core method of the rejection authorization for request.
	 * 
	 * The request is intercepted and persistenced and the autorizzote is setted
	 * REJECTED. If the request is correct at the status the rejection is
	 * performed otherwise an exception is thrown.
	 * 
	 * 
	 * @param request
	 *            The request tha must be rejected
	 * @param approverType
	 *            The type of approver that rejected the request
	 * @param approver
	 *            The user which perform the rejection
	 * @param currentUser
	 *            The user recorded on the authorization, may be null
	 * @throws BackendException
	 */
	public Request reject(Request request, ApproverType approverType,
			User approver, User currentUser) throws BackendException {
		// The logged reason is the one already held by the request; this method takes none as a
		// parameter.
		logger.info("Rejecting request " + request.toString() + "...");
		logger.debug("Approver gave following rejection reason: "
				+ request.getReason());

		// The reloaded instance replaces the argument, so every change below applies to the stored
		// request.
		request = (Request) cntSQL.cmdHome.checkID(request, true);

		AuthorizationDAO authDao = new AuthorizationDAO(logger);
		authDao.setDAO(this);
		Authorization authorization = authDao.readAuthorization(request,
				approverType);

		// The state is refined in order: REJECTED, then REJECTED_FOR_REDIRECT when the logged user
		// is the redirect target, then REJECTED_FOR_EXPIRATION for an expired request. The last
		// applicable state is the one kept.
		authorization.setState(AuthorizationStatus.REJECTED.getCode());
		
		if (request.getRedirectUserid() != null
				&& request.getRedirectUserid().equalsIgnoreCase(
						userLogged.getCode())) {
			authorization
					.setState(AuthorizationStatus.REJECTED_FOR_REDIRECT
							.getCode());
		}

		if (request.getRequestStatus().getCode() == RequestStatus.EXPIRED
				.getCode())
			authorization
					.setState(AuthorizationStatus.REJECTED_FOR_EXPIRATION
							.getCode());
		
		authorization.setApprover(approver);
		authorization.setLastManagedOn(new Date());
		
		if (currentUser != null) {
			authorization.setAttr1("" + currentUser.getId());
			authorization.setAttr2(currentUser.getFirstname() + " "
					+ currentUser.getLastname() + " [" + currentUser.getUserid()
					+ "]");
		}

		// A second rejection of the same request raises BackendException.
		if (request.getRequestStatus() == RequestStatus.REJECTED) {
			String errorMessage = "Cannot reject request " + request.getId()
					+ " : it's already rejected.";
			logger.error(errorMessage);
			throw new BackendException(errorMessage);
		}

		User loggedUser = new User();
		if (this.getUserLogged() != null) {
			String loggedUserId = this.getUserLogged().getCode();
			loggedUser.setUserid(loggedUserId);
			if (loggedUserId != null
					&& loggedUserId.equalsIgnoreCase("External Service"))
				loggedUser.setUserstatus(2);
			else
				loggedUser.setUserstatus(1);
			loggedUser = (User) this.findUnique(loggedUser);
		}

		boolean approverSaved = false;
		// Unlike approve, the probe holds only the request, so the rows of every authorization on
		// this request are considered.
		ArmAuthSUser armAuthSUser = new ArmAuthSUser();
		armAuthSUser.setRequest(request);

		List<ArmAuthSUser> possibleApprovers = cntSQL.cmdHome
				.findByCriteria(armAuthSUser);
		if (possibleApprovers != null && !possibleApprovers.isEmpty()) {
			for (ArmAuthSUser currentPossible : possibleApprovers) {
				// The approver's own row becomes ACTUAL_REJECTOR and is saved at once; the flag
				// check below then skips it.
				if (currentPossible.getsUser() != null
						&& currentPossible.getsUser().getId() != null
						&& currentPossible.getsUser().getId()
								.equals(approver.getId())) {
					approverSaved = true;
					currentPossible
							.setDeletable(ApproverDeletableFlag.ACTUAL_REJECTOR
									.getValue());

					if (currentUser != null && loggedUser != null
							&& loggedUser.getId() != null
							&& !currentUser.equals(loggedUser)) {
						User suser = new User();
						suser.setPerson_id(this.getCurrentUser().getId());
						suser.setUserid(this.getCurrentUser().getCode());
						suser.setUserstatus(1);
						suser = (User) this.findUnique(suser);
						currentPossible.setRepresentedByUser(suser);
					}

					cntSQL.cmdHome.saveORupdate(currentPossible);
				}

				// Every possible approver that is neither the actual approver
				// nor the actual rejector is marked for deletion
				if (ApproverDeletableFlag.ACTUAL_APPROVER.getValue().equals(
						currentPossible.getDeletable())
						|| ApproverDeletableFlag.ACTUAL_REJECTOR.getValue()
								.equals(currentPossible.getDeletable()))
					continue;

				// Any row that is neither the actual approver nor the actual rejector is flagged
				// APPROVER_TO_DELETE and saved.
				currentPossible
						.setDeletable(ApproverDeletableFlag.APPROVER_TO_DELETE
								.getValue());
				cntSQL.cmdHome.saveORupdate(currentPossible);
			}
		}

		// The authorization is attached only when a new row is created, because the probe had to
		// match every row of the request.
		if (!approverSaved) {
			armAuthSUser.setArmAuthorizations(authorization);
			armAuthSUser.setsUser(approver);
			armAuthSUser
					.setDeletable(ApproverDeletableFlag.ACTUAL_REJECTOR
							.getValue());

			if (currentUser != null && loggedUser != null
					&& loggedUser.getId() != null
					&& !currentUser.equals(loggedUser)) {
				User suser = new User();
				suser.setPerson_id(this.getCurrentUser().getId());
				suser.setUserid(this.getCurrentUser().getCode());
				suser.setUserstatus(1);
				suser = (User) this.findUnique(suser);
				armAuthSUser.setRepresentedByUser(suser);
			}

			cntSQL.cmdHome.saveORupdate(armAuthSUser);
		}

		// Request statuses after execution or completion, including partial ones, always block the
		// rejection.
		RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());
		switch (requestStatus) {
		case PARTIALLY_EXECUTED:
		case PARTIALLY_COMPLETED:
		case PARTIALLY_TERMINATED:
		case EXECUTED:
		case COMPLETED:
		case NOT_COMPLETED: {
			String errorMessage = "Cannot reject request "
					+ request.getId()
					+ " : it is already in a final state or have at least one child request already executed.";
			logger.error(errorMessage);
			throw new BackendException(errorMessage);
		}

		default:
			// Any other status must be AUTHORIZABLE, SUSPENDED or EXPIRED; for example, a PENDING
			// request raises BackendException.
			if (request.getRequestStatus() != RequestStatus.AUTHORIZABLE
					&& request.getRequestStatus() != RequestStatus.SUSPENDED
					&& request.getRequestStatus() != RequestStatus.EXPIRED) {
				String errorMessage = "Cannot reject request "
						+ request.getId()
						+ " : it should be authorizable, suspended or expired to reject it";
				logger.error(errorMessage);
				logger.warn("Maybe you want to force the rejection? Use forceRejction flag instead");
				throw new BackendException(errorMessage);
			}
		}

		// Rejection ends the request, so the completion date is set together with the status, and
		// the parent is recomputed from its children.
		request.setRequestStatus(RequestStatus.REJECTED);
		request.setCompletedOn(new Date());

		request.setLastModTime(new Date());
		Request parentReq = request.getParentRequest();
		if (parentReq != null) {
			updateParentStatus(parentReq);
		}

		logger.info("Request " + request.getId() + " rejected");
		return request;
	}

	public Request reject(Request request, ApproverType approverType,
			User approver) throws BackendException {
		// Delegates with a null recorded user, so no attr1, attr2 or represented-by user is
		// written.
		return this.reject(request, approverType, approver, null);
	}

	@Deprecated
	public Request reject(Request request, ApproverType approverType,
			User approver, boolean propagate, boolean forceRejection)
			throws BackendException {
		// Follows the same path as the four-argument reject, without the redirect and expiration
		// states, without the ArmAuthSUser rows and without the last-modification time.
		logger.info("Rejecting request " + request.toString() + "...");
		logger.debug("Approver gave following rejection reason: "
				+ request.getReason());

		request = (Request) cntSQL.cmdHome.checkID(request, true);

		AuthorizationDAO authDao = new AuthorizationDAO(logger);
		authDao.setDAO(this);
		Authorization authorization = authDao.readAuthorization(request,
				approverType);

		authorization.setState(AuthorizationStatus.REJECTED.getCode());
		authorization.setApprover(approver);
		authorization.setLastManagedOn(new Date());

		if (request.getRequestStatus() == RequestStatus.REJECTED) {
			String errorMessage = "Cannot reject request " + request.getId()
					+ " : it's already rejected.";
			logger.error(errorMessage);
			throw new BackendException(errorMessage);
		}

		RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());
		switch (requestStatus) {
		case PARTIALLY_EXECUTED:
		case PARTIALLY_COMPLETED:
		case PARTIALLY_TERMINATED:
		case EXECUTED:
		case COMPLETED:
		case NOT_COMPLETED: {
			String errorMessage = "Cannot reject request "
					+ request.getId()
					+ " : it is already in a final state or have at least one child request already executed.";
			logger.error(errorMessage);
			throw new BackendException(errorMessage);
		}

		default:
			// Here only AUTHORIZABLE and SUSPENDED requests can be rejected; EXPIRED falls into
			// the error.
			if (request.getRequestStatus() != RequestStatus.AUTHORIZABLE
					&& request.getRequestStatus() != RequestStatus.SUSPENDED) {
				String errorMessage = "Cannot reject request "
						+ request.getId()
						+ " : it should be authorizable or suspended to reject it";
				logger.error(errorMessage);
				logger.warn("Maybe you want to force the rejection? Use forceRejction flag instead");
				throw new BackendException(errorMessage);
			}
		}

		request.setRequestStatus(RequestStatus.REJECTED);
		request.setCompletedOn(new Date());

		if (request.getParentRequest() != null) {
			updateParentStatus(request.getParentRequest());
		}

		logger.info("Request " + request.getId() + " rejected");
		return request;
	}

	public void suspend(Request request, String reason, String realm)
			throws BackendException {
		// A null request is ignored; any other request must be AUTHORIZABLE, or Assert raises with
		// the message below.
		if (request == null)
			return;
		request = (Request) cntSQL.cmdHome.checkID(request, true);

		RequestStatus status = request.getRequestStatus();
		Assert.isTrue(status == RequestStatus.AUTHORIZABLE,
				"Cannot suspend request " + request.getId()
						+ " : it should be authorizable to suspend it");

		request.setRequestStatus(RequestStatus.SUSPENDED);
		request.setReason(reason);

		// Unlike unsuspend, the suspended request is saved explicitly.
		cntSQL.cmdHome.saveORupdate(request);
	}

	public void unsuspend(Request request, String reason, String realm)
			throws BackendException {
		if (request == null)
			return;
		// Only a SUSPENDED request can return to AUTHORIZABLE; the reason text is overwritten with
		// the new one.
		request = (Request) cntSQL.cmdHome.checkID(request, true);

		RequestStatus status = request.getRequestStatus();
		Assert.isTrue(status == RequestStatus.SUSPENDED,
				"Cannot unsuspend request " + request.getId()
						+ " : it should be suspended to unsuspend it");

		request.setRequestStatus(RequestStatus.AUTHORIZABLE);
		request.setReason(reason);
	}

	/**
	 * CREATING NEW REQUEST!!!!!
	 * 
	 * @param newRequest
	 * @param applicationSet
	 * @param roleSet
	 * @param resourceSet
	 * @param approverList
	 * @return
	 * @throws BackendException
	 */
	public Request createRequest(Request newRequest,
			Set<Application> applicationSet, Set<Role> roleSet,
			Set<Resource> resourceSet, List<ApproverType> approverList)
			throws BackendException {
		logger.debug("Creating new request with values " + newRequest + "...");
		// The linked users and parent request are reloaded first, so the saved request refers to
		// stored instances.
		newRequest = checkRequest(newRequest);

		// The request is saved before its children so that each application, role and resource can
		// point to it.
		newRequest = (Request) cntSQL.cmdHome.saveORupdate(newRequest);

		// Null or empty sets are skipped; the request then keeps whatever collection it already
		// had.
		if (applicationSet != null && !applicationSet.isEmpty()) {
			assignAppsToRequest(applicationSet, newRequest);
			newRequest.setApplications(applicationSet);
		}
		if (roleSet != null && !roleSet.isEmpty()) {
			assignRolesToRequest(roleSet, newRequest);
			newRequest.setRoles(roleSet);
		}
		if (resourceSet != null && !resourceSet.isEmpty()) {
			assignResourcesToRequest(resourceSet, newRequest);
			newRequest.setResources(resourceSet);
		}

		// flush, evict and reload the request just saved
		cntSQL.cmdHome.getSession().flush();
		// After the flush writes the children, the request is evicted so that checkID returns a
		// newly loaded instance instead of the one just built.
		cntSQL.cmdHome.getSession().evict(newRequest);
		newRequest = (Request) cntSQL.cmdHome.checkID(newRequest, true);

		// A sub-request gets authorizations from approverList. With none it goes straight to the
		// executor activity; otherwise it moves to the activity of the first approver in the list.
		// A top-level request instead gets its next step from ExternalAuthorization.
		if (newRequest.getParentRequest() != null) {
			createAuthorization(newRequest, approverList);
			if (newRequest.getAuthorizations().isEmpty()) {
				this.updateRequestPrepproved(newRequest);
			} else {
				this.moveRequestToNextStep(newRequest, approverList.get(0));
			}
		} else {
			ExternalAuthorization.getInstance().setExternalAuthorizationNextStep(
					newRequest, this);
		}

		newRequest.setLastModTime(new Date());

		// The push notification is sent last, after the status and activity are set, so the bean
		// carries the final values.
		this.submitMobileReST(newRequest);

		logger.debug("Request generated successfully. Request identifier is "
				+ newRequest.getId());
		return newRequest;
	}

	/**
	 * Sends a push only for sub-requests and only when the configured mobile device value is
	 * non-empty.
	 */
	private void submitMobileReST(Request newRequest) {
		String mobileDevice = IdeasEnvironments.IDEAS_MOBILE_PUSH_DEVICE.getValue();
		
		if (newRequest.getParentRequest() == null || mobileDevice == null || mobileDevice.length() == 0)
			return;

		
		RequestLightBean requestLightBean = new RequestLightBean();
		requestLightBean.setRequestID(newRequest.getParentRequest().getId());
		requestLightBean.setSubRequestID(newRequest.getId());
		requestLightBean.setCreatedOn(newRequest.getCreatedOn());
		requestLightBean.setNote(newRequest.getNotes());
		requestLightBean.setStatus(String.valueOf(newRequest.getReqstatus()));
		requestLightBean.setType(String.valueOf(newRequest.getReqtype()));
		// The beneficiary label has the form "first last [id]"; it is left unset without a
		// beneficiary.
		if (newRequest.getBeneficiary() != null)
			requestLightBean.setBeneficiary(newRequest.getBeneficiary()
					.getFirstname() + " " + newRequest.getBeneficiary().getLastname() + " [" + newRequest.getBeneficiary().getId() + "]");

		requestLightBean.setWorkflowPriority(newRequest.getCfgPriority().getType() + "");
		requestLightBean.setPermission(newRequest.getProcessActivity().getPermission());

		// A failure to send is printed and swallowed, so request creation still returns normally.
		try {
			GCMClient.sendNotification(requestLightBean, mobileDevice);
		} catch (BackendException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Puts a request with no authorizations straight into execution: the process's executor
	 * activity, workflow status EXE and request status APPROVED.
	 */
	private void updateRequestPrepproved(Request request) throws BackendException {
		logger.debug("Loading the next activity and update the preapproved request..");
		ActivityDAO cfgProcessActivityDAO = new ActivityDAO(logger);
		cfgProcessActivityDAO.setDAO(this);
		CfgProcessactivity nextProcessActivity = cfgProcessActivityDAO.findExecutor(request.getProcessActivity().getProcess());
		request.setWfStatus(Mode.EXE.getValue());
		request.setProcessActivity(nextProcessActivity);
		request.setRequestStatus(RequestStatus.APPROVED);
		logger.debug("..finish to load the next activity and update the preapproved request");
	}
	
	
	/**
	 * With an approver type, the process activities are followed until one whose approver equals
	 * it. If the chain ends first, the last activity reached is used. With no approver type, only
	 * the directly next activity is taken, and a last activity stays where it is.
	 */
	public Request moveRequestToNextStep(Request request,
			ApproverType approverType) throws BackendException {
		CfgProcessactivity processActivity = request.getProcessActivity();
		// The current activity is reloaded so that its next-activity link and process are
		// available.
		processActivity = (CfgProcessactivity) cntSQL.cmdHome.checkID(
				processActivity, true);

		CfgProcessactivity next = processActivity;
		if (approverType != null) {
			// walk the process activities until the one of the given approver
			boolean found = false;
			// The walk starts after the current activity, so the current one is never matched even
			// when its approver equals the given type.
			while (!found) {
				CfgActivity nextActivity = next.getNextActivity();
				if (nextActivity == null)
					break;
				// The next step is built from the same process and the linked activity, then
				// loaded as the stored process activity.
				next = new CfgProcessactivity(next.getProcess(), nextActivity);
				next = (CfgProcessactivity) cntSQL.cmdHome
						.checkID(next, true);

				// For example, in the chain A, B with approver Y, C with approver Z: asking for Y
				// stops at B, while an unknown type walks to C, the last activity.
				found = approverType.equals(next.getApprover());
			}
		} else if (processActivity.getNextActivity() != null) {

			next = new CfgProcessactivity(processActivity.getProcess(),
					processActivity.getNextActivity());
			next = (CfgProcessactivity) cntSQL.cmdHome.checkID(
					next, true);
		}

		// The activity mode is kept as the workflow status and also decides the request status.
		String nextModality = next.getActivity().getMode();
		request.setWfStatus(nextModality);
		request.setProcessActivity(next);

		RequestStatus requestStatus = findRequestStatusByNextMode(nextModality);
		// Only an authorizable step triggers the external authorization hook; other statuses just
		// store their code.
		switch (requestStatus) {
		case AUTHORIZABLE:
			ExternalAuthorization.getInstance().setExternalAuthorizationNextStep(
					request, this);
			break;

		default:
			break;
		}
		request.setReqstatus(requestStatus.getCode());
		logger.debug("..finish to load the next activity and update the request");

		return request;
	}

	private void createAuthorization(Request request,
			List<ApproverType> approverList) throws BackendException {
		// Nothing is created for an empty approver list or for a top-level request.
		if (approverList == null || approverList.isEmpty())
			return;
		if (request.getParentRequest() == null)
			return;
		CfgProcessactivity processActivity = request.getParentRequest()
				.getProcessActivity();
		processActivity = (CfgProcessactivity) cntSQL.cmdHome
				.checkID(processActivity, true);

		processActivity.getAuthmode().intValue();
		AuthorizationDAO authDAO = new AuthorizationDAO(logger);
		authDAO.setDAO(this);

		Set<Authorization> auths = new HashSet<Authorization>();

		// The authorizations come from createSequentialAuthorization and replace the request's
		// set.
		auths = authDAO.createSequentialAuthorization(request, approverList);
		request.setAuthorizations(auths);
	}

	public void updateParentStatus(Request request) throws BackendException {
		logger.debug(String.format(
				"Checking whether update parent request status for request %d...",
				request.getId()));

		// The parent is reloaded and its last-modification time is refreshed even when its status
		// stays the same.
		Request r = (Request) cntSQL.cmdHome.checkID(request, true);
		r.setLastModTime(new Date());
		Request requestChild = new Request();
		requestChild.setParentRequest(r);
		List<Request> listChildRequest = cntSQL.cmdHome
				.findByCriteria(requestChild);

		// Only the distinct child statuses count: two children that are both APPROVED and one that
		// is REJECTED give {APPROVED, REJECTED}. With no children the set is empty.
		Set<RequestStatus> childStates = new HashSet<RequestStatus>();
		for (Request childRequest : listChildRequest) {
			childStates.add(childRequest.getRequestStatus());
		}

		ParentRequestStatusCalculatorImpl parentStatusCalculator = new ParentRequestStatusCalculatorImpl();
		RequestStatus newParentStatus = parentStatusCalculator.calculate(
				childStates, true);

		// The status changes only when the calculator gives a different value; an ending state
		// also sets the completion date.
		if (newParentStatus != r.getRequestStatus()) {
			logger.info(String.format("New status for request %d: %s",
					r.getId(), newParentStatus.toString()));

			r.setRequestStatus(newParentStatus);
			if (newParentStatus.isEndState()) {
				logger.debug("The new status is an ending state, setting the completion date for the parent request");
				r.setCompletedOn(new Date());
			}
		}
	}

	/**
	 * Each application is linked to the reloaded request and saved; the saved copy is not kept.
	 */
	private void assignAppsToRequest(Set<Application> applications,
			Request request) throws BackendException {
		Assert.notNull(applications, "Applications cannot be null");
		Assert.notNull(request, "Request cannot be null");

		request = (Request) cntSQL.cmdHome.checkID(request, true);
		for (Application currentApplication : applications) {
			currentApplication.setRequest(request);
			currentApplication = (Application) cntSQL.cmdHome
					.saveORupdate(currentApplication);
		}
	}

	/**
	 * Each role is linked to the reloaded request and saved in the same way as applications.
	 */
	private void assignRolesToRequest(Set<Role> roles, Request request)
			throws BackendException {
		Assert.notNull(roles, "Roles cannot be null");
		Assert.notNull(request, "Request cannot be null");

		request = (Request) cntSQL.cmdHome.checkID(request, true);
		for (Role currentRole : roles) {
			currentRole.setRequest(request);
			currentRole = (Role) cntSQL.cmdHome.saveORupdate(currentRole);
		}
	}

	/**
	 * Each resource is linked to the reloaded request and saved in the same way as applications.
	 */
	private void assignResourcesToRequest(Set<Resource> resources,
			Request request) throws BackendException {
		Assert.notNull(resources, "Resources cannot be null");
		Assert.notNull(request, "Request cannot be null");

		request = (Request) cntSQL.cmdHome.checkID(request, true);
		for (Resource currentResource : resources) {
			currentResource.setRequest(request);
			currentResource = (Resource) cntSQL.cmdHome
					.saveORupdate(currentResource);
		}
	}

	/**
	 * Besides linking and saving, each saved authorization is added to the request's authorization
	 * set.
	 */
	private void assignAuthsToRequest(Set<Authorization> authorizations,
			Request request) throws BackendException {
		Assert.notNull(authorizations, "Authorizations cannot be null");
		Assert.notNull(request, "Request cannot be null");

		request = (Request) cntSQL.cmdHome.checkID(request, true);
		for (Authorization currentAuthorization : authorizations) {
			currentAuthorization.setRequest(request);
			currentAuthorization = (Authorization) cntSQL.cmdHome
					.saveORupdate(currentAuthorization);
			request.getAuthorizations().add(currentAuthorization);
		}
	}

	/**
	 * Each non-null reference (beneficiary, applicant, delegant, parent) is replaced by its
	 * reloaded instance; null references stay null.
	 */
	private Request checkRequest(Request request) throws BackendException {

		if (request.getBeneficiary() != null) {
			User tmp = (User) cntSQL.cmdHome.checkID(
					request.getBeneficiary(), true);
			request.setBeneficiary(tmp);

		}

		if (request.getApplicant() != null) {
			User ben = (User) cntSQL.cmdHome.checkID(
					request.getApplicant(), true);
			request.setApplicant(ben);

		}

		if (request.getDelegant() != null) {
			User ben = (User) cntSQL.cmdHome.checkID(
					request.getDelegant(), true);
			request.setDelegant(ben);

		}

		if (request.getParentRequest() != null) {
			Request tmp = (Request) cntSQL.cmdHome.checkID(
					request.getParentRequest(), true);
			request.setParentRequest(tmp);
		}

		return request;
	}

	public void updateResources(Set<Resource> requestedResources, Request request)
			throws BackendException {
		// The request must carry an id and the new set must not be empty; Assert raises otherwise.
		Assert.notNull(request, "Request cannot be null");
		Assert.notNull(request.getId(), "Request id cannot be null");
		Assert.notEmpty(requestedResources,
				"Cannot update request resource with no input resources");

		logger.debug("Updating resources in request" + request.getId() + "...");

		request = (Request) cntSQL.cmdHome.checkID(request, true);

		// The update replaces rather than merges: every existing resource is deleted before the
		// new ones are linked and saved.
		for (Resource currentResource : request.getResources()) {
			cntSQL.cmdHome.delete(currentResource);
		}

		for (Resource currentResource : requestedResources) {
			currentResource.setRequest(request);
			cntSQL.cmdHome.saveORupdate(currentResource);
		}

		logger.debug("Successfully added following resources to request "
				+ request.getId() + " : " + request.getResources());
	}

	public void updateRoles(Set<Role> requestedRoles, Request request)
			throws BackendException {
		// The request must carry an id and the new set must not be empty; Assert raises otherwise.
		Assert.notNull(request, "Request cannot be null");
		Assert.notNull(request.getId(), "Request id cannot be null");
		Assert.notEmpty(requestedRoles,
				"Cannot update request role with no input roles");

		logger.debug("Updating roles in request" + request.getId() + "...");

		request = (Request) cntSQL.cmdHome.checkID(request, true);

		// Every existing role is deleted before the given roles are linked and saved.
		for (Role currentRole : request.getRoles()) {
			cntSQL.cmdHome.delete(currentRole);
		}
		for (Role currentRole : requestedRoles) {
			currentRole.setRequest(request);
			cntSQL.cmdHome.saveORupdate(currentRole);
		}

		logger.debug("Successfully added following roles to request "
				+ request.getId() + " : " + request.getRoles());
	}

	public void updateApplications(Set<Application> applicationSet,
			Request request) throws BackendException {
		// The request must carry an id and the new set must not be empty; Assert raises otherwise.
		Assert.notNull(request, "Request cannot be null");
		Assert.notNull(request.getId(), "Request id cannot be null");
		Assert.notEmpty(applicationSet,
				"Cannot update request's application with no input applications");

		logger.debug("Updating applications in request" + request.getId()
				+ "...");

		request = (Request) cntSQL.cmdHome.checkID(request, true);

		// Every existing application is deleted before the given ones are linked and saved.
		for (Application currentApplication : request.getApplications()) {
			cntSQL.cmdHome.delete(currentApplication);
		}
		for (Application currentApplication : applicationSet) {
			currentApplication.setRequest(request);
			cntSQL.cmdHome.saveORupdate(currentApplication);
		}

		logger.debug("Successfully added following applications to request "
				+ request.getId() + " : " + request.getApplications());
	}

	public void deleteRequest(Request request) throws BackendException {
		logger.debug("Deleting request");
		Assert.notNull(request, "Request cannot be null");
		// The request is reloaded first so that the stored instance is the one deleted.
		request = (Request) cntSQL.cmdHome.checkID(request, true);
		logger.debug("   with id " + request.getId());
		cntSQL.cmdHome.delete(request);
		logger.debug("Request succesfully deleted");
	}

	/**
	 * Maps a mode to a request status, ignoring case: GEN and MOD give PENDING, AUTH gives
	 * AUTHORIZABLE, EXE gives APPROVED, and any other value gives SUSPENDED. The modality is
	 * dereferenced directly, so it must not be null.
	 */
	private RequestStatus findRequestStatusByNextMode(String modality) {
		if (modality.equalsIgnoreCase(Mode.GEN.getValue())) {
			return RequestStatus.PENDING;
		} else if (modality.equalsIgnoreCase(Mode.MOD.getValue())) {
			return RequestStatus.PENDING;
		} else if (modality.equalsIgnoreCase(Mode.AUTH.getValue())) {
			return RequestStatus.AUTHORIZABLE;
		} else if (modality.equalsIgnoreCase(Mode.EXE.getValue())) {
			return RequestStatus.APPROVED;
		} else
			return RequestStatus.SUSPENDED;
	}

}
