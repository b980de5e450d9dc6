/*
 * Takes one request that is waiting for external authorization, reloads it from the database,
 * counts the attempt in attr3 and sends its entitlements to the external authorization
 * implementation named in the activity's required data. A request with no parent sends separate
 * add, remove and renew lists, then applies the answer to its child requests. A sub-request sends
 * one list and applies the answer to itself through the request EJB. An asynchronous answer marks
 * attr2 only on the first attempt, and any other answer is stored as a code in attr4. Every
 * failure is caught and logged, and the finally block hands the caught throwable, or null, to the
 * inherited manageException.
 */
package com.norterix.ap.job.externalauth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.process.CfgRequiredData;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.util.enums.EntityRequestOperation;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.enums.RequiredData;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.external.bean.RequestDetail;
import com.norterix.ap.common.external.bean.UserDetail;
import com.norterix.ap.common.external.enums.RequestResponse;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.ap.common.interfaces.external.ExternalRequestConverter;
import com.norterix.ap.common.interfaces.external.IExternalRequest;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.CryptoUtil;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Relies on members inherited from ExternalAuthorization: logger, realm, userLogged,
 * userLoggedString, getExternalRequestImplementationCaller, isURL and manageException.
 */
public class ExternalAuthorizationPolling extends ExternalAuthorization{



	 public static final String COPYRIGHT=
	            "Licensed Materials - Property of Example Vendor\n"
	            + "5725-T18\n"
	            + "(C)Copyright Example Vendor 2014-2016.\n"
	            + "US Government Users Restricted Rights - Use, duplication or\n"
	            + "disclosure restricted by GSA ADP Schedule Contract with "
	            + "Example Vendor.\n\n";

	/**
	 * The realm passed here is later sent with every external request and used to build the
	 * InitializationParms for the authorization calls.
	 */
	public ExternalAuthorizationPolling(ILogger logger, String dbUser, String realm) {
		  super(logger,dbUser,realm);
	}


	 /**
     * Sends the request to its external authorization implementation and handles the response
     * 
     * @param inputRequest
     *            request bean
     * @param dao
     *            dao
     * @return request bean from DB
     */
	@Override
	public Request execute(Request inputRequest,SwimDAO dao) {

		// Stays null on every normal return, so the finally block tells manageException that no
		// error occurred; the catch block sets it to the caught throwable.
		Throwable managedException = null;


		// Pre-built so the catch block always has a non-null bean to return; if the lookup below
		// fails, the caller gets back this bean holding only the id.
		Request request = new Request();

		try {
            // find actual bean 
            Long requestId = inputRequest.getId();
            // Only the id is taken from the input bean; every other value comes from the stored
            // record.
            request.setRequestId(requestId);
        	// The cast throws ClassCastException if the lookup does not return a Request; the
        	// catch block below handles that like any other failure.
        	request = (Request) Request.class.cast(dao.findUnique(request));

        	//how many times we sent to AGCore
        	if(request.getAttr3()==null){
        		// Attempt counter kept in attr3. A null value becomes "1" and "2" becomes "3"; a
        		// non-numeric value throws NumberFormatException, which the outer catch handles.
        		// The asynchronous branches later compare it with 1 to detect the first attempt.
        		request.setAttr3(String.valueOf(1));
        	} else {
        		request.setAttr3(Integer.parseInt(request.getAttr3())+1+"");
        	}
             
             
            // get request status
            RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());
            
            // check request status
            switch (requestStatus) {
                
            	//Request waiting for operation
	            case AUTHORIZABLE:
	            	
	                // get the current activity
	                CfgActivity externalAuthActivity= null;
	                
	                //in case of informal request look at next activity
	                if(request.getParentRequest() == null){
	                	// A request with no parent is checked against its next activity, while a
	                	// sub-request is checked against the activity it is currently in.
	                	externalAuthActivity = request.getProcessActivity().getNextActivity();
	                } else { //in case of sub-request use the current activity
	                	externalAuthActivity = request.getProcessActivity().getActivity();
	               
	                }
	                
                
                // check if it refers to an external authorization activity
                if (!externalAuthActivity.isExternalAuthorization()) {
                    // The thrown BackendException is caught at the bottom of the method and passed
                    // to manageException; it is not propagated to the caller.
                    logger.error("Cannot operate request with id: " + requestId
                            + " as it is in the " + RequestStatus.AUTHORIZABLE
                            + " status but not refers to an external authorization activity");
                    throw new BackendException(0);
                }

                // get the required datas
                Set<CfgRequiredData> requiredDatas = externalAuthActivity
                        .getRequiredData();
                
                // check the required data
                if (requiredDatas.isEmpty()) {
                    // Without required data there is no way to find the implementation to call, so
                    // the request is rejected as a configuration error.
                    logger.error("Configuration error. Cannot operate request with id: "
                            + requestId
                            + " as it's activity "
                            + externalAuthActivity.getActivityName()
                            + " has no required data set");
                    throw new BackendException(0);
                }
                String externalAuthorizationImpl = null;
                
                //check if we need to send roles detail or only external roles
                Boolean splitRole = true;
                // Only two keys matter: the implementation string and the role-split flag. Keys
                // that RequiredData.get does not map return null and are skipped. If a key appears
                // twice, whichever entry the set iterates last wins. splitRole stays true when no
                // split key is configured.
                for (CfgRequiredData cfgRequiredData : requiredDatas) {
                    RequiredData requiredData = RequiredData.get(cfgRequiredData.getKey());
                    if(requiredData != null) {
                        switch(requiredData) {
							case ExternalAuthorization:
								externalAuthorizationImpl = cfgRequiredData.getValue();
								break;
							case ExternalAuthorizationRoleSplit:
								// Boolean parses the text case-insensitively, so "TRUE" gives true
								// and any other text, or null, gives false, which disables
								// expansion of profiles into their entitlements.
								splitRole = new Boolean(cfgRequiredData.getValue());
							break;
							default:
								//do nothing
						}
                    }
                }
                //check before send request
                if(externalAuthorizationImpl == null) {
                    logger.error("Cannot operate request with id: " + requestId
                            + " as it's activity "
                            + externalAuthActivity.getActivityName()
                            + " has no external authorization data set");
                    // Code 20203 is used both for a missing implementation setting and for an
                    // implementation that cannot be resolved.
                    throw new BackendException(20203);
                }
                
                //get external request implementation
                IExternalRequest externalRequest = getExternalRequestImplementationCaller(externalAuthorizationImpl);
                if (externalRequest == null) {
                    logger.error("Cannot operate request with id: " + requestId
                            + " for activity " + externalAuthActivity.getActivityName()
                            + " as no implementation found");
                    throw new BackendException(20203);
                }
                
                // Applicant and beneficiary are copied field by field (user id, first name, last
                // name) into the external bean types sent to the implementation.
                UserDetail applicant = new UserDetail();
                applicant.setUserid(request.getApplicant().getUserid());
                applicant.setName(request.getApplicant().getFirstname());
                applicant.setSurname(request.getApplicant().getLastname());
                
                UserDetail beneficiary = new UserDetail();
                beneficiary.setUserid(request.getBeneficiary().getUserid());
                beneficiary.setName(request.getBeneficiary().getFirstname());
                beneficiary.setSurname(request.getBeneficiary().getLastname());
                
                
                //Encrypt the request id as authorization token and put it in the 5 attribute
                String authorizationToken = new CryptoUtil()
						.encrypt(String.valueOf(request.getId()));
                // The encrypted request id is stored in attr5, and the same token is placed in the
                // RequestDetail below, so the stored value and the value sent out are identical.
                request.setAttr5(authorizationToken);
                
                
                // The implementation string is passed to RequestDetail only when isURL accepts it;
                // otherwise RequestDetail receives null.
                RequestDetail requestDetail = new RequestDetail(isURL(externalAuthorizationImpl) ? externalAuthorizationImpl
                        : null);
                requestDetail.setAuthorizationToken(authorizationToken);
                requestDetail.setRequestId(requestId);
                requestDetail.setRequestStatus(requestStatus);
                requestDetail.setRequestType(RequestType.get(request.getReqtype()));
                requestDetail.setCreatedOn(request.getCreatedOn());
                requestDetail.setNote(request.getNotes());

                RequestResponse requestResponse = null;
                // Both EJBs are fetched before the branch because both branches use them:
                // entitlements are looked up per role, and the request EJB performs the final
                // authorize or reject.
                IEntitlementDirect iEntitlement = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
        		IRequestDirect requestDirect =(IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
        		
                // Request with no parent. Every case of the response switch below returns, so the
                // sub-request code after this block runs only for requests that have a parent.
                if(request.getParentRequest() == null){ //if it is an informal request i have to send roles to add or remove
                		// The process-activity row for the next activity is reloaded so that its
                		// permission can be used when authorizing the child requests.
                		CfgProcessactivity next = new CfgProcessactivity(request.getProcessActivity().getProcess(),request.getProcessActivity().getNextActivity());
                		next = (CfgProcessactivity) dao.findUnique(next);
                		
                		logger.info("We are processing the informal request " + requestId);

            			// Roles are sorted by their operation into three lists, which are sent as
            			// separate arguments to the external implementation.
            			List<EntitlementBean> rolesToAdd = new ArrayList<EntitlementBean>();
            			List<EntitlementBean> rolesToRemove = new ArrayList<EntitlementBean>();
            			List<EntitlementBean> rolesToRenew = new ArrayList<EntitlementBean>();
            			Set<Role> roleSet = request.getRoles();
            			for (Role role : roleSet) {
                        
                        	EntitlementBean eBean = new EntitlementBean();
                        	
                        	// Roles without a pmId are skipped without a log entry. Roles whose id
                        	// is not found are logged as a warning and skipped. Only the first
                        	// entitlement returned is used.
                        	if(role.getPmId() != null){
                        		eBean.setId(role.getPmId());
                            	BeanList<EntitlementBean> eBeans = iEntitlement.findEntitlement(eBean, new Paging(1), dao);
                            	
                            	//skip roles no longer found in AGCore
                            	if(eBeans.isEmpty()) {
                            		logger.warn("Role with id " +  role.getPmId() + " and name  "+ role.getName() + " not found in AGCore System");
                            		continue;
                            	}

                            	
                            	eBean = eBeans.get(0);

                            	//get operation type
                            	
                            	EntityRequestOperation op = EntityRequestOperation.get(role.getOperation());

                            	//add to role set according the operation
                            	switch (op) {
										// When splitRole is true, a profile is replaced by the
										// entitlements found for it; permissions and external
										// roles are added as they are.
										case ADD:
                                        
                                            if(splitRole){
                                                List<EntitlementBean> eList = splitEntitlementListTo(eBean, dao);
                                                rolesToAdd.addAll(eList);
                                            } else {
    											rolesToAdd.add(eBean);
                                            }
											break;
										case REMOVE:
                                            if(splitRole){
                                                List<EntitlementBean> eList = splitEntitlementListTo(eBean, dao);
                                                rolesToRemove.addAll(eList);
                                            } else {
    											rolesToRemove.add(eBean);
                                            }

											break;
										case UPDATE:

                                            if(splitRole){
                                                List<EntitlementBean> eList = splitEntitlementListTo(eBean, dao);
                                                rolesToRenew.addAll(eList);
                                            } else {
    											rolesToRenew.add(eBean);
                                            }

											break;
										// Any operation other than ADD, REMOVE or UPDATE is
										// treated as an addition.
										default:
                                            if(splitRole){
                                                List<EntitlementBean> eList = splitEntitlementListTo(eBean, dao);
                                                rolesToAdd.addAll(eList);
                                            } else {
    											rolesToAdd.add(eBean);
                                            }

                                        }
                                    
        		                  }
                        
        		              }
            			
                            // Expansion can yield the same entitlement more than once, for example
                            // when two profiles share permission P. Passing each list through a
                            // HashSet keeps P only once, based on EntitlementBean's equals and
                            // hashCode. List order is not preserved. Without splitting no
                            // deduplication is done.
                            if (splitRole) {
                                Set<EntitlementBean> uniqueList = new HashSet<EntitlementBean>(
										rolesToAdd);
								rolesToAdd = new ArrayList<EntitlementBean>(
										uniqueList);
								
								uniqueList = new HashSet<EntitlementBean>(
										rolesToRemove);
								rolesToRemove = new ArrayList<EntitlementBean>(
										uniqueList);
								
								uniqueList = new HashSet<EntitlementBean>(
										rolesToRenew);
								rolesToRenew = new ArrayList<EntitlementBean>(
										uniqueList);

							}
                            
                            
        			
                    	// The three lists are converted to the external format and sent; the
                    	// implementation's answer decides which case of the switch below runs.
                    	requestResponse = externalRequest.sendRequest4ExternalAuthorizaton(requestDetail, ExternalRequestConverter.convertToList(rolesToAdd), ExternalRequestConverter.convertToList(rolesToRemove), ExternalRequestConverter.convertToList(rolesToRenew), applicant, beneficiary, realm);
                    
                    	logger.info("Sent request " + requestId + " for external authorization with response: " + requestResponse);
                 
                    //manage sub-reauest
                    Set<Request> chilRequests = request.getChildRequests();
                    // The authorizations below run with the permission of the next process
                    // activity and the logged user, in the configured realm.
                    InitializationParms params = new InitializationParms(realm,next.getPermission(),userLogged);
                    switch (requestResponse) {

						// Each child request is approved through the request EJB, using the
						// parent's note. The parent itself is not authorized here; it gets the
						// note appended and its stored response code in attr4 cleared.
						case AUTHORIZED: 
								logger.info("Request Authorized : " + requestId);
								for(Request child : chilRequests){
									logger.info("Authorizing child request : " + child.getId());
									logger.debug("\t\t\t child request : " + child.toString());
									SwimRequestBean swimRequestBean = new SwimRequestBean();
									swimRequestBean.setId(child.getId());
									swimRequestBean.setNotes(requestDetail.getNote());
									requestDirect.authRequest(swimRequestBean, "EXTERNAL", true, params,dao);
								} 
								request.setNotesAppend(requestDetail.getNote(), userLoggedString);
                        		request.setAttr4(null);
								return request;
		                         
						// Same handling as AUTHORIZED, except that authRequest receives false, so
						// every child request is rejected.
						case REJECTED:
								logger.info("Request Rejected : " + requestId);
								for(Request child : chilRequests){
									logger.info("Rejecting   child request : " + child.getId());
									logger.debug("\t\t\t child request : " + child.toString());
									SwimRequestBean swimRequestBean = new SwimRequestBean();
									swimRequestBean.setId(child.getId());
									swimRequestBean.setNotes(requestDetail.getNote());
									requestDirect.authRequest(swimRequestBean, "EXTERNAL", false, params,dao);
								} 
								request.setNotesAppend(requestDetail.getNote(), userLoggedString);
                        		
                        		
                        		request.setAttr4(null);
								return request;
							
						// The waiting answer is recorded only once: on the first attempt (attr3
						// equal to 1) attr2 is set to "0". For example, an attr3 that was null
						// becomes 1 and is marked, while a stored "1" becomes 2 and the request
						// returns unchanged apart from the counter and token.
						case WAITING_ASYNCHRONOUS:
								logger.info("Setting Request to Asynch : " + requestId);
								if(Integer.parseInt(request.getAttr3())==1){
	                				logger.debug("Request " + request.getId() + " for " + RequestResponse.WAITING_ASYNCHRONOUS + " is at the " + request.getAttr3() + " attempt. We don't need to send it again. ReST server will contact " + IdeasApplications.ACCESSREQUESTS.getAcronym() + " authorization service");
		               				//the first time the request has arrived for me it was asynch so i don't need to set the ASynch twice
	                				
				                		//Setting request to asynch
		                				request.setAttr2("0");
		               					logger.info("\t\tRequest " +  requestId + " set to Asynch ");
								
		               	  			return request;
								}
								
								logger.info("\t\tRequest" +  requestId + "  not set to Asynch Attr3 = " + Integer.parseInt(request.getAttr3()));
		               	  		return request;
		               	  		
		               	  	// Any other answer is stored as its numeric code in attr4, on the
		               	  	// parent and on each child request; attr10 is cleared on the parent
		               	  	// only.
		               	  	default:
		               	  	logger.info("Request " +  requestId + " set to Synch ");
                			request.setAttr4(String.valueOf(requestResponse.getCode()));
                			request.setAttr10(null);
                			for(Request child : chilRequests){
									logger.info("Setting  \tchild request : " + child.getId() + " to Shynch");
									logger.debug("\t\t\tchild request : " + child.toString());
									child.setAttr4(String.valueOf(requestResponse.getCode()));
							} 
		               	  	return request;
		                   
                    }
	               	  
                    
            	}//end case of informal
    			
            	// Sub-request: its own current process activity provides the permission, and the
            	// parent id is added to the detail sent out.
            	logger.info("We are processing the sub-request " + requestId);
    			CfgProcessactivity next = request.getProcessActivity();
    			
                requestDetail.setParentId(request.getParentRequest().getId());
         
    			// All found roles go into one list whatever their operation, and this list is not
    			// deduplicated even when splitRole expands profiles.
    			List<EntitlementBean> roles = new ArrayList<EntitlementBean>();
            	Set<Role> roleSet = request.getRoles();
    			for (Role role : roleSet) {
        
        
            	EntitlementBean eBean = new EntitlementBean();
            	
            	if(role.getPmId() != null){
            		eBean.setId(role.getPmId());
                	BeanList<EntitlementBean> eBeans = iEntitlement.findEntitlement(eBean, new Paging(1), dao);
                	
                	//skip roles no longer found in AGCore
                	if(eBeans.isEmpty()) {
                		logger.warn("Role with id " +  role.getPmId() + " and name  "+ role.getName() + " not found in AGCore System");
                		continue;
                	}

                	
                	eBean = eBeans.get(0);


                    if(splitRole){
                        List<EntitlementBean> eList = splitEntitlementListTo(eBean, dao);
                        roles.addAll(eList);
                    } else {
                        roles.add(eBean);
                    }
                    

                             
                  }
        
              }
                

    			//send external request
    			
    			requestResponse = externalRequest.sendRequest4ExternalAuthorizaton(requestDetail, ExternalRequestConverter.convertToList(roles), applicant, beneficiary, realm);
            	// From here on the answer is applied to this sub-request itself rather than to
            	// child requests.
            	logger.info("Sent request " + requestId + " for external authorization with response: " + requestResponse);
            	
            	// Bean identifying this sub-request for the request EJB; the note sent out is
            	// passed along with the decision.
            	SwimRequestBean swimRequestBean = new SwimRequestBean();
        		swimRequestBean.setId(requestId);
        		swimRequestBean.setNotes(requestDetail.getNote());
        		InitializationParms params = new InitializationParms(realm,next.getPermission(),userLogged);
        		//manage response. This is for sub-request
            	switch (requestResponse) {
		        // Approves this sub-request through the request EJB.
		        case AUTHORIZED: 
		    	 		logger.info("Authorizing request : " + request.getId());
						logger.debug("\t\t\t request : " + request.toString());
						requestDirect.authRequest(swimRequestBean, "EXTERNAL", true, params,dao);
		    	 		return request;

		// Rejects this sub-request by passing false to authRequest.
		case REJECTED:
	    	 		logger.info("Rejecting request : " + request.getId());
					logger.debug("\t\t\t request : " + request.toString());
					requestDirect.authRequest(swimRequestBean, "EXTERNAL", false, params,dao);
                	return request;

		// Same first-attempt rule as for requests without a parent: attr2 becomes "0" only when
		// attr3 equals 1; later attempts return without changing it.
		case WAITING_ASYNCHRONOUS:
		   	  	logger.info("Setting Request to Asynch : " + requestId);
		   	  	
                if(Integer.parseInt(request.getAttr3())==1){
    				logger.debug("Request " + request.getId() + " for " + RequestResponse.WAITING_ASYNCHRONOUS + " is at the " + request.getAttr3() + " attempt. We don't need to send it again. ReST server will contact " + IdeasApplications.ACCESSREQUESTS.getAcronym() + " authorization service");
                		//the first time the request has arrived for me it was asynch so i don't need to set the ASynch twice
    				
		        		//Setting request to asynch
            			request.setAttr2("0");
           				logger.info("\t\tRequest " +  requestId + " set to Asynch ");
                    
                    return request;
                }
                
                logger.info("\t\tRequest" +  requestId + "  not set to Asynch Attr3 = " + Integer.parseInt(request.getAttr3()));
           	  		return request;
           	  	

		// Stores the answer's code in attr4 and clears attr10; there are no child requests to
		// update in this branch.
		default:
    	  	    logger.info("\t\tRequest " +  requestId + " set to Synch ");
    			request.setAttr4(String.valueOf(requestResponse.getCode()));
        	  	request.setAttr10(null);
        	  	return request;
         }
            	
                }

                // Reached only when the status is not AUTHORIZABLE, because every path inside that
                // case returns or throws. The exception with code 140004 goes to the catch below
                // like any other failure.
                logger.info("The request " + request.getId() + " is not workable now because is in " + requestStatus + " status. " + RequestStatus.AUTHORIZABLE + " status is required");
                throw new BackendException(140004);
            }
        catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions end up here. The request is
            // returned in whatever state it had reached, which can include the incremented attr3
            // and a new attr5 token.
            logger.error("Unexpected error during external authorization execution",e);
            managedException = e;
            
            return request;
        } finally {
            // The finally block also runs after every return inside the try, so manageException is
            // called once per execution, with null when no error was caught.
            logger.debug("call the close connection");
            manageException(inputRequest, managedException, dao);
     }

}

	/**
	 * Returns the entitlements a role stands for when splitting is enabled. A permission or an
	 * external role comes back as a one-element list containing the bean itself. Any other type is
	 * looked up with findProfile over a single page of Integer.MAX_VALUE size, and the beans found
	 * are returned. A type that EntitlementType.get does not map makes the switch throw
	 * NullPointerException, which reaches the catch in execute.
	 */
	private List<EntitlementBean> splitEntitlementListTo(EntitlementBean entitlementBean, SwimDAO dao) throws BackendException {
		IEntitlementDirect iEntitlement = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		Long type = entitlementBean.getType();
		EntitlementType entitlementType = EntitlementType.get(type);
		BeanList<EntitlementBean> r = new BeanList<EntitlementBean>(); 
		switch(entitlementType){
		    case PERMISSION:
                if(!result.contains(entitlementBean)){
                    result.add(entitlementBean);
                }
                return result;
				
			case EXTERNAL_ROLE:
                if(!result.contains(entitlementBean)){
                    result.add(entitlementBean);
                }
                return result;
				
			default: 
				//find profile or composite
				r = iEntitlement.findProfile(null, entitlementBean, new Paging(Integer.MAX_VALUE), dao);
				
                // Any found entries already present in result are removed from r before it is
                // appended, so result receives each of them only once.
                Collection<EntitlementBean> intersection = CollectionUtils.intersection(result, r);
                r.removeAll(intersection);
                
                result.addAll(r);
				return result;
			
		}
	}



	
}
