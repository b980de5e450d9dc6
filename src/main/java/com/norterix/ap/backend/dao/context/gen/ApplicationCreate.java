/*
 * Formalizes a parent request into one child request of the same type. The parent is reloaded, and
 * a PENDING child is created with the process approvers and given clones of the parent's entity
 * fields. Parent applications found in the set that createRequest is handed are marked FORMALIZED.
 * The connector check and finalization then run on the child, which is added to the parent before
 * the parent's status is updated.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractSimpleRequest;
import com.norterix.ap.backend.dao.request.ActivityDAO;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.engiweb.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApplicationCreate extends AbstractSimpleRequest {
	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor" + "\n"
            + "5725-T18" + "\n"
            + "(C)Copyright Sample Vendor 2014-2016." + "\n"
            + "US Government Users Restricted Rights - Use, duplication or" + "\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	public ApplicationCreate(SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public List<Request> generateRequest(Request parentRequest,
			RequestType childRequestType, String notes)
			throws BackendException {

		RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(swimDao);

		// The stored parent replaces the caller's instance, so all later reads and changes use the
		// loaded one.
		parentRequest = (Request) requestDAO.findUnique(parentRequest);

		RequestType requestType = RequestType.get(parentRequest.getReqtype()); // informale
		logger.info("Generation child request of " + requestType + "...");
		logger.info("Parent request status "
				+ RequestStatus.get(parentRequest.getReqstatus()) + "...");
		Set<EntityFields> entityFields = parentRequest.getEntityFieldses();

		RequestUtility reqUtility = new RequestUtility(swimDao, logger);
		// The child takes the parent's own request type and starts as PENDING; the notes are
		// appended along with the logged-in and current user strings.
		Request childRequestTmp = reqUtility.getChildRequest(parentRequest,
				RequestType.get(parentRequest.getReqtype()),
				RequestStatus.PENDING);

		childRequestTmp.setNotesAppend(notes, swimDao.getUserLoggedString(),
				swimDao.getCurrentUserString());
		ActivityDAO aDao = new ActivityDAO(logger);
		aDao.setDAO(swimDao);
		// Approvers are looked up from the process behind the child's process activity.
		List<ApproverType> processApprovers = aDao
				.findApprovers(childRequestTmp.getProcessActivity()
						.getProcess());
		// This set is passed empty to createRequest; the loop below formalizes only the parent
		// applications that the set holds once createRequest returns.
		Set<Application> listApplication = new HashSet<Application>();

		childRequestTmp = requestDAO
				.createRequest(childRequestTmp, listApplication,
						new HashSet<>(), new HashSet<>(),
						processApprovers);
		// Any failure while cloning the parent's entity fields onto the child is logged and
		// becomes a BackendException without the original cause.
		try {
			for (EntityFields field : entityFields) {
				EntityFields clone = (EntityFields) field.clone();
				childRequestTmp.getEntityFieldses().add(clone);
			}
		} catch (Exception e) {
			logger.error("Error during read entity fields from informal request", e);
			throw new BackendException();
		}

		for (Application tmpApp : parentRequest.getApplications()) {
			if (listApplication.contains(tmpApp)) {
				tmpApp.setApplicationStatus(ApplicationStatus.FORMALIZED);

				swimDao.update(tmpApp);
			}
		}
		logger.debug("childRequest added to the parentRequest: \n"
				+ childRequestTmp);
		logger.info("Request formalization executed");

		// FINALIZE
		CfgProcessactivity processActivity = parentRequest
				.getProcessActivity();
		processActivity = (CfgProcessactivity) swimDao.getCntSQL().cmdHome.checkID(
				processActivity, true);

		reqUtility.checkConnectorizedRequestFormalized(childRequestTmp,
				processActivity);

		logger.debug("list childRequest added to the parentRequest: \n"
				+ childRequestTmp.toString());
		// The child is added before finalization and before updateParentStatus, which runs on this
		// same loaded parent.
		parentRequest.getChildRequests().add(childRequestTmp);

		reqUtility.finalizeRequests(childRequestTmp, null);

		// Aggiornamento request parent
		requestDAO.updateParentStatus(parentRequest);

		// Returns every child the parent now holds, not just the new one; a parent that already
		// had one child yields two entries.
		List<Request> formalRequests = new ArrayList<Request>();
		formalRequests.addAll(parentRequest.getChildRequests());
		return formalRequests;

	}

}
