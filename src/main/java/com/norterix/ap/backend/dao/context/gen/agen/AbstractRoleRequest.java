/*
 * Turns a parent request and a map from applications to requested entitlements into stored child
 * requests, one for each application and each distinct approver list. All generateRequest
 * overloads lead to one private method. It reloads the parent, groups each application's
 * entitlements with getApproversMap, and turns each entitlement into a Role carrying services from
 * addServiceAttributes and addEntitlementServices. It then clones the parent's matching resources
 * and creates the child. Business-role entitlements replace the child's application with the
 * applications linked to the role. Each child is attached to the parent and optionally finalized,
 * and the parent's status is updated once at the end.
 */
package com.norterix.ap.backend.dao.context.gen.agen;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.IncompatibilityRequestUtility;
import com.norterix.ap.backend.dao.context.common.RequestManager;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.request.ActivityDAO;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Resource;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.request.RoleServices;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.EntityRequestOperation;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public abstract class AbstractRoleRequest extends AbstractGenerationRequest {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n5725-T18\n(C)Copyright Acme Software 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

    public AbstractRoleRequest(SwimDAO swimDAO) {
	super(swimDAO);
    }

    /**
     * Public entry point that concrete subclasses must implement; the protected overloads below
     * hold the shared generation logic they can call.
     */
    public abstract List<Request> generateRequest(Request parentRequest,
	    HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap, String notes)
	    throws BackendException;

    /**
     * Takes the notes from the input bean and always finalizes the children, through the
     * four-argument overload.
     */
    protected List<Request> generateRequest(Request parentRequest,
	    HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap, RequestType childRequestType,
	    SwimRequestBean inputRequest) throws BackendException {

	return generateRequest(parentRequest, applicationEtitlementMap, childRequestType, inputRequest.getNotes());
    }

    /**
     * Passes null for both the additional-data and the entity-field maps, so the core method skips
     * those two steps.
     */
    private List<Request> generateRequest(Request parentRequest,
	    HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap, RequestType childRequestType,
	    String notes, boolean finalizeRequests) throws BackendException {
	return generateRequest(parentRequest, applicationEtitlementMap, null, null, childRequestType, notes,
		finalizeRequests);
    }

    /**
     * Core generation. The loop order matters: each child is created and stored before its
     * additional data, fields, formalized flag and incompatibility link are applied. The parent
     * status update waits until every child has been added.
     */
    private List<Request> generateRequest(Request parentRequest,
	    HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap,
	    HashMap<ApplicationBean, Set<AdditionalData>> applicationAdditionalDataMap,
	    HashMap<ApplicationBean, Set<EntityFields>> applicationEntityFieldsMap, RequestType childRequestType,
	    String notes, boolean finalizeRequests) throws BackendException {

	RequestNewDAO requestDAO = new RequestNewDAO(logger);
	requestDAO.setDAO(swimDao);

	// Replaces the caller's instance with the stored parent, so its process activity, resources,
	// applications and child list are the persisted ones used below.
	parentRequest = (Request) requestDAO.findUnique(parentRequest);
	RequestType requestType = RequestType.get(parentRequest.getReqtype());

	logger.info("Generation child request of " + requestType + "...");

	logger.info("Parent request status " + RequestStatus.get(parentRequest.getReqstatus()) + "...");

	List<SwimEntitlementBean> applicationEntitlements = new ArrayList<>();

	Set<EntityFields> applicationEntityFields = new HashSet<>();

	for (ApplicationBean application : applicationEtitlementMap.keySet()) {
	    applicationEntitlements = applicationEtitlementMap.get(application);

	    // Entitlements whose computed approver lists are equal share one entry, so for example two
	    // roles both ending with approvers [A, C] produce a single child request holding both
	    // roles.
	    Map<List<ApproverType>, List<SwimEntitlementBean>> approverEntitlemntsMap = getApproversMap(
		    applicationEntitlements, parentRequest.getProcessActivity().getProcess());

	    List<SwimEntitlementBean> entitlements = null;

	    List<ApproverType> approverListOfRole = null;
	    for (Map.Entry<List<ApproverType>, List<SwimEntitlementBean>> entry : approverEntitlemntsMap.entrySet()) {
		approverListOfRole = entry.getKey();
		entitlements = entry.getValue();

		logger.info("Generation child request for application " + application.getName());
		RequestUtility reqUtility = new RequestUtility(swimDao, logger);
		// A fresh PENDING child is built for every approver group, not once per application.
		Request childRequestTmp = reqUtility.getChildRequest(parentRequest, childRequestType,
			RequestStatus.PENDING);

		Set<ApplicationBean> setAppBean = new HashSet<>();
		setAppBean.add(application);

		Set<Application> setApp = new HashSet<>();
		Application swimApp = new Application();
		swimApp.setPmId(application.getId());
		swimApp.setName(application.getName());
		swimApp.setDescription(application.getDescription());
		swimApp.setApplicationStatus(ApplicationStatus.READY);
		swimApp.setConfiguration(application.getPwdcfg_name());
		swimApp.setConfigurationId(application.getPwdcfg_id());
		setApp.add(swimApp);

		Set<Role> setRoles = new HashSet<>();
		Set<RoleServices> roleService = new HashSet<>();
		EntitlementType entitlementType = null;
		for (SwimEntitlementBean entitlementBean : entitlements) {
		    entitlementType = EntitlementType.get(entitlementBean.getType());
		    // Overwritten for every entitlement in the group, so the child keeps the type code of
		    // the last one.
		    childRequestTmp.setAttr1(entitlementType == null ? null : entitlementType.getCode() + "");

		    switch (entitlementType) {
		    // For a business role the child's application set is reset and refilled with the
		    // applications linked to the role. Because the reset happens for each business-role
		    // entitlement, only the last one's applications remain. With no entitlement id the
		    // lookup is skipped and the set stays empty.
		    case BUSINESS_ROLE: {
			setApp = new HashSet<>();
			setAppBean = new HashSet<>();
			HashSet<Application> setInformalApp = new HashSet<>();
			IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory
				.getDirectInterface("profilemanager.EntitlementEJB");
			EntitlementBean entitl = swimDao.getConverterSwim2PM()
				.SwimEntBean2EntBean(entitlementBean);
			BeanList<ApplicationBean> applications = new BeanList<>();
			if (entitl.getId() != null) {
			    // A page size of Integer.MAX_VALUE fetches every linked application in one call.
			    applications = iEntitlementDirect.findApplication(null, entitl,
				    new Paging(Integer.MAX_VALUE), swimDao);
			}
			for (ApplicationBean applicationBean : applications) {
			    swimApp = new Application();
			    swimApp.setPmId(applicationBean.getId());
			    swimApp.setName(applicationBean.getName());
			    swimApp.setDescription(applicationBean.getDescription());
			    swimApp.setApplicationStatus(ApplicationStatus.READY);
			    swimApp.setConfiguration(applicationBean.getPwdcfg_name());
			    swimApp.setConfigurationId(applicationBean.getPwdcfg_id());
			    setApp.add(swimApp);
			    // The parent gets its own row: the child's READY application must not be the
			    // parent's one that is marked FORMALIZED below.
			    Application informalApp = new Application();
			    informalApp.setPmId(swimApp.getPmId());
			    informalApp.setName(swimApp.getName());
			    informalApp.setDescription(swimApp.getDescription());
			    informalApp.setApplicationStatus(ApplicationStatus.READY);
			    informalApp.setConfiguration(swimApp.getConfiguration());
			    informalApp.setConfigurationId(swimApp.getConfigurationId());
			    setInformalApp.add(informalApp);
			    setAppBean.add(applicationBean);
			}
			// Reassigns parentRequest to the result, so later steps see the parent with the copied
			// applications added.
			parentRequest = new RequestManager(swimDao, logger).updateRequestApplications(parentRequest,
				setInformalApp);
			break;
		    }
		    default:
			break;
		    }

		    logger.info("Generating request for entitlement type " + entitlementType);
		    Role roleTmp = (Role) swimDao.getConverter().convertFB2HB(entitlementBean);

		    // Employment and account ids travel as strings in attr3 and attr4, or as null when
		    // absent.
		    roleTmp.setAttr3(entitlementBean.getEmploymentId() != null ? entitlementBean.getEmploymentId() + ""
			    : null);
		    roleTmp.setAttr4(entitlementBean.getAccountId() != null ? entitlementBean.getAccountId() + ""
			    : null);
		    // Assign, removal and renewal child types map to ADD, REMOVE and UPDATE; any other
		    // type leaves the role's operation unset.
		    switch (childRequestType) {
		    case ROLE_ASSIGN:
		    case DELEGATION_ASSIGN:
			roleTmp.setOperation(EntityRequestOperation.ADD.getValue());
			break;
		    case ROLE_REMOVAL:
		    case DELEGATION_REMOVAL:
			roleTmp.setOperation(EntityRequestOperation.REMOVE.getValue());
			break;
		    case ROLE_RENEWAL:
		    case DELEGATION_RENEWAL:
			roleTmp.setOperation(EntityRequestOperation.UPDATE.getValue());
			break;
		    default:
			break;
		    }

		    // Aggiungo i service attributes
		    roleService = addServiceAttributes(entitlementBean.getServiceAttributes(), roleTmp);

		    // Aggiungo i service del beanEntitlement
		    Set<RoleServices> entitlementService = addEntitlementServices(entitlementBean.getEntitlementServices(),
			    roleTmp);

		    // Without an override, addEntitlementServices contributes nothing, so the role carries
		    // only the service-attribute rows.
		    roleService.addAll(entitlementService);
		    roleTmp.setServices(roleService);
		    setRoles.add(roleTmp);

		}
		// Only parent resources whose entitlement id equals one in this group are cloned. Example:
		// parent resources for entitlements 7 and 9 and a group holding 7 give the child one
		// clone.
		Set<Resource> setRes = new HashSet<>();
		Set<Resource> informaleRes = parentRequest.getResources();
		for (Resource resource : informaleRes) {
		    for (SwimEntitlementBean entitlementBean : entitlements) {
			if (resource.getEntitlement().intValue() == entitlementBean.getId().intValue()) {
			    Resource r = (Resource) resource.clone();
			    setRes.add(r);
			}
		    }
		}

		childRequestTmp.setNotesAppend(notes, swimDao.getUserLoggedString(), swimDao.getCurrentUserString());
		// The stored child returned here replaces the temporary one, so the updates and links
		// below act on the persisted request.
		childRequestTmp = requestDAO.createRequest(childRequestTmp, setApp, setRoles, setRes,
			approverListOfRole);

		// Memorizzo gli additional data associati alle applicazioni
		// trovate durante il ciclo per le entitlement
		RequestManager requestManager = new RequestManager(swimDao, logger);
		// Additional data is gathered only for the applications in setAppBean: the current
		// application, or the applications found for a business role.
		if (applicationAdditionalDataMap != null && !applicationAdditionalDataMap.isEmpty()) {
		    Set<AdditionalData> applicationAdditionalDatas = new HashSet<>();
		    for (ApplicationBean currentSetApp : setAppBean) {
			if (applicationAdditionalDataMap.get(currentSetApp) != null
				&& !applicationAdditionalDataMap.get(currentSetApp).isEmpty()) {
			    applicationAdditionalDatas.addAll(applicationAdditionalDataMap.get(currentSetApp));
			}
		    }
		    if (applicationAdditionalDatas != null && !applicationAdditionalDatas.isEmpty()) {
			requestManager.updateRequestAdditionalData(childRequestTmp, applicationAdditionalDatas);
		    }
		}
		// Entity fields are collected the same way, and saved only when at least one application
		// has some.
		if (applicationEntityFieldsMap != null && !applicationEntityFieldsMap.isEmpty()) {
		    applicationEntityFields = new HashSet<>();
		    for (ApplicationBean currentSetApp : setAppBean) {
			if (applicationEntityFieldsMap.get(currentSetApp) != null
				&& !applicationEntityFieldsMap.get(currentSetApp).isEmpty()) {
			    applicationEntityFields.addAll(applicationEntityFieldsMap.get(currentSetApp));
			}
		    }

		    if (applicationEntityFields != null && !applicationEntityFields.isEmpty()) {
			requestManager.updateRequestFields(childRequestTmp, applicationEntityFields);
		    }
		}
		// Only the first parent application whose name matches swimApp's, ignoring case, is marked
		// FORMALIZED. swimApp is the current application, or the last one built in the
		// business-role loop.
		Set<Application> informalApplicationset = parentRequest.getApplications();
		for (Application tmpApp : informalApplicationset) {
		    if (tmpApp.getName().equalsIgnoreCase(swimApp.getName())) {
			tmpApp.setApplicationStatus(ApplicationStatus.FORMALIZED);
			break;
		    }
		}
		logger.debug("childRequest added to the parentRequest: \n" + childRequestTmp);
		logger.info("Request formalization executed");

		CfgProcessactivity processActivity = parentRequest.getProcessActivity();
		// Reloads the process activity so the connector check runs against its stored
		// configuration.
		processActivity = (CfgProcessactivity) swimDao.getCntSQL().cmdHome.checkID(processActivity, true);
		reqUtility.checkConnectorizedRequestFormalized(childRequestTmp, processActivity);
		if (parentRequest.isIncompatible()) {
		    IncompatibilityRequestUtility inc = new IncompatibilityRequestUtility(swimDao, logger);
		    inc.setIncompatibleChildRequest(parentRequest, childRequestTmp);
		}
		// Appending here is what makes the child part of the list returned at the end and of the
		// status update.
		parentRequest.getChildRequests().add(childRequestTmp);

		if (finalizeRequests) {
		    // La formalizzazione della request puo' essere differita
		    reqUtility.finalizeRequests(childRequestTmp, entitlements);
		}
	    }
	}
	// Runs once, after every application and approver group has produced its child.
	requestDAO.updateParentStatus(parentRequest);
	
	List<Request> formalRequests = new ArrayList<>();
	// Returns a new list holding every entry of the reloaded parent's child list, including all
	// children created in this call.
	formalRequests.addAll(parentRequest.getChildRequests());
	return formalRequests;

    }

    protected List<Request> generateRequest(Request parentRequest,
	    HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap, RequestType childRequestType,
	    String notes) throws BackendException {

	return generateRequest(parentRequest, applicationEtitlementMap, childRequestType, notes, true);
    }

    /**
     * Variant that also stores per-application additional data and entity fields on each child;
     * children are always finalized.
     */
    protected List<Request> generateRequest(Request parentRequest,
	    HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap,
	    HashMap<ApplicationBean, Set<AdditionalData>> applicationAdditionalDataMap,
	    HashMap<ApplicationBean, Set<EntityFields>> applicationEntityFieldsMap, RequestType childRequestType,
	    String notes) throws BackendException {

	return generateRequest(parentRequest, applicationEtitlementMap, applicationAdditionalDataMap,
		applicationEntityFieldsMap, childRequestType, notes, true);
    }

    /**
     * Same as the four-argument overload but leaves each child unfinalized, so finalization can
     * happen later.
     */
    protected List<Request> generateRequestWithoutFinlization(Request parentRequest,
	    HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationEtitlementMap, RequestType childRequestType,
	    String notes) throws BackendException {

	return generateRequest(parentRequest, applicationEtitlementMap, childRequestType, notes, false);
    }

    /**
     * Hook that always returns an empty set here; subclasses override it to turn entitlement
     * services into role services.
     */
    protected Set<RoleServices> addEntitlementServices(BeanList<EntitlementServiceBean> entitlementServices,
	    Role roleTmp) {
	return new HashSet<>();
    }

    /**
     * A null or empty input gives an empty set. An attribute with multiple equal to 1 and a
     * non-empty value list yields one row per value. Every other attribute yields one row holding
     * its single value, or an empty string when that value is null. Example: values [a, b] with
     * multiple 1 give two rows.
     */
    protected Set<RoleServices> addServiceAttributes(BeanList<ServiceAttributeBean> serviceAttributes, Role roleTmp) {
	// ADD ATTRIBUTE SERVICES
	Set<RoleServices> roleService = new HashSet<>();
	if (serviceAttributes == null || serviceAttributes.isEmpty()) {
	    return new HashSet<>();
	} else {
	    RoleServices rs = null;
	    for (ServiceAttributeBean serviceAttrBean : serviceAttributes) {
		if (serviceAttrBean.getMultiple().longValue() == 1L
			&& serviceAttrBean.getValues() != null && !serviceAttrBean.getValues().isEmpty()) {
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
		    rs.setServiceValue(serviceAttrBean.getValue() != null ? serviceAttrBean.getValue() : "");
		    rs.setRoles(roleTmp);
		    roleService.add(rs);

		}
	    }
	}
	return roleService;
    }

    /**
     * Computes, for each entitlement, an approver list used as a grouping key, and returns the
     * entitlements grouped under equal keys.
     */
    protected Map<List<ApproverType>, List<SwimEntitlementBean>> getApproversMap(
	    List<SwimEntitlementBean> applicationEntitlements, CfgProcess process) throws BackendException {

	Map<List<ApproverType>, List<SwimEntitlementBean>> approverEntitlementsMap = new HashMap<>();
	ActivityDAO aDao = new ActivityDAO(logger);
	aDao.setDAO(swimDao);
	List<ApproverType> allProcessApprovers = aDao.findApprovers(process);

	List<ApproverType> processRequiredApprovers = aDao.findRequiredApprovers(process);

	for (SwimEntitlementBean swimEntitlementBean : applicationEntitlements) {
	    List<ApproverType> processApprovers = new ArrayList<>(allProcessApprovers);
	    List<String> roleApprovers = swimEntitlementBean.getRequiredApprovers();
	    // Role approvers are looked up by name; any name that cannot be found is logged and
	    // dropped from the key.
	    List<ApproverType> key = null;
	    // Se il ruolo non ha approvatori previsti prende come valore i
	    // required approvers del processo
	    if (roleApprovers != null && !roleApprovers.isEmpty()) {
		key = new ArrayList<>();
		for (String code : roleApprovers) {
		    ApproverType approverType = new ApproverType();
		    approverType.setName(code);
		    try {
			key.add((ApproverType) swimDao.findUnique(approverType));
		    } catch (Exception e) {
			logger.warn("Approver type not found! entitlement: " + swimEntitlementBean.getName()
				+ " approverType: " + code + "");
		    }
		}
	    } else {
		if (processRequiredApprovers.isEmpty()) {
		    key = new ArrayList<>();
		} else {
		    key = processRequiredApprovers;
		}
	    }
	    // rimuovo gli approver richiesti dal ruolo e presenti nel
	    // processo

	    Collection<ApproverType> interApprovers = CollectionUtils.intersection(processApprovers, key);
	    // processApprovers is a fresh copy of the process approvers for each entitlement, so
	    // removals for one entitlement do not affect the ones after it.
	    processApprovers.removeAll(interApprovers);

	    // Every required process approver ends up in the key, even one the role itself listed and
	    // that was removed just above.
	    for (ApproverType approverType : processRequiredApprovers) {
		if (!processApprovers.contains(approverType)) {
		    processApprovers.add(approverType);

		    logger.info("Adding required process approver " + approverType + " to role "
			    + swimEntitlementBean);
		}
	    }

	    // La chiave e' la lista dei processApprovers

	    key = new ArrayList<>(processApprovers);

	    // Keys match by List equality, which depends on order and on ApproverType equality.
	    if (!approverEntitlementsMap.containsKey(key)) {
		approverEntitlementsMap.put(key, new ArrayList<>());

	    }
	    approverEntitlementsMap.get(key).add(swimEntitlementBean);
	}
	return approverEntitlementsMap;
    }
}
