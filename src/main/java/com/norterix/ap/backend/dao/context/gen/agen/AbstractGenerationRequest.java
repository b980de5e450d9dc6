/*
 * Builds and saves pending access requests from applications, resources and entitlement lists
 * supplied by the caller, for subclasses to reuse. The main overload turns the beans into
 * Application, Resource and Role entities, with each Role tagged as an add, remove or update and
 * carrying its service attribute values. It then resolves the process activity and priority, hands
 * everything to RequestNewDAO.createRequest, and runs an incompatibility check that can mark the
 * saved request. The two shorter overloads delegate to it, and one also inserts a main role after
 * the request exists. All data access goes through the shared swimDao, which also supplies the
 * logger.
 */
package com.norterix.ap.backend.dao.context.gen.agen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.IncompatibilityRequestUtility;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Resource;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.request.RoleServices;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.EntityRequestOperation;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.ResourceStatus;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimResourceBean;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.pd.backend.hbean.CfgPriority;
import com.engiweb.logger.ILogger;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractGenerationRequest {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" +
			"5725-T18\n" +
			"(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Shared data access object that every method goes through; it supplies the realm, converter,
	 * SQL home, client info and logger.
	 */
	protected SwimDAO swimDao;
	protected transient ILogger logger = null;
	
	/**
	 * Reads the logger from swimDAO while constructing, so swimDAO must be non-null and able to
	 * return its logger.
	 */
	public AbstractGenerationRequest(SwimDAO swimDAO) {
		this.swimDao = swimDAO;
		this.logger = swimDao.getLogger();
	}
	
	/**
	 * Creates a pending request with the given applications, resources and
	 * entitlements to add, remove and update, then flags it if incompatible.
	 * 
	 * @param request		
	 * @param priority		
	 * @param apps		
	 * @param toAdd		
	 * @param toRemove		
	 * @param toUpdate
	 * @param res
	 * @param processid
	 * @param activityid
	 * @return Request
	 * @throws BackendException 
	 */
	@SuppressWarnings("unchecked")
	public Request generateInformalRequest(Request request, WorkflowPriority priority, List<ApplicationBean> apps,
			List<SwimEntitlementBean> toAdd, List<SwimEntitlementBean> toRemove, List<SwimEntitlementBean> toUpdate, List<SwimResourceBean> res,
			
			Long processid, Long activityid) throws BackendException {
			
		// Null application or resource lists are treated as empty, so the loops below add nothing.
		if(apps == null)
			apps = new ArrayList<ApplicationBean>();
		if (res == null)
			res = new ArrayList<SwimResourceBean>();
		
		// Every generated request starts as PENDING in the DAO's realm, stamped with the current
		// time; fields the caller set beforehand, such as the beneficiary, are kept.
		request.setRealm(swimDao.getRealm());
		request.setReqstatus(RequestStatus.PENDING.getCode());
		request.setCreatedOn(new Date());
		
		// Each application bean becomes a READY Application holding the bean's id as pmId; the set
		// keeps one copy of entries that Application's equality treats as the same.
		Set<Application> swimapps = new HashSet<Application>();
		for (ApplicationBean applicationBean : apps) {
			Application a = new Application();
			a.setName(applicationBean.getName());
			a.setDescription(applicationBean.getDescription());
			a.setApplicationStatus(ApplicationStatus.READY);
			a.setPmId(applicationBean.getId());
			
			if (!swimapps.contains(a)) 
				swimapps.add(a);
		}
		
		Set<Resource> resouce = new HashSet<Resource>();
		for (SwimResourceBean bean : res) {
			// The converter's AB2HB builds the Resource from the bean, and its status is then
			// forced to READY whatever the bean carried.
			Resource r = (Resource)swimDao.getConverter().AB2HB(bean);
			
			r.setStatus(ResourceStatus.READY);
			
			if (!resouce.contains(r))
				resouce.add(r);
		}
				
		Set<Role> roles = new HashSet<Role>();
		// Entitlement lists are normalised to empty lists because they are iterated below, and
		// toAdd, toRemove and toUpdate are used again after the request is saved.
		if (toAdd == null) toAdd = new ArrayList<SwimEntitlementBean>();
		if (toRemove == null) toRemove = new ArrayList<SwimEntitlementBean>();
		if (toUpdate == null) toUpdate = new ArrayList<SwimEntitlementBean>();
		
		Set<RoleServices> roleService = new HashSet<RoleServices>();
		for (SwimEntitlementBean entitlementBean : toAdd) {
			// When the bean has an id, its name and type are reloaded through checkAB and written
			// back onto the caller's own bean before conversion.
			if (entitlementBean.getId() != null) {
				IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
	
				EntitlementBean entitl = new EntitlementBean();
				entitl.setId(entitlementBean.getId());
	
				entitl = (EntitlementBean) iEntitlementDirect.checkAB(entitl, true, swimDao);
	
				entitlementBean.setName(entitl.getName());
				entitlementBean.setType(entitl.getType());
			}
			
			Role roleTmp = (Role) swimDao.getConverter().convertFB2HB(entitlementBean);
			roleTmp.setOperation(EntityRequestOperation.ADD.getValue());
			
			// A fresh set for each entitlement keeps each role's services separate; reusing one
			// set would share service rows across roles.
			roleService = new HashSet<RoleServices>();
			if (entitlementBean.getServiceAttributes() != null) {
				RoleServices rs = null;
				for (ServiceAttributeBean serviceAttrBean : entitlementBean.getServiceAttributes()) {
					// Multi-valued attributes (multiple equal to 1 with a non-empty values list)
					// give one RoleServices per value, so values [a, b] give two rows; any other
					// attribute gives one row with its single value, or an empty string when that
					// value is null.
					if (serviceAttrBean.getMultiple().longValue() == 1L && serviceAttrBean.getValues() != null && !serviceAttrBean.getValues().isEmpty()) {
						List<String> values = serviceAttrBean.getValues();
						for (String value : values) {
							rs = new RoleServices();
							rs.setService(serviceAttrBean.getId());
							rs.setServiceName(serviceAttrBean.getName());
							rs.setServiceValue(value);
							rs.setRoles(roleTmp);
							
							roleService.add(rs);
						}
					} else {
						rs = new RoleServices();
						rs.setService(serviceAttrBean.getId());
						rs.setServiceName(serviceAttrBean.getName());
						rs.setServiceValue((serviceAttrBean.getValue() != null) ? serviceAttrBean.getValue() : "");
						rs.setRoles(roleTmp);
						
						roleService.add(rs);
					}
				}
			}
			roleTmp.setServices(roleService);
			
			roles.add(roleTmp);
		}
		
		// Removals follow the same lookup and service expansion as additions and differ only in
		// the REMOVE operation set on the role.
		for (SwimEntitlementBean entitlementBean : toRemove) {
			if (entitlementBean.getId() != null) {
				IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
	
				EntitlementBean entitl = new EntitlementBean();
				entitl.setId(entitlementBean.getId());
	
				entitl = (EntitlementBean) iEntitlementDirect.checkAB(entitl, true, swimDao);
	
				entitlementBean.setName(entitl.getName());
				entitlementBean.setType(entitl.getType());
			}
			
			Role roleTmp = (Role) swimDao.getConverter().convertFB2HB(entitlementBean);
			roleTmp.setOperation(EntityRequestOperation.REMOVE.getValue());
			
			roleService = new HashSet<RoleServices>();
			if (entitlementBean.getServiceAttributes() != null) {
				RoleServices rs = null;
				for (ServiceAttributeBean serviceAttrBean : entitlementBean.getServiceAttributes()) {
					if (serviceAttrBean.getMultiple().longValue() == 1L && serviceAttrBean.getValues() != null && !serviceAttrBean.getValues().isEmpty()) {
						List<String> values = serviceAttrBean.getValues();
						for (String value : values) {
							rs = new RoleServices();
							rs.setService(serviceAttrBean.getId());
							rs.setServiceName(serviceAttrBean.getName());
							rs.setServiceValue(value);
							rs.setRoles(roleTmp);
							
							roleService.add(rs);
						}
					} else {
						rs = new RoleServices();
						rs.setService(serviceAttrBean.getId());
						rs.setServiceName(serviceAttrBean.getName());
						rs.setServiceValue((serviceAttrBean.getValue() != null) ? serviceAttrBean.getValue() : "");
						rs.setRoles(roleTmp);
						
						roleService.add(rs);
					}
				}
			}
			roleTmp.setServices(roleService);
			
			roles.add(roleTmp);
		}
		
		// Updates follow the same lookup and service expansion again, with the UPDATE operation on
		// the role.
		for (SwimEntitlementBean entitlementBean : toUpdate) {
			if (entitlementBean.getId() != null) {
				IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
	
				EntitlementBean entitl = new EntitlementBean();
				entitl.setId(entitlementBean.getId());
	
				entitl = (EntitlementBean) iEntitlementDirect.checkAB(entitl, true, swimDao);
	
				entitlementBean.setName(entitl.getName());
				entitlementBean.setType(entitl.getType());
			}
			
			Role roleTmp = (Role) swimDao.getConverter().convertFB2HB(entitlementBean);
			roleTmp.setOperation(EntityRequestOperation.UPDATE.getValue());
			
			roleService = new HashSet<RoleServices>();
			if (entitlementBean.getServiceAttributes() != null) {
				RoleServices rs = null;
				for (ServiceAttributeBean serviceAttrBean : entitlementBean.getServiceAttributes()) {
					if (serviceAttrBean.getMultiple().longValue() == 1L && serviceAttrBean.getValues() != null && !serviceAttrBean.getValues().isEmpty()) {
						List<String> values = serviceAttrBean.getValues();
						for (String value : values) {
							rs = new RoleServices();
							rs.setService(serviceAttrBean.getId());
							rs.setServiceName(serviceAttrBean.getName());
							rs.setServiceValue(value);
							rs.setRoles(roleTmp);
							
							roleService.add(rs);
						}
					} else {
						rs = new RoleServices();
						rs.setService(serviceAttrBean.getId());
						rs.setServiceName(serviceAttrBean.getName());
						rs.setServiceValue((serviceAttrBean.getValue() != null) ? serviceAttrBean.getValue() : "");
						rs.setRoles(roleTmp);
						
						roleService.add(rs);
					}
				}
			}
			roleTmp.setServices(roleService);
			
			roles.add(roleTmp);
		}
		
		
		RequestNewDAO requestDAO = new RequestNewDAO(logger);
		requestDAO.setDAO(swimDao);
		
		// The process activity is resolved from the two ids via checkID and set on the request
		// before addPriorityValue runs, because that method reads the process from the request
		// when no priority is given.
		CfgProcessactivity processactivity = new CfgProcessactivity(new CfgProcess(processid), new CfgActivity(activityid));
		processactivity = (CfgProcessactivity) (swimDao.getCntSQL().cmdHome.checkID(processactivity, true));		
		request.setProcessActivity(processactivity);
		
		// find default Priority (if not set)
		this.addPriorityValue(request, priority);
		
		// createRequest saves the request together with the collected applications, roles and
		// resources; the request it returns is the one marked and returned from here on.
		request = requestDAO.createRequest(request, swimapps, roles, resouce, null);
		
		// Updates are appended to toAdd so the incompatibility check treats them as additions;
		// this also changes the list the caller passed in, when one was passed.
		if(!toUpdate.isEmpty())
			toAdd.addAll(toUpdate);
		
		IncompatibilityRequestUtility inc = new IncompatibilityRequestUtility(swimDao, logger);
		// When the beneficiary's requested additions and removals are judged incompatible, the
		// saved request is marked as an incompatible parent rather than rejected.
		boolean isIncompatible = inc.checkIncompatible(request.getBeneficiary(), toAdd, toRemove); 
		if (isIncompatible)
			inc.setIncompatibleParentRequest(request);
		
		return request;
	}
	
	/**
	 * Add priority values to request.
	 * Try with value passed in generation method, if it is null try to get it from workflow,
	 * otherwise set <b>UNASSIGNED</b> as default value
	 * 
	 * @param request
	 * @param priority
	 */
	private void addPriorityValue(Request request, WorkflowPriority priority) throws BackendException {
		// Chooses the priority in this order: the explicit argument, then the priority configured
		// on the request's process, then UNASSIGNED; for example, a null argument with a process
		// that has no priority ends with UNASSIGNED's code as the type.
		CfgPriority cfgPriority = new CfgPriority();
		
		if( priority == null ){
			// get priority from process
			cfgPriority = request.getProcessActivity().getProcess().getCfgPriority();
			
			if( cfgPriority == null ){
				logger.warn("No priority found in generation or workflow. UNASSIGNED will be set");
				
				priority = WorkflowPriority.UNASSIGNED;
				
				cfgPriority = new CfgPriority();
					cfgPriority.setType(priority.getCode());
			}
		}else{
			// value was passed in generation service
			cfgPriority.setType(priority.getCode());
		}
		
		// get complete entity
		cfgPriority = (CfgPriority) CfgPriority.class.cast(swimDao.findUnique(cfgPriority));
		
		// The priority built above may be only a probe holding a type code, so findUnique loads
		// the full entity before it is attached; the locale tag comes from the DAO's client info.
		request.setCfgPriority(cfgPriority);
		request.setLocaleTag( swimDao.getClientInfo().getClientLocale() );
	}
	
	/**
	 * Creates a pending request with the given applications only.
	 * 
	 * @param request		
	 * @param priority		
	 * @param apps		
	 * @param processid
	 * @param activityid
	 * @return Request
	 * @throws BackendException 
	 */
	public Request generateInformalRequest(Request request, WorkflowPriority priority, List<ApplicationBean> apps, Long processid, Long activityid) throws BackendException {
		// Passes null for the entitlement lists and resources, which the main overload turns into
		// empty lists, so the request holds only applications and the incompatibility check sees
		// no entitlements.
		return generateInformalRequest(request, priority, apps, null, null, null, null, processid, activityid);
	}
	
	/**
	 * Creates the request through the main overload without resources, then records
	 * mainEntitlement as a separate role flagged in attr1 and checks incompatibility against that
	 * entitlement.
	 */
	public Request generateInformalRequest(Request request, WorkflowPriority priority, SwimEntitlementBean mainEntitlement, List<ApplicationBean> apps,
			List<SwimEntitlementBean> toAdd, List<SwimEntitlementBean> toRemove,
			List<SwimEntitlementBean> toUpdate, Long processid, Long activityid) throws BackendException {
		
		// toAdd is created here when null so that this method holds the same list the main
		// overload extends with updates, and that extended list reaches checkRoleIncompatible.
		if (toAdd == null)
			toAdd = new ArrayList<SwimEntitlementBean>();
		Request parent = generateInformalRequest(request, priority, apps, toAdd, toRemove, toUpdate, null, processid, activityid);
		
		PermissionDAO permissionDAO = new PermissionDAO(logger);
		permissionDAO.setDAO(swimDao);
		
		// The main role is not in the roles set given to createRequest; it is attached to the
		// saved parent with operation UPDATE and inserted on its own, so the parent must already
		// exist.
		Role mainRole = (Role) swimDao.getConverter().convertFB2HB(mainEntitlement);
		mainRole.setAttr1("1"); // marks the main role
		mainRole.setOperation(EntityRequestOperation.UPDATE.getValue());
		mainRole.setRequest(parent);
		
		swimDao.insert(mainRole);
		
		PmService pmService = new PmService(logger);
		pmService.setDAO(swimDao);
		
		permissionDAO.getActivityScope().getFunctionality();
		
		EntitlementBean mainEntBean = new EntitlementBean();
		if (mainEntitlement != null &&  mainEntitlement.getId() != null) {
			mainEntBean.setId(mainEntitlement.getId());
			
			mainEntBean = (EntitlementBean) pmService.checkAB(mainEntBean, true);
		}
		
		IncompatibilityRequestUtility inc = new IncompatibilityRequestUtility(swimDao, logger);
		// If the main entitlement conflicts with the additions (updates included) or the removals,
		// the parent request is marked incompatible.
		if (inc.checkRoleIncompatible(mainEntitlement, toAdd, toRemove))
			inc.setIncompatibleParentRequest(parent);
		
		return parent;
	}
	
}
