package com.norterix.ap.backend.dao.context.exe;

import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class ExecuteRequest extends PermissionDAO {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	public ExecuteRequest(ILogger logger) {
		super(logger);
	}

	/**
	 * Runs the request through a fixed sequence: daily-work switch, workable check, pre-actions,
	 * status update and finalization, post-actions, then notification. Notification comes last, so
	 * it only goes out once every earlier step has returned without throwing.
	 */
	public SwimRequestBean execute(SwimRequestBean swimRequestBean,
			FrontendBean frontendBean, boolean completed)
			throws BackendException {
		/*
		 * switch to new daily work if needed
		 */
		switchPermissionFromDailyWork(swimRequestBean);

		/*
		 * is the task workable?
		 */
		checkRequestIfWorkable(swimRequestBean);

		/*
		 * some actions before execution
		 */
		executeBefore(swimRequestBean);

		/*
		 * update the request status and finalize it
		 */
		swimRequestBean = executeWorkflow(swimRequestBean, completed);

		/*
		 * some actions after the task execution
		 */
		executeAfter(swimRequestBean);

		logger.info("Executing request completed");
		/*
		 * request notification: notify request execution
		 */
		executeNotification(swimRequestBean);

		return swimRequestBean;
	}

	/**
	 * Sets the request to COMPLETED or NOT_COMPLETED and updates its parent if any, appends the notes,
	 * mirrors the status on the bean and finalizes fulfillment.
	 */
	private SwimRequestBean executeWorkflow(SwimRequestBean swimRequestBean,
			boolean completed) throws BackendException {
		Long id = swimRequestBean.getId();
		Request r = new Request();
		r.setRequestId(id);

		int status = completed ? RequestStatus.COMPLETED.getCode() : RequestStatus.NOT_COMPLETED.getCode();

		// Replaces r with the loaded entity, so the notes and parent lookup below act on stored
		// data rather than on the id-only probe.
		r = updateParentRequestStatus(r, status);

		r.setNotesAppend(swimRequestBean.getNotes(), getUserLoggedString(), getCurrentUserString());

		// Unless it is partially completed, the parent's status is recomputed from its own loaded
		// state and the same status code.
		if(r.getParentRequest() != null
				&& r.getParentRequest().getReqstatus().intValue() != RequestStatus.PARTIALLY_COMPLETED.getCode()){
			Request parent = r.getParentRequest();
			parent = updateParentRequestStatus(parent, status);
		}
		
		swimRequestBean.setReqstatus(status);

		// Finalize request
		RequestUtility requestUtility = new RequestUtility(this, logger);
		requestUtility.finalizeFulFillment(r);

		return swimRequestBean;
	}

	/*
	 * Loads the request and sets its status; the parent gets the same status,
	 * or partially completed if any of its children is not completed.
	 */
	private Request updateParentRequestStatus(Request r, int status) throws BackendException {
		// The argument only carries the key; the returned entity is what gets modified and
		// returned.
		r = (Request) findUnique(r);
		r.setReqstatus(status);

		if (r.getParentRequest() != null) {
			r.getParentRequest().setReqstatus(status);

			Set<Request> children = r.getParentRequest().getChildRequests();

			// One child that is not COMPLETED is enough to mark the parent PARTIALLY_COMPLETED, so
			// the loop stops there.
			for (Request child : children) {
				if (child.getReqstatus().intValue() != RequestStatus.COMPLETED.getCode()) {
					r.getParentRequest().setReqstatus(RequestStatus.PARTIALLY_COMPLETED.getCode());
					break;
				}
			}
		}
		r.setCompletedOn(new Date());
		r.setLastModTime(new Date());
		return r;
	}
}
