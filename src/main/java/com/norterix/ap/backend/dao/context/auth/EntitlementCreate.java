/*
 * Approves or rejects a request to create entitlements. authorizeRequest reloads the request,
 * appends notes, and resolves the approver, the optional current user and the approver type by
 * name. It then calls the request DAO's approve or reject. On approval it checks the request
 * against its process activity, finalizes it with entitlement beans converted from its roles, and
 * refreshes the parent's status.
 */
package com.norterix.ap.backend.dao.context.auth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.auth.aauth.AbstractSimpleAuthRequest;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EntitlementCreate extends AbstractSimpleAuthRequest {

	public static final String	COPYRIGHT	= "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public EntitlementCreate(SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public Request authorizeRequest(Request formalRequest, String approverCode, boolean approved, String notes) throws BackendException {

		RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(swimDao);
		// The reloaded entity replaces the argument, so every later change and the return value
		// refer to the stored request.
		formalRequest = (Request) requestDAO.findUnique(formalRequest);

		formalRequest.setNotesAppend(notes, swimDao.getUserLoggedString(), swimDao.getCurrentUserString());

		User approver = new User();
		approver.setRealm(swimDao.getRealm());
		approver.setUserstatus(1);
		// The logged user is looked up with status 1 in the DAO's realm; unlike the current user,
		// it is used without a null check.
		approver.setUserid(swimDao.getUserLogged().getCode());
		approver = (User) swimDao.findUnique(approver);

		// currentUser stays null when no current user is present and is passed as null to approve
		// or reject.
		User currentUser = null;
		if (swimDao.getCurrentUser() != null && !swimDao.getCurrentUser().isEmpty()) {
			currentUser = new User();
			currentUser.setRealm(swimDao.getRealm());
			currentUser.setUserid(swimDao.getCurrentUser().getCode());
			currentUser.setUserstatus(1);
			currentUser = (User) swimDao.findUnique(currentUser);
		}

		// approverCode is matched against the approver type's name to load the stored type.
		ApproverType approverType = new ApproverType();
		approverType.setName(approverCode);
		approverType = (ApproverType) swimDao.findUnique(approverType);

		if (approved) {
			
			requestDAO.approve(formalRequest, approverType, approver, currentUser, null);
			logger.info("Authorize request of " + RequestType.get(formalRequest.getReqtype()));			
			RequestUtility reqUtility = new RequestUtility(swimDao, logger);

			// Uses the parent request's process activity when there is a parent, else the request's own.
			CfgProcessactivity processActivity = formalRequest.getParentRequest() != null
					? formalRequest.getParentRequest().getProcessActivity()
					: formalRequest.getProcessActivity();
			// The chosen activity is reloaded before the connector check uses it.
			processActivity = (CfgProcessactivity) swimDao.getCntSQL().cmdHome.checkID(processActivity, true);

			reqUtility.checkConnectorizedRequestFormalized(formalRequest, processActivity);

			List<SwimEntitlementBean> entitlements = new ArrayList<SwimEntitlementBean>();
			Set<Role> roles = formalRequest.getRoles();
			SwimEntitlementBean entitlementBean = null;

			// Each role becomes one entitlement bean; a request with no roles is finalized with an
			// empty list.
			for (Role role : roles) {
				entitlementBean = (SwimEntitlementBean) swimDao.getConverter().convertHB2FB(role);
				entitlements.add(entitlementBean);
			}

			reqUtility.finalizeRequests(formalRequest, entitlements);

			Request parentReq = formalRequest.getParentRequest();

			// Parent status is refreshed only after finalizing, and only for a request that has a
			// parent.
			if(parentReq != null)
				requestDAO.updateParentStatus(parentReq);
			
			return formalRequest;
		}else {
			// Rejection does no finalization or parent update; the reloaded request is returned.
			requestDAO.reject(formalRequest, approverType, approver, currentUser);
		}

		return formalRequest;
	}
}
