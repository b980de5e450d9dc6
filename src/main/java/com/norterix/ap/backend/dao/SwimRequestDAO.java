/*
 * Reads access requests for the logged user's work queues and turns a single request into a
 * detailed bean for display. findRequestToWork chooses a query path from the permission's process
 * activity: a redirect-only path, a daily-work path that goes through findDailyWorkRequest and
 * back into findRequestToWork once per permission, an escalation path, or the workflow path that
 * narrows by visibility temporary tables and the activity's request scope. findRequestDetail loads
 * one request and rebuilds its roles, services, authorizations with their approvers, account
 * operations, risk remediations and entity fields by calling the profile manager direct
 * interfaces. The approver methods list the next approvers, queue an approver calculation job and
 * read back the authorization fields that job state depends on. The queries rely on state
 * inherited from PermissionDAO, such as the logged user, the converter, cntSQL and the activity
 * scope set by initialize.
 */
package com.norterix.ap.backend.dao;

import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.process.FixedEntityScope;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.ArmAuthSUser;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Remediation;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Resource;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.request.RoleServices;
import com.norterix.ap.backend.hbean.tmp.TmpApp;
import com.norterix.ap.backend.hbean.tmp.TmpBeneficiary;
import com.norterix.ap.backend.hbean.tmp.TmpBeneficiaryOU;
import com.norterix.ap.backend.hbean.tmp.TmpEntitlement;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.SwimConverter2PM;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.ApproverDeletableFlag;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.EntityRequestOperation;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ProcessStatus;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.query.scopes.RequestScope;
import com.norterix.ap.common.bean.AdditionalDataBean;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimAuthUserBean;
import com.norterix.ap.common.bean.SwimAuthorizationBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRemediationBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.ap.common.res.SwimConstants;
import com.norterix.ap.job.approvers.ApproversCalculationJob;
import com.engiweb.job.backend.dao.JobDAO;
import com.engiweb.job.client.JobKey;
import com.engiweb.job.common.bean.JobBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.Block;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.I18nEntityBean;
import com.engiweb.profilemanager.common.bean.PropertyBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.engiweb.profilemanager.common.enumerations.AccountType;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.enumerations.IntResource;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IGroupDirect;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.rpd.common.bean.RiskBean;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.rpd.common.interfaces.IRiskDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.common.enums.IdeasLanguage;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Data access for access requests, built on PermissionDAO so it shares the caller's session,
 * logged user and permission scope; helper DAOs and services created here are bound to this
 * instance through setDAO so they run in the same context.
 */
public class SwimRequestDAO extends PermissionDAO {

    public SwimRequestDAO(ILogger logger) {
	super(logger);
    }
    
    /**
     * Collects the requests the logged user can work through one administrative role: it checks
     * the user holds the role, gathers the role's auth and exe permission children, runs
     * findRequestToWork for each permission that maps to an online workflow or escalation process
     * activity, and returns them newest first on a single page.
     */
    public BeanList<SwimRequestBean> findDailyWorkRequest(SwimRequestBean requestBean,String adminRoleName, Paging page) throws BackendException {
	    
	    // A null filter becomes an empty bean so the per-permission queries below can read its
	    // fields without null checks.
	    if (requestBean == null) {
		requestBean = new SwimRequestBean();
	    }
	    
	    UserBean userLogged = getUserLogged(); 
		
	    // The probe asks for an administrative business role with the given name; checkAB replaces
	    // it with the stored entitlement, whose id is then used for the assignment and child
	    // lookups.
	    EntitlementBean adminRole = new EntitlementBean();
	    adminRole.setAdministrative(1l);
	    adminRole.setType(EntitlementType.BUSINESS_ROLE.getCode());
	    adminRole.setName(adminRoleName);
	    
	    PmService pmService = new PmService(logger);
	    pmService.setDAO(this); 
	    adminRole = (EntitlementBean)pmService.checkAB(adminRole,true);
	    
	    IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
	    
	    // A page of one row is enough because only the presence of an assignment matters here.
	    BeanList<UserBean> userEntitlements = iEntitlementDirect.findUser(userLogged,adminRole, null, true, new Paging(1), "1", this);
	    
	    // A user without this administrative role gets error 407 instead of an empty list.
	    if (userEntitlements.isEmpty()) {
		    logger.warn("the selected admin role with name " + adminRoleName +" is not assigned to user logged " + userLogged.getCode());
		    throw new BackendException(407);
	    }
		
	    //estrae i permessi auth ed exe figli del ruolo amministrativo
	    EntitlementBean filterBean = new EntitlementBean();
	    // One filter bean is reused for both child lookups; only the functionality type changes
	    // between the two calls, so the auth search must run before the filter is switched to exe.
	    filterBean.setType(EntitlementType.PERMISSION.getCode());
	    filterBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
	    filterBean.setName("%$%");
	   
	    filterBean.setFunctionalityType_name(Mode.AUTH.getValue());
	    BeanList<EntitlementBean> authChildren = iEntitlementDirect.findEntitlementChild(filterBean, adminRole, new Paging(Integer.MAX_VALUE), this);
	    filterBean.setFunctionalityType_name(Mode.EXE.getValue());
	    BeanList<EntitlementBean> exeChildren = iEntitlementDirect.findEntitlementChild(filterBean, adminRole, new Paging(Integer.MAX_VALUE), this);

	    BeanList<EntitlementBean> allChildren = new BeanList<EntitlementBean>();
	    allChildren.addAll(authChildren);
	    allChildren.addAll(exeChildren);
	    
	    BeanList<SwimRequestBean> escalationRequests = new BeanList<SwimRequestBean>(); 
	    BeanList<SwimRequestBean> requests = new BeanList<SwimRequestBean>(); 
	    
	    for (EntitlementBean entitlement : allChildren) {
		    // Rebuilds the permission string in the form functionality type, slash, name; a child
		    // named N with functionality type F gives "F/N", the form stored on process
		    // activities.
		    String perm = entitlement.getFunctionalityType_name() + "/"+ entitlement.getName();
		    CfgProcessactivity processActivity = new CfgProcessactivity();
		    processActivity.setPermission(perm);
		    // checkID with false returns the probe without a key when no process activity has this
		    // permission, which is how unmatched permissions are detected just below.
		    processActivity = (CfgProcessactivity) cntSQL.cmdHome.checkID(processActivity, false);
		    
		    if (processActivity.getKey() == null) {
			logger.warn(
				"Found permission " + perm + " does not seem an existing "
					+ IdeasApplications.ACCESSREQUESTS.getName() + " process activity. It will be discarded");
			continue;
		    }

		    ProcessType processType = ProcessType.get(processActivity.getProcess().getProcessType().intValue());
		    ProcessStatus processStatus = ProcessStatus.get(processActivity.getProcess().getStatus());
		    
		   // Only processes of type WORKFLOW or ESCALATION in ONLINE status contribute requests;
		   // any other type or status leaves the lists unchanged for this permission.
		   switch(processType) {
		    	case WORKFLOW:
		    	case ESCALATION:
		    	    switch(processStatus) {
		    	    case ONLINE:
				// Each permission is queried with an unbounded page so the merged list can be
				// sorted and paged as a whole afterwards.
				BeanList<SwimRequestBean> tmpRequests = findRequestToWork(requestBean, processActivity.getPermission(), new Paging(Integer.MAX_VALUE));
				    requests.addAll(tmpRequests);
				rollback(false);
		    	    }
		    }		
		}
	    
	    // Requests present in both lists are removed from the escalation list, so the union built
	    // next contains each of them once; the match relies on SwimRequestBean equality.
	    Collection<SwimRequestBean> commonRequests = CollectionUtils.intersection(requests, escalationRequests);
	    escalationRequests.removeAll(commonRequests);
	    
	    
	    BeanList<SwimRequestBean> allRequest = new BeanList<SwimRequestBean>();
	    allRequest.addAll(requests);
	    allRequest.addAll(escalationRequests);
	    
	    // Sorts by id descending: requests with ids 3, 10 and 7 come back as 10, 7, 3.
	    Collections.sort(allRequest, new Comparator<SwimRequestBean>() {
		public int compare(SwimRequestBean o1, SwimRequestBean o2) {
		    return o2.getId().compareTo(o1.getId());
		}
	    });
	
	    // The result carries one page sized to the whole list, for example 12 requests give
	    // pageSize 12 and count 12 with singlePage set.
	    Paging newPage = new Paging();
	    newPage.setPageSize(allRequest.size());
	    newPage.setCount(allRequest.size());
	    newPage.setSinglePage(true);
	    allRequest.setPaging(newPage);
		
	    return allRequest;
	}
      
    /**
     * Loads the request matching the filter and maps each linked application to a bean holding its
     * name, its profile manager id and its status code as state.
     */
    public BeanList<ApplicationBean> findRequestApplications(SwimRequestBean requestBean) throws BackendException{
	Request request = (Request) converter.convertFB2HB(requestBean);
	request = (Request) super.findUnique(request);
	
	Set<Application> apps = request.getApplications();
	BeanList<ApplicationBean> applications = new BeanList<ApplicationBean>();
	ApplicationBean a = null;
	
	for (Application application : apps) {
	    a = new ApplicationBean();
	    a.setName(application.getName());
	    a.setId(application.getPmId());
	    // The status enum's numeric code is widened to long because ApplicationBean stores state
	    // as a Long.
	    a.setState((long) application.getApplicationStatus().getCode());
	    applications.add(a);
	}
	
	// As with the daily work list, the applications are returned as one page whose size and count
	// equal the number of applications.
	Paging p = new Paging();
	p.setPageSize(applications.size());
	p.setCount(applications.size());
	p.setSinglePage(true);
	applications.setPaging(p);
	
	return applications;
    } 

    /**
     * Builds, for the request's beneficiary, a map from each password configuration named in the
     * request's account data to the request bean that carries it, with the configuration's user
     * account count filled in.
     */
    public HashMap<PwdCfgBean,SwimRequestBean> findAccountMapByRequest(SwimRequestBean requestBean) throws BackendException{
	Request request = (Request) converter.convertFB2HB(requestBean);
	request = (Request) super.findUnique(request);
	
	
	HashSet<Request> requestToCheck = new HashSet<Request>();
	
	// A parent request is expanded to its child requests; a child request is checked on its own,
	// so a parent without children yields an empty map.
	if(request.getParentRequest() == null) {
	    requestToCheck.addAll(request.getChildRequests());
	} else {
	    requestToCheck.add(request);
	}
		    
	// The beneficiary is identified by the swim user id and userid taken from the incoming bean,
	// not from the loaded request.
	UserBean userBean = new UserBean();
	userBean.setSwimUser(requestBean.getBeneficiary_id());
	userBean.setCode(requestBean.getBeneficiary_userid());
	
	IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
	
	RequestUtility requestUtility = (new RequestUtility(this,logger));
	
	HashMap<PwdCfgBean,SwimRequestBean> toReturn = new HashMap<PwdCfgBean, SwimRequestBean>();
	
	
	for (Request currentRequest : requestToCheck) {
	    currentRequest = (Request) super.findUnique(currentRequest);
	
	    Map<String, Set<AdditionalData>> addDataMap = new HashMap<String, Set<AdditionalData>>();
	    
	    // Groups additional data by attr2, which keys the account each row belongs to; rows with
	    // attr2 "A", "A" and "B" form two groups, one with two rows.
	    for (AdditionalData requestAD : currentRequest.getAdditionalData()) {
		if (addDataMap.get(requestAD.getAttr2()) == null) {
		    addDataMap.put(requestAD.getAttr2(), new HashSet<AdditionalData>());
		}
		addDataMap.get(requestAD.getAttr2()).add(requestAD);
	    }
	    
	    for (String acc : addDataMap.keySet()) {
		Set<AdditionalData> singleAccountAdditionalDatas = addDataMap.get(acc);
		AccountBean a = new AccountBean();
		for (AdditionalData requestAD : singleAccountAdditionalDatas) {
		   // Each row of a group is folded into the same AccountBean, so one bean describes one
		   // account of the request.
		   requestUtility.resolveAccountAdditionalData(a, requestAD);
		}
		// Groups whose data gives no password configuration name are left out of the map.
		if (a.getPwdcfg_name() != null) {
		    PwdCfgBean pwdCfgBean = new PwdCfgBean();
			
		    pwdCfgBean.setName(a.getPwdcfg_name());
			
		    IPwdCfgDirect pwdCfgDirect = (IPwdCfgDirect) DirectFactory
			    .getDirectInterface("profilemanager.PwdCfgEJB");
		    // When the lookup finds no configuration, the bean keeps only the name and a null id,
		    // and the account filter below uses those values.
		    BeanList<PwdCfgBean> bl = pwdCfgDirect.find(pwdCfgBean, new Paging(1), this);
			if (bl != null && !bl.isEmpty()) {
			    pwdCfgBean = bl.get(0);
			}
			
			AccountBean filterBean = new AccountBean();
			filterBean.setPwdcfg_id(pwdCfgBean.getId());
			filterBean.setPwdcfg_name(pwdCfgBean.getName());
			
			// The returned map is keyed by password configuration name, each value holding the
			// beneficiary's accounts on that configuration.
			HashMap<String, HashMap<String, Boolean>> mapAccounts = iUserDirect.findUserAccountMap(
				filterBean, 
				userBean,
				this);

			if (mapAccounts != null && !mapAccounts.isEmpty()) {
			    HashMap<String, Boolean> accounts = mapAccounts.get(pwdCfgBean.getName());
			    // The cardinality is the number of accounts found for this configuration, for
			    // example 3 accounts give 3 and a missing entry gives 0; when the whole map is
			    // null or empty the cardinality is not set.
			    pwdCfgBean.setUserAccountCardinality(accounts != null ? (long) accounts.size() : 0L);
			}

		    SwimRequestBean currentRequestBean = (SwimRequestBean) converter.convertHB2FB(currentRequest);
		 
		    // HashMap.put replaces an existing value, so when two groups produce configuration
		    // beans that are equal the later request bean is kept.
		    toReturn.put(pwdCfgBean, currentRequestBean);
		}
		
	    }
	   
	}
	
	return toReturn;
	
    }

    /**
     * Loads the request matching the filter and converts it, then enriches the result step by
     * step: roles split into add, remove and update lists, authorizations with approver details,
     * account operations from additional data, remediations grouped by risk, and sorted entity
     * fields applied to the main entitlement.
     */
    public SwimRequestBean findRequestDetail(SwimRequestBean requestBean) throws BackendException{
	Request request = (Request) converter.convertFB2HB(requestBean);
	request = (Request) super.findUnique(request);	
	
	
	SwimRequestBean result = (SwimRequestBean) converter.convertHB2FB(request);
	
	// The request type decides the account handling for role removals and for additional data
	// further down.
	RequestType requestType = RequestType.get(request.getReqtype());
	IEntitlementDirect iDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
	IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
	
	Set<Role> roleSet = request.getRoles();
	
	// Roles become SwimEntitlementBeans; the one flagged by attr1 becomes the main entitlement,
	// the others are sorted by their operation.
	if (roleSet != null) {
	    SwimConverter2PM converter2PM = new SwimConverter2PM();
	    List<SwimEntitlementBean> toAdd = new ArrayList<SwimEntitlementBean>();
	    List<SwimEntitlementBean> toRemove = new ArrayList<SwimEntitlementBean>();
	    List<SwimEntitlementBean> toUpdate = new ArrayList<SwimEntitlementBean>();
	    SwimEntitlementBean swimEntbean;
	    for (Role role : roleSet) {
		EntitlementBean eBean = new EntitlementBean();
		
		boolean entitlementExist = true;
		
		// A role with a profile manager id is looked up there; if the entitlement no longer exists
		// it is rebuilt from the data stored on the role, with PERMISSION as the type when none
		// was stored, and flagged as not existing.
		if (role.getPmId() != null) {
		    eBean.setId(role.getPmId());
		    BeanList<EntitlementBean> eBeans = iDirect.findEntitlement(eBean, new Paging(1), this);
		    if (eBeans.isEmpty()) {
			entitlementExist = false;
			logger.warn("Role with id " + role.getPmId() + " and name  " + role.getName() + " not found in AGCore System");
			eBean.setName(role.getName());
			eBean.setType(role.getPmEntitlementType() == null ? EntitlementType.PERMISSION.getCode() : role.getPmEntitlementType());
			eBean.setDescriptionI18n(role.getDescription());
			eBean.setApplication_name(role.getPmApplicationName());
			eBean.setFunctionalityType_name(role.getPmProfileTypeName());
		    } else {
			eBean = eBeans.get(0);
		    }
		} else {
		    // A role without a profile manager id is always reported as not existing and is
		    // described only by its stored name, description, type, application and profile type.
		    entitlementExist = false;
		    eBean.setNameI18n(role.getName());
		    eBean.setDescriptionI18n(role.getDescription());
		    eBean.setType(role.getPmEntitlementType());
		    eBean.setApplication_name(role.getPmApplicationName());
		    eBean.setFunctionalityType_name(role.getPmProfileTypeName());
		}
		
		swimEntbean = converter2PM.EntBean2SwimEntBean(eBean);
		swimEntbean.setExist(entitlementExist);
		
		// attr1 equal to "1", in any case, marks the main entitlement; it skips group, account,
		// service and operation handling and does not enter the add, remove or update lists.
		if (role.getAttr1() != null && role.getAttr1().equalsIgnoreCase("1")) {
		    result.setMainEntitlement(swimEntbean);
		    continue;
		}
		
		// recupera il gruppo
		if (role.getAttr2() != null) {
		    // attr2 holds a numeric group id; Long.valueOf throws NumberFormatException for any
		    // other text.
		    Long groupId = Long.valueOf(role.getAttr2());
		    GroupBean groupBean = new GroupBean();
		    groupBean.setId(groupId);
		    IGroupDirect groupDirect = (IGroupDirect) DirectFactory.getDirectInterface("profilemanager.GroupEJB");
		    groupBean = (GroupBean) groupDirect.checkAB(groupBean, true, this);
		    swimEntbean.setGroup_id(groupBean.getId());
		    swimEntbean.setGroup_name(groupBean.getName());
		    swimEntbean.setGroup_code(groupBean.getCode());
		    swimEntbean.setHierarchy_id(groupBean.getHierarchy_id());
		    swimEntbean.setHierarchy_name(groupBean.getHierarchy_name());
		}
		// recupera l'id dell'assegnazione utente e gli account collegati
		if (role.getAttr3() != null) {
		    // attr3 holds the employment id of the assignment; the linked accounts are found from
		    // entitlement, beneficiary person and org unit, and the account id is set only when
		    // exactly one account matches.
		    Long empId = Long.valueOf(role.getAttr3());
		    UserBean ben = new UserBean();
		    ben.setId(request.getBeneficiary().getPerson_id());
		    EntitlementBean ent = new EntitlementBean();
		    ent.setId(eBean.getId());
		    ent.setEmploymentId(empId);
		    GroupBean gBean = new GroupBean();
		    gBean.setId(request.getBeneficiary().getOrgUnit_id());
		    BeanList<AccountBean> accs = iDirect.findAccountsByAssignment(ent, ben, gBean, this);
		    if (accs != null && !accs.isEmpty()) {
			if (accs.size() == 1) {
			    swimEntbean.setAccountId(accs.get(0).getId());
			}
			// Accounts are keyed by password configuration name, so two accounts on the same
			// configuration keep only the later code.
			Map<String, String> accMap = new HashMap<String, String>();
			for (AccountBean a : accs) {
			    accMap.put(a.getPwdcfg_name(), a.getCode());
			}
			swimEntbean.setAccountMap(accMap);
		    }
		    swimEntbean.setEmploymentId(empId);
		}
		
		
		// For role removals attr4 and attr5 hold parallel ";"-separated lists of configurations
		// and account codes, which replace any account map built above.
		if (requestType.equals(RequestType.ROLE_REMOVAL) && role.getAttr4()!=null && role.getAttr5()!=null) {
		    String configs = role.getAttr4();
		    String accounts = role.getAttr5();
		    
		    // configurazioni e account sono separati da ";"
		    String[] confL = StringUtils.split(configs, ";");
		    String [] accL = StringUtils.split(accounts, ";");
		    Map<String, String> accMap = new HashMap<String, String>();
		    // Pairs are matched by position up to the shorter list: configs "C1;C2;C3" and
		    // accounts "a1;a2" give {C1=a1, C2=a2} and C3 is dropped.
		    for (int i = 0; i<confL.length && i<accL.length; i++) {
			accMap.put(confL[i], accL[i]);
		    }
		    swimEntbean.setAccountMap(accMap);
		}
		
		
		//retrieve services
		
		Set<RoleServices> services = role.getServices();
		
		// getServiceAttributes runs before getServiceAttributeMap and sets null service values to
		// "" on the shared RoleServices objects, so the map sees "" in those values; swapping the
		// two calls changes that.
		BeanList<ServiceAttributeBean> beanServices = getServiceAttributes(services);
		
		Map<EntitlementBean,BeanList<ServiceAttributeBean>> serviceattributeMap = getServiceAttributeMap(services);
		
		swimEntbean.setServiceAttributes(beanServices);
		
		swimEntbean.setServiceattributeMap(serviceattributeMap);
		
		//retrieve entitlement services
		
		BeanList<EntitlementServiceBean> entitlementServiceBeans = getEntitlementServiceAttributes(services);
		
		swimEntbean.setEntitlementServices(entitlementServiceBeans);
		
		// A role with no operation is treated as an addition, and the default is written into the
		// role entity itself.
		if(role.getOperation() == null) {
			role.setOperation(EntityRequestOperation.ADD.getValue());
		}
		swimEntbean.setOperation(role.getOperation());
		
		swimEntbean.setStartdate(role.getValidFrom());
		swimEntbean.setEnddate(role.getValidTo());
		swimEntbean.setNote(role.getNotes());
		
		if(role.isVisibilityViolationActive()){
		    swimEntbean.setVisibilityViolation(1L);
		}
		
		// The operation decides the target list; additions also get their internal resources
		// resolved, and any operation other than ADD, REMOVE and UPDATE is also treated as an
		// addition.
		EntityRequestOperation op = EntityRequestOperation.get(role.getOperation());
		
		switch (op) {
			  
		case ADD:
		
    		    List<AbstractBean> internalResources  = getInternalResources(swimEntbean,request.getResources());
    		    swimEntbean.setInternalResources(internalResources);
    		    toAdd.add(swimEntbean);
		    break;
		case REMOVE:
		    
    		    toRemove.add(swimEntbean);
		    break;
		case UPDATE:
		    
    		    toUpdate.add(swimEntbean);
		    break;
		default:
		    
    		    toAdd.add(swimEntbean);
		    break;
	    }
		
	    }
	    result.setRolesToAdd(toAdd);
	    result.setRolesToRemove(toRemove);
	    result.setRolesToUpdate(toUpdate);
	}
	
	// Authorizations of the request are read in ascending seqOrder so the returned list follows
	// the approval sequence.
	Authorization a = new Authorization();
	a.setRequest(request);
	a.addOrder("seqOrder", 0);
	List<Authorization> auths = (List<Authorization>) find(a);
	List<SwimAuthorizationBean> swimAuth = new ArrayList<SwimAuthorizationBean>(auths.size());
	for (Authorization authorization : auths) {
	    SwimAuthorizationBean aa = new SwimAuthorizationBean();
	    
	    aa.setId(authorization.getId());
	    aa.setApproverType_code(authorization.getApproverType().getId());
	    aa.setApproverType_name(authorization.getApproverType().getName());
	    aa.setState(authorization.getState());
	    aa.setLastManagedOn(authorization.getLastManagedOn());
	    
	    aa.setRequestId(request.getId());
	    aa.setLastApproverCalculation(authorization.getLastApproverCalculation());
	    aa.setCalculationRequested(authorization.getCalculationRequested());
	    boolean externalAuth = false;
	    // An approver type named "EXTERNAL", in any case, shows the constant external authorizer
	    // bean instead of a looked up user, both for the approver and for every possible approver
	    // below.
	    if(authorization.getApproverType().getName().equalsIgnoreCase("EXTERNAL")) {
		externalAuth = true;
	    }
	    
	    if (authorization.getApprover() != null) {
		SwimUserBean swimUserBean = new SwimUserBean();
		if (externalAuth) {
		    UserBean userBean = SwimConstants.getExternalAuthorizathorBean();
		    swimUserBean = new SwimConverter2PM().UserBean2SwimUserBean(userBean);
		} else {
		    UserBean userBean = new UserBean();
		    userBean.setCode(authorization.getApprover().getUserid());
		    // If the approver can no longer be found in the profile manager, the bean is built
		    // from the names stored on the authorization and marked as not existing rather than
		    // failing the whole detail.
		    try {
			userBean = (UserBean) iUserDirect.checkAB(userBean, true, this);
			swimUserBean = new SwimConverter2PM().UserBean2SwimUserBean(userBean);
		    } catch (Exception e) {
			userBean.setName(authorization.getApprover().getFirstname());
			userBean.setSurname(authorization.getApprover().getLastname());
			swimUserBean = new SwimConverter2PM().UserBean2SwimUserBean(userBean);
			swimUserBean.setExist(false);
		    }
		}
		aa.setApproverBean(swimUserBean);
	    }
		
		
	    List<SwimAuthUserBean> swimUserAuths = new ArrayList<>();
	    Set<ArmAuthSUser> authUsers = authorization.getArmAuthSUsers();
	    for (ArmAuthSUser possibleApprovers : authUsers) {
		// Entries whose deletable flag equals 1 are left out of the approver lists.
		if(new Long(1).equals(possibleApprovers.getDeletable())) {
		    continue;
		}
		
		SwimAuthUserBean swimUserAuthBean = new SwimAuthUserBean();
		
		swimUserAuthBean.setId(possibleApprovers.getId());
		Long approvalStatus = null;

		// The deletable flag encodes each approver's outcome: actual, former and redirected
		// approvers map to APPROVED, the matching rejector flags map to REJECTED, and all others
		// keep a null status.
		ApproverDeletableFlag currentApproval = ApproverDeletableFlag.get(possibleApprovers.getDeletable());
		switch (currentApproval) {
		    case ACTUAL_APPROVER:
		    case WAS_ACTUAL_APPROVER:
		    case REDIRECTED_WAS_ACTUAL_APPROVER:
			approvalStatus = new Long(AuthorizationStatus.APPROVED.getCode());
			break;
		    case ACTUAL_REJECTOR:
		    case WAS_ACTUAL_REJECTOR:
		    case REDIRECTED_WAS_ACTUAL_REJECTOR:
			approvalStatus = new Long(AuthorizationStatus.REJECTED.getCode());
			break;
		    default:
			break;
		}

		swimUserAuthBean.setApproverStatus(approvalStatus);
			
			SwimUserBean swimUserBean = new SwimUserBean();
			if (externalAuth) {
		    	UserBean userBean = SwimConstants.getExternalAuthorizathorBean();
		    	swimUserBean = new SwimConverter2PM().UserBean2SwimUserBean(userBean);
			} else {
				UserBean userBean = new UserBean();
				userBean.setCode(possibleApprovers.getsUser().getUserid());
			
				// A possible approver whose user lookup fails is skipped completely, without
				// appearing in either list.
				try {
					userBean = (UserBean) iUserDirect.checkAB(userBean, true, this);
					swimUserBean = new SwimConverter2PM().UserBean2SwimUserBean(userBean);
				} catch (Exception e) {
					continue;
				}
			}
			swimUserBean.setLastModTime(possibleApprovers.getLastModTime());
			
			// The approver is added to the approvers list before the redirect and representation
			// lookups, so if one of those lookups fails the approver stays here but the entry is
			// not added to swimUserAuths.
			aa.getApprovers().add(swimUserBean);

		    swimUserAuthBean.setApprover(swimUserBean);
		    
		    // The redirector, the represented user and the redirector's represented user are each
		    // resolved by userid in the same way; a lookup failure in any of them skips this
		    // entry.
		    if (possibleApprovers.getRedirectedByUser() != null) {
				UserBean userBean = new UserBean();
				userBean.setCode(possibleApprovers.getRedirectedByUser().getUserid());
				try {
					userBean = (UserBean) iUserDirect.checkAB(userBean, true, this);
					swimUserBean = new SwimConverter2PM().UserBean2SwimUserBean(userBean);
				} catch (Exception e) {
					continue;
				}
				swimUserAuthBean.setRedirectedBy(swimUserBean);
		    }
		    
		    if (possibleApprovers.getRepresentedByUser() != null) {
				UserBean userBean = new UserBean();
				userBean.setCode(possibleApprovers.getRepresentedByUser().getUserid());
				try {
					userBean = (UserBean) iUserDirect.checkAB(userBean, true, this);
					swimUserBean = new SwimConverter2PM().UserBean2SwimUserBean(userBean);
				} catch (Exception e) {
					continue;
				}
				swimUserAuthBean.setRepresentedBy(swimUserBean);
		    }
		    
		    if (possibleApprovers.getRedirectorRepresentedByUser() != null) {
				UserBean userBean = new UserBean();
				userBean.setCode(possibleApprovers.getRedirectorRepresentedByUser().getUserid());
				try {
					userBean = (UserBean) iUserDirect.checkAB(userBean, true, this);
					swimUserBean = new SwimConverter2PM().UserBean2SwimUserBean(userBean);
				} catch (Exception e) {
					continue;
				}
				swimUserAuthBean.setRedirectedRepresentedBy(swimUserBean);
	    }
			
		    swimUserAuths.add(swimUserAuthBean);
	    }
	     // The user authorization list is set only when at least one entry survived, otherwise the
	     // bean keeps its own default.
	     if(! swimUserAuths.isEmpty()) {
		 	aa.setSwimUserAuths(swimUserAuths);
	     }
	    swimAuth.add(aa);
	}
	
	result.setAuthorizations(swimAuth);
	
	// Every additional data row is copied unchanged into the result, and for account request types
	// it also feeds the account lists built in the switch.
	Set<AdditionalData> additionalDatas = request.getAdditionalData();
	Set<AdditionalDataBean> addData = new HashSet<AdditionalDataBean>();
	RequestUtility reqUtility = new RequestUtility(this,logger);
	for (AdditionalData additionalData : additionalDatas) {
	    AdditionalDataBean addDataToPut = new AdditionalDataBean();
	    
	    addDataToPut.setId(additionalData.getId());
	    addDataToPut.setName(additionalData.getName());
	    addDataToPut.setValue(additionalData.getValue());
	    addDataToPut.setAttr1(additionalData.getAttr1());
	    addDataToPut.setAttr2(additionalData.getAttr2());
	    addDataToPut.setAttr3(additionalData.getAttr3());
	    addDataToPut.setAttr4(additionalData.getAttr4());
	    addDataToPut.setAttr5(additionalData.getAttr5());

	    addData.add(addDataToPut);
	    
	    // Reset, change, block and unblock produce one account bean per row, identified by code
	    // from attr3, configuration from the name, matched state and the beneficiary person.
	    switch (requestType) {
		  case PASSWORD_RESET:
			IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
			AccountBean accountBean = new AccountBean();
			accountBean.setCode(additionalData.getAttr3());
			accountBean.setPwdcfg_name(additionalData.getName());
			accountBean.setState(AccountType.MATCHED.getValue());
			accountBean.setPerson_id(request.getBeneficiary().getPerson_id());
			accountBean = (AccountBean) AccountBean.class.cast(iAccountDirect.checkAB(accountBean, true, this)); 
			
			result.getToReset().add(accountBean);
			break;
		  case PASSWORD_CHANGE:

			    iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
			accountBean = new AccountBean();
			accountBean.setCode(additionalData.getAttr3());
			accountBean.setPwdcfg_name(additionalData.getName());
			accountBean.setState(AccountType.MATCHED.getValue());
			accountBean.setPerson_id(request.getBeneficiary().getPerson_id());
			
			iAccountDirect.find(accountBean, new Paging(), this);
			
			// Unlike the other account cases, the password change resolves its account with
			// checkAB called with false.
			accountBean = (AccountBean) AccountBean.class.cast(iAccountDirect.checkAB(accountBean, false, this)); 
			
			result.getToChangePwd().add(accountBean);
			break;
		  case ACCOUNT_BLOCK:
			
			    iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
			accountBean = new AccountBean();
			accountBean.setCode(additionalData.getAttr3());
			accountBean.setPwdcfg_name(additionalData.getName());
			accountBean.setState(AccountType.MATCHED.getValue());
			accountBean.setPerson_id(request.getBeneficiary().getPerson_id());
			
			accountBean = (AccountBean) AccountBean.class.cast(iAccountDirect.checkAB(accountBean, true, this)); 
			
			// The row value is parsed into a Block, which is attached to the resolved account for
			// the lock list.
			Block block = new Block();
			block.parse(additionalData.getValue());
			
			accountBean.setBlock(block);
			
			result.getToLock().add(accountBean);
			break;
		  case ACCOUNT_UNBLOCK:
			    iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
			accountBean = new AccountBean();
			accountBean.setCode(additionalData.getAttr3());
			accountBean.setPwdcfg_name(additionalData.getName());
			accountBean.setState(AccountType.MATCHED.getValue());
			accountBean.setPerson_id(request.getBeneficiary().getPerson_id());
			
			accountBean = (AccountBean) AccountBean.class.cast(iAccountDirect.checkAB(accountBean, true, this)); 
			
			block = new Block();
			block.parse(additionalData.getValue());
			
			accountBean.setBlock(block);
			
			result.getToUnLock().add(accountBean);
			break;
		case ACCOUNT_CREATE:
			iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
			// Create, update and delete fold every row into one account bean: the first row
			// creates it and the next rows complete it, so three rows yield a single account with
			// their data merged.
			if (result.getToCreate().isEmpty()) {
			    accountBean = new AccountBean();
			    accountBean.setState(AccountType.MATCHED.getValue());
			    accountBean.setPerson_id(request.getBeneficiary().getPerson_id());
			    	
			    result.getToCreate().add(accountBean);
			} else {
			    accountBean = result.getToCreate().get(0);
			}
			
			reqUtility.resolveAccountAdditionalData(accountBean,additionalData);
			
			break;
		case ACCOUNT_UPDATE:
			iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
			if (result.getToUpdate().isEmpty()) {
			    accountBean = new AccountBean();
			    accountBean.setState(AccountType.MATCHED.getValue());
			    accountBean.setPerson_id(request.getBeneficiary().getPerson_id());
			    	
			    result.getToUpdate().add(accountBean);
			} else {
			    accountBean = result.getToUpdate().get(0);
			}
			reqUtility.resolveAccountAdditionalData(accountBean,additionalData);

			
			break;
		case ACCOUNT_DELETE:
    			iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
			if (result.getToDelete().isEmpty()) {
			    accountBean = new AccountBean();
			    accountBean.setState(AccountType.MATCHED.getValue());
			    accountBean.setPerson_id(request.getBeneficiary().getPerson_id());
			    	
			    result.getToDelete().add(accountBean);
			} else {
			    accountBean = result.getToDelete().get(0);
			}
			
			
			reqUtility.resolveAccountAdditionalData(accountBean,additionalData);

				    
			break;
		default:
		    break;
	    }
	    
	}
	
	result.setAdditionalData(addData);
	
	
	// Remediations are looked up in the core system and grouped under the risk they belong to.
	Set<Remediation> riskRemediations = request.getRiskRemedations();
	if (!riskRemediations.isEmpty()) {
	    Map<RiskBean, List<RemediationBean>> riskMap = new HashMap<RiskBean, List<RemediationBean>>();
	    PmService pmService = new PmService(logger);
	    pmService.setDAO(this);
	    for (Remediation remediation : riskRemediations) {
		RemediationBean remediationBean = new RemediationBean();
		remediationBean.setId(remediation.getAgcRemediation());
		try {
		    // A remediation that can no longer be resolved keeps its stored code and its stored
		    // name followed by " [deleted]", so it still appears in the detail.
		    remediationBean = (RemediationBean) iDirect.checkAB(remediationBean, true, this);
		}catch(Exception e) {
		    logger.warn("Remediation with id " + remediation.getAgcRemediation() + " and name  " + 
			    remediation.getAgcRemediationName() + " not found in AGCore System");
		    remediationBean.setName(remediation.getAgcRemediationName() + " [deleted]");
		    remediationBean.setCode(remediation.getAgcRemediationCode());
		}
		// The risk key holds only name and risk type, so remediations whose risks share both
		// values, depending on RiskBean equality, land in the same list.
		RiskBean r = new RiskBean();
		r.setName(remediationBean.getRiskName());
		r.setRiskType_name(remediationBean.getRiskType());
		// check if the entry exists, and in case put all of the
		// remediations
		if (!riskMap.containsKey(r)) {
		    riskMap.put(r, new ArrayList<RemediationBean>());
		}
		riskMap.get(r).add(remediationBean);
	    }

	    // One SwimRemediationBean is added per distinct risk, each holding all of that risk's
	    // remediations.
	    for (Map.Entry<RiskBean, List<RemediationBean>> entry : riskMap.entrySet()) {
		RiskBean risk = entry.getKey();
		List<RemediationBean> remds = entry.getValue();
		SwimRemediationBean swimRemediationBean = new SwimRemediationBean();
		swimRemediationBean.setRiskBean(risk);
		swimRemediationBean.setRemediations(remds);
		result.getRemediations().add(swimRemediationBean);
	    }
	}
	
	//entity fields
	List<EntityScopeFieldBean> entityFields = new ArrayList<EntityScopeFieldBean>();
		
	Iterator<EntityFields> ii = request.getEntityFieldses().iterator();
		
	// The current activity's fixed entity scopes give mandatory flags and positions to the
	// request's entity fields.
	List<FixedEntityScope> entityData = request.getProcessActivity().getActivity().getFixedEntityScopes();
	
	// without fixed entity scopes (and outside escalation/incompatibility), user management
	// requests use the scopes of the previous activity
	if (entityData.isEmpty()) {
	    // When the activity has no fixed scopes, requests outside ESCALATION and INCOMPATIBILITY
	    // status in a user management context use the scopes of the activity that precedes the
	    // current one in the same process.
	    RequestStatus currentRequestStatus = RequestStatus.get(request.getReqstatus());
	    if (currentRequestStatus != null) {
	    	switch(currentRequestStatus) {
	    		case ESCALATION:
	    			break;
	    		case INCOMPATIBILITY:
	    		    break;
	    		default:
	    			// A context set on the incoming bean takes precedence over the context of the
	    			// request's process.
	    			Context requestContext = requestBean.getContext() != null ? requestBean.getContext() : Context.get(request.getProcessActivity().getProcess().getProcessContext());
	    			if (requestContext != null && requestContext.getValue().equals(Context.USER_MANAGEMENT.getValue())) {
	    				CfgProcessactivity previousProcessActivity = new CfgProcessactivity();
	    				previousProcessActivity.setProcess(request.getProcessActivity().getProcess());
	    				previousProcessActivity.setNextActivity(request.getProcessActivity().getActivity());
	    				// The previous activity is the one in the same process whose next activity
	    				// is the current activity; findUnique expects exactly one such entry.
	    				previousProcessActivity = (CfgProcessactivity) findUnique(previousProcessActivity);
	    				entityData = previousProcessActivity.getActivity().getFixedEntityScopes();
	    			}
	    			break;
	    	}
	    }
	}
		
	while (ii.hasNext()) {
	    EntityFields ef = ii.next();
	    EntityScopeFieldBean field = new EntityScopeFieldBean();
	    field.setRepository(ef.getRepository());
	    field.setField(ef.getField());
	    field.setLocalization(ef.getLocalization());
	    field.setNewValue(ef.getNewValue());
	    field.setOldValue(ef.getOldValue());
	    field.setAttr1(ef.getAttr1());
	    field.setAttr2(ef.getAttr2());
	    field.setAttr3(ef.getAttr3());
	    field.setAttr4(ef.getAttr4());
	    field.setAttr5(ef.getAttr5());
	    field.setEntityTypeEnum(EntityRequestType.get(ef.getEntity()));
	    field.setDefaultValue(ef.getDefaultValue());
	    field.setEditable(ef.getEditable());
	    
	    // The probe carries entity and field, with defaults of not mandatory and position 100 used
	    // when no fixed scope is equal to it.
	    FixedEntityScope tmp = new FixedEntityScope();
	    tmp.setEntity(ef.getEntity());
	    tmp.setField(ef.getField());
	    tmp.setMandatory(0l);
	    tmp.setPosition(100l);
	  	
	    if (entityData.contains(tmp)) {
		tmp = entityData.get(entityData.indexOf(tmp));
	    }
	    // A field is mandatory only when the matched scope's mandatory value is exactly 1.
	    field.setMandatory(tmp.getMandatory() == 1l ? true : false);
	    field.setPosition(tmp.getPosition());
	    entityFields.add(field);
	}
		
	// Fields are ordered by position, so fields without a fixed scope (position 100) follow lower
	// positions.
	Collections.sort(entityFields, new SwimRequestDAO.EntityScopeFieldComparator<EntityScopeFieldBean>());
		
	// The main entitlement takes its properties and its attribute and localization values from the
	// entity fields.
	if (result.getMainEntitlement() != null) {
	    result.getMainEntitlement().setProperties(getEntitlementPropertyFromEntities(entityFields));
	    setRegistry(result.getMainEntitlement(), entityFields);
	}

	result.setEntityFields(entityFields);
	
	return result;
    }
    
    /**
     * Turns the request's resources for one entitlement into resolved profile manager beans,
     * choosing the bean class from each resource's internal resource kind.
     */
    private List<com.engiweb.pm.web.bean.AbstractBean> getInternalResources(SwimEntitlementBean swimEntbean, Set<Resource> resources) throws BackendException {
        
        PmService pmService = new PmService(logger);
	pmService.setDAO(this); 
	
        List<com.engiweb.pm.web.bean.AbstractBean> result = new ArrayList<com.engiweb.pm.web.bean.AbstractBean>();
        
        // An empty resource set returns a new empty list before any lookup.
        if(resources.isEmpty())
            return new ArrayList<com.engiweb.pm.web.bean.AbstractBean>();
        
       
        
        for (Resource res : resources) {
            Long entitlementID = res.getEntitlement();
            
            // Resources bound to another entitlement of the request are skipped; ids are compared
            // through intValue, so both must fit in an int for the match to hold.
            if (entitlementID.intValue() != swimEntbean.getId().intValue()) {
                logger.warn("Cannot assign resource " + res + " to entitlement " + swimEntbean +
                        " as request refers to another entitlement (" + entitlementID + ")");
                continue;
            }

            // Resources whose internal resource code is unknown to IntResource are skipped with a
            // warning.
            IntResource internalResource = IntResource.get(res.getInternalResource());
            if (internalResource == null) {
                logger.warn("Cannot assign resource " + res + " as it's internal resource " + res.getInternalResource() +
                        " is unknown");
                continue;
            }
            
            com.engiweb.pm.web.bean.AbstractBean genericResource = null;
           switch(internalResource) {
            
            	case APPLICATION:
            	    genericResource = new ApplicationBean();
            	    break;
            	case ORGUNIT:
            	    genericResource = new GroupBean();
            	    // Org unit resources also carry their resource code, set in the CODE
            	    // attribute.
            	    genericResource.setAttribute("CODE", res.getResourceCode());
            	    break;
            	case JOBROLE:
            	    genericResource = new EntitlementBean();
            	    break;
		case RISK:
		    genericResource = new RiskBean();
		    genericResource.setAttribute("ID", res.getResource());
		    genericResource.setAttribute("NAME", res.getResourceName());
		    IRiskDirect riskDirect = (IRiskDirect) DirectFactory.getDirectInterface("rpd.RiskEJB");
		    // A risk must match exactly one risk in the risk service; none or several raise error
		    // 721 and stop the whole lookup.
		    BeanList<RiskBean> riskList = riskDirect.findRisk((RiskBean) genericResource, null, 1L, null, this);
		    if (riskList != null && riskList.size() == 1) {
			genericResource = riskList.get(0);
		    } else {
			logger.error("Unable to find risk resource bean" + genericResource);
			throw new BackendException(721);
		    }
		    break;
            	case GROUP_SCOPE:
            	    genericResource = new GroupBean();
            	    break;
            	case TASK:
        	    genericResource = new TaskBean();
        	    break;
            	// Kinds without a mapping here are skipped with a warning.
            	default:
            	    logger.warn("Unable to assign resource " + internalResource);
            	    continue;
            }
           // ID and NAME from the request are set on every bean after the switch, including a risk
           // bean returned by the risk service, and checkAB then resolves the stored bean.
           genericResource.setAttribute("ID", res.getResource());
           genericResource.setAttribute("NAME", res.getResourceName());
           result.add(pmService.checkAB(genericResource,true));
          }
            
        
        return result;
    }
    
    
    /**
     * Builds one ServiceAttributeBean per distinct service id from the plain role services,
     * merging values of multi-valued services and completing each bean from the stored service
     * attribute.
     */
    protected  BeanList<ServiceAttributeBean> getServiceAttributes(Set<RoleServices> services) throws BackendException{
	
        PmService pmS = new PmService(logger);
        pmS.setDAO(this);
        
	BeanList<ServiceAttributeBean> beanServices = new BeanList<ServiceAttributeBean>();
	
	for (RoleServices roleServices : services) {
	    
	    // Rows bound to an entitlement service are handled by getEntitlementServiceAttributes and
	    // skipped here.
	    if(roleServices.getEntitlementService() != null) {
		continue;
	    }
	    
	    // A null value is replaced by "" on the RoleServices object itself, and that change is
	    // visible to later readers of the same set.
	    if(roleServices.getServiceValue() == null) {
		roleServices.setServiceValue("");
	    }
	    ServiceAttributeBean service = new ServiceAttributeBean();
	    service.setId(roleServices.getService());
	    // Beans are matched by id, so rows sharing a service id share one bean: two rows for
	    // multi-valued service 7 with values "a" and "b" give one bean with values [a, b].
	    if (!beanServices.contains(service)) {
		  beanServices.add(service);
	    }
	    service = beanServices.get(beanServices.indexOf(service));
	    ServiceAttributeBean tmp = new ServiceAttributeBean();
	    tmp.setId(service.getId());
	    tmp = (ServiceAttributeBean) pmS.checkAB(tmp,true);
	    
	    // A service attribute no longer found keeps only its stored name with "[deleted]" appended
	    // and gets no other details or value.
	    if(tmp == null) {
        	service.setName(roleServices.getServiceName() + "[deleted]");
        	continue;
	    }
	    
	    service.setName(roleServices.getServiceName());
	    
	    service.setMultiple(tmp.getMultiple());
	    service.setLookup(tmp.getLookup());
	    service.setRequired(tmp.getRequired());
	    service.setContent(tmp.getContent());
	    service.setEntitlement_id(tmp.getEntitlement_id());
	    service.setEntitlement_name(tmp.getEntitlement_name());
	    
	    
	    // Multi-valued services (multiple equal to 1) collect every value; single-valued ones keep
	    // only the value of the last row read.
	    if (service.getMultiple() == 1l) {
        	  service.getValues().add(roleServices.getServiceValue());
    	    } else {
    		  service.setValue(roleServices.getServiceValue());
    	    }
	}
	
	return beanServices;
    }
   
        
    /**
     * Groups the plain role services by the entitlement that owns each service attribute, building
     * each attribute as getServiceAttributes does and adding it once to its entitlement's list.
     */
    protected  HashMap<EntitlementBean,BeanList<ServiceAttributeBean>> getServiceAttributeMap(Set<RoleServices> services) throws BackendException{

        PmService pmS = new PmService(logger);
        pmS.setDAO(this);
        
	BeanList<ServiceAttributeBean> beanServices = new BeanList<ServiceAttributeBean>();
	
	HashMap<EntitlementBean, BeanList<ServiceAttributeBean>> toReturn = new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>();
	int nGood = services.size();
	for (RoleServices roleServices : services) {
	    if(roleServices.getEntitlementService() != null) {
		continue;
	    }
	    ServiceAttributeBean service = new ServiceAttributeBean();
	    service.setId(roleServices.getService());
	    if (!beanServices.contains(service)) {
		  beanServices.add(service);
		    }
	    service = beanServices.get(beanServices.indexOf(service));
	    
	    ServiceAttributeBean tmp = new ServiceAttributeBean();
	    tmp.setId(service.getId());
	    tmp = (ServiceAttributeBean) pmS.checkAB(tmp,true);
	    
	    if(tmp == null) {
        	service.setName(roleServices.getServiceName() + "[deleted]");
        	continue;
    	    }
	    
	    // The owning entitlement is resolved through its id and becomes the map key, so grouping
	    // follows EntitlementBean equality.
	    EntitlementBean entitlement = new EntitlementBean();
	    entitlement.setId(tmp.getEntitlement_id());
	    entitlement = (EntitlementBean) pmS.checkAB(entitlement, true);
	    
	    service.setName(roleServices.getServiceName());
	    service.setMultiple(tmp.getMultiple());
	    service.setLookup(tmp.getLookup());
	    service.setRequired(tmp.getRequired());
	    service.setContent(tmp.getContent());
	    service.setEntitlement_id(tmp.getEntitlement_id());
	    service.setEntitlement_name(tmp.getEntitlement_name());
	    
		
	    if (service.getMultiple() == 1l) {
		  service.getValues().add(roleServices.getServiceValue());
	    }else {
	    	  service.setValue(roleServices.getServiceValue());
	    }
	    	
	    // The first attribute for an entitlement creates its list; later attributes are added only
	    // when not already present.
	    if(toReturn.get(entitlement) != null) {
		BeanList<ServiceAttributeBean> servList = toReturn.get(entitlement);
		if(!servList.contains(service)) {
		    servList.add(service);
		}
	    }
	    else {
		BeanList<ServiceAttributeBean> appo = new BeanList<ServiceAttributeBean>();
		appo.add(service);
		toReturn.put(entitlement, appo);
		}
	}
	return toReturn;
    }
    
    /**
     * Copies each role service row that is bound to an entitlement service into an
     * EntitlementServiceBean, keeping its service attribute, value and value type; other rows are
     * skipped.
     */
    protected BeanList<EntitlementServiceBean> getEntitlementServiceAttributes(Set<RoleServices> services) throws BackendException {
		
	    PmService pmS = new PmService(logger);
	    pmS.setDAO(this);
	    
		BeanList<EntitlementServiceBean> entitlementServices = new BeanList<EntitlementServiceBean>();
		
		for (RoleServices roleServices : services) {
		    
		    if(roleServices.getEntitlementService() == null) {
			continue;
		    }
		    
		    EntitlementServiceBean entServiceBean = new EntitlementServiceBean();
		    entServiceBean.setId(roleServices.getEntitlementService());
		    entServiceBean.setServiceAttribute_name(roleServices.getServiceName());
		    entServiceBean.setServiceAttribute_id(roleServices.getService());
		    entServiceBean.setValue(roleServices.getEntitlementServiceValue());
		    entServiceBean.setValueType(roleServices.getEntitlementServiceValueType());
		    entitlementServices.add(entServiceBean);
		}
		
		
		return entitlementServices;
	    }
    
    /**
     * Converts entity fields of type ENTITLEMENT_PROPERTIES into PropertyBeans: field name as key
     * name, new value as value, attr1 as key id and attr2 as inheritable.
     */
    private BeanList<PropertyBean> getEntitlementPropertyFromEntities(List<EntityScopeFieldBean> entityFields) {
	
	BeanList<PropertyBean> result = new BeanList<PropertyBean>();
	List<EntityScopeFieldBean> toRemove = new ArrayList<EntityScopeFieldBean>();
	for (EntityScopeFieldBean entityScopeFieldBean : entityFields) {
	    if (entityScopeFieldBean.getEntityTypeEnum().getValue().equalsIgnoreCase(EntityRequestType.ENTITLEMENT_PROPERTIES.getValue())) {
		PropertyBean p = new PropertyBean();
		// attr1 and attr2 are parsed with Long.valueOf, so they must be numeric when present;
		// without attr2 the property is not inheritable (0).
		if(entityScopeFieldBean.getAttr1() != null){
		    p.setPropertyKey_id(Long.valueOf(entityScopeFieldBean.getAttr1()));
		}
		p.setPropertyKey_name(entityScopeFieldBean.getField());
		p.setValue(entityScopeFieldBean.getNewValue());
		p.setInheritable(0l);
		if(entityScopeFieldBean.getAttr2() != null) {
		    p.setInheritable(Long.valueOf(entityScopeFieldBean.getAttr2()));	
		}
		result.add(p);
		toRemove.add(entityScopeFieldBean);
	    }
	}
	result.removeAll(toRemove);
	return result;
    }
  
    /**
     * Applies entity fields to the main entitlement: ENTITLEMENT fields become typed attributes,
     * and ENTITLEMENT_LOCALIZATION fields are collected per language into name and description
     * entries added to its localizations.
     */
    private void setRegistry(SwimEntitlementBean mainRole, List<EntityScopeFieldBean> entityFields) {

	Map<IdeasLanguage,String> localizedRoleNameMap = new HashMap<IdeasLanguage, String>();
	Map<IdeasLanguage,String> localizedRoleDescriptionMap = new HashMap<IdeasLanguage, String>();
	for (EntityScopeFieldBean entityScopeFieldBean : entityFields) {
	    String field = entityScopeFieldBean.getField();
	    Object value = entityScopeFieldBean.getNewValue();

	    switch(entityScopeFieldBean.getEntityTypeEnum()) {
	    	
	    	case ENTITLEMENT:
				    String valueType = entityScopeFieldBean.getAttr3();
				    // The marker "$NULL" and a null value both set the attribute to null.
				    if(value == null || value.equals("$NULL")) {
				    	  value = null;
				    }
				    
				    if(value != null) {
						// attr3 names the value type: "long" or java.lang.Long with value "42"
						// gives Long 42, java.util.Date takes the value as epoch milliseconds, and
						// any other type keeps the value as it is.
						if (valueType.equalsIgnoreCase(int.class.getSimpleName()) || 
						    valueType.equalsIgnoreCase(Integer.class.getName())) {
						    value = Integer.parseInt(String.valueOf(value));
						} else if (valueType.equalsIgnoreCase(long.class.getSimpleName()) || 
							valueType.equalsIgnoreCase(Long.class.getName())) {
						    value = Long.parseLong(String.valueOf(value));
						} else if (valueType.equalsIgnoreCase(Date.class.getName())) {
						    value = new Date(Long.parseLong(String.valueOf(value)));
						} else if (valueType.equalsIgnoreCase(boolean.class.getSimpleName()) || 
							valueType.equalsIgnoreCase(Boolean.class.getName())) {
						    value = Boolean.parseBoolean(String.valueOf(value));
						}
				    }
				    mainRole.setAttribute(field, value);
				    break;
				case ENTITLEMENT_LOCALIZATION:
				    // Localization fields with no value are skipped and do not create a language
				    // entry.
				    if (value == null) {
					continue;
				    }
				    // The language comes from attr1; both maps are seeded with "" so a language
				    // given only a name still gets an empty description.
				    IdeasLanguage lang = IdeasLanguage.get(entityScopeFieldBean.getAttr1());
				    if (!localizedRoleNameMap.containsKey(lang)) {
					localizedRoleNameMap.put(lang, "");
				    }
				    if (!localizedRoleDescriptionMap.containsKey(lang)) {
					localizedRoleDescriptionMap.put(lang, "");
				    }
			
				    if (field.equalsIgnoreCase("nameI18n")) {
				    	localizedRoleNameMap.put(lang,value.toString());
				    }
				    if (field.equalsIgnoreCase("descriptionI18n")) {
				    	localizedRoleDescriptionMap.put(lang,value.toString());
				    }
				    break;
				default:
				    break;
			    }
			    
			}

    //now we have all the localizations, so we populate the swimrole bean localization array
		
	BeanList<I18nEntityBean<EntitlementBean>> localizations = mainRole.getLocalizations();
		
	// One localization entry is appended per language that had any value, added to the
	// entitlement's existing list.
	for (Map.Entry<IdeasLanguage, String> entry : localizedRoleNameMap.entrySet()) {
	    I18nEntityBean<EntitlementBean> ee = new I18nEntityBean<EntitlementBean>();
	    ee.setLanguage(entry.getKey());
	    EntitlementBean entity = new EntitlementBean();
	    entity.setNameI18n(entry.getValue());
		
	    entity.setDescriptionI18n(localizedRoleDescriptionMap.get(entry.getKey()));
	    ee.setEntity(entity);
	    localizations.add(ee);
	}
		
	mainRole.setLocalizations(localizations);
	
    }
     
    /**
     * Same query without extending the activity criterion to every auth step of the workflow.
     */
    public BeanList<SwimRequestBean> findRequestToWork(SwimRequestBean sRequestBean, String permissionExt, Paging p)
	    throws BackendException {
	return findRequestToWork(sRequestBean, permissionExt, false, p); 
    }
    
    /**
     * Returns the requests the logged user can work under the given permission; the permission's
     * process activity and process type decide whether the redirect, daily work, escalation or
     * workflow query runs.
     */
    public BeanList<SwimRequestBean> findRequestToWork(SwimRequestBean sRequestBean,String permissionExt,boolean includeAllAuthSteps, Paging p) throws BackendException {
	
	    if (sRequestBean == null) {
        	sRequestBean = new SwimRequestBean();
	    }
	    
	    // The AD personam permission bypasses process activities: it returns requests in
	    // AUTHORIZABLE status redirected to the logged user, ordered by id.
	    if(permissionExt.equalsIgnoreCase(SwimConstants.getADPersonamARMPermission())) {
		
		BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();

		    Request req = (Request) converter.convertFB2HB(sRequestBean);
		    sRequestBean.setExceptionality(null);
		    
		    req.setRedirectUserid(userLogged.getCode());
		    req.setReqstatus(RequestStatus.AUTHORIZABLE.getCode());
		    req.addOrder("id", 1);
		    req.setObjReturn("id");
		    List<?> reqs = find(req,p);
		    // find returns the paging as its first element followed by the matching ids, so the
		    // paging is removed before the ids are read.
		    p = (Paging) Paging.class.cast(reqs.remove(0));
		    result.setPaging(p);
		    for (Object r : reqs) {
				// Each id is reloaded as a full request so the converter builds the complete bean.
				Request rq = (Request)findUnique(new Request((Long) Long.class.cast(r)));
				result.add((SwimRequestBean) converter.convertHB2FB(rq));    
		    }
		    
		    return result;
	    }
	    

	    CfgProcessactivity processActivityPermission = new CfgProcessactivity();
	    processActivityPermission.setPermission(permissionExt);
	    processActivityPermission = (CfgProcessactivity) CfgProcessactivity.class
		    .cast(findUnique(processActivityPermission));

	    // For a daily work activity the query is redirected to findDailyWorkRequest using the
	    // first parent role of this permission that the logged user holds among its administrative
	    // access request roles.
	    if(processActivityPermission.getActivity().getFunctionality().equals(Functionality.DAILY_WORK.getName())) {
		IUserDirect iUser = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
		    
		EntitlementBean filter = new EntitlementBean();
		filter.setType(3l);
		filter.setAdministrative(1l);
	       	filter.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
		BeanList<EntitlementBean> userBusinessRoles = iUser.findEntitlement(filter, null, getUserLogged(), new Paging(Integer.MAX_VALUE), "1", this);
		
		EntitlementBean ent = new EntitlementBean();
		// The entitlement name is the part after the first slash; a permission without "/" throws
		// ArrayIndexOutOfBoundsException.
		ent.setName((permissionExt.split("/"))[1]);
		
		IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
		Optional<EntitlementBean> adminRoleName = iEntitlementDirect.findEntitlementParent(null, ent, new Paging(Integer.MAX_VALUE), this).stream()
			.filter(businessRole -> {
			    boolean isUserAssignedRole = false; 
			    for (EntitlementBean userBusinessRole : userBusinessRoles) {
				if (businessRole.getCode().equals(userBusinessRole.getCode())) {
				    isUserAssignedRole = true;
				    break;
				}
			    }	
				
			    return isUserAssignedRole;
				
				
			}).findFirst();
		
		// If the user holds none of the parent roles, the method continues with the normal process
		// type handling below.
		if(adminRoleName.isPresent()) {
		    return findDailyWorkRequest(sRequestBean,adminRoleName.get().getName(),p);
		}
	    }
	    
	    ProcessType processType = ProcessType.get(processActivityPermission.getProcess().getProcessType().intValue());
	    Context workflowContext = Context.get(processActivityPermission.getProcess().getProcessContext());
	    
	    // Direct processes have nothing to work; escalation processes are served by the
	    // incompatibility query or, for the redirect context, by SwimExpiredRequestDAO bound to
	    // this DAO; other escalation contexts return an empty list.
	    switch (processType) {
		case DIRECT:
		    return new BeanList<SwimRequestBean>();
		case ESCALATION:
		    switch (workflowContext) {
		    
		    case INCOMPATIBILITY_MANAGEMENT:
				BeanList<SwimRequestBean> result = findEscalationRequestToWork(sRequestBean, includeAllAuthSteps, permissionExt, p);
				return result;
			case REDIRECT:
			    
				SwimExpiredRequestDAO dao = new SwimExpiredRequestDAO(logger);
				dao.setDAO(this);

				return dao.findRequestToWork(sRequestBean, includeAllAuthSteps, permissionExt, p);
			    
			    default:
				return new BeanList<SwimRequestBean>();
		    }
		default:
		   
		    break;
	    }
	
	    // faccio la find delle richieste idonee alla permission che desidero

	    Request req = new Request();
	    
	    // This first query only checks that any candidate request exists before the visibility
	    // setup, which is skipped when it finds none.
	    createRequestToWorkCriteria(req, sRequestBean);
	    
	    if (!includeAllAuthSteps) {
		req.setProcessActivity(processActivityPermission);
	    } else {
		// With all auth steps, the request id from the filter is used and the activity criterion
		// is OR-ed over every AUTH permission of the workflow, falling back to this activity when
		// the workflow has none.
		req.setId(sRequestBean.getId());
		LinkedHashMap<String, LinkedList<String>> allSteps = findWorkflowPermissions(processActivityPermission.getId());
		if(allSteps != null ) {
			LinkedList<String> authSteps = allSteps.get(Mode.AUTH.getValue());
		    	if(authSteps != null && !authSteps.isEmpty() ) {
			    
			    for (String perm : authSteps) {
				CfgProcessactivity proActivityPermission = new CfgProcessactivity();
				proActivityPermission.setPermission(perm);
				proActivityPermission  = (CfgProcessactivity) CfgProcessactivity.class.cast(findUnique(proActivityPermission));
				req.addOrCriteria("processActivity",proActivityPermission, 4);
			    }
		    	}else {
		    	    req.setProcessActivity(processActivityPermission);
		    }
		}
	    }
	    
	    List<Request> listRequestsByPermission = cntSQL.cmdHome.findByCriteria(req);
	    
	    if (listRequestsByPermission.isEmpty()) {
		//REQUESTS NOT FOUND
		logger.info("No request found to work with permission " + permissionExt);
		return new BeanList<SwimRequestBean>();
	    }
	    
	    BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();

	    Visibility pmVisibility = new Visibility(logger);
	    
	    
	    // initialize must run before getVisibilityTMP, which reads the visibility scope of this
	    // permission and the logged user.
	    initialize(realm, processActivityPermission.getPermission(), getUserLogged());
		pmVisibility.setDAO(this); 
		// F I L T E R S (BENEFICIARY & GROUP)
		// C A L L
		
		VisibilityTMPBean visibilityTMPBean = getVisibilityTMP(pmVisibility);
		boolean tmpOU = visibilityTMPBean.isTmpOU();
		boolean tmpApp = visibilityTMPBean.isTmpApp();
		boolean tmpSH = visibilityTMPBean.isTmpSH();
		boolean tmpEnt = visibilityTMPBean.isTmpEnt();
	
	    // The final query reruns the criteria with the visibility flags and the process and
	    // activity ids of the permission, and applies the caller's paging.
	    result = findRequestToWork(sRequestBean, null, tmpOU, tmpApp, tmpSH, tmpEnt, processActivityPermission.getProcess().getId(), processActivityPermission.getActivity().getId(), includeAllAuthSteps, p);
	    
	    return result;
    }
    
    
    /**
     * Adds the status, parent request and redirect criteria shared by both workflow queries.
     */
    private void createRequestToWorkCriteria(Request req, SwimRequestBean swimRequestBean) {

	req.addCriteria("reqstatus", RequestStatus.REJECTED.getCode(), 9);
	req.addCriteria("reqstatus", RequestStatus.EXECUTED.getCode(), 9);
	req.addCriteria("reqstatus", RequestStatus.COMPLETED.getCode(), 9);
	req.addCriteria("reqstatus", RequestStatus.NOT_COMPLETED.getCode(), 9);
	req.addCriteria("reqstatus", RequestStatus.PARTIALLY_COMPLETED.getCode(), 9);
	req.addCriteria("reqstatus", RequestStatus.PARTIALLY_EXECUTED.getCode(), 9);
	req.addCriteria("reqstatus", RequestStatus.INCOMPATIBILITY.getCode(), 9);
	req.addCriteria("reqstatus", RequestStatus.FAILED_COMPLETION.getCode(), 9);
	
	// EXPIRED is added only when exceptionality is null or 0; a value of 1 leaves it out.
	if(swimRequestBean.getExceptionality() == null || swimRequestBean.getExceptionality().intValue() == 0) {
	    req.addCriteria("reqstatus", RequestStatus.EXPIRED.getCode(), 9);
	}
	
	//Approval request richieste padre
	req.addCriteria("parentRequest", null, 5);
	
	//REDIRECT
	req.addCriteria("redirectUserid", null, 6);
    }
    
    
    /**
     * Same escalation query without extending the criterion to every auth step.
     */
    public BeanList<SwimRequestBean> findEscalationRequestToWork(SwimRequestBean sRequestBean, String permissionExt, Paging p)
	    throws BackendException {
	    return findEscalationRequestToWork(sRequestBean, false, permissionExt, p); 
    }
	    
    /**
     * Escalation counterpart of findRequestToWork: resolves the permission's process activity,
     * checks that candidates exist on the escalation process activity, sets up visibility and runs
     * the paged query.
     */
    public BeanList<SwimRequestBean> findEscalationRequestToWork(SwimRequestBean sRequestBean,boolean includeAllAuthSteps, String permissionExt, Paging p) throws BackendException {
	
	    CfgProcessactivity processActivityPermission = new CfgProcessactivity();
	    processActivityPermission.setPermission(permissionExt);
	    processActivityPermission = (CfgProcessactivity) CfgProcessactivity.class
		    .cast(findUnique(processActivityPermission));
	
	    // faccio la find delle richieste idonee alla permission che desidero

	    Request req = new Request();
	  
	    // The existence check uses the same status and parent criteria as the final query.
	    createEscalationRequestToWorkCriteria(req, sRequestBean);
	    
	    if (!includeAllAuthSteps) {
		req.setEscalationProcessActivity(processActivityPermission);
	    } else {
		req.setId(sRequestBean.getId());
		LinkedHashMap<String, LinkedList<String>> allSteps = findWorkflowPermissions(processActivityPermission.getId());
		if(allSteps != null ) {
			LinkedList<String> authSteps = allSteps.get(Mode.AUTH.getValue());
		    	if(authSteps != null && !authSteps.isEmpty() ) {
			    
			    for (String perm : authSteps) {
				CfgProcessactivity proActivityPermission = new CfgProcessactivity();
				proActivityPermission.setPermission(perm);
				proActivityPermission  = (CfgProcessactivity) CfgProcessactivity.class.cast(findUnique(proActivityPermission));
				req.addOrCriteria("escalationProcessActivity",proActivityPermission, 4);
			    }
		    	}else {
		    	    req.setEscalationProcessActivity(processActivityPermission);
		    	}
		}
		
	    }
	    
	    List<Request> listRequestsByPermission = cntSQL.cmdHome.findByCriteria(req);
	    
	    if (listRequestsByPermission.isEmpty()) {
		//REQUESTS NOT FOUND
		logger.info("No escalation request found to work with permission " + permissionExt);
		return new BeanList<SwimRequestBean>();
	    }
	    
	    BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();

	    Visibility pmVisibility = new Visibility(logger);
	    // As in the workflow query, the visibility scope is initialized for this permission before
	    // the temporary table flags are read.
	    initialize(realm, processActivityPermission.getPermission(), getUserLogged());
		pmVisibility.setDAO(this); 
		// F I L T E R S (BENEFICIARY & GROUP)
		// C A L L
		
		VisibilityTMPBean visibilityTMPBean = getVisibilityTMP(pmVisibility);
		boolean tmpOU = visibilityTMPBean.isTmpOU();
		boolean tmpApp = visibilityTMPBean.isTmpApp();
		boolean tmpSH = visibilityTMPBean.isTmpSH();
		boolean tmpEnt = visibilityTMPBean.isTmpEnt();
	
	    result = findEscalationRequestToWork(sRequestBean, null, tmpOU, tmpApp, tmpSH, tmpEnt, processActivityPermission.getProcess().getId(), processActivityPermission.getActivity().getId(), includeAllAuthSteps, p);
	    
	    return result;
    }

    /**
     * Builds and runs the paged escalation query: visibility temporary tables narrow beneficiary,
     * applications and roles, actor and applicant rules bind the logged user, and the escalation
     * process activity and request scope complete the criteria.
     */
    private BeanList<SwimRequestBean> findEscalationRequestToWork(SwimRequestBean filter, UserBean beneficiary, boolean useTmpOU, boolean useTmpApp, boolean userSH, boolean useTmpEntitlement, Long processId, Long activityid, boolean includeAllAuthSteps, Paging paging) throws BackendException {
	
	BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
	
	Request req;
	
	req = (Request) converter.convertFB2HB(filter);
	
	req.setBeneficiary(null);
	
	// The org unit and person filters both set the beneficiary, so when both flags are on the
	// person filter replaces the org unit filter.
	if (useTmpOU) {
	    User u = new User();
	    u.setTmpOrgUnit(new TmpBeneficiaryOU());
	    req.setBeneficiary(u);
	}

	if (userSH) {
	    User u = new User();
	    u.setTmpPerson(new TmpBeneficiary());
	    req.setBeneficiary(u);
	}
	
	if (useTmpApp) {
	    Application appSwim = new Application();
	    appSwim.setTmpApp(new TmpApp());
	    req.addCriteria("applications", appSwim, 4);
	}
	
	if (useTmpEntitlement) {
	    Role role = new Role();
	    role.setVisibilityViolationFlag(null);
	    role.setTmpEntitlement(new TmpEntitlement());
	    req.addCriteria("roles", role, 4);
	}
	
	
	// An explicit beneficiary replaces the temporary table filters set above; the caller in this
	// file passes null.
	if (beneficiary != null) {
	    User user = new User();
	    user.setUserid(beneficiary.getCode());
	    user.setFirstname(beneficiary.getName());
	    user.setLastname(beneficiary.getSurname());
	    req.setBeneficiary(user);
	}
	
	createEscalationRequestToWorkCriteria(req, filter);
	
	// if the logged user is an actor, the beneficiary must be the logged user
	
	if (super.isActor()) {
		IUserDirect iUserDirect;
	    	iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
	    	// The logged user is reloaded so its swim user id is available for the beneficiary
	    	// criterion.
	    	userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);
		
	    	User userBen = new User();
	    	userBen.setId(userLogged.getSwimUser());
		
	    	req.setBeneficiary(userBen);
	}
		
	//bisogna vedere se l'utente che ha fatto login è l'applicant della richiesta
	if (super.isApplicantFilter()) {
		IUserDirect iUserDirect;
	    	iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
	    	userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);
		
	    	User userBen = new User();
	    	userBen.setId(userLogged.getSwimUser());
		
	    	req.setApplicant(userBen);
		}	
	// The process activity is resolved from process and activity ids; checkID with true is
	// expected to fail when none exists.
	CfgProcessactivity pAct = new CfgProcessactivity(new CfgProcess(processId), new CfgActivity(activityid)) ;
	pAct = (CfgProcessactivity) cntSQL.cmdHome.checkID(pAct, true);
	if (!includeAllAuthSteps) {
		req.setEscalationProcessActivity(pAct);
	} else {
	    
		LinkedHashMap<String, LinkedList<String>> allSteps = findWorkflowPermissions(pAct.getId());
		if(allSteps != null ) {
			LinkedList<String> authSteps = allSteps.get(Mode.AUTH.getValue());
		    	if(authSteps != null && !authSteps.isEmpty() ) {
			    
			    for (String perm : authSteps) {
				CfgProcessactivity proActivityPermission = new CfgProcessactivity();
				proActivityPermission.setPermission(perm);
				proActivityPermission  = (CfgProcessactivity) CfgProcessactivity.class.cast(findUnique(proActivityPermission));
				req.addOrCriteria("escalationProcessActivity",proActivityPermission, 4);
			    }
		    	}else {
		    	    req.setEscalationProcessActivity(new CfgProcessactivity(new CfgProcess(processId), new CfgActivity(activityid)));
		    	}
		}
		
	}
	
	// The activity's request scope adds IN criteria for every allowed status and type.
	RequestScope reqScope = getActivityScope().getRequestScope();
	if (reqScope != null) {
	    if (reqScope.getStates() != null) {
		List<Integer> scopes = new ArrayList<>(reqScope.getStates());
		for (Integer scope : scopes) {
		    req.addInCriteria("reqstatus", scope);
		}
	    }
	    if (reqScope.getTypes() != null) {
		List<Integer> types = new ArrayList<>(reqScope.getTypes());
		for (Integer type : types) {
		    req.addInCriteria("reqtype", type);
		}
	    }
	}
	
	// Only ids are selected, ordered by id ascending, and each is reloaded as a full request
	// below.
	req.addOrder("id", 1);
	req.setObjReturn("id");
	List<?> reqs = find(req,paging);
	Paging p = (Paging) Paging.class.cast(reqs.remove(0));
	result.setPaging(p);
	for (Object r : reqs) {
	    Request rq = (Request)findUnique(new Request((Long) Long.class.cast(r)));
	    result.add((SwimRequestBean) converter.convertHB2FB(rq));
	}
	
	return result;
	
    }
    
    /**
     * Exceptionality 1 selects EXPIRED requests; null or any other value selects ESCALATION
     * requests.
     */
    private void createEscalationRequestToWorkCriteria(Request req, SwimRequestBean inputRequest) {
	if (inputRequest.getExceptionality() != null && inputRequest.getExceptionality() == 1) {
	    req.addCriteria("reqstatus", RequestStatus.EXPIRED.getCode(), 4);
	} else {
	    req.addCriteria("reqstatus", RequestStatus.ESCALATION.getCode(), 4);
	}
	 
	//Approval request richieste padre
	req.addCriteria("parentRequest", null, 6);
	
    }
    
    /**
     * Builds and runs the paged workflow query; unlike the escalation version it keeps the
     * filter's beneficiary, uses it when no other beneficiary rule applies and limits temporary
     * application matches to READY applications.
     */
    private BeanList<SwimRequestBean> findRequestToWork(SwimRequestBean filter,UserBean beneficiary, boolean useTmpOU,boolean useTmpApp,boolean userSH,boolean useTmpEntitlement,Long processId, Long activityid, boolean includeAllAuthSteps,Paging paging) throws BackendException {
	
	BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
	
	Request req;
	
	req = (Request) converter.convertFB2HB(filter);
	
	// The beneficiary from the filter is kept so it can be restored when no visibility or actor
	// rule sets one.
	User filterBeneficiary = req.getBeneficiary();
	
	req.setBeneficiary(null);
	
	if (useTmpOU) {
	    // When both temporary table flags are on, the person filter set next replaces the org unit
	    // filter.
	    User u = buildBeneficiaryFilter(filter);
	    u.setTmpOrgUnit(new TmpBeneficiaryOU());
	    req.setBeneficiary(u);
	}

	if (userSH) {
	    User u = buildBeneficiaryFilter(filter);
	    u.setTmpPerson(new TmpBeneficiary());
	    req.setBeneficiary(u);
	}
	
	if (useTmpApp) {
	    Application appSwim = new Application();
	    appSwim.setTmpApp(new TmpApp());
	    appSwim.setApplicationStatus(ApplicationStatus.READY);
	    req.addCriteria("applications", appSwim, 4);
	}
	
	if (useTmpEntitlement) {
	    Role role = new Role();
	    role.setVisibilityViolationFlag(null);
	    role.setTmpEntitlement(new TmpEntitlement());
	    req.addCriteria("roles", role, 4);
	}
	
	createRequestToWorkCriteria(req, filter);
	
	// if the logged user is an actor, the beneficiary must be the logged user
	
	if (super.isActor()) {
		IUserDirect iUserDirect;
	    	iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
	    	userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);
		
	    	User u = new User();
	    	u.setId(userLogged.getSwimUser());
		
		// An actor who filters on a beneficiary that checkGenericFilter rejects for them gets an
		// empty list instead of other requests.
		if (filterBeneficiary != null && !checkGenericFilter(userLogged, filter)) {
	    	    // return an empty collection
		    return new BeanList<>();
		}
		
	    	req.setBeneficiary(u);
	}
	
	//bisogna vedere se l'utente che ha fatto login è l'applicant della richiesta.
	if (super.isApplicantFilter()) {
		IUserDirect iUserDirect;
	    	iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
	    	userLogged = (UserBean) iUserDirect.checkAB(userLogged, true, this);
		
	    	User userBen = new User();
	    	userBen.setId(userLogged.getSwimUser());
		
	    	req.setApplicant(userBen);
		}	
	
	// Without temporary table or actor rules the filter's own beneficiary is applied.
	if (req.getBeneficiary() == null) {
	    req.setBeneficiary(filterBeneficiary);
	}
	
	CfgProcessactivity pAct = new CfgProcessactivity(new CfgProcess(processId), new CfgActivity(activityid)) ;
	pAct = (CfgProcessactivity) cntSQL.cmdHome.checkID(pAct, true);
	if (!includeAllAuthSteps) {
		req.setProcessActivity(pAct);
	} else {
		LinkedHashMap<String, LinkedList<String>> allSteps = findWorkflowPermissions(pAct.getId());
		if(allSteps != null ) {
			LinkedList<String> authSteps = allSteps.get(Mode.AUTH.getValue());
	    	if(authSteps != null && !authSteps.isEmpty() ) {
		    
		    for (String perm : authSteps) {
			CfgProcessactivity proActivityPermission = new CfgProcessactivity();
			proActivityPermission.setPermission(perm);
			proActivityPermission  = (CfgProcessactivity) CfgProcessactivity.class.cast(findUnique(proActivityPermission));
			req.addOrCriteria("processActivity",proActivityPermission, 4);
		    }
	    	}else {
	    	    // The fallback sets a new unresolved process activity built from the ids rather
	    	    // than the resolved one.
	    	    req.setProcessActivity(new CfgProcessactivity(new CfgProcess(processId), new CfgActivity(activityid)));
	    	}
		}
	}
	
	RequestScope reqScope = getActivityScope().getRequestScope();
	if (reqScope != null) {
	    if (reqScope.getStates() != null) {
		List<Integer> scopes = new ArrayList<>(reqScope.getStates());
		for (Integer scope : scopes) {
		    req.addInCriteria("reqstatus", scope);
		}
	    }
	    if (reqScope.getTypes() != null) {
		List<Integer> types = new ArrayList<>(reqScope.getTypes());
		for (Integer type : types) {
		    req.addInCriteria("reqtype", type);
		}
	    }
	}
	
	req.addOrder("id", 1);
	req.setObjReturn("id");
	List<?> reqs = find(req,paging);
	Paging p = (Paging) Paging.class.cast(reqs.remove(0));
	result.setPaging(p);
	for (Object r : reqs) {
	    Request rq = (Request)findUnique(new Request((Long) Long.class.cast(r)));
	    result.add((SwimRequestBean) converter.convertHB2FB(rq));
	}
	
	return result;
	
    }
    
   
   /**
    * Orders entity fields by ascending position, treating a null position as -1 so such fields
    * come first: positions 5, null and 100 sort as null, 5, 100.
    */
   public class EntityScopeFieldComparator<T> implements Comparator<EntityScopeFieldBean> {
	@Override
	public int compare(EntityScopeFieldBean o1, EntityScopeFieldBean o2) {
	    Long p1 = o1.getPosition();
	    Long p2 = o2.getPosition();
	    if (p1 == null) {
		p1 = -1l;
	    }
	    if (p2 == null) {
		p2 = -1l;
	    }
	    return p1.compareTo(p2);
	}
    }
	
	/**
	 * Lists the possible approvers of one authorization with their outcome and redirect and
	 * representation users; the authorization id and request id are required, and an optional user
	 * narrows the list to that user.
	 */
	public BeanList<SwimAuthUserBean> findNextApprovers(SwimUserBean swimUserBean, SwimAuthorizationBean swimAuthorizationBean,Paging paging) throws BackendException {
		Long authId = swimAuthorizationBean != null ? swimAuthorizationBean.getId() : null;
		// Without an authorization or its id the method ends by throwing the exception at the
		// bottom.
		if (swimAuthorizationBean != null && authId != null) {
			Long requestId = swimAuthorizationBean.getRequestId();
			if (requestId == null) {
				logger.warn("The request is mandatory ");
				throw new BackendException(0, "No valid request found ");
			}
			logger.debug("Reading existing request (request id: " + requestId + ")");
			Request request = new Request(requestId);
			request = (Request) findUnique(request);
			
			logger.debug("Finding authorization data(authorization id: " + authId + ")");
			Authorization authorization = new Authorization();
			authorization.setId(authId);
			authorization.setRequest(request);
			authorization = (Authorization) findUnique(authorization);
			
			logger.debug("Set Arm Auth user");
			ArmAuthSUser armAuthSUser = new ArmAuthSUser();
			if (swimUserBean != null) {
				// The user filter is resolved among users with status 1, so only such a user can
				// narrow the list.
				User userFilter = new User(swimUserBean.getId(), swimUserBean.getCode());
				userFilter.setUserstatus(1);
				userFilter = (User) findUnique(userFilter);
				armAuthSUser.setsUser(userFilter);
			}
			
			armAuthSUser.setArmAuthorizations(authorization);
			armAuthSUser.setRequest(request);
			
			logger.debug("Reading next approver list");
			List<ArmAuthSUser> authUsers = cntSQL.cmdHome.findByCriteria(armAuthSUser);
			BeanList<SwimAuthUserBean> result = new BeanList<SwimAuthUserBean>();
			if (!authUsers.isEmpty()) {
				logger.debug("Next approvers found! (requestId: " + request.getId() + ", number of approvers: "+ authUsers.size()+ ")");
				boolean externalAuth = authorization.getApproverType().getName().equalsIgnoreCase("EXTERNAL");
				IUserDirect direct = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
				for (ArmAuthSUser possibleApprovers : authUsers) {
			
					ApproverDeletableFlag flag = ApproverDeletableFlag.get(possibleApprovers.getDeletable());
					// Approvers marked to delete or former possible approvers are left out.
					if (flag.equals(ApproverDeletableFlag.APPROVER_TO_DELETE) || flag.equals(ApproverDeletableFlag.WAS_POSSIBLE_APPROVER))
						continue;
				
				SwimUserBean approverBean = new SwimUserBean();
				SwimAuthUserBean authUserBean = new SwimAuthUserBean();
				authUserBean.setId(possibleApprovers.getId());
				authUserBean.setRequestId(requestId);
				Long approvalStatus = null;

				ApproverDeletableFlag status = ApproverDeletableFlag.get(possibleApprovers.getDeletable());
				switch (status) {
				case ACTUAL_APPROVER:
				case WAS_ACTUAL_APPROVER:
				case REDIRECTED_WAS_ACTUAL_APPROVER:
					approvalStatus = new Long(AuthorizationStatus.APPROVED.getCode());
					break;
				case ACTUAL_REJECTOR:
				case WAS_ACTUAL_REJECTOR:
				case REDIRECTED_WAS_ACTUAL_REJECTOR:
					approvalStatus = new Long(AuthorizationStatus.REJECTED.getCode());
					break;
				default:
					break;
				}

				SwimUserBean redirectedBy = null;
				SwimUserBean representedBy = null;
				SwimUserBean redirectedRepresentedBy = null;
				
							// A null userid is read as an empty string; the userid "External
							// Service", in any case, is handled like an external authorization.
							String possibleApproverCode = possibleApprovers.getsUser().getUserid() == null ? StringUtils.EMPTY
									: possibleApprovers.getsUser().getUserid();
							boolean isTechnicalUser = possibleApproverCode.equalsIgnoreCase("External Service");
							
							if (!externalAuth && !isTechnicalUser) {
								UserBean userBean = new UserBean();
								userBean.setCode(possibleApprovers.getsUser().getUserid());
								
								// If the approver or any redirect or representation user cannot be
								// found, this approver is logged and skipped.
								try {
									userBean = (UserBean) direct.checkAB(userBean, true, this);
									approverBean = converterSwim2PM.UserBean2SwimUserBean(userBean);
									authUserBean.setApproverStatus(approvalStatus);
									authUserBean.setApprover(approverBean);
								
								
									if (possibleApprovers.getRedirectedByUser() != null) {
										redirectedBy = new SwimUserBean();
										userBean = new UserBean();
										userBean.setCode(possibleApprovers.getRedirectedByUser().getUserid());
										userBean = (UserBean) direct.checkAB(userBean, true, this);
										redirectedBy = converterSwim2PM.UserBean2SwimUserBean(userBean);
										authUserBean.setRedirectedBy(redirectedBy);
								
									}
								
									if (possibleApprovers.getRepresentedByUser() != null) {
										representedBy = new SwimUserBean();
										userBean = new UserBean();
										userBean.setCode(possibleApprovers.getRepresentedByUser().getUserid());
										userBean = (UserBean) direct.checkAB(userBean, true, this);
										representedBy = converterSwim2PM.UserBean2SwimUserBean(userBean);
										authUserBean.setRepresentedBy(representedBy);
									}
								
									if (possibleApprovers.getRedirectorRepresentedByUser() != null) {
										redirectedRepresentedBy = new SwimUserBean();
										userBean = new UserBean();
										userBean.setCode(possibleApprovers.getRedirectorRepresentedByUser().getUserid());
										userBean = (UserBean) direct.checkAB(userBean, true, this);
										redirectedRepresentedBy = converterSwim2PM.UserBean2SwimUserBean(userBean);
										authUserBean.setRedirectedRepresentedBy(redirectedRepresentedBy);
									}
								}catch(Exception e) {
								  logger.error("the user: "+possibleApproverCode+"does not exist any more");
								  continue;
								}
							} else {

								// External or technical approvers are shown as the constant
								// external authorizer bean, without redirect or representation
								// users.
								UserBean userBean = SwimConstants.getExternalAuthorizathorBean();
								
								approverBean = converterSwim2PM.UserBean2SwimUserBean(userBean);
								
								
								authUserBean.setApproverStatus(approvalStatus);
								authUserBean.setApprover(approverBean);
							
							}
					
							approverBean.setLastModTime(possibleApprovers.getLastModTime());

							// A redirected approver ends the scan: the list returned holds the
							// approvers read so far plus this one.
							switch (flag) {
							case REDIRECTED_APPROVER:
							case REDIRECTED_WAS_POSSIBLE_APPROVER:
								result.add(authUserBean);
								return result;
							default:
								result.add(authUserBean);
								break;
							}
						
			}
		}
			return result;
		}
		logger.warn("The authorization is mandatory ");
		throw new BackendException(0, "The swimAuthorizationBean is missing ");

	}

	/**
	 * Queues an on-demand approver calculation for one authorization unless one is already
	 * requested, marking the authorization first and then inserting the job.
	 */
	public SwimAuthorizationBean raiseApproversCalculation(SwimAuthorizationBean swimAuthorizationBean) throws BackendException {
		if (swimAuthorizationBean == null || swimAuthorizationBean.getId() == null) {
			throw new DBMSException(311, "requestBean is null!");
		}
		// A bean that already reports a requested calculation is returned unchanged, without
		// reading the stored authorization.
		if(swimAuthorizationBean.getCalculationRequested()!=null && swimAuthorizationBean.getCalculationRequested() == 1) {
			//NOT raising a calculation
			return swimAuthorizationBean;
		}
		Authorization authorization = new Authorization();
		authorization.setId(swimAuthorizationBean.getId());
		
		authorization = (Authorization) cntSQL.cmdHome.findUniqueByCriteria(authorization);
		
		// marks the calculation as requested until the scheduled job runs
		authorization.setCalculationRequested(1);
		authorization.setLastApproverCalculation(null);
		// The flag is saved before the job is inserted, so the calculation appears requested as
		// soon as this save completes.
		cntSQL.cmdHome.saveORupdate(authorization);
		
		swimAuthorizationBean.setCalculationRequested(1);

		JobBean job = new JobBean();
		job.setState(0l);
		job.setRunnable(0l);
		job.setClassName(ApproversCalculationJob.class.getName());
		job.setEndTime(GregorianCalendar.getInstance().getTime());
		job.setApplication(IdeasApplications.ACCESSGOVERNANCECORE.getName());
		job.setName(ApproversCalculationJob.class.getName());
		job.setOperation(new Long(40L));
		
		com.engiweb.job.common.bean.PropertyBean pBean = new com.engiweb.job.common.bean.PropertyBean();
		pBean.setName(JobKey.ARM_AUTHORIZATION_ON_DEMAND.getValue());
		// The job property carries the authorization id as text, which tells the job which
		// authorization to recalculate.
		pBean.setValue(Long.valueOf(swimAuthorizationBean.getId()).toString());
		
		BeanList<com.engiweb.job.common.bean.PropertyBean> jobPropertyBeanList = new BeanList<com.engiweb.job.common.bean.PropertyBean>();
		jobPropertyBeanList.add(pBean);
		
		JobDAO dao = null;

		try {
			dao = new JobDAO(getLogger());
			dao.setDAO(this);
			job = dao.insert(job, jobPropertyBeanList, IdeasApplications.ACCESSGOVERNANCECORE);

		} catch (Exception ex) {
			// Any failure while inserting the job is checked against the job DAO and rethrown as a
			// BackendException with code 0.
			ExceptionChecker.check(ex, dao, getLogger());
			throw new BackendException(0);
		}
		return swimAuthorizationBean;
		
	}

	/**
	 * Reloads the authorization of the given request and copies its state, last managed time, last
	 * approver calculation and calculation flag onto the bean; both ids are required.
	 */
	public SwimAuthorizationBean refreshAuthorizationForOnDemand(SwimAuthorizationBean swimAuthorizationBean) throws BackendException {
		if (swimAuthorizationBean == null || swimAuthorizationBean.getId() == null) {
			throw new DBMSException(311, "swimAuthorizationBean is null!");
		}
		if(swimAuthorizationBean.getRequestId()== null) {
			throw new DBMSException(311, "requestBean id is null!");
		}
		Long requestId = swimAuthorizationBean.getRequestId();
		logger.debug("Reading existing request (request id: " + requestId + ")");
		Request request = new Request(requestId);
		request = (Request) findUnique(request);
		
		Long authId = swimAuthorizationBean.getId();
		logger.debug("Check Unique Authorization (authorization id: " + authId + ")");
		
		Authorization authorization = new Authorization();
		authorization.setId(authId);
		authorization.setRequest(request);
		
		authorization = (Authorization) findUnique(authorization);
		Integer status = authorization.getState();
		logger.debug("Authorization (status: " + status + ")");
		swimAuthorizationBean.setState(status);
		
		Date lastManagedOn = authorization.getLastManagedOn();
		logger.debug("Authorization (lastManagedOn: " + lastManagedOn + ")");
		swimAuthorizationBean.setLastManagedOn(authorization.getLastManagedOn());

		Date lastApproverCalculation = authorization.getLastApproverCalculation();
		logger.debug("Authorization (lastApproverCalculation: " + lastApproverCalculation + ")");
		swimAuthorizationBean.setLastApproverCalculation(lastApproverCalculation);
		
		Integer calculationRequested = authorization.getCalculationRequested();
		logger.debug("Authorization (calculationRequested: " + calculationRequested + ")");
		swimAuthorizationBean.setCalculationRequested(calculationRequested);
		
		return swimAuthorizationBean;
		
	}

 }
