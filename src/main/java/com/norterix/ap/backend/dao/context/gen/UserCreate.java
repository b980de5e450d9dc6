/*
 * Creates exactly one pending child request from a parent and copies the parent's entity fields
 * onto it. The parent is reloaded, and the child is built and stored with approvers from its
 * process and no applications. Its fields are then set from clones of the parent's, and it is
 * checked for formalization, attached to the parent and finalized. The parent status is updated
 * last. UserDelete and UserUpdate reuse this same path with their own child type.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.RequestManager;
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

/**
 * Generates UserCreate request. 
 */
public class UserCreate  extends AbstractSimpleRequest {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public UserCreate(SwimDAO swimDAO) {
		super(swimDAO);
	}
	
	@Override
	public List<Request> generateRequest(Request parentRequest, RequestType childRequestType, String notes) throws BackendException {
		
		RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(swimDao);
		
		// reload the persistent parent request
		parentRequest = (Request) requestDAO.findUnique(parentRequest);
		
		RequestType requestType = RequestType.get(parentRequest.getReqtype());
		
		logger.info("Generation child request of " + requestType + "...");
		logger.info("Parent request status " + RequestStatus.get(parentRequest.getReqstatus()) +"...");
		
		//recupero i dati dalla Request padre da riportare sul child
		Set<EntityFields> entityFields = parentRequest.getEntityFieldses();
		
		//preparo il child request
		RequestUtility reqUtility = new RequestUtility(swimDao, logger);
		// Unlike LockAccount, one child is made no matter how many fields or applications the
		// parent has.
		Request childRequestTmp = reqUtility.getChildRequest(parentRequest, childRequestType, RequestStatus.PENDING);
		childRequestTmp.setNotesAppend(notes, swimDao.getUserLoggedString(), swimDao.getCurrentUserString());
		
		//calcolo i nuovi approver
		ActivityDAO aDao = new ActivityDAO(logger);
		aDao.setDAO(swimDao);
		
		List<ApproverType> processApprovers  = aDao.findApprovers(childRequestTmp.getProcessActivity().getProcess());
						
		// Passed empty to createRequest, so the child is stored without applications.
		Set<Application> listApplication = new HashSet<Application>();
		
		//Creo le richieste sul DB
		childRequestTmp = requestDAO.createRequest(childRequestTmp, listApplication, new HashSet<>(), new HashSet<>(), processApprovers);
		
		Set<EntityFields> fieldsR = new HashSet<EntityFields>();
		
		// Each field is cloned, so the child gets its own EntityFields objects instead of sharing
		// the parent's; an empty parent set leaves the child with no fields.
		for (EntityFields field : entityFields) {		 
			EntityFields clone = (EntityFields)field.clone();
			fieldsR.add(clone);
		}
		
		// Called after createRequest so the fields attach to the stored child.
		new RequestManager(swimDao, logger).updateRequestFields(childRequestTmp, fieldsR);
		
		//aggiorno il parentRequest
		for (Application tmpApp : parentRequest.getApplications() ){
			if ( listApplication.contains(tmpApp) ){
				tmpApp.setApplicationStatus(ApplicationStatus.FORMALIZED);
				swimDao.update(tmpApp);
			}
		}
		
		logger.debug("childRequest added to the parentRequest: \n"  + childRequestTmp);
		logger.info("Request formalization executed");
		
		CfgProcessactivity processActivity = parentRequest.getProcessActivity();
		processActivity = (CfgProcessactivity)swimDao.getCntSQL().cmdHome.checkID(processActivity, true);
		// The two-argument form is used because no account bean applies here; the parent's process
		// activity first goes through checkID.
		reqUtility.checkConnectorizedRequestFormalized(childRequestTmp, processActivity);
		
		logger.debug("list childRequest added to the parentRequest: \n"  + childRequestTmp.toString());
		
		// Added in memory so the returned list includes this child.
		parentRequest.getChildRequests().add(childRequestTmp);
		
		//finalizzo la richiesta 
		reqUtility.finalizeRequests(childRequestTmp, null);	
		
	    requestDAO.updateParentStatus(parentRequest);
	    
		//Calcolo la lista delle richieste figlie da formalizzare
	    List<Request> formalRequests = new ArrayList<Request>();
	    // Returns every child of the parent, including earlier ones, not only the one created
	    // here.
	    formalRequests.addAll(parentRequest.getChildRequests());
	    return formalRequests;
	}
}
