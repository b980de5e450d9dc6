package com.norterix.ap.backend.dao.request;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.Assert;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AuthorizationDAO extends SwimDAO {

  public static final String COPYRIGHT =
          "Licensed Materials - Property of IBM\n" +
          "5725-T18\n" +
          "(C)Copyright IBM Corp. 2014-2016.\n" +
          "US Government Users Restricted Rights - Use, duplication or\n" +
          "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  public AuthorizationDAO(ILogger logger) {
    super(logger);
  }

  /**
   * This method queries the db for retrieving the authorization step related to
   * the specified request and the given approver type.
   * 
   * @param request
   *          The {@link Request} in the authorization step
   * @param approverType
   *          The {@link ApproverType} in order to complete the authorization
   * @return The {@link Authorization} step that is waiting to be completed by
   *         the approver that is mapped to the given approver type
   * @throws BackendException
   */
  public Authorization readAuthorization(Request request, ApproverType approverType)
          throws BackendException {
    Long approverCode = approverType.getId();
    logger.debug("Reading authorization data (requestId: " + request.getId() + ",approverCode: "
            + approverCode + ")");

    /*
     * retrieves authorization step data
     */
    Authorization authorization = new Authorization();
    authorization.setRequest(request);
    authorization.setApproverType(approverType);
    // Two values added for the same field form an IN list, so a step that is AUTHORIZABLE or
    // PARTIALLY_APPROVED matches.
    authorization.addInCriteria("state", AuthorizationStatus.AUTHORIZABLE.getCode());
    authorization.addInCriteria("state", AuthorizationStatus.PARTIALLY_APPROVED.getCode());
    // findUnique expects a single match for this request and approver type; the result is
    // dereferenced by the log line below.
    Authorization result = (Authorization) findUnique(authorization);
    logger.debug(result.toString());

    return result;
  }

  /**
   * This method approves an authorization step according to the serial mode. If
   * additional authorization steps have to be made, the activation of the next
   * authorization step is performed.
   * 
   * @param authorizationStep
   *          The {@link Authorization} step to approve
   * @return The {@link ApproverType} to authorize in order to continue the
   *         authorizaztion course or <code>null</code> if last authorization
   *         step has been reached
   */
  public ApproverType authorizeRequestSerialMode(Authorization authorizationStep)
          throws BackendException {
    logger.info("Approving authorization step for request " + authorizationStep.getRequest().getId()
            + " bound to approver type " + authorizationStep.getApproverType() + "...");
    logger.debug("Approver is " + authorizationStep.getApprover().getUserid()
            + " and gave following approval reason: " + authorizationStep.getReason());

    /*
     * set the current authorization step to approved
     */
    authorizationStep.setState(AuthorizationStatus.APPROVED.getCode());
    authorizationStep.setLastManagedOn(new Date());

    /*
     * if the current is not last enable the next (if any)
     */
    if (authorizationStep.getSeqOrder() != null && authorizationStep.getSeqOrder() != -1) {
      logger.info(
              "Serial authorization course, enabling next authorization step (if any), setting it to AUTHORIZABLE state...");

      Authorization auth2 = new Authorization();
      auth2.setRequest(authorizationStep.getRequest());
      // The follower is found by sequence order plus one within the same request, e.g. step 2
      // enables step 3.
      auth2.setSeqOrder(authorizationStep.getSeqOrder() + 1);

      List<Authorization> nextSteps = cntSQL.cmdHome.findByCriteria(auth2);
      if (nextSteps != null && nextSteps.size() != 0) {
        logger.debug("Found step : " + nextSteps);

        /*
         * check for illegal authorization course (more than one step with
         * order valued incremented of one)
         */
        if (nextSteps.size() > 1) {
          String errorMessage = "Cannot approve authorization step for request "
                  + authorizationStep.getRequest().getId() + " bound to approver type "
                  + authorizationStep.getApproverType()
                  + " : illegal serial authorization course (more than one step with order equal to "
                  + (authorizationStep.getSeqOrder() + 1) + ")";
          logger.error(errorMessage);
          throw new BackendException(errorMessage);
        }

        /*
         * check for illegal authorization course (next step not in the
         * not authorizable state)
         */
        Authorization nextStep = Authorization.class.cast(nextSteps.get(0));
        // Only a follower still NOT_AUTHORIZABLE may be enabled; any other state means the course
        // was already advanced or corrupted, and an exception is thrown.
        if (nextStep.getState() != null && nextStep.getState().equals(AuthorizationStatus.NOT_AUTHORIZABLE.getCode())) {
          // The new state is set on the loaded entity only; nothing here saves it explicitly.
          nextStep.setState(AuthorizationStatus.AUTHORIZABLE.getCode());
          logger.info(
                  "Next authorization step enabled, set to AUTHORIZABLE state, exiting...");
          
          /*
           * ok, we enabled the next step
           * exiting...
           */
          return nextStep.getApproverType();
        }
        else {
          String errorMessage = "Cannot approve authorization step for request "
                  + authorizationStep.getRequest().getId() + " bound to approver type "
                  + authorizationStep.getApproverType()
                  + " : illegal serial authorization course (next step with order equal to "
                  + (authorizationStep.getSeqOrder() + 1) + " not in NO_AUTHORIZABLE state)";
          
          logger.error(errorMessage);
          throw new BackendException(errorMessage);
        }
      }
      else {
        logger.info(
                "No other authorization steps in current serial authorization course, ending...");
        
        /*
         * ok, we reached the last authorization step
         * exiting...
         */        
        return null;
      }
    }
    else {
      logger.info("Authorization step for request " + authorizationStep.getRequest().getId()
              + " bound to approver type " + authorizationStep.getApproverType() + " approved");
      
      /*
       * ok, we reached the last authorization step
       * exiting...
       */
      return null;
    }
  }

  /**
   * This method approves an authorization step according to the parallel mode.
   * No additional authorization steps have to be made.
   * 
   * @param authorizationStep
   *          The {@link Authorization} step to approve
   * @return The {@link ApproverType} to authorize in order to continue the
   *         authorizaztion course or <code>null</code> if last authorization
   *         step has been reached
   */
  public ApproverType authorizeRequestParallelMode(Authorization authorizationStep)
          throws BackendException {
    logger.info("Approving authorization step for request " + authorizationStep.getRequest().getId()
            + " bound to approver type " + authorizationStep.getApproverType() + "...");
    logger.debug("Approver is " + authorizationStep.getApprover().getUserid()
            + " and gave following approval reason: " + authorizationStep.getReason());

    /*
     * set the current authorization step to partially approved
     */
    authorizationStep.setState(AuthorizationStatus.PARTIALLY_APPROVED.getCode());
    authorizationStep.setLastManagedOn(new Date());

    logger.info("Authorization step for request " + authorizationStep.getRequest().getId()
            + " bound to approver type " + authorizationStep.getApproverType() + " approved");
    
    return authorizationStep.getApproverType();
  }

  public boolean isLastSerialAuthStep(Authorization auth) throws BackendException {
    logger.info("Check for next serial authorizable step");

    Authorization auth1 = new Authorization();
    auth1.setRequest(auth.getRequest());
    auth1.setSeqOrder(auth.getSeqOrder() + 1);
    // Only a next step in state 0 counts, so the step is last when no follower in that state
    // exists.
    auth1.setState(0);
    List<?> requestList = null;
    try {
      requestList = cntSQL.cmdHome.findByCriteria(auth1);
    }
    catch (BackendException e) {
      logger.error("Error during find last serial authorization",e);
      throw e;
    }
    logger.debug("Next authorizable step: " + requestList.size());

    return requestList.isEmpty();
  }

  /**
   * This method creates a new {@link Authorization} object in the db.
   */
  private Authorization saveORupdateAuthorization(Authorization newAuthorization)
          throws BackendException {
    logger.debug("Creating new authorization with values " + newAuthorization + "...");
    newAuthorization = cntSQL.cmdHome.saveORupdate(newAuthorization);
    logger.debug(
            "Request generated successfully. Request identifier is " + newAuthorization.getId());

    return newAuthorization;
  }

  /**
   * This method creates a new serial authorization course.
   * 
   * @param newRequest
   *          Specify the request bound to the authorization course
   * @param approverTypesList
   *          A {@link List} of {@link ApproverType} bounded to the request at
   *          the moment, specified by the administrator
   * @return The list of authorization created
   */
  public Set<Authorization> createSequentialAuthorization(Request newRequest,
          List<ApproverType> approverTypesList) throws BackendException {
    /*
     * retrieve the request from the db using the given identifier
     */
    newRequest = (Request) findUnique(newRequest);
    CfgProcess process = newRequest.getProcessActivity().getProcess();

    /*
     * build the list of approver types to bound with the request
     */
    approverTypesList = sortApprovers(approverTypesList, process);

    /*
     * create an authorization object in order to save it in the db in order to
     * keep the serial authorization data
     */
    Set<Authorization> reqAuthList = new HashSet<Authorization>();
    for (int i = 0; i < approverTypesList.size(); i++) {

      /*
       * step 2 - build the authorization for the approver type
       */
      ApproverType approver = approverTypesList.get(i);
      Authorization authorization;

      /*
       * set the first authorization as the only authorizable in the current
       * serial authorization course
       */
      if (i == 0) {
        authorization = new Authorization();
        authorization.setRequest(newRequest);
        authorization.setApproverType(approver);
        authorization.setSeqOrder(i);
        authorization.setState(AuthorizationStatus.AUTHORIZABLE.getCode());
        authorization.setReasonCode(0);
        authorization.setReason("");
      }
      /*
       * set all the others authorization steps as not authorizable in the
       * current serial authorization course
       */
      else {
        authorization = new Authorization();
        authorization.setRequest(newRequest);
        authorization.setApproverType(approver);
        authorization.setSeqOrder(i);
        authorization.setState(AuthorizationStatus.NOT_AUTHORIZABLE.getCode());
        authorization.setReasonCode(0);
        authorization.setReason("");
      }

      /*
       * step 3 - bounds the approver type to authorize to the authorization
       * object
       */
      authorization.setApproverType(approver);
      // Each step is saved as it is built, so a failure partway leaves the earlier steps stored.
      authorization = cntSQL.cmdHome.saveORupdate(authorization);
      reqAuthList.add(authorization);
    }
    return reqAuthList;
  }

  public void updateCurrentAuthStatus(Authorization auth, Integer authStatus)
          throws BackendException {

    Long requestId = auth.getRequest().getId();
    Long approverCode = auth.getApproverType().getId();
    Long approverId = auth.getApprover().getId();
    // The stored sequence order is kept.
    Integer authOrder = auth.getSeqOrder();
    Integer reasonCode = auth.getReasonCode();
    String reason = auth.getReason();
    logger.info("updateCurrentAuthStatus");
    logger.debug("requestId: " + requestId + "\n" + "approverCode: " + approverCode + "\n"
            + "approverId: " + approverId + "\n" + "reasonCode: " + reasonCode + "\n" + "reason: "
            + reason);
    
    Authorization reqUpd = new Authorization();

    reqUpd.setRequest(auth.getRequest());
    reqUpd.setApproverType(auth.getApproverType());
    reqUpd.setApprover(auth.getApprover());
    
    List<Authorization> list = cntSQL.cmdHome.findByCriteria(reqUpd);
    // When no row matches request, approver type and approver, the search object itself is saved
    // as a new row.
    if (list != null && list.size() > 0)
      reqUpd = list.get(0);

    reqUpd.setApprover(auth.getApprover());
    reqUpd.setState(authStatus);
    reqUpd.setReasonCode(reasonCode);
    reqUpd.setReason(reason);
    reqUpd.setSeqOrder(authOrder);
    reqUpd.setLastManagedOn(new Date());

    logger.debug("Updating request: \n" + reqUpd);
    cntSQL.cmdHome.saveORupdate(reqUpd);
    logger.debug("... update successfully completed.");
  }

  public int updateNextAuthStep(Request request, Authorization auth)
          throws BackendException {

    Authorization auth2 = new Authorization();

    auth2.setRequest(request);
    auth2.setSeqOrder(auth.getSeqOrder() + 1);

    List<Authorization> auth2List = cntSQL.cmdHome.findByCriteria(auth2);
    int updated = 0;
    for (Authorization authorization : auth2List) {
      // State 1 is set on every step with the next order; the changes are on loaded entities and
      // are counted, not saved here.
      authorization.setState(1);
      updated++;
    }
    return updated;
  }

  /**
   * This method adds a sort on the given list of approverTypes retreived using
   * <code>findApprovers(CfgProcess)</code> and the related javadoc
   * 
   * @param unsorted
   *          The list to sort
   * @param process
   *          The process that defines the order
   * @return The sorted list.
   * @throws BackendException
   */
  private List<ApproverType> sortApprovers(List<ApproverType> unsorted, CfgProcess process)
          throws BackendException {
    // An empty input gives a new empty list, so the caller never receives the input list in that
    // case.
    if (unsorted.isEmpty()) {
      logger.warn("The list of approvers is empty, returning an empty list");
      return new ArrayList<ApproverType>();
    }

    if (process == null) {
      logger.warn("No process identifier specified, returning the list of approvers unchanged");
      return unsorted;
    }

    if (unsorted.size() == 1) {
      logger.debug("Only one element contained in the list, sorting is not needed");
      return unsorted;
    }

    ActivityDAO aDao = new ActivityDAO(logger);
    aDao.setDAO(this);
    // Sharing this DAO's connection lets the approver query run with the same connection setup as
    // this DAO.
    List<ApproverType> allSorted = aDao.findApprovers(process);

    List<ApproverType> sorted = new ArrayList<ApproverType>(unsorted.size());
    // Walking the process-ordered list and keeping only requested approvers gives them the process
    // order, e.g. process A,B,C with input C,A yields A,C.
    for (ApproverType currentApprover : allSorted)
      if (unsorted.contains(currentApprover))
        sorted.add(currentApprover);

    // Fails when an input approver is absent from the process definition or is listed twice, since
    // either makes the sizes differ.
    Assert.isTrue(sorted.size() == unsorted.size());

    return sorted;
  }

  public List<Long> findPartiallyApprovedRequests(Long cfgProcessActivityId) throws BackendException {
    
    CfgProcessactivity cfgProcessactivity =  (CfgProcessactivity) findUnique(new CfgProcessactivity(cfgProcessActivityId));
    ApproverType currentApproverType = cfgProcessactivity.getApprover();
    // The activity counter defines the step; authorization rows are matched with seqOrder counter
    // minus 2, e.g. counter 5 selects seqOrder 3.
    Integer step = cfgProcessactivity.getCounter();
    
    Request r = new Request();
    CfgProcessactivity filter = new CfgProcessactivity();
    filter.setProcess(cfgProcessactivity.getProcess());
    r.setProcessActivity(filter);
    r.setReqstatus(RequestStatus.AUTHORIZABLE.getCode());
    r.setObjReturn("id");
    
    List<Long> requests = getCntSQL().cmdHome.findByCriteria(r);
    
    if (requests == null || requests.isEmpty())
      return new ArrayList<Long>();
    
    Authorization authorization = new Authorization();
    authorization.setApproverType(currentApproverType);
    authorization.setState(AuthorizationStatus.PARTIALLY_APPROVED.getCode());
    
    // Each request id is added to one IN list, so all authorizable requests of the process are
    // searched in one query.
    for(Long reqId: requests){
      authorization.addInCriteria("request.id", reqId);  
    }    
    
    authorization.setSeqOrder(step - 2);
    authorization.setObjReturn("request.id");
    List<Long> list =  getCntSQL().cmdHome.findByCriteria(authorization);
    
    return list;
  }

  public void updateAuthorizationRequests(String approverCode, Long cfgProcessActivityId) throws BackendException {

    CfgProcessactivity cfgProcessactivity =  (CfgProcessactivity) findUnique(new CfgProcessactivity(cfgProcessActivityId));
    Integer step = cfgProcessactivity.getCounter();
    ApproverType currentApproverType = cfgProcessactivity.getApprover();
    ApproverType newApproverType = (ApproverType) findUnique(new ApproverType(approverCode));
    
    // An unchanged approver type needs no rewrite, so the method returns before any query on
    // requests.
    if (currentApproverType!=null && currentApproverType.equals(newApproverType)){
      logger.debug("There is no new approver type to change because the new and the old approver type are the same ");
      return;
    }
    
    Request r = new Request();
    CfgProcessactivity filter = new CfgProcessactivity();
    filter.setProcess(cfgProcessactivity.getProcess());
    r.setProcessActivity(filter);
    r.setReqstatus(RequestStatus.AUTHORIZABLE.getCode());
    r.setObjReturn("id");
    List<Long> requests = getCntSQL().cmdHome.findByCriteria(r);
    
    // Without authorizable requests the IN list would be empty, so the method returns early.
    if (requests == null || requests.isEmpty())
      return;
    
    Authorization authorization = new Authorization();
    authorization.setApproverType(currentApproverType);
    authorization.addInCriteria("state", AuthorizationStatus.NOT_AUTHORIZABLE.getCode());
    authorization.addInCriteria("state", AuthorizationStatus.AUTHORIZABLE.getCode());
    for(Long reqId: requests){
      authorization.addInCriteria("request.id", reqId);  
    }
    // Only steps not yet acted on, NOT_AUTHORIZABLE or AUTHORIZABLE, at the seqOrder counter minus
    // 2 get the new approver type.
    authorization.setSeqOrder(step - 2);
    List<Authorization> list =  getCntSQL().cmdHome.findByCriteria(authorization);
    
    for (Authorization auth : list){
     auth.setApproverType(newApproverType);
    }
    
  }
  
  /**
   * This method checks if the logged user owns an authorization alias that
   * matches the one of the current active authorizable step of the request.
   * 
   * @param requestId
   * @return the authorization alias found or null if the user is not
   * the authorized according the current authorization step.
   */
  public String checkAuthorizationAlias(Long requestId) throws BackendException  {
            
    DBMSException.checkForNotNull(requestId, "requestId") ;
    
    logger.info("get the logged user informations");
    IEntitlementDirect iEntitlementDirect = (IEntitlementDirect)DirectFactory.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
    UserBean userLoggedBean = getUserLogged() ;
    userLoggedBean = iEntitlementDirect.checkAB(userLoggedBean, true, this);
    
    logger.info("calculating the permission role by its string representation");
    logger.debug(
       "requestId: " + requestId + "\n" +
       "permission name: " + getPermissionName()+ "\n" +
       "permission type: " + getPermissionType() + "\n" +
       "application name: "+  IdeasApplications.ACCESSREQUESTS.getName() + "\n" +
       "type: " + EntitlementType.PERMISSION.getCode());
    
     EntitlementBean permissionBean = new EntitlementBean();
     permissionBean.setName(getPermissionName());
     permissionBean.setFunctionalityType_name ( getPermissionType());
     permissionBean.setAdministrative(1L);
     permissionBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
     permissionBean.setType(EntitlementType.PERMISSION.getCode()); 
     
     logger.info("find the permission parent business roles");
     EntitlementBean parentBRoleBean = new EntitlementBean();
     parentBRoleBean.setAdministrative(1L) ;
     parentBRoleBean.setType(EntitlementType.BUSINESS_ROLE.getCode());
     BeanList<EntitlementBean> listParentEnt = iEntitlementDirect.findEntitlementParent(parentBRoleBean, permissionBean, new Paging(), this);
 
     logger.info("find the authorization alias of the business roles owned by the user");
     String authAlias = null; 
     boolean found = false;
     // The first parent business role the user holds decides the alias; later roles are not
     // checked.
     for (EntitlementBean parentBean : listParentEnt) {
       BeanList<UserBean> userEntitlements = iEntitlementDirect.findUser(userLoggedBean, parentBean, new Paging(1), "1" , this);
       if (!userEntitlements.isEmpty()) {
         logger.debug("the auht alias:" + parentBean.getPrivilege() + "for the requestId: " + requestId + "\n" +
             "of the user: " + userLoggedBean.getCode() + "\n"+ "has been found.\n");
         found = true;
         authAlias = parentBean.getPrivilege();
         break;
       }
     }
     
     logger.info("match the auth alias with the auth alias of the current authorizable step");
     if (found && authAlias!=null)  {
       Request request = new Request(requestId);
       request = (Request)findUnique(request);
       Authorization authorization = new Authorization();
       authorization.setRequest(request);
       authorization.addInCriteria("state", AuthorizationStatus.AUTHORIZABLE.getCode());
       authorization.addInCriteria("state", AuthorizationStatus.PARTIALLY_APPROVED.getCode());
       // Sorting by seqOrder ascending makes the first open step the current one in the course.
       authorization.addOrder("seqOrder", 0);
       List<Authorization> authorizations = getCntSQL().cmdHome.findByCriteria(authorization);
       authorization = (authorizations == null || authorizations.isEmpty()) ? null : authorizations.get(0);
       
       if (authorization!=null && authorization.getApproverType()!=null) {
         if (authAlias.equals(authorization.getApproverType().getName())) {
           logger.info("the authorization alias matches the one in the current authorizable step ");
           return authAlias;
         } else {
           // An AD-PERSONAM alias is returned even when it differs from the current step's
           // approver type name.
           if (authAlias.equals("AD-PERSONAM"))
             return "AD-PERSONAM";
         }
       }
      
     }
     logger.info("the authorization alias matches does not match the one in the authorizable step");
     return null;
     
  }
  
}
