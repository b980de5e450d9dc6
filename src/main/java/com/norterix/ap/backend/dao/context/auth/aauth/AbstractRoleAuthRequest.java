/*
 * Records an approver's decision on a request that carries roles. The request is reloaded, the
 * notes are appended, the approver and the optional acting user are resolved as stored users, and
 * the approver type is found by name. On approval the request is marked approved and checked
 * against the parent's process activity, or its own when it has no parent. Its roles are then
 * turned into entitlement beans and finalized, and any parent's status is updated. On rejection
 * the request is marked rejected and the beneficiary's pending services for it are removed.
 */
package com.norterix.ap.backend.dao.context.auth.aauth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.res.SwimConstants;
import com.engiweb.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public abstract class AbstractRoleAuthRequest extends AbstractAuthorizeRequest {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor"
			+ "\n5725-T18"
			+ "\n(C)Copyright Example Vendor 2014-2016."
			+ "\nUS Government Users Restricted Rights - Use, duplication or"
			+ "\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * instantiates a new abstract role authorize request.
	 * 
	 * @param swimDAO
	 *            the swim dao
	 */
	public AbstractRoleAuthRequest(SwimDAO swimDAO) {
		super(swimDAO);
	}

	/**
	 * Authorize request.
	 *
	 * @param formalRequest
	 *            the formal request
	 * @param approverCode
	 *            the approver code
	 * @param approved
	 *            the approved
	 * @param notes
	 *            the notes
	 * @return the request
	 * @throws BackendException
	 *             the backend exception
	 */
	public Request authorizeRequest(Request formalRequest, String approverCode, boolean approved, String notes)
			throws BackendException {
		RequestNewDAO requestNewDAO = new RequestNewDAO(logger);
		requestNewDAO.setDAO(swimDao);

		// The argument is replaced by the result of findUnique. That reloaded object is the one
		// changed from here on and the one returned at the end.
		formalRequest = (Request) requestNewDAO.findUnique(formalRequest);

		formalRequest.setNotesAppend(notes, swimDao.getUserLoggedString(), swimDao.getCurrentUserString());
		
		formalRequest.setAttr4(null);

		// The approver starts as a lookup template: the realm, the logged-in user's code and
		// status 1.
		User approver = new User();
		approver.setRealm(swimDao.getRealm());
		approver.setUserid(swimDao.getUserLogged().getCode());
		approver.setUserstatus(1);
		// Create the external approver on the fly if it does not exist yet
		if (formalRequest.getProcessActivity().getActivity().isExternalAuthorization() 
				|| approver.getUserid().equalsIgnoreCase("External Service")){
			// External approvers are looked up with status 2 instead of 1. The findUnique below
			// then resolves the status-2 record that was found or created here.
			approver.setUserstatus(2);
			List<User> usersAuth = (List<User>) swimDao.find(approver);
			// A user is saved only when no status-2 user matches. It gets the external authorizer
			// bean's name and surname and an enabled account (accountdisabled 0).
			if (usersAuth.isEmpty()){
				approver.setFirstname(SwimConstants.getExternalAuthorizathorBean().getName());
				approver.setLastname(SwimConstants.getExternalAuthorizathorBean().getSurname());
				approver.setCreatedOn(new Date());
				approver.setAccountdisabled(0);
				approver = (User) swimDao
					.getCntSQL().cmdHome.saveORupdate(approver);
			}
		}
		
		// This runs on both paths, so after a save the template is looked up again and approver
		// ends up as the stored user.
		approver = (User) swimDao.findUnique(approver);
		
		
		User currentUser = null;
		
		// The acting user stays null when no current user is set or it is empty. approve and
		// reject then receive null for it.
		if (swimDao.getCurrentUser() != null && !swimDao.getCurrentUser().isEmpty()){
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
			requestNewDAO.approve(formalRequest, approverType, approver, currentUser, null);

			logger.info("Authorize request of " + RequestType.get(formalRequest.getReqtype()));
			RequestUtility reqUtils = new RequestUtility(swimDao, logger);

			// The parent request's process activity is used when there is a parent; a request
			// with no parent uses its own process activity.
			CfgProcessactivity processActivity = formalRequest.getParentRequest() != null
					? formalRequest.getParentRequest().getProcessActivity()
					: formalRequest.getProcessActivity();
			// The chosen activity is passed through checkID before the formalization check uses
			// it.
			processActivity = (CfgProcessactivity) swimDao.getCntSQL().cmdHome
					.checkID(processActivity,
							true);

			reqUtils.checkConnectorizedRequestFormalized(formalRequest, processActivity);

			List<SwimEntitlementBean> entitlementsToFinalize = new ArrayList<SwimEntitlementBean>();
			Set<Role> roles = formalRequest.getRoles();
			SwimEntitlementBean entitlement = null;
			// Each role becomes one SwimEntitlementBean through the converter, so finalizeRequests
			// gets one entry per role. An empty role set gives an empty list, not null.
			for (Role r : roles) {
				entitlement = (SwimEntitlementBean) swimDao.getConverter().convertHB2FB(r);
				entitlementsToFinalize.add(entitlement);
			}
			reqUtils.finalizeRequests(formalRequest, entitlementsToFinalize);

			// The parent's status is updated only after the child has been approved and finalized.
			Request parentReq = formalRequest.getParentRequest();
			if ( parentReq != null) {
				requestNewDAO.updateParentStatus(parentReq);
			}
		} else {
			requestNewDAO.reject(formalRequest, approverType, approver, currentUser);

			PmService pmService = new PmService(logger);
			pmService.setDAO(swimDao);

			try {
				pmService.removePendingService(formalRequest.getBeneficiary(), formalRequest.getId());
			} catch (BackendException e) {
				String errDetail = "Error verifying and deleting pending services for request "
						+ formalRequest.getId();
				logger.error(errDetail, e);
				throw new BackendException(errDetail);
			}
		}

		return formalRequest;
	}
}
