/*
 * Processes one request awaiting external authorization. It reloads the request by id and requires
 * the AUTHORIZABLE status and an external-authorization activity. It takes the implementation name
 * from that activity's required data, sends the request details to the matching IExternalRequest,
 * and turns an AUTHORIZED or REJECTED answer into authRequest calls on the request EJB. A
 * top-level request passes the answer on to each of its child requests, while a sub-request is
 * decided on its own. Every failure in the try block is caught, and the request, with any caught
 * Throwable, goes to manageException in the finally block.
 */
package com.norterix.ap.job.externalauth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.process.CfgRequiredData;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.enums.RequiredData;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.external.bean.RequestDetail;
import com.norterix.ap.common.external.enums.RequestResponse;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.ap.common.interfaces.external.IExternalRequest;
import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.util.Set;

public class ExternalAuthorizationSynchronous extends ExternalAuthorization {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	
	public ExternalAuthorizationSynchronous(ILogger logger, String userLoggedString, String realm) {
		super(logger, userLoggedString, realm);
	}

	
	
	@Override
	public Request execute(Request inputRequest, SwimDAO dao) {
		Request request = new Request();
		Throwable managedException = null;
		
		try {
			Long requestId = inputRequest.getId();
			request.setRequestId(requestId);
			// Only the id of inputRequest is used and the request is reloaded; if the lookup
			// throws, manageException receives and execute returns the empty request that holds
			// just the id.
			request = Request.class.cast(dao.findUnique(request));
			
			RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());
			CfgActivity externalAuthActivity = null;
			Set <CfgRequiredData> requiredDatas = null;
			String externalAuthorizationImpl = null;
			switch (requestStatus) {
				// For a top-level request the activity checked is the process activity's next
				// activity, for a sub-request its current one; the same split later decides which
				// CfgProcessactivity supplies the permission.
				case AUTHORIZABLE:
					// Check the activity
					if (request.getParentRequest() == null) {
						externalAuthActivity = request.getProcessActivity().getNextActivity();
					} else {
						externalAuthActivity = request.getProcessActivity().getActivity();
					}
					if (!externalAuthActivity.isExternalAuthorization()) {
						logger.error("Cannot operate request with id: " + requestId + " as it is in the " + RequestStatus.AUTHORIZABLE + " status but not refers to an external authorization activity"); 
						throw new BackendException(0);
					}
					
					
					// Check the input requiredData
					requiredDatas = externalAuthActivity.getRequiredData(); 
					if (requiredDatas.isEmpty()) {
						logger.error("Configuration error. Cannot operate request with id: " + requestId + " as it's activity " + externalAuthActivity.getActivityName() + " has no required data set"); 
						throw new BackendException(0);
					} else {
						// Only an entry whose key maps to RequiredData.ExternalAuthorization is
						// used, and entries for which RequiredData.get returns null are skipped;
						// if several entries match, the last one met in the set's iteration order
						// wins.
						for(CfgRequiredData cfgRequiredData : requiredDatas){
							RequiredData requiredData = RequiredData.get(cfgRequiredData.getKey());
							if (requiredData != null) {
								switch (requiredData) {
									case ExternalAuthorization:
										externalAuthorizationImpl = cfgRequiredData.getValue();
										break;
	
									default:
										break;
								}
							}
						}
					}
					// Code 20203 is used both here and when no implementation is found below; it
					// is the code on which ExternalPollingJob.errorJob returns early without
					// marking the job as failed.
					if (externalAuthorizationImpl == null) {
						logger.error("Cannot operate request with id: " + requestId + " as it's activity " + externalAuthActivity.getActivityName() + " has no external authorization data set"); 
						throw new BackendException(20203);
					}
	
					
					IExternalRequest externalRequest = getExternalRequestImplementationCaller(externalAuthorizationImpl);
					if (externalRequest == null) {
						logger.error("Cannot operate request with id: " + requestId + " for activity " + externalAuthActivity.getActivityName() + " as no implementation found"); 
						throw new BackendException(20203);
					}
					
					// The configured value is passed to RequestDetail only when isURL accepts it,
					// otherwise null is passed; attr5 supplies the authorization token sent out.
					RequestDetail requestDetail = new RequestDetail(isURL(externalAuthorizationImpl) ? externalAuthorizationImpl : null);
					requestDetail.setAuthorizationToken(request.getAttr5());
					requestDetail.setRequestId(request.getId());
					requestDetail.setRequestStatus(requestStatus);
					requestDetail.setRequestType(RequestType.get(request.getReqtype()));
					requestDetail.setCreatedOn(request.getCreatedOn());
					requestDetail.setNote(request.getNotes());
					IRequestDirect requestDirect = (IRequestDirect)DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
					RequestResponse requestResponse = null;
					if (request.getParentRequest() == null) {
						// The permission used to decide the children comes from the
						// process-activity row of the process and its next activity, so that row
						// is loaded before the external call.
						CfgProcessactivity next = new CfgProcessactivity(request.getProcessActivity().getProcess(), request.getProcessActivity().getNextActivity());
						next = (CfgProcessactivity) dao.findUnique(next);
						logger.info("We are processing the informal request " + request.getId());
						// Top-level requests use the seven-argument
						// sendRequest4ExternalAuthorizaton with five nulls; sub-requests use the
						// five-argument form after the parent id is set on the detail.
						requestResponse = externalRequest.sendRequest4ExternalAuthorizaton(requestDetail, null, null, null, null, null, realm);
						logger.info("Sent request " + requestId + " for external authorization with response: " + requestResponse);
						Set <Request> chilRequests = request.getChildRequests();
						InitializationParms params = new InitializationParms(realm, next.getPermission(), null);
						// AUTHORIZED and REJECTED differ only in the flag passed to authRequest:
						// each child is decided with source "EXTERNAL", the external note and
						// parameters carrying no user. Any other response changes nothing, so the
						// request keeps its status and attr4 and a later run asks again.
						switch (requestResponse) {
						case AUTHORIZED:
							for (Request child : chilRequests) {
								SwimRequestBean swimRequestBean = new SwimRequestBean();
								swimRequestBean.setId(child.getId());
								swimRequestBean.setNotes(requestDetail.getNote());
								requestDirect.authRequest(swimRequestBean, "EXTERNAL", true, params, dao);
							}
							// After a decision the external note is appended under the logged-in
							// user string and attr4 is cleared; the job in this document selects
							// requests on their attr4 value.
							request.setNotesAppend(requestDetail.getNote(), userLoggedString);
							request.setAttr4(null);
							break;
						case REJECTED:
							for (Request child : chilRequests) {
								SwimRequestBean swimRequestBean = new SwimRequestBean();
								swimRequestBean.setId(child.getId());
								swimRequestBean.setNotes(requestDetail.getNote());
								requestDirect.authRequest(swimRequestBean, "EXTERNAL", false, params, dao);
							}
							request.setNotesAppend(requestDetail.getNote(), userLoggedString);
							request.setAttr4(null);
							break;
						default:
							logger.debug("The request response is " + requestResponse + " So we need to wait again");
							break;
						}
					} else {
						logger.info("We are processing the sub-request " + requestId);
						// Here the current process activity supplies the permission and the
						// parameters carry userLogged rather than null. Only this sub-request is
						// decided, and its notes and attr4 are left as they are.
						CfgProcessactivity next = request.getProcessActivity();
						requestDetail.setParentId(request.getParentRequest().getId());
						requestResponse = externalRequest.sendRequest4ExternalAuthorizaton(requestDetail, null, null, null, realm);
						
						logger.info("Sent request " + request.getId() + " for external authorization with response: " + requestResponse);
						SwimRequestBean swimRequestBean = new SwimRequestBean();
						swimRequestBean.setId(request.getId());
						swimRequestBean.setNotes(requestDetail.getNote());
						InitializationParms params = new InitializationParms(realm, next.getPermission(), userLogged);
						switch (requestResponse) {
						case AUTHORIZED:
							requestDirect.authRequest(swimRequestBean, "EXTERNAL", true, params, dao);
							break;
						case REJECTED:
							requestDirect.authRequest(swimRequestBean, "EXTERNAL", false, params, dao);
							break;
						default:
							logger.debug("The request response is " + requestResponse + " So we need to wait again");
							break;
						}
					}
	
					break;
	
				default:
					logger.info("The request " + request.getId() + " is not workable now because is in " + requestStatus + " status. " + RequestStatus.AUTHORIZABLE + " status is required"); 
					// Any status but AUTHORIZABLE is refused with code 140004, which is caught
					// below like every other failure.
					throw new BackendException(140004);
			}

			
			
		} catch (Throwable e) {
			// Throwable is caught so that errors also reach manageException; execute then returns
			// the request whether processing succeeded or not, unless manageException itself
			// throws.
			logger.error("Unexpected error during external authorization execution", e);
			managedException = e;
		} finally {
			logger.debug("call the close connection");
			manageException(request, managedException, dao);
		}
		
		return request;
	}

	

}
