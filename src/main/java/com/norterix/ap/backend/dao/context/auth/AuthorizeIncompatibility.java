/*
 * Applies an approver's decision to an escalated request that carries incompatible roles, then
 * either moves it on or closes it. authorize checks the input, runs the before hooks and builds
 * risk info from the beneficiary's roles to add and remove. It then calls approveEscalation or
 * rejectEscalation and attaches the risk text. Both branches reload the stored Request by id,
 * resolve the current and logged users, and append notes. They then upsert an Authorization for
 * the escalation step and mark the request's ArmAuthSUser rows. Approval goes either to the next
 * escalation activity or, at the last step, finalizes each child request.
 */
package com.norterix.ap.backend.dao.context.auth;

import com.norterix.ap.backend.dao.context.common.IncompatibilityRequestUtility;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.dao.request.AuthorizationDAO;
import com.norterix.ap.backend.dao.request.IncompatibilityDAO;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.ArmAuthSUser;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.ApproverDeletableFlag;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.logger.ILogger;
import com.engiweb.rpd.common.risk.RiskInfo;
import com.engiweb.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class AuthorizeIncompatibility extends PermissionDAO {

	public static final String		COPYRIGHT	= "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	public static final String	ACTIVITIES_SEPARATOR = "#";
	
	public AuthorizeIncompatibility(ILogger logger) {
		super(logger);
	}
	
	/**
	 * Returns the bean given back by the chosen branch, which may be a newly converted one, after
	 * the after hooks and the notification have run on it.
	 */
	public SwimRequestBean authorize(SwimRequestBean swimRequestBean, boolean approved) throws BackendException{
		
		checkRequestIfWorkable(swimRequestBean);
		
		// Either missing input aborts with error code 310 before any hook runs or any row is
		// touched.
		if (swimRequestBean == null) {
			logger.error("Cannot authorize a null request");
			throw new BackendException(310,"Cannot authorize a null request");
		} else if (permission == null) {
			logger.error(userLogged.getCode() + "cannot authorize request with a null permission ");
			throw new BackendException(310,"Cannot authorize request with a null permission");
		}
		
		executeBefore(swimRequestBean);

		IncompatibilityRequestUtility iR = new IncompatibilityRequestUtility(this, logger);
		// Risk info is computed before the decision is written, from the beneficiary and the
		// bean's roles to add and remove.
		RiskInfo rI = iR.getRiskInfoAfter(swimRequestBean.getBeneficiary_userid(), swimRequestBean.getRolesToAdd(), swimRequestBean.getRolesToRemove());
		if(approved){
			swimRequestBean = approveEscalation(swimRequestBean);
		}else{
			swimRequestBean = rejectEscalation(swimRequestBean);
		}
		// When no risk info is produced, the bean's existing risk text is left as it was.
		if(rI!=null){
			swimRequestBean.setRiskInfo(rI.toString());
		}
		
		
		executeAfter(swimRequestBean);

		logger.info("Escalation Authorization request " + swimRequestBean + " completed");
		executeNotification(swimRequestBean);
		return swimRequestBean;
	}

	/**
	 * Returns the input bean unchanged; all effects land on the reloaded Request and its related
	 * rows.
	 */
	protected SwimRequestBean rejectEscalation(SwimRequestBean request) throws BackendException {
		Request informalRequest = new Request(request.getId());
		informalRequest = (Request) findUnique(informalRequest);
		
		User currentUser = new User();

		// The current user is looked up only when one is present and non-empty; otherwise
		// currentUser stays a blank, never-loaded User. The status is 1, or 2 when the code equals
		// "External Service" ignoring case, so "external service" yields 2.
		if (getCurrentUser() != null && !getCurrentUser().isEmpty()) {
			currentUser.setRealm(getRealm());
			currentUser.setUserid(getCurrentUser().getCode());
			Integer userStatus = 1;
			if (getCurrentUser().getCode() != null && getCurrentUser().getCode().equalsIgnoreCase("External Service")) {
				userStatus = 2;
			} 
			currentUser.setUserstatus(userStatus);
			currentUser = (User)findUnique(currentUser);
		}
		
		User loggedUser = new User();
		
		// Same status rule as above, but the logged user is looked up without a realm.
		if (getUserLogged() !=null) {
			loggedUser.setUserid(getUserLogged().getCode());
			Integer userStatus = 1;
			if (getUserLogged().getCode() != null && getUserLogged().getCode().equalsIgnoreCase("External Service")) {
				userStatus = 2;
			} 
			loggedUser.setUserstatus(userStatus);
			loggedUser = (User)findUnique(loggedUser);
		}
		
		informalRequest.setNotesAppend(request.getNotes(), getUserLoggedString(), getCurrentUserString());
		
		IncompatibilityDAO incompatibilityDAO = new IncompatibilityDAO(logger);
		incompatibilityDAO.setDAO(this);
		
		// The incompatibility DAO works in this DAO's context through setDAO.
		incompatibilityDAO.rejectExtended(informalRequest);
		
		logger.info("Verifying pending services presence bound to children requests " + informalRequest.getId() + "...");
		
		PmService pmService = new PmService(logger);
		pmService.setDAO(this);
		// A failure here is logged with its cause and rethrown as a new exception that carries
		// only the message with the request id.
		try {
			pmService.removePendingService(informalRequest.getBeneficiary(),informalRequest.getId());
		}
		catch (BackendException e) {
			String errorMessage = "Error verifying and deleting pending services for request " + informalRequest.getId();
			logger.error(errorMessage ,e);		
			throw new BackendException(errorMessage);
		}
		
		AuthorizationDAO authDao = new AuthorizationDAO(logger);
		authDao.setDAO(this);
		boolean saveAuth = false;
		Authorization authorization = null;
		// Any exception from the read is taken to mean no authorization exists yet. A new one is
		// built for the escalation step's approver type and marked to be saved; an existing one is
		// only modified in place here.
		try {
			authorization = authDao.readAuthorization(informalRequest, informalRequest.getEscalationProcessActivity().getApprover());
		} catch (Exception e) {
			saveAuth = true;
			authorization = new Authorization();
			authorization.setRequest(informalRequest);
			authorization.setApproverType(informalRequest.getEscalationProcessActivity().getApprover());
		}
		
		authorization.setState(AuthorizationStatus.REJECTED.getCode());
		authorization.setApprover(currentUser);
		authorization.setLastManagedOn(new Date());
		if(currentUser != null){
			// Attr1 holds the approver id as text, and Attr2 a label such as "A B [u1]" for first
			// name A, last name B and userid u1.
			authorization.setAttr1(""+currentUser.getId());
			authorization.setAttr2(currentUser.getFirstname() + " " + currentUser.getLastname() + " ["
					+ currentUser.getUserid() + "]");
		}
		if (saveAuth) {
			// Flushing writes the new row out now, before the approver rows below are saved with a
			// link to it.
			authorization = (Authorization) cntSQL.cmdHome.saveORupdate(authorization);
			cntSQL.cmdHome.getSession().flush();
		}

		boolean approverSaved = false;
		ArmAuthSUser armAuthSUser = new ArmAuthSUser();
		armAuthSUser.setRequest(informalRequest);
		// The criteria set only the request, so every approver row of this request is matched,
		// whatever authorization it belongs to.
		List<ArmAuthSUser> possibleApprovers = cntSQL.cmdHome.findByCriteria(armAuthSUser);
		if (possibleApprovers != null && !possibleApprovers.isEmpty()){
			// Example: rows for users 5, 7 and 9 with logged user 7 leave 7 as actual rejector and
			// 5 and 9 as to-delete. A row already marked actual approver or rejector keeps its
			// mark.
			for (ArmAuthSUser currentPossible : possibleApprovers){
				// When the logged user is found among the possible approvers, that row is marked
				// as the actual rejector.
				if(currentPossible.getsUser() != null && currentPossible.getsUser().getId() != null && currentPossible.getsUser().getId().equals(loggedUser.getId())) {
					approverSaved = true;
					currentPossible.setDeletable(ApproverDeletableFlag.ACTUAL_REJECTOR.getValue());
					//if the current and logged users are different
					if(currentUser!=null && loggedUser!=null && loggedUser.getId()!=null && !currentUser.equals(loggedUser)){
						User suser = new User();
						suser.setPerson_id(getCurrentUser().getId());
						suser.setUserid(getCurrentUser().getCode());
						suser.setUserstatus(1);
						suser = (User)findUnique(suser);
						currentPossible.setRepresentedByUser(suser);
					}
					cntSQL.cmdHome.saveORupdate(currentPossible);
				}
				if( ApproverDeletableFlag.ACTUAL_APPROVER.getValue().equals(currentPossible.getDeletable()) ||
						ApproverDeletableFlag.ACTUAL_REJECTOR.getValue().equals(currentPossible.getDeletable()))
					continue;
				currentPossible.setDeletable(ApproverDeletableFlag.APPROVER_TO_DELETE.getValue());
				cntSQL.cmdHome.saveORupdate(currentPossible);
			}
		}
		// If no existing row matched the logged user, the criteria object is reused as a new row
		// linking the logged user to the authorization.
		if (!approverSaved) {
			armAuthSUser.setArmAuthorizations(authorization);
			armAuthSUser.setsUser(loggedUser);
			armAuthSUser.setDeletable(ApproverDeletableFlag.ACTUAL_REJECTOR.getValue());
			//if the current and logged users are different
			if(currentUser!=null && loggedUser!=null && loggedUser.getId()!=null && !currentUser.equals(loggedUser)){
				User suser = new User();
				suser.setPerson_id(getCurrentUser().getId());
				suser.setUserid(getCurrentUser().getCode());
				suser.setUserstatus(1);
				suser = (User)findUnique(suser);
				armAuthSUser.setRepresentedByUser(suser);
			}
			cntSQL.cmdHome.saveORupdate(armAuthSUser);
		}
		
		// Clears the escalation step on the reloaded request once the rejection is recorded.
		if(informalRequest.getEscalationProcessActivity() != null){
			informalRequest.setEscalationProcessActivity(null);
		}
		return request;
	}

	protected SwimRequestBean approveEscalation(SwimRequestBean request) throws BackendException{

		Request informalRequest = new Request(request.getId());
		informalRequest = (Request) findUnique(informalRequest);
		
		RequestUtility requestUtility = new RequestUtility(this, logger);
		// Existing remediations are removed first, then replaced by the bean's list further down,
		// so the bean's list decides the final set.
		requestUtility.removeRemediations(informalRequest);
		
		User currentUser = new User();
		
		if (getCurrentUser() != null && !getCurrentUser().isEmpty()) {
			currentUser.setRealm(getRealm());
			currentUser.setUserid(getCurrentUser().getCode());
			Integer userStatus = 1;
			if (getCurrentUser().getCode() != null && getCurrentUser().getCode().equalsIgnoreCase("External Service")) {
				userStatus = 2;
			} 
			currentUser.setUserstatus(userStatus);
			currentUser = (User)findUnique(currentUser);
		}
		
		User loggedUser = new User();
		
		if (getUserLogged() !=null) {
			loggedUser.setUserid(getUserLogged().getCode());
			Integer userStatus = 1;
			if (getUserLogged().getCode() != null && getUserLogged().getCode().equalsIgnoreCase("External Service")) {
				userStatus = 2;
			} 
			loggedUser.setUserstatus(userStatus);
			loggedUser = (User)findUnique(loggedUser);
		}
		
		informalRequest.setNotesAppend(request.getNotes(), getUserLoggedString(), getCurrentUserString());
		
		CfgProcessactivity escalationProcessActivity = informalRequest.getEscalationProcessActivity();
		
		// The step is reloaded; a null next activity marks this as the last escalation step and
		// chooses the final branch below.
		escalationProcessActivity = (CfgProcessactivity) cntSQL.cmdHome.checkID(escalationProcessActivity, true);
		
		CfgActivity nextActivity = escalationProcessActivity.getNextActivity();
		
		RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(this);
		
		requestUtility.setRemediations(informalRequest, request.getRemediations());
		
		AuthorizationDAO authDao = new AuthorizationDAO(logger);
		authDao.setDAO(this);
		
		boolean saveAuth = false;
		Authorization authorization = null;
		try{
			authorization = authDao.readAuthorization(informalRequest, escalationProcessActivity.getApprover());
		} catch (Exception e) {
			saveAuth = true;
			authorization = new Authorization();
			authorization.setRequest(informalRequest);
			authorization.setApproverType(escalationProcessActivity.getApprover());
		}
		authorization.setState(AuthorizationStatus.APPROVED.getCode());
		authorization.setApprover(currentUser);
		authorization.setLastManagedOn(new Date());
		// Unlike the reject path, currentUser is used here without a null check.
		authorization.setAttr1(""+currentUser.getId());
		authorization.setAttr2(currentUser.getFirstname() + " " + currentUser.getLastname() + " ["
				+ currentUser.getUserid() + "]");
		
		if (saveAuth) {
			authorization = (Authorization) cntSQL.cmdHome.saveORupdate(authorization);
			cntSQL.cmdHome.getSession().flush();
		}

		boolean approverSaved = false;
		ArmAuthSUser armAuthSUser = new ArmAuthSUser();
		armAuthSUser.setArmAuthorizations(authorization);
		armAuthSUser.setRequest(informalRequest);
		// Here the criteria include the authorization as well, so only rows of this authorization
		// and request are matched.
		List<ArmAuthSUser> possibleApprovers = cntSQL.cmdHome.findByCriteria(armAuthSUser);
		if (possibleApprovers != null && !possibleApprovers.isEmpty()){
			// Rows already marked actual approver are skipped. Every other row is first marked
			// to-delete, the logged user's row is then promoted to actual approver, and each is
			// saved. Example: rows 5 (already approver), 7 and 9 with logged user 7 leave 5 and 7
			// as approvers and 9 to delete.
			for (ArmAuthSUser currentPossible : possibleApprovers){
				if( ApproverDeletableFlag.ACTUAL_APPROVER.getValue().equals(currentPossible.getDeletable()))
					continue;
				currentPossible.setDeletable(ApproverDeletableFlag.APPROVER_TO_DELETE.getValue());
				if(currentPossible.getsUser() != null && currentPossible.getsUser().getId() != null && currentPossible.getsUser().getId().equals(loggedUser.getId())) {
					approverSaved = true;
					currentPossible.setDeletable(ApproverDeletableFlag.ACTUAL_APPROVER.getValue());
					//if the current and logged users are different
					if(currentUser!=null && loggedUser!=null && loggedUser.getId()!=null && !currentUser.equals(loggedUser)){
						User suser = new User();
						suser.setPerson_id(getCurrentUser().getId());
						suser.setUserid(getCurrentUser().getCode());
						suser.setUserstatus(1);
						suser = (User)findUnique(suser);
						currentPossible.setRepresentedByUser(suser);
					}
				}
				cntSQL.cmdHome.saveORupdate(currentPossible);
			}
		}
		// A new actual-approver row is added only when the loop found no row for the logged user.
		if (!approverSaved) {
			armAuthSUser.setsUser(loggedUser);
			armAuthSUser.setDeletable(ApproverDeletableFlag.ACTUAL_APPROVER.getValue());
			//if the current and logged users are different
			if(currentUser!=null && loggedUser!=null && loggedUser.getId()!=null && !currentUser.equals(loggedUser)){
				User suser = new User();
				suser.setPerson_id(getCurrentUser().getId());
				suser.setUserid(getCurrentUser().getCode());
				suser.setUserstatus(1);
				suser = (User)findUnique(suser);
				armAuthSUser.setRepresentedByUser(suser);
			}
			armAuthSUser = (ArmAuthSUser) cntSQL.cmdHome.saveORupdate(armAuthSUser);
		}
		
		// Last step: each child is unlocked, its roles become entitlement beans, and it is checked
		// against the parent's process activity and finalized with the parent's notes.
		if(nextActivity == null){
			logger.info("Approving incompatibility for request " + request.getId() + "...");
			Set<Request> incompatibleChildrenRequest = informalRequest.getChildRequests();
			
			requestUtility.assignRemediations(informalRequest);
			
	    	for(Request requestChild : incompatibleChildrenRequest) {
				requestDAO.unLockIllicitRequest(requestChild);
				Set<Role> roleList = requestChild.getRoles();
				List<SwimEntitlementBean> entitlements = new ArrayList<SwimEntitlementBean>();

				for (Role role: roleList) {
					SwimEntitlementBean swb = (SwimEntitlementBean) converter.convertHB2FB(role);
					entitlements.add(swb);
				}			

				// The parent's process activity is reloaded on every iteration, although it is the
				// same for each child.
				CfgProcessactivity processActivity = informalRequest.getProcessActivity();
				processActivity = (CfgProcessactivity) cntSQL.cmdHome.checkID(processActivity, true);

				requestUtility.checkConnectorizedRequestFormalized(requestChild, processActivity);
				requestUtility.finalizeRequests(requestChild, entitlements);
				requestChild.setNotes(informalRequest.getNotes());
	    	}

    		requestDAO.updateParentStatus(informalRequest);
    		
    		// The flag is cleared before conversion, so the returned bean is built from the
    		// updated entity and replaces the input bean.
    		informalRequest.setIncompatibility(0);
    		request = (SwimRequestBean)converter.convertHB2FB(informalRequest);
		}else{
			// Otherwise the escalation moves to the next activity of the same process, and the
			// authorization is passed on in serial mode; the input bean is returned.
			CfgProcessactivity nextProcessActivity = new CfgProcessactivity(escalationProcessActivity.getProcess(), nextActivity);
			nextProcessActivity = (CfgProcessactivity) cntSQL.cmdHome.checkID(nextProcessActivity, true);
			informalRequest.setEscalationProcessActivity(nextProcessActivity);
			authDao.authorizeRequestSerialMode(authorization);
		}
	    
	    // The modification time is stamped on the reloaded request on both paths.
	    informalRequest.setLastModTime(new Date());
	    return request;
	
	}
	
}
