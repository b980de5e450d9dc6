/*
 * Records an approver's decision on a request without building a role list. It follows the same
 * steps as the role-based authorizer: reload the request, append notes, resolve the approver
 * (creating an external one when needed) and the optional acting user, and find the approver type
 * by name. On approval it checks formalization against the parent's process activity, or its own,
 * finalizes with no entitlement list, and updates any parent. On rejection it only marks the
 * request rejected, with no pending-service cleanup.
 */
package com.norterix.ap.backend.dao.context.auth.aauth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.res.SwimConstants;
import com.engiweb.toolkit.common.BackendException;

import java.util.Date;
import java.util.List;

public abstract class AbstractSimpleAuthRequest extends AbstractAuthorizeRequest {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor"
			+ "\n5725-T18"
			+ "\n(C)Copyright Example Vendor 2014-2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or"
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";


	public AbstractSimpleAuthRequest(SwimDAO requestNewDAO) {
		super(requestNewDAO);
	}

	/**
	 * Returns the object reloaded by findUnique, not the request passed in. Attribute 4 is not
	 * cleared on this path.
	 */
	public Request authorizeRequest(Request formalRequest, String approverCode, boolean approved, String notes)
			throws BackendException {
		RequestNewDAO requestNewDAO = new RequestNewDAO(logger);
		requestNewDAO.setDAO(swimDao);

		formalRequest = (Request) requestNewDAO.findUnique(formalRequest);

		formalRequest.setNotesAppend(notes, swimDao.getUserLoggedString(), swimDao.getCurrentUserString());
		

		User approver = new User();
		approver.setRealm(swimDao.getRealm());

		approver.setUserstatus(1);
		approver.setUserid(swimDao.getUserLogged().getCode());
		// Create the external approver on the fly if it does not exist yet
		if (formalRequest.getProcessActivity().getActivity()
				.isExternalAuthorization()
				|| approver.getUserid().equalsIgnoreCase(
						"External Service")) {
			// With external authorization, or a logged-in code equal to "External Service" (any
			// case), the lookup moves to status 2. A user with that status is saved only if none
			// exists.
			approver.setUserstatus(2);
			List<User> usersAuth = (List<User>) swimDao.find(approver);
			if (usersAuth.isEmpty()) {
				approver.setFirstname(SwimConstants
						.getExternalAuthorizathorBean().getName());
				approver.setLastname(SwimConstants
						.getExternalAuthorizathorBean().getSurname());
				approver.setCreatedOn(new Date());
				approver.setAccountdisabled(0);
				approver = (User) swimDao.getCntSQL().cmdHome
						.saveORupdate(approver);
			}
		}

		// The template is resolved again after any save, so approver is the stored user whichever
		// branch ran.
		approver = (User) swimDao.findUnique(approver);

		User currentUser = null;

		// With no current user, or an empty one, the acting user passed to approve or reject stays
		// null.
		if (swimDao.getCurrentUser() != null
				&& !swimDao.getCurrentUser().isEmpty()) {
			currentUser = new User();
			currentUser.setRealm(swimDao.getRealm());
			currentUser.setUserid(swimDao.getCurrentUser().getCode());
			currentUser.setUserstatus(1);
			currentUser = (User) swimDao.findUnique(currentUser);
		}

		ApproverType approverType = new ApproverType();
		approverType.setName(approverCode);
		approverType = (ApproverType) swimDao.findUnique(approverType);

		if (approved) {
			requestNewDAO.approve(formalRequest, approverType, approver, currentUser,
					null);

			logger.info("Authorize request of "
					+ RequestType.get(formalRequest.getReqtype()));
			RequestUtility reqUtils = new RequestUtility(
					swimDao, logger);

			// Uses the parent request's activity when there is a parent, else the request's own.
			CfgProcessactivity processActivity = formalRequest.getParentRequest() != null
					? formalRequest.getParentRequest().getProcessActivity()
					: formalRequest.getProcessActivity();
			processActivity = (CfgProcessactivity) swimDao.getCntSQL().cmdHome
					.checkID(processActivity,
							true);

			reqUtils.checkConnectorizedRequestFormalized(formalRequest, processActivity);

			// finalizeRequests is given null rather than a list, because no entitlements are built
			// from roles here.
			reqUtils.finalizeRequests(formalRequest, null);

			Request parentReq = formalRequest.getParentRequest();
			if (parentReq != null) {
				requestNewDAO.updateParentStatus(parentReq);
			}
		} else {
			// Rejection only records the decision. Nothing else on the request or the beneficiary
			// is changed on this path.
			requestNewDAO.reject(formalRequest, approverType, approver, currentUser);
		}
		return formalRequest;
	}

}
