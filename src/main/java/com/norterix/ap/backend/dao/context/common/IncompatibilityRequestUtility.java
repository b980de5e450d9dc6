/*
 * Checks whether adding and removing entitlements causes role incompatibilities, through
 * PmService, and routes incompatible requests into an escalation process. The three checks share
 * the same pattern: return early on missing input, create a PmService bound to the DAO, then read
 * a risk count where a value below 1 means no conflict. The setIncompatible methods create one
 * authorization per escalation activity, in counter order, and mark the request with the first
 * escalation activity. Only the first authorization can be acted on.
 */
package com.norterix.ap.backend.dao.context.common;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.engiweb.logger.ILogger;
import com.engiweb.rpd.common.risk.RiskInfo;
import com.engiweb.rpd.common.risk.RiskInfoFull;
import com.engiweb.toolkit.common.BackendException;

import java.util.List;

public class IncompatibilityRequestUtility {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor"
		+ "\n5725-T18"
		+ "\n(C)Copyright Example Vendor 2014-2016."
		+ "\nUS Government Users Restricted Rights - Use, duplication or"
		+ "\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	protected transient ILogger logger = null;
	protected SwimDAO swimDao;

	public IncompatibilityRequestUtility(SwimDAO swimDao, ILogger logger) {
		this.swimDao = swimDao;
		this.logger = logger;
	}
	
	
	/**
	 * Returns the risk state after the change, or null when there is no beneficiary, no roles, a
	 * service error or a risk count below 1. A caller cannot tell an error from the absence of
	 * risk by the return value alone.
	 */
	public RiskInfo getRiskInfoAfter(String beneficiaryUserid, List<SwimEntitlementBean> roles2Add, List<SwimEntitlementBean> roles2Remove) throws BackendException {
		
		if (beneficiaryUserid == null) {
			logger.debug("No Incompatibility found for roles to add " + roles2Add+ " and roles to remove " + roles2Remove +" with beneficiary " + beneficiaryUserid);
			return null;
		}
		
		// Both lists are treated as empty when null. For example, null additions and an empty
		// removal list return null without calling the service.
		if ((roles2Add == null || roles2Add.isEmpty()) && (roles2Remove == null || roles2Remove.isEmpty())) {
			logger.debug("No Incompatibility found for null roles with beneficiary " + beneficiaryUserid);
			return null;
		}
		
		PmService pmService = new PmService(logger);
		pmService.setDAO(swimDao);
		
		RiskInfoFull riskInfoFull = null;
		
		try {
			
			// The final argument false is passed to checkIncompatibility. Any exception, checked
			// or not, is logged and turned into null.
			riskInfoFull = pmService.checkIncompatibility(roles2Add, roles2Remove, beneficiaryUserid, false);
		} catch (Exception e) {
			logger.error("Error during check incompatibility", e );
			return null;
		}
		
		// This reads the after state, not the delta. The other user check reads the delta.
		if (riskInfoFull == null || riskInfoFull.getAfter() == null || riskInfoFull.getAfter().getRiskNumber() < 1) {
			logger.debug("No Incompatibility found for roles " + roles2Add+ " and beneficiary " + beneficiaryUserid);
			return null;
		}
		
		return riskInfoFull.getAfter();
		
	}
	
	/**
	 * Returns true only when the delta's risk count is at least 1. Unlike getRiskInfoAfter, a
	 * service failure is thrown as a BackendException with code 0 instead of being hidden.
	 */
	public boolean checkIncompatible(User beneficiaryUserid, List<SwimEntitlementBean> roles2Add, List<SwimEntitlementBean> roles2Remove) throws BackendException {
		
		if (beneficiaryUserid == null) {
			logger.debug("No Incompatibility found for roles to add " + roles2Add+ " and roles to remove " + roles2Remove +" with beneficiary " + beneficiaryUserid);
			return false;
		}
		
		if ((roles2Add == null || roles2Add.isEmpty()) && (roles2Remove == null || roles2Remove.isEmpty())) {
			logger.debug("No Incompatibility found for null roles with beneficiary " + beneficiaryUserid);
			return false;
		}
		
		PmService pmService = new PmService(logger);
		pmService.setDAO(swimDao);
		
		RiskInfoFull riskInfoFull = null;
		
		try {
			
			// The service is called with the beneficiary's userid, so the User object itself must
			// be non-null. That is checked above.
			riskInfoFull = pmService.checkIncompatibility(roles2Add, roles2Remove, beneficiaryUserid.getUserid(), false);
		} catch (Exception e) {
			logger.error("Error during check incompatibility", e );
			throw new BackendException(0, "Error during check incompatibility");
		}
		
		if (riskInfoFull == null || riskInfoFull.getDelta() == null || riskInfoFull.getDelta().getRiskNumber() < 1) {
			logger.debug("No Incompatibility found for roles " + roles2Add+ " and beneficiary " + beneficiaryUserid);
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Returns early only when both lists are null. Empty lists still go to
	 * checkRolesIncompatibility, and so does a null mainEntitlement.
	 */
	public boolean checkRoleIncompatible(SwimEntitlementBean mainEntitlement, List<SwimEntitlementBean> roles2Add, List<SwimEntitlementBean> roles2Remove) throws BackendException {
		
		if (roles2Add == null && roles2Remove == null) {
			logger.debug("No Incompatibility found for null roles ");
			return false;
		}
		
		PmService pmService = new PmService(logger);
		pmService.setDAO(swimDao);
		
		RiskInfo riskInfo = null;
		
		try {
			riskInfo = pmService.checkRolesIncompatibility(mainEntitlement, roles2Add, roles2Remove);
		} catch (Exception e) {
			logger.error("Error during check incompatibility", e );
			throw new BackendException(0, "Error during check incompatibility");
		}
		
		if (riskInfo == null || riskInfo.getRiskNumber() < 1) {
			logger.debug("No Incompatibility found for roles " + roles2Add);
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * The child gets INCOMPATIBILITY status even when setIncompatibleRequest returned early
	 * because no escalation process or activities were found.
	 */
	public void setIncompatibleChildRequest(Request parentRequest, Request request) throws BackendException{
		setIncompatibleRequest(request);
		request.setRequestStatus(RequestStatus.INCOMPATIBILITY);
	}
	
	/**
	 * The parent moves to ESCALATION only when it has an escalation activity. That happens when
	 * setIncompatibleRequest completed, or when one was already set.
	 */
	public void setIncompatibleParentRequest(Request parentRequest) throws BackendException{
		setIncompatibleRequest(parentRequest);
		if (parentRequest.getEscalationProcessActivity() != null) {
			parentRequest.setRequestStatus(RequestStatus.ESCALATION);
		}
	}
	
	/**
	 * Returns without changing status when the activity has no escalation process or that process
	 * has no activities. Otherwise it saves the authorizations and sets the escalation activity
	 * and the incompatibility flag.
	 */
	private void setIncompatibleRequest(Request request) throws BackendException{

		CfgProcessactivity processActivity = request.getProcessActivity();
		processActivity = (CfgProcessactivity) swimDao
			.getCntSQL().cmdHome.checkID(processActivity, true);
		if (processActivity.getEscalationProcess() == null) {
			logger.warn("Escalation process not found for process " + processActivity.getProcess().getName() + ". So request will not change status");
			return;
		}
		
		// The template selects every activity of the escalation process, ordered by counter, so
		// the list follows the process's step order.
		CfgProcessactivity cfgProcessactivity = new CfgProcessactivity();
		cfgProcessactivity.setProcess(processActivity.getEscalationProcess());
		cfgProcessactivity.addOrder("counter", 0);
		
		List<CfgProcessactivity> pActivities = 
				(List<CfgProcessactivity>) swimDao.getCntSQL().cmdHome.findByCriteria(cfgProcessactivity);
		if (pActivities == null || pActivities.isEmpty()) {
			logger.warn("Escalation activities were not found for process " + processActivity.getProcess().getName() + ". So request will not change status");
			return;
		}
		
		// Only the first escalation step is authorizable; the following ones wait their turn
		int i = 0;
		for (CfgProcessactivity currentEscalation : pActivities) {
			Authorization authorization = null;
			if (i == 0) {
				authorization = new Authorization();
				authorization.setRequest(request);
				authorization.setApproverType(currentEscalation.getApprover());
				authorization.setSeqOrder(i);
				authorization.setState(AuthorizationStatus.AUTHORIZABLE.getCode());
				authorization.setReasonCode(0);
				authorization.setReason("");
			} else {
				authorization = new Authorization();
				authorization.setRequest(request);
				authorization.setApproverType(currentEscalation.getApprover());
				authorization.setSeqOrder(i);
				authorization.setState(AuthorizationStatus.NOT_AUTHORIZABLE.getCode());
				authorization.setReasonCode(0);
				authorization.setReason("");				
			}
			authorization = (Authorization) swimDao.getCntSQL().cmdHome
					.saveORupdate(authorization);
			request.getAuthorizations().add(authorization);
			// The session is flushed after each saved authorization, so each one is written before
			// the next is built.
			swimDao.getCntSQL().cmdHome.getSession().flush();
			i++;
		}
		
		CfgProcessactivity escalationProcessActivity = (CfgProcessactivity) swimDao.getCntSQL().cmdHome
				.checkID(pActivities.get(0), false);
		// When the first activity does not resolve to a key, the method returns. The
		// authorizations already saved and added above stay on the request.
		if (escalationProcessActivity.getKey() == null) {
			logger.warn("Escalation process not found for process " + processActivity.getProcess().getName() + " and activity " + processActivity.getActivity().getActivityName() + ". So request will not change status");
			return;
		}
		request.setEscalationProcessActivity(escalationProcessActivity);
		request.setIncompatibility(1);
	}

}
