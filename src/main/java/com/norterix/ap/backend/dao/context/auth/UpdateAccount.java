/*
 * Records an approver's decision on an account request. authorizeRequest reloads the request and
 * appends the notes. It resolves the approving user, creating an external service user when one is
 * needed and missing, and it resolves the current user and the approver type. Approval folds the
 * additional data into an AccountBean, runs the formalization check against the relevant process
 * activity, finalizes the request and refreshes any parent. Rejection only records the decision.
 * ResetPassword reuses this method.
 */
package com.norterix.ap.backend.dao.context.auth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.auth.aauth.AbstractSimpleAuthRequest;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.res.SwimConstants;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class UpdateAccount extends AbstractSimpleAuthRequest {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n5725-T18\n(C)Copyright Acme Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	public UpdateAccount(final SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public Request authorizeRequest(Request formalRequest, final String approverCode, final boolean approved, final String notes)
		throws BackendException {

		final RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(swimDao);

		// The argument serves only as a lookup key; the reloaded entity replaces it and is what
		// the method returns.
		formalRequest = (Request) requestDAO.findUnique(formalRequest);
		formalRequest.setNotesAppend(notes, swimDao.getUserLoggedString(), swimDao.getCurrentUserString());

		User approver = new User();
		approver.setRealm(swimDao.getRealm());
		// Status 1 is used for ordinary user lookups here and for the current user below.
		approver.setUserstatus(1);
		approver.setUserid(swimDao.getUserLogged().getCode());

		// l'approvatore esterno viene creato se non esiste ancora
		if (formalRequest.getProcessActivity()
			.getActivity()
			.isExternalAuthorization() || approver.getUserid()
			.equalsIgnoreCase("External Service")) {
			// Reached when the activity needs external authorization or the logged user's code
			// equals "External Service" ignoring case. The lookup then uses status 2 and saves a
			// new user with the configured name and surname if none matches.
			approver.setUserstatus(2);
			final List<User> externalUsers = (List<User>) swimDao.find(approver);
			if (externalUsers.isEmpty()) {
				approver.setFirstname(SwimConstants.getExternalAuthorizathorBean()
					.getName());
				approver.setLastname(SwimConstants.getExternalAuthorizathorBean()
					.getSurname());
				approver.setCreatedOn(new Date());
				approver.setAccountdisabled(0);
				approver = (User) swimDao.getCntSQL().cmdHome.saveORupdate(approver);
			}
		}

		// Reloading through findUnique leaves approver as the stored row in both branches.
		approver = (User) swimDao.findUnique(approver);

		User currentUser = null;
		// The current user is resolved only when present and not empty; otherwise null goes to
		// approve or reject.
		if (swimDao.getCurrentUser() != null && !swimDao.getCurrentUser()
			.isEmpty()) {
			currentUser = new User();
			currentUser.setRealm(swimDao.getRealm());
			currentUser.setUserid(swimDao.getCurrentUser()
				.getCode());
			currentUser.setUserstatus(1);
			currentUser = (User) swimDao.findUnique(currentUser);

		}

		ApproverType approverType = new ApproverType();
		approverType.setName(approverCode);
		// The approver type is found by a name equal to approverCode.
		approverType = (ApproverType) swimDao.findUnique(approverType);

		if (approved) {
			requestDAO.approve(formalRequest, approverType, approver, currentUser, null);
			logger.info("Authorize request of " + RequestType.get(formalRequest.getReqtype()));
			final RequestUtility reqUtility = new RequestUtility(swimDao, logger);
			final Set<AdditionalData> additionalData = formalRequest.getAdditionalData();
			final AccountBean accountBean = new AccountBean();
			// Every additional data entry is merged into the same AccountBean; an empty set leaves
			// the bean blank.
			for (final AdditionalData addData : additionalData) {
				reqUtility.resolveAccountAdditionalData(accountBean, addData);
			}
			// Uses the parent's process activity when there is a parent, otherwise the request's
			// own.
			CfgProcessactivity processActivity = formalRequest.getParentRequest() != null ? formalRequest.getParentRequest()
				.getProcessActivity() : formalRequest.getProcessActivity();
			// The parent's process activity is preferred when a parent exists, and it is resolved
			// through checkID before the formalization check uses it.
			processActivity = (CfgProcessactivity) swimDao.getCntSQL().cmdHome.checkID(processActivity, true);
			reqUtility.checkConnectorizedRequestFormalized(accountBean, formalRequest, processActivity);
			reqUtility.finalizeRequests(formalRequest, null);

			final Request parentReq = formalRequest.getParentRequest();
			if (parentReq != null) {
				// The parent status is updated only after the child has been finalized, so it
				// reflects the child's new state.
				requestDAO.updateParentStatus(parentReq);
			}
		} else {
			// Rejection skips formalization, finalization and the parent status update.
			requestDAO.reject(formalRequest, approverType, approver, currentUser);
		}
		return formalRequest;
	}
}
