/*
 * Authorizes requests that have reached the EXPIRED state. It reuses the flow inherited from
 * AuthorizeIncompatibility and overrides its workability check and escalation steps.
 * checkRequestIfWorkable accepts only expired requests that are not yet operated and that the
 * current permission can still work on. Approving an escalation either advances the request to the
 * next configured activity or, at the last one, sends the decision through approve, which
 * rejection also calls directly. approve picks the permission and approver alias from the stored
 * request status and hands the decision to the RequestEJB direct interface.
 */
package com.norterix.ap.backend.dao.context.auth;

import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.exceptions.RequestException;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.util.Date;
import java.util.List;

public class AuthorizeExpired extends AuthorizeIncompatibility {
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Sample Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
	public static final String ACTIVITIES_SEPARATOR = "#";

	public AuthorizeExpired(ILogger logger) {
		super(logger);
	}

	@Override
	public SwimRequestBean authorize(SwimRequestBean swimRequestBean, boolean approved) throws BackendException {
		return super.authorize(swimRequestBean, approved);
	}

	/**
	 * Loads the stored request to decide how the decision is sent. PENDING requests are executed
	 * directly and returned. ESCALATION requests use the escalation activity's permission under
	 * the EXTERNAL alias. Any other status uses the approver alias of the first open
	 * authorization.
	 */
	private SwimRequestBean approve(SwimRequestBean inputRequest, boolean approved) throws BackendException {
		Request request = new Request(inputRequest.getId());
		request = (Request) findUnique(request);
		IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
		RequestStatus requestStatus =  RequestStatus.get(request.getReqstatus());
		InitializationParms initParams = null;
		
		// This default alias is used only for ESCALATION: the default branch overwrites it, and
		// PENDING returns before it is read.
		String authorizationAlias = "EXTERNAL";
		switch (requestStatus) {
		case ESCALATION:
			initParams = new InitializationParms(realm, request.getEscalationProcessActivity().getPermission(), userLogged);
			break;
		case PENDING:
			initParams = new InitializationParms(realm, request.getProcessActivity().getPermission(), userLogged);
			inputRequest = requestDirect.executeRequest(inputRequest, approved, initParams, this);
			return inputRequest;
			
		default:
			initParams = new InitializationParms(realm, request.getProcessActivity().getPermission(), userLogged);
			Authorization authorization = new Authorization();
			authorization.setRequest(request);
			// Only authorizations still AUTHORIZABLE or PARTIALLY_APPROVED count, ordered by
			// seqOrder, so the first one is the next step to approve.
			authorization.addInCriteria("state", AuthorizationStatus.AUTHORIZABLE.getCode());
			authorization.addInCriteria("state", AuthorizationStatus.PARTIALLY_APPROVED.getCode());
			authorization.addOrder("seqOrder", 0);
			@SuppressWarnings("unchecked")
			List<Authorization> authorizations = getCntSQL().cmdHome.findByCriteria(authorization);
			// With no open authorization nothing is sent to the EJB; the loaded request only has
			// its priority cleared, and the input bean comes back unchanged.
			if (authorizations.isEmpty()) {
				logger.warn("The request " + request.getId() + " no authorizations required");
				request.setCfgPriority(null);
				return inputRequest;
			}
			authorization = authorizations.get(0);
			logger.debug("Found authoriziation " + authorization.getId() + " for request " + request.getId() + " that require approver with alias " + authorization.getApproverType().getName());
			authorizationAlias = authorization.getApproverType().getName();
			break;
		}
		// Exceptionality is set to 1 on every path that reaches authRequest, which means the
		// escalation and default cases.
		inputRequest.setExceptionality(1);
		inputRequest = requestDirect.authRequest(inputRequest, authorizationAlias, approved, initParams, this);
		
		return inputRequest;
	}

	@Override
	protected SwimRequestBean rejectEscalation(SwimRequestBean inputRequest) throws BackendException {
		// Rejecting an escalation skips the activity chain and sends a negative decision right
		// away.
		return approve(inputRequest, false);
	}

	@Override
	protected SwimRequestBean approveEscalation(SwimRequestBean inputRequest) throws BackendException {
		Request request = new Request(inputRequest.getId());
		request = (Request) findUnique(request);
		CfgProcessactivity escalationProcessActivity = request.getSubProcessActivity();
		// The sub process activity is resolved through checkID before its next activity is read.
		escalationProcessActivity = (CfgProcessactivity) cntSQL.cmdHome.checkID(escalationProcessActivity, true);
		CfgActivity nextActivity = escalationProcessActivity.getNextActivity();
		// At the last activity of the chain the escalation is approved and the request is
		// reloaded. Otherwise the request only moves to the next activity of the same process, and
		// the input bean comes back unchanged.
		if (nextActivity == null) {
			logger.info("Approving escalate for request " + request.getId() + "...");
			inputRequest = approve(inputRequest, true);
			request = new Request(inputRequest.getId());
			request = (Request) findUnique(request);
		} else {
			CfgProcessactivity nextProcessActivity = new CfgProcessactivity(escalationProcessActivity.getProcess(), 
					nextActivity);
			nextProcessActivity = (CfgProcessactivity) cntSQL.cmdHome.checkID(nextProcessActivity, true);
			request.setSubProcessActivity(nextProcessActivity);
		}
		// The time is set on the request object held at this point, which is the reloaded one when
		// the escalation was approved.
		request.setLastModTime(new Date());
		return inputRequest;
	}
	
	@Override
	protected void checkRequestIfWorkable(SwimRequestBean swimRequestBean) throws BackendException {
		if (swimRequestBean == null || swimRequestBean.getId() == null) {
			logger.error("Cannot authorize a null request");
			throw new BackendException(310, "Cannot authorize a null request");
		}
		SwimRequestDAO swimRequestDAO = new SwimRequestDAO(logger);
		swimRequestDAO.setDAO(this);
		// The search bean carries only the id, so the match depends on that id and the current
		// permission.
		SwimRequestBean tmpRequest = new SwimRequestBean();
		tmpRequest.setId(swimRequestBean.getId());
		Request formalRequest = new Request(swimRequestBean.getId());
		formalRequest = (Request) findUnique(formalRequest);
		RequestStatus requestStatus = RequestStatus.get(formalRequest.getReqstatus());
		// Every status except EXPIRED ends in an exception: end states and EXECUTED here, and any
		// other status in the default branch below.
		if (requestStatus.isEndState() || requestStatus.getCode() == RequestStatus.EXECUTED.getCode()) {
			throw new BackendException(140004, "the request " + swimRequestBean.getId() + " is already operated");
		}

		switch (requestStatus) {
		case EXPIRED:
			// One result is enough to tell whether the request is still among those this
			// permission can work on; an empty page is treated as already operated.
			BeanList<SwimRequestBean> requests = swimRequestDAO.findRequestToWork(tmpRequest, permission, new Paging(1));
			if (requests.isEmpty()) {
				logger.warn("Warning, the request " + swimRequestBean.getId() + " is already operated");
				throw new RequestException(140001);
			}
			break;
		default:
			logger.error("Cannot authorize a not expired request");
			throw new BackendException(140004, "Cannot authorize a not expired request");
		}
	}
	
}
