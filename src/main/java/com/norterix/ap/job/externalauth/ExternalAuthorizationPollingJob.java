package com.norterix.ap.job.externalauth;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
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
import com.norterix.ap.common.res.SwimConstants;
import com.norterix.rest.client.ExternalAuthRestClient;
import com.engiweb.job.backend.hbean.JobProperty;
import com.engiweb.job.backend.scheduler.StopProcess;
import com.engiweb.job.client.ASchedulerInt;
import com.engiweb.job.client.JobKey;
import com.engiweb.job.common.bean.JobBean;
import com.engiweb.job.common.bean.WorkPropBean;
import com.engiweb.job.common.interfaces.IJobDirect;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.cron.FrequencyType;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.CryptoUtil;

import common.direct.DirectFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * This class allows to poll the external provider service for requesting external authorization
 * 
 */
@Deprecated
public class ExternalAuthorizationPollingJob extends ASchedulerInt {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	 protected transient ILogger localLogger = null;
	
	// properties, read from configuration of the Job instance
	protected String realm;
	protected String dbUser;
	@SuppressWarnings("unused")
	protected String applicationName;
	protected Long idJob ;
	
	// maximum number of attempts before the request is set as failed
	protected final long MAX_ITERATIONS = 3L;

	@Override
	public void setJobProperties(List<JobProperty> listProp) {
		for (JobProperty jp : listProp) {
			if ("JOB_ID".equalsIgnoreCase(jp.getName())) {
				idJob = Long.valueOf(jp.getValue());
				logger.debug("IDJOB: " + idJob);
				break;
			}
		}
	}

	public List<WorkPropBean> getInitPropertyList() {
		return null;
	}

	/**
	 * Loads the job configuration
	 * 
	 * 	 
	 * @throws Exception
	 */
	private void init(Properties workProperties) throws Exception {
		dbUser = workProperties.getProperty(JobKey.DBUSER.getValue());
		realm = workProperties.getProperty(JobKey.REALM.getValue());
		applicationName = IdeasApplications.ACCESSREQUESTS.getName();
		localLogger = Log.getLog(dbUser,IdeasApplications.ACCESSREQUESTS);
		localLogger.debug("realm: " + realm );
		localLogger.debug("dbuser: " + dbUser );
		localLogger.debug("applicationName: " + applicationName );
	}	
	
	@SuppressWarnings({ "unchecked", "unlikely-arg-type" })
	@Override
	public boolean execute(Properties workProperties, StopProcess stopProcess) throws Exception {
		init(workProperties);
	
		// The connection opened here is closed only in the finally block, after manageException
		// has used it to re-read the request and update the job.
		SwimDAO dao = new SwimDAO(localLogger);
		// open the connection
		dao.setConnection(true, dbUser, "auth", "ExternalAuthorizationJob", IdeasApplications.ACCESSREQUESTS);
		// Stays null on success. Any throwable caught below is stored here so that manageException
		// can decide between rescheduling and failing.
		Throwable managedException = null;
		JobBean jobBean = null;
		try {
			IJobDirect jobDirect = (IJobDirect) DirectFactory.getDirectInterface("job.JobEJB");
			
			//get the job that needs to be worked
			JobBean jb = new JobBean();
			jb.setId(idJob);
			 
			// The lookup is by idJob, which setJobProperties fills in. If JOB_ID was never
			// supplied, no matching job is expected to be found.
			BeanList<JobBean> jobs = jobDirect.find(jb, new Paging(1), IdeasApplications.ACCESSREQUESTS, dao);
			
			if(jobs.isEmpty()) {
				localLogger.error("Unalbe to find job with id " + idJob);
				logger.error("Unalbe to find job with id " + idJob);
				throw new BackendException(720);
			}
			// In this job's record, Attr1 holds the attempt counter, Attr2 holds the request id,
			// and Attr4/Attr5 belong to the request itself.
			jobBean = jobs.get(0);
			// checks the attributes
			
			if(jobBean.getAttr1() == null) {
				// set the counter 
				jobBean.setAttr1(String.valueOf(1));	
			} else {
				// The counter grows by one on every run, whatever the outcome. manageException
				// compares it against MAX_ITERATIONS, so the third run (1, 2, 3) is the last one
				// that can reschedule.
				jobBean.setAttr1(Integer.parseInt(jobBean.getAttr1())+1+"");
			}
			
			
			//get request instance with id in attribute 2
			Long requestId = Long.valueOf(jobBean.getAttr2());	    
			//get request instance
			Request request = new Request();
			request.setRequestId(requestId);
			request = Request.class.cast(dao.findUnique(request));
			
			RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());
			
			// Only AUTHORIZABLE requests are sent out. INCOMPATIBILITY and ESCALATION throw
			// 140005, which is rescheduled. Every other status throws 140004, which
			// manageException treats as unrecoverable.
			switch (requestStatus) {
			
				case AUTHORIZABLE:
					CfgActivity externalAuthActivity = null;		
					
					// A parent request has not yet moved onto the external activity, so that
					// activity is its next one. A sub-request is already sitting on it, so it is
					// the current one.
					if(request.getParentRequest() == null) {
						externalAuthActivity = request.getProcessActivity().getNextActivity();
					} else {
						externalAuthActivity = request.getProcessActivity().getActivity();
					}		
					
					if(externalAuthActivity.isExternalAuthorization() == false) {
						localLogger.error("Cannot operate request with id: " +requestId + " as it is in the " + RequestStatus.AUTHORIZABLE + " status but not refers to an external authorization activity");
						logger.error("Cannot operate request with id: " +requestId+ " as it is in the " + RequestStatus.AUTHORIZABLE + " status but not refers to an external authorization activity");
						// Error code 0 matches no rescheduling rule, so the request ends in
						// FAILED_COMPLETION.
						throw new BackendException(0);
					}
					
					Set<CfgRequiredData> requiredDatas = externalAuthActivity.getRequiredData();
					if(requiredDatas.isEmpty()) {
						localLogger.error("Configuration error. Cannot operate request with id: " +requestId + " as it's activity " + externalAuthActivity.getActivityName() + " has no required data set");
						logger.error("Configuration error. Cannot operate request with id: " +requestId + " as it's activity " + externalAuthActivity.getActivityName() + " has no required data set");
						throw new BackendException(0);
					}
					
					// check if is defined the external authorization configuration and the roles split
					String externalAuthorizationImpl = null;
					// Role splitting defaults to on when no ExternalAuthorizationRoleSplit entry
					// is configured.
					Boolean splitRole = true;
					for (CfgRequiredData cfgRequiredData : requiredDatas) {
					    
				        RequiredData requiredData = RequiredData.get(cfgRequiredData.getKey());
				        if(requiredData != null ) {
					        switch (requiredData) {
					        	case ExternalAuthorization:	externalAuthorizationImpl = cfgRequiredData.getValue(); break;
					        	// Boolean(String) yields true only for "true", ignoring case. Any
					        	// other value, including an empty string, turns splitting off.
					        	case ExternalAuthorizationRoleSplit: splitRole = new Boolean(cfgRequiredData.getValue()); break;
								default:
									break;
					        }
				        }
				    }
					
					if(externalAuthorizationImpl == null) {
						localLogger.error("Cannot operate request with id: " +requestId + " as it's activity " + externalAuthActivity.getActivityName() + " has no external authorization data set");
						logger.error("Cannot operate request with id: " +requestId + " as it's activity " + externalAuthActivity.getActivityName() + " has no external authorization data set");
						// 20203 is one of the codes manageRequestStatusWithError reschedules. A
						// missing configuration is therefore retried until the attempt limit is
						// reached.
						throw new BackendException(20203);
					}				
					
					// either a ReST client for a URL or an instance of the configured class
					IExternalRequest externalRequest = getExternalRequestImplementationCaller(externalAuthorizationImpl);
					
					// The factory returns null when the value is neither a matching URL nor a
					// loadable class implementing IExternalRequest.
					if(externalRequest == null) {
						localLogger.error("Cannot operate request with id: " +requestId + " for activity " + externalAuthActivity.getActivityName() + " as no implementation found");
						logger.error("Cannot operate request with id: " +requestId + " for activity " + externalAuthActivity.getActivityName() + " as no implementation found");
						throw new BackendException(20203);
					}
					
					UserDetail applicant = new UserDetail();
					applicant.setUserid(request.getApplicant().getUserid());
					applicant.setName(request.getApplicant().getFirstname());
					applicant.setSurname(request.getApplicant().getLastname());
					
					UserDetail beneficiary = new UserDetail();
					beneficiary.setUserid(request.getBeneficiary().getUserid());
					beneficiary.setName(request.getBeneficiary().getFirstname());
					beneficiary.setSurname(request.getBeneficiary().getLastname());
					
					
					//generate a token to identify request
					String authorizationToken = new CryptoUtil().encrypt(String.valueOf(request.getId()));
					request.setAttr5(authorizationToken); // set the token in the request attributes
					
					// RequestDetail receives the endpoint only when the configured value is a URL.
					// For a class implementation it receives null.
					RequestDetail requestDetail = new RequestDetail(isURL(externalAuthorizationImpl) ? externalAuthorizationImpl : null);
					requestDetail.setAuthorizationToken(authorizationToken);								
					requestDetail.setRequestId(requestId);
					requestDetail.setRequestStatus(requestStatus);
					requestDetail.setRequestType(RequestType.get(request.getReqtype()));
					requestDetail.setCreatedOn(request.getCreatedOn());
					requestDetail.setNote(request.getNotes());
					
					RequestResponse requestResponse = null;
					IEntitlementDirect iEntitlement = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
					IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
					
					// get the user acting as external authorizer
					UserBean userLogged = SwimConstants.getExternalAuthorizathorBean();
					String name = userLogged.getName() != null && !userLogged.getName().isEmpty() ? userLogged.getName() :"";
					String lastname = userLogged.getSurname() != null && !userLogged.getSurname().isEmpty() ? userLogged.getSurname() :"";
					String code = userLogged.getCode() != null && !userLogged.getCode().isEmpty() ? "[" +  userLogged.getCode() + "]" :"";
					
					// Empty parts are not dropped. With no code, for example, the result is "name
					// surname " with a trailing space.
					String userLoggedString = String.format("%s %s %s", name, lastname, code) ;
					
					
					// it is a super request
					if(request.getParentRequest() == null) {
							
						// get the next activity
						CfgProcessactivity next = new CfgProcessactivity(request.getProcessActivity().getProcess(), request.getProcessActivity().getNextActivity());
						next = (CfgProcessactivity) dao.findUnique(next);
						
						localLogger.info("We are processing the informal request " + requestId);
							
						List<EntitlementBean> rolesToAdd =  new ArrayList<EntitlementBean>();
						List<EntitlementBean> rolesToRemove = new ArrayList<EntitlementBean>();
						List<EntitlementBean> rolesToRenew = new ArrayList<EntitlementBean>();
						
						
						Set<Role> roleSet =	request.getRoles();
						
						// Roles without a pmId are skipped without a log entry. Roles whose pmId
						// is not found are logged and skipped.
						for (Role role : roleSet) {
							EntitlementBean eBean = new EntitlementBean();
							if(role.getPmId() != null) {
								eBean.setId(role.getPmId());
								
								BeanList<EntitlementBean> eBeans = iEntitlement.findEntitlement(eBean, new Paging(1), dao);
								if(eBeans.isEmpty()) {
									localLogger.warn("Role with id " + role.getPmId() + " and name  " + role.getName() + " not found in AGCore System");
									logger.warn("Role with id " + role.getPmId() + " and name  " + role.getName() + " not found in AGCore System");
									continue;
								}
								
								eBean = eBeans.get(0);								
								EntityRequestOperation op = EntityRequestOperation.get(role.getOperation());
								switch (op) {
									case ADD:
										if(splitRole) {
											List<EntitlementBean> eList = splitEntitlementListTo(eBean, dao);
											rolesToAdd.addAll(eList);
										} else {
											rolesToAdd.add(eBean);
										}
										break;
	
									case REMOVE:
										if (splitRole) {
											List<EntitlementBean> eList = splitEntitlementListTo(eBean, dao);
											rolesToRemove.addAll(eList);
										} else {
											rolesToRemove.add(eBean);
										}
										break;
									case UPDATE:
										if (splitRole) {
											List<EntitlementBean> eList = splitEntitlementListTo(eBean, dao);
											rolesToRenew.addAll(eList);
										} else {
											rolesToRenew.add(eBean);
										}
										break;
										
									// Any operation other than REMOVE or UPDATE is sent as an
									// addition.
									default:
										if (splitRole) {
											List<EntitlementBean> eList = splitEntitlementListTo(eBean, dao);
											rolesToAdd.addAll(eList);
										} else {
											rolesToAdd.add(eBean);
										}
										break;	
								}
							
							}
							
						}
						
						// Splitting can produce the same entitlement from several roles, so each
						// list is deduplicated here. This relies on EntitlementBean equality and
						// does not keep the original order.
						if (splitRole) {
							Set<EntitlementBean> uniqueList = new HashSet<>(rolesToAdd);
							rolesToAdd = new ArrayList<EntitlementBean>(uniqueList);
							
							uniqueList = new HashSet<>(rolesToRemove);
							rolesToRemove = new ArrayList<EntitlementBean>(uniqueList);
							
							uniqueList = new HashSet<>(rolesToRenew);
							rolesToRenew = new ArrayList<EntitlementBean>(uniqueList);
						}
						
						// should process all role as one request
						requestResponse = externalRequest.sendRequest4ExternalAuthorizaton(requestDetail, ExternalRequestConverter.convertToList(rolesToAdd), ExternalRequestConverter.convertToList(rolesToRemove), ExternalRequestConverter.convertToList(rolesToRenew), applicant, beneficiary, realm);
							
						localLogger.info("Sent request " + requestId + " for external authorization with response: " + requestResponse);
						
						//get the child requests
					    Set<Request> chilRequests =  request.getChildRequests();
					    // The permission comes from the next activity's configuration row loaded
					    // above, not from the request's current activity.
					    InitializationParms params = new InitializationParms(realm, next.getPermission(), userLogged);
						//Manage Response
						switch (requestResponse) {
						case AUTHORIZED:
							// mark the subrequests as processed with authorization and notes from the external service
							for (Request child : chilRequests) {
							    // update the subrequest
								SwimRequestBean swimRequestBean = new SwimRequestBean();
								swimRequestBean.setId(child.getId());
								swimRequestBean.setNotes(requestDetail.getNote());
								requestDirect.authRequest(swimRequestBean, "EXTERNAL", true, params, dao);
							
							}
							request.setNotesAppend(requestDetail.getNote(), userLoggedString);
							// Clearing Attr4 marks the authorization as answered, so the request
							// is no longer pending for polling.
							request.setAttr4(null); // it means that the authorization is executed
							break;
						case REJECTED:
							// mark the subrequests as processed with rejection
							for (Request child : chilRequests) {
							    // update the subrequest
								SwimRequestBean swimRequestBean = new SwimRequestBean();
								swimRequestBean.setId(child.getId());
								swimRequestBean.setNotes(requestDetail.getNote());
								requestDirect.authRequest(swimRequestBean, "EXTERNAL", false, params, dao);							
							}
							request.setNotesAppend(requestDetail.getNote(), userLoggedString);
							request.setAttr4(null); // it means that the authorization is executed
							break;
							
						// Any response other than AUTHORIZED or REJECTED is treated as still
						// pending. Its code is written to Attr4 on the parent and on every child.
						default:
							// put the value of the response code in the attribute 4 to inform the job that it is need to poll the request
							request.setAttr4(String.valueOf(requestResponse.getCode()));
							for (Request child : chilRequests) {
								child.setAttr4(String.valueOf(requestResponse.getCode()));
							}
							break;
						}
						
					}else {
						localLogger.info("We are processing the sub-request " + requestId);
						// the current activity is the external authorization one
						CfgProcessactivity next = request.getProcessActivity();
						
						// link the sub-request to its parent
						requestDetail.setParentId(request.getParentRequest().getId());
						List<EntitlementBean> roles =  new ArrayList<EntitlementBean>();
						
						Set<Role> roleSet =	request.getRoles();
						
						for (Role role : roleSet) {
							EntitlementBean eBean = new EntitlementBean();
							if(role.getPmId() != null) {
								eBean.setId(role.getPmId());
								
								BeanList<EntitlementBean> eBeans = iEntitlement.findEntitlement(eBean, new Paging(1), dao);
								if(eBeans.isEmpty()) {
									localLogger.warn("Role with id " + role.getPmId() + " and name  " + role.getName() + " not found in AGCore System");
									logger.warn("Role with id " + role.getPmId() + " and name  " + role.getName() + " not found in AGCore System");
									continue;
								}
								
								eBean = eBeans.get(0);
								
								if (splitRole) {
									List<EntitlementBean> eList = splitEntitlementListTo(eBean, dao);
									roles.addAll(eList);
								} else {
									roles.add(eBean);
								}
							}
							
						}
						
						// should process all role as one request
						requestResponse = externalRequest.sendRequest4ExternalAuthorizaton(requestDetail,ExternalRequestConverter.convertToList(roles), applicant, beneficiary, realm);
						
						localLogger.info("Sent request " + requestId + " for external authorization with response: " + requestResponse);
						
						SwimRequestBean swimRequestBean = new SwimRequestBean();
						swimRequestBean.setId(requestId);
						swimRequestBean.setNotes(requestDetail.getNote());
						
						// For a sub-request, the permission is taken from its current activity,
						// which is the external one.
						InitializationParms params = new InitializationParms(realm, next.getPermission(), userLogged);
						
						//Manage Response
						switch (requestResponse) {
							case AUTHORIZED:
								requestDirect.authRequest(swimRequestBean, "EXTERNAL", true, params, dao);							
								break;
							case REJECTED:
								requestDirect.authRequest(swimRequestBean, "EXTERNAL", false, params , dao);
								break;
								
							default:
								// put the value of the response code in the attribute 4 to inform the job that it is need to poll the request
								request.setAttr4(String.valueOf(requestResponse.getCode()));
								break;
						}						
						
					}				
					
					break;
				case INCOMPATIBILITY:
				case ESCALATION:
					localLogger.info("The request " + requestId + " is not workable now because is in " + requestStatus + " status");
					logger.info("The request " + requestId + " is not workable now because is in " + requestStatus + " status");
					throw new BackendException(140005);
				default:
					localLogger.error("Cannot operate request with id: " + requestId + " as it is not in the " + RequestStatus.AUTHORIZABLE + " status");
					logger.error("Cannot operate request with id: " + requestId + " as it is not in the " + RequestStatus.AUTHORIZABLE + " status");
					throw new BackendException(140004);
				}


		} catch (Throwable e) {
			localLogger.error("Unexpected error during external authorization execution", e);
			managedException = e;
			return false;
		} finally {
			
			localLogger.debug("call the close connection");
			// This must run before closeConnection because it reads the request and updates the
			// job through the same dao.
			try {
				manageException(jobBean, managedException, dao);
			} finally {
				dao.closeConnection();
			}
			
		}
		// Both the success path and the failure path return false.
		return false;
	}


	
	
	/**
	 * if a good exception has been found, this means that we need to reschedule the job,
	 * but we need to manage all the managed exception
	 * 
	 * @param jobBean
	 * @param managedException
	 * @param dao 
	 * @throws Exception
	 */
	private void manageException(JobBean jobBean, Throwable managedException, SwimDAO dao) throws Exception{
		IJobDirect jobDirect = (IJobDirect) DirectFactory.getDirectInterface("job.JobEJB");
		if (managedException == null) {
			// all good, clean things, the job will change the status	
			localLogger.info("Operation completed successfully");
			
			// On success the cron respawn is cleared, so the job does not run again.
			jobBean.setCronRespawn(null);
			// now we can update the status of the job
			jobDirect.update(jobBean, IdeasApplications.ACCESSREQUESTS, dao);
			return;
		}
		
		localLogger.info("Operation completed with a problem "+ managedException);
			
		//get the request again to avoid updating a lost state
		//get request instance with id in attribute 2
		Long requestId = Long.valueOf(jobBean.getAttr2());
	    
		//get request instance
		Request request = new Request();
		request.setRequestId(requestId);
		request = Request.class.cast(dao.findUnique(request));
		
		RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(dao);
		
		// now deal with the exception
			boolean reschedule = false;				
			
			// deal with the managedException
			if(request.getParentRequest() != null) {
				// Only BackendException codes can lead to a reschedule. Any other throwable fails
				// the request immediately.
				if (managedException instanceof BackendException) {
				
					int errorCode = ((BackendException)BackendException.class.cast(managedException)).getErrorCode();
					reschedule = manageRequestStatusWithError(jobBean, request, errorCode);
					if(reschedule) {
						// Attr1 was already incremented in execute. A value of 3 or more therefore
						// means the attempt limit has been reached.
						if(Integer.parseInt(jobBean.getAttr1())>= MAX_ITERATIONS) {
							// exceeded the number of maximum iterations
							localLogger.error("exceeded the maximum number of attempts (" + MAX_ITERATIONS + ") to try send request to the external service. The request " + requestId +" status will be set in " + RequestStatus.FAILED_COMPLETION);
							reschedule = false;
							setFailedRequest(jobBean, managedException, request);
							request.setNotesAppend("exceeded the max number of attempts ("+MAX_ITERATIONS+") for request " + requestId, RequestStatus.FAILED_COMPLETION.name());
							jobBean.setDescription("exceeded the max number of attempts ("+MAX_ITERATIONS+") for request " + requestId);
						}
					}
					request.setReasonCode(errorCode);
					
				} 
				else {
					setFailedRequest(jobBean, managedException, request);
				}
				// update the parent status if it exist
				requestDAO.updateParentStatus(request.getParentRequest());
			} 
			// request is a parent
			else {
				Set<Request> chilRequests = request.getChildRequests();
				// The same error is applied to each child. The final reschedule decision is the
				// one made for the last child processed.
				for (Request child : chilRequests) {
					if (managedException instanceof BackendException) {
						int errorCode = ((BackendException)BackendException.class.cast(managedException)).getErrorCode();
						reschedule = manageRequestStatusWithError(jobBean, child, errorCode);
						if(reschedule) {
							if(Integer.parseInt(jobBean.getAttr1())>= MAX_ITERATIONS) {
								// exceeded the number of maximum iterations
								localLogger.error("exceeded the maximum number of attempts (" + MAX_ITERATIONS + ") to try send request to the external service. The request " + requestId +" status will be set in " + RequestStatus.FAILED_COMPLETION);
								reschedule = false;
								setFailedRequest(jobBean, managedException, child);
								request.setNotesAppend("exceeded the max number of attempts ("+MAX_ITERATIONS+") for request " + requestId, RequestStatus.FAILED_COMPLETION.name());
								jobBean.setDescription("exceeded the max number of attempts ("+MAX_ITERATIONS+") for request " + requestId);
							}
						}
						child.setReasonCode(errorCode);
						
					} 
					else {
						setFailedRequest(jobBean, managedException, child);
					}
				}
				// update actual status
				// it catch the parent as input parameter
				requestDAO.updateParentStatus(request);
				
				request.setReasonCode(30501);
			}
			
		// keep the job as it is, change will be done by manage exception
		jobBean.setCronRespawn(null);
		if(reschedule) {
			//reschedule the job for the next polling time, state is still waiting
			localLogger.info("need to reschedule the request ");
			// The recurring interval is fifteen minutes. The fixed date below starts the next run
			// two minutes from now.
			jobBean.setCronRespawn(FrequencyType.frequencyStrings.get(FrequencyType.FIFTEEN_MINUTES));
			jobBean.setFixedDate(DateUtils.addMinutes(new Date(), 2));
		} 
		// now we can update the status of the job
		jobDirect.update(jobBean, IdeasApplications.ACCESSREQUESTS, dao);
	}
	
	/**
	 * set all data in a request in error
	 * @param jobBean
	 * @param managedException
	 * @param request
	 */
	private void setFailedRequest(JobBean jobBean, Throwable managedException, Request request){
		request.setRequestStatus(RequestStatus.FAILED_COMPLETION);
		request.setReasonCode(30501);
		request.setReason(managedException.getMessage());
		jobBean.setDescription(managedException.getMessage());
		jobBean.setError(managedException.getMessage());
	}

	private boolean manageRequestStatusWithError(JobBean jobBean, Request request, int errorCode) {
		// check if the error code is a ReST response error or not
		Response.Status reSTResponseStatus =  Response.Status.fromStatusCode(errorCode);
		if(reSTResponseStatus != null) {
			switch (reSTResponseStatus) {
				// These HTTP statuses are retried. Any other HTTP status fails the request without
				// a reschedule.
				case NO_CONTENT: // if the service returns that there is not an entry to be update will be rescheduled the job after 15 minutes
				case SERVICE_UNAVAILABLE:
				case INTERNAL_SERVER_ERROR:
				case BAD_REQUEST:
				case NOT_FOUND:				
					// the adapter can throw RuntimeException, so we need to recover the job later, so we will reschedule the job
						jobBean.setDescription("Reschedule because rest response is: "+ reSTResponseStatus);
						// lets try again if there is some failure in sending the message
						jobBean.setError("Reschedule because rest response is: "+ reSTResponseStatus);
						return true;
						
					
				default:
					request.setRequestStatus(RequestStatus.FAILED_COMPLETION);
					localLogger.warn("No managed ReST response status " + reSTResponseStatus);					
					return false;
				}
		}
		
		// Internal codes: 20203 (missing configuration), 140005 (request in INCOMPATIBILITY or
		// ESCALATION) and -4 (unknown host) are retried. All other codes fail the request.
		switch (errorCode) {
		case 20203:
			jobBean.setDescription("Reschedule because external authorization configuration not found");
			// lets try again if there is some failure in sending the message
			jobBean.setError("Reschedule because external authorization configuration not found");
			return true;
			
		case 140005:
			jobBean.setDescription("Reschedule because found request in " + RequestStatus.ESCALATION + " status");
			// lets try again if there is some failure in sending the message
			jobBean.setError("Reschedule because found request in " + RequestStatus.ESCALATION + " status");
			return true;
		case -4:
			jobBean.setDescription("Reschedule because ReST client response is: Unknow Host");
			// lets try again if there is some failure in sending the message
			jobBean.setError("Reschedule because ReST client response is: Unknow Host");
			return true;
		default:
			// all the other managed exceptions cannot be solved
			localLogger.warn("No managed BackendException error code " + errorCode);			
			request.setRequestStatus(RequestStatus.FAILED_COMPLETION);
			
			jobBean.setDescription("Unexpected Error");
			jobBean.setError("Unexpected Error");
			return false;
		}
		
	}

	@Override
	public InputStream getResult() {
		return null;
	}
	
	/**
	 * PERMISSION and EXTERNAL_ROLE entitlements are returned as they are. Any other type is
	 * replaced by the entitlements findProfile returns for it, with all results requested in a
	 * single page.
	 */
	private List<EntitlementBean> splitEntitlementListTo(EntitlementBean entitlementBean, SwimDAO dao) throws BackendException {
		IEntitlementDirect iEntitlement = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
		BeanList<EntitlementBean> result = new BeanList<EntitlementBean>();
		Long type = entitlementBean.getType();
		EntitlementType entitlementType = EntitlementType.get(type);
		BeanList<EntitlementBean> r = new BeanList<EntitlementBean>();
		
		switch (entitlementType) {
			case PERMISSION:
				if (!result.contains(entitlementBean)) {
					result.add(entitlementBean);
				}
				break;
			case EXTERNAL_ROLE:
				if (!result.contains(entitlementBean)) {
					result.add(entitlementBean);
				}
				break;
			default:
				r = iEntitlement.findProfile(null, entitlementBean, new Paging(Integer.MAX_VALUE), dao );
				// intercept the intersection with the list that we already have
				@SuppressWarnings("unchecked")
				Collection<EntitlementBean> intersection4default = CollectionUtils.intersection(result, r);
				// removing the intersection from the original list
				r.removeAll(intersection4default);
				result.addAll(r);
				break;
			}
		
		return result;
	}
	
	/**
	 * A URL takes priority over a class name. If the value is neither, the method returns null and
	 * the caller raises 20203.
	 */
	private IExternalRequest getExternalRequestImplementationCaller(String externalAuthorizationImpl)  throws BackendException{
		// check if it is a url or a class
		IExternalRequest externalInterface = null;
		
		if(isURL(externalAuthorizationImpl)) {
			try {
				externalInterface = new ExternalAuthRestClient(externalAuthorizationImpl, localLogger);
			} catch (Exception e) {
				logger.error("Error during create external Authorization ReST interface connection", e);
				throw new BackendException(20203);
			}
			
		} else if(implementInterface(externalAuthorizationImpl)) {
			
			// it is a class
			try {
				// The class needs a public no-argument constructor for newInstance. Any failure
				// here becomes code 20203.
				Class<?> externalSoDJavaImpl = Class.forName(externalAuthorizationImpl);
				externalInterface = (IExternalRequest) IExternalRequest.class.cast(externalSoDJavaImpl.newInstance());
			} catch (Exception e) {
				logger.error("Error during create external Authorization class interface", e);
				throw new BackendException(20203);
				
			}
			
		}
		
		return externalInterface;
		
	}

	/**
	 * Returns false, rather than throwing, when the class cannot be loaded or does not implement
	 * IExternalRequest.
	 */
	private boolean implementInterface(String externalJava) {
        try {
            Class<?> externalJavaImpl = Class.forName(externalJava);
            
            if(!IExternalRequest.class.isAssignableFrom(externalJavaImpl)) {
                return false;
            }
        } catch (ClassNotFoundException e) {
        	logger.error("Error during check External SoD implementation for class "+externalJava, e);
            return false;
        }
        return true;
    }
	
	/**
	 * check if a string is a url
	 * @param url
	 * @return return true if is a url false otherwise
	 */
	private boolean isURL(String url) {
		if(url == null)
			return false;
		
		// Only http or https followed by letters, digits, '_', '/', '-', '.' and ':' will match. A
		// value containing '?', '=', or '&' fails to match and is then treated as a class name.
		String urlPattern = "^http(s{0,1})://[a-zA-Z0-9_/\\-\\.:]*";
		boolean isUrl =  url.matches(urlPattern);
		return isUrl;
	}

}
