/*
 * Turns an account-creation parent request into one persisted child request that copies the
 * parent's additional data, entity fields and applications. generateRequest creates the child
 * empty, then attaches copies through swimDao and RequestManager. It then runs the connector check
 * against the parent's process activity, finalizes the child, and only then updates the parent's
 * status. AccountDelete reuses this same path.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.RequestManager;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractSimpleRequest;
import com.norterix.ap.backend.dao.request.ActivityDAO;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.engiweb.toolkit.common.BackendException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountCreate extends AbstractSimpleRequest {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public AccountCreate(SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public List<Request> generateRequest(Request parentRequest, RequestType childRequestType, String notes) throws BackendException {

		RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(swimDao);

		parentRequest = (Request)requestDAO.findUnique(parentRequest);
		RequestType requestType = RequestType.get(parentRequest.getReqtype());
		
		logger.info("Generation child request of " + requestType + "...");		
		logger.info("Parent request status " + RequestStatus.get(parentRequest.getReqstatus()) + "...");
		
		// Retrieve Add Data fields of the parent request, they are copied to the child request below
		Set<EntityFields> entityFields = parentRequest.getEntityFieldses();
		
		// Create Child Request by use of Request Utility class
		RequestUtility reqUtility = new RequestUtility(swimDao, logger);
		// The child's type is the childRequestType passed in, not the parent's type.
		Request childRequestTmp = reqUtility.getChildRequest(parentRequest, childRequestType, RequestStatus.PENDING);
		childRequestTmp.setNotesAppend(notes, swimDao.getUserLoggedString(), swimDao.getCurrentUserString());
		
		ActivityDAO aDao = new ActivityDAO(logger);
		aDao.setDAO(swimDao);
		List<ApproverType> processApprovers = aDao.findApprovers(childRequestTmp.getProcessActivity().getProcess());
		
		// No applications and no Add Data fields are passed on creation;
		// they are copied from the parentRequest afterwards
		
		Set<Application> listApplication = new HashSet<Application>();
		
		// The child is created with empty application, role and field sets so that it exists
		// before the copies below are linked to it.
		childRequestTmp = requestDAO.createRequest(childRequestTmp, listApplication, new HashSet<Role>(), new HashSet<> (), processApprovers);

		// Copy AdditionalData from fatherRequest and attach also to ChildRequest
		for(AdditionalData parentAdditionalData:parentRequest.getAdditionalData()){
			AdditionalData tmp = new AdditionalData();
			// Only name and value are copied into the child's new additional-data rows.
			tmp.setName(parentAdditionalData.getName());
			tmp.setValue(parentAdditionalData.getValue());
			tmp.setRequest(childRequestTmp);
			tmp = (AdditionalData) swimDao.insert(tmp);
			childRequestTmp.getAdditionalData().add(tmp);
		}
		
		// copy and transfer the add data fields from the parent request
		Set<EntityFields> fieldsR = new HashSet<EntityFields> ();
		for(EntityFields field:entityFields){
			EntityFields clone = (EntityFields)field.clone();
			fieldsR.add(clone);
		}

		// copy and transfer the applications from parent request
		Set<Application> parentApps = new HashSet<Application>();
		for (Application application : parentRequest.getApplications()) {
			// Each parent application is rebuilt field by field as a new object, keeping its
			// status, configuration, connection flag and processing status, so the child's set
			// holds its own instances.
			Application swimApp = new Application ();
			swimApp.setPmId(application.getPmId());
			swimApp.setName(application.getName());
			swimApp.setDescription(application.getDescription());
			// The copy keeps the parent's application status.
			swimApp.setApplicationStatus(application.getApplicationStatus());
			swimApp.setConfiguration(application.getConfiguration());
			swimApp.setConfigurationId(application.getConfigurationId());
			swimApp.setConnected(application.isConnected());
			swimApp.setApplicationProcessingStatus(application.getApplicationProcessingStatus());
			parentApps.add(swimApp);
		}
		RequestManager reqManager = new RequestManager(swimDao, logger);
		// Applications and fields are attached only after creation, through RequestManager, with
		// the child already persisted.
		reqManager.updateRequestApplications(childRequestTmp,parentApps);
		reqManager.updateRequestFields(childRequestTmp, fieldsR);
	
		
		for (Application tmpApp : parentRequest.getApplications()) {
			if (listApplication.contains(tmpApp)) {
				tmpApp.setApplicationStatus(ApplicationStatus.FORMALIZED);
				swimDao.update(tmpApp);
			}
		}
		
		logger.debug("childRequest added to the parentRequest: \n" + childRequestTmp);
		logger.info("Request formalization executed");
		
		// Check if the processActivity linked to the parentRequest is Connectorized
		CfgProcessactivity processActivity = parentRequest.getProcessActivity();
		// The parent's process activity is passed through checkID before the connector check is
		// made for the child.
		processActivity = (CfgProcessactivity) swimDao.getCntSQL().cmdHome.checkID(processActivity, true);
		reqUtility.checkConnectorizedRequestFormalized(childRequestTmp, processActivity);

		logger.debug("list childRequest added to the parentRequest: \n" + childRequestTmp.toString());
		parentRequest.getChildRequests().add(childRequestTmp);

		// Finalize requests
		reqUtility.finalizeRequests(childRequestTmp, null);
		
		requestDAO.updateParentStatus(parentRequest);
		
		List<Request> formalRequests = new ArrayList<Request>();
		// The list holds every child on the parent, including children that existed before this
		// call.
		formalRequests.addAll(parentRequest.getChildRequests());
		
		return formalRequests;
	}

	
	
}
