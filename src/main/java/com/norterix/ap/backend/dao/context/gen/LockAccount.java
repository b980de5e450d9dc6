/*
 * Turns a parent request into one pending child request per additional-data entry on the parent;
 * each entry's name is used as an account (password configuration) name and its value as a block
 * code. For each entry the child gets approvers from its process, applications found through the
 * PwdCfgEJB interface, and a stored copy of the entry. Parent applications that match are marked
 * FORMALIZED, and the child is checked, attached and finalized. The parent is reloaded first, and
 * its status is updated only once, after every child exists.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.context.gen.agen.AbstractSimpleRequest;
import com.norterix.ap.backend.dao.request.ActivityDAO;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generates LockAccount requests.
 */
@Deprecated
public class LockAccount extends AbstractSimpleRequest{
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	public LockAccount(SwimDAO swimDAO) {
		super(swimDAO);
	}

	@Override
	public List<Request> generateRequest(Request parentRequest,RequestType childReqType, String notes) throws BackendException {
		

		// One RequestNewDAO serves the whole call: the reload, each child's creation and the final
		// parent status update.
		RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(swimDao);
		
		// reload the persistent parent request
		parentRequest = (Request) requestDAO.findUnique(parentRequest);
		
		RequestType requestType = RequestType.get(parentRequest.getReqtype());
		
		logger.info("Generation child request of "+requestType+"...");
		logger.info("Parent request status "+ RequestStatus.get(parentRequest.getReqstatus()) +"...");
		
		// Looked up once, outside the loop, and reused for every account.
		IPwdCfgDirect iPwdCfgDirect  =  (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
		
		Set<AdditionalData> additionalData = parentRequest.getAdditionalData();
		
		// An empty set creates no children, but the parent status is still updated and its
		// existing children are still returned.
		for (AdditionalData addData : additionalData) {
			
			//Preparo il child request
			RequestUtility reqUtility = new RequestUtility(swimDao, logger);
			// A fresh RequestUtility and child are built per entry, so each account yields a
			// separate PENDING child.
			Request childRequestTmp = reqUtility.getChildRequest(parentRequest, childReqType, RequestStatus.PENDING);
			childRequestTmp.setNotesAppend(notes, swimDao.getUserLoggedString(), swimDao.getCurrentUserString());
		
			//Calcolo i nuovi approver
			ActivityDAO aDao = new ActivityDAO(logger);
			aDao.setDAO(swimDao);
			
			// Relies on getChildRequest having set a process activity on the child; approvers come
			// from that activity's process.
			List<ApproverType> processApprovers  = aDao.findApprovers(childRequestTmp.getProcessActivity().getProcess());
			
			AccountBean accountBean = new AccountBean();
			
			String accountName 	= addData.getName();
			String blockCode 	= addData.getValue();
			
			accountBean.setPwdcfg_name(accountName);
			
			PwdCfgBean pwdCfgBean = new PwdCfgBean();
			pwdCfgBean.setName(accountName);

			// A page size of Integer.MAX_VALUE fetches, in one page, every application bound to
			// the password configuration named by the entry.
			List<ApplicationBean> apps = iPwdCfgDirect.findApplication(null, pwdCfgBean, new Paging(Integer.MAX_VALUE),swimDao);
			
			// recupero la liste di applicazioni associate all'account per PM
			Set<Application> listApplication = new HashSet<Application>();
			Application a = null;
			for (ApplicationBean application : apps) {
				a = new Application();
				a.setName(application.getName());
				a.setPmId(application.getId());
				a.setDescription(application.getDescription());
				a.setApplicationStatus(ApplicationStatus.READY);
				listApplication.add(a);
			}
			
			//Creo le richieste sul DB
			childRequestTmp = requestDAO.createRequest(childRequestTmp, listApplication, new HashSet<>(), new HashSet<>(), processApprovers);
			
			// Built after createRequest so the new row references the stored child it returned;
			// the name and value are copied from the parent's entry.
			AdditionalData tmp = new AdditionalData();
			tmp.setName(accountName);
			tmp.setValue(blockCode);
			tmp.setRequest(childRequestTmp);
			swimDao.insert(tmp);
			// Also added to the in-memory set so the child object carries the entry into the check
			// and finalization below.
			childRequestTmp.getAdditionalData().add(tmp);
			
			//aggiorno il parentRequest
			for (Application tmpApp : parentRequest.getApplications() ){
				// Membership depends on Application equality between the parent's applications and
				// the newly built ones; each match is persisted as FORMALIZED.
				if ( listApplication.contains(tmpApp) ){
					tmpApp.setApplicationStatus(ApplicationStatus.FORMALIZED);
					swimDao.update(tmpApp);
				}
			}
			
			logger.debug("childRequest added to the parentRequest: \n"  + childRequestTmp);
			logger.info("Request formalization executed");
			
			CfgProcessactivity processActivity = parentRequest.getProcessActivity();
			// The parent's process activity, not the child's, goes through checkID before the
			// check.
			processActivity = (CfgProcessactivity)swimDao.getCntSQL().cmdHome.checkID(processActivity, true);
			
			// accountBean carries only the password configuration name set above.
			reqUtility.checkConnectorizedRequestFormalized(accountBean, childRequestTmp, processActivity);
			
			logger.debug("list childRequest added to the parentRequest: \n"  + childRequestTmp.toString());
			
			// Attached in memory so the list returned at the end includes this child.
			parentRequest.getChildRequests().add(childRequestTmp);
			
			reqUtility.finalizeRequests(childRequestTmp, null);	
			
		}
	    requestDAO.updateParentStatus(parentRequest);
	    
		//Calcolo la lista delle richieste figlie da formalizzare
	    List<Request> formalRequests = new ArrayList<Request>();
	    // Copies every child of the parent, including any it had before this call, not only the
	    // ones created here.
	    formalRequests.addAll(parentRequest.getChildRequests());
	    return formalRequests;
	 
	}
}
