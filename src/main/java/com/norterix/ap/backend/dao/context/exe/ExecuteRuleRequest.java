/*
 * Builds pending executor child requests under a parent request, either from a parent already
 * stored (found by the bean's id) or from a new parent built in memory from the bean.
 * generateRuleRequestToEXE works out the request type and sends role and delegation types to
 * generateRequest, which makes one child per sync-enabled application found by
 * findApplicationEXEPermissionMap. It sends account and password types to generateAccountRequest,
 * which makes a single child for every application linked to the account's password configuration.
 * After a child is built, executeNotification runs on each child bean.
 * generateRuleRequestForSystemEvents first finds or creates a completed informal request and hangs
 * the new parent under it. All persistence goes through the inherited DAO, whose converter,
 * cntSQL, logger and permission fields are shared by every method.
 */
package com.norterix.ap.backend.dao.context.exe;

import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.dao.process.CfgProcessDAO;
import com.norterix.ap.backend.dao.request.RequestNewDAO;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.request.RoleServices;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.ApplicationStatus;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.EntityRequestOperation;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.AdditionalDataBean;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.pd.backend.hbean.CfgPriority;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.profilemanager.common.interfaces.IRightsDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Passes itself to the helper DAOs (setDAO) and to the remote profile interfaces as the context
 * argument, so their lookups and saves run with this DAO's context.
 */
public class ExecuteRuleRequest extends PermissionDAO {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
                                           + "5725-T18\n"
                                           + "(C)Copyright Example Corp. 2014-2016.\n"
                                           + "US Government Users Restricted Rights - Use, duplication or\n"
                                           + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Only hands the logger to the base DAO; helper DAOs and remote interfaces are created afresh
     * inside each call rather than held here.
     */
    public ExecuteRuleRequest(ILogger logger) {
        super(logger);
    }

    /**
     * Default path, also used by generateRuleRequestForSystemEvents: each application must have a
     * sync-enabled password configuration, and the role handling follows the stored or given
     * request type.
     */
    public SwimRequestBean generateRuleRequestToEXE(SwimRequestBean parentBean) throws BackendException {
        return generateRuleRequestToEXE(parentBean, false, false);
    }

    /**
     * skipPwdCfgSyncCheck admits applications whose password configuration is not marked sync, and
     * mangeRightsEvents forces role handling to ROLE_RENEWAL; both flags only reach the role and
     * delegation branch, while account types ignore them. Returns the rebuilt parent bean with its
     * new children attached.
     */
    public SwimRequestBean generateRuleRequestToEXE(SwimRequestBean parentBean, boolean skipPwdCfgSyncCheck,
                                                    boolean mangeRightsEvents) throws BackendException {

        RequestType requestType = null;
        // For a stored parent, the stored type wins and is written back into the bean, because
        // generateRequest reads the type from the bean again rather than from the loaded request.
        if (parentBean.getId() != null) {
            Request parent = new Request();
            parent.setRequestId(parentBean.getId());
            parent = (Request) findUnique(parent);
            requestType = RequestType.get(parent.getReqtype());
            parentBean.setReqtype(requestType.getCode());
        } else {
            // A new parent has no stored row, so the bean's own reqtype code is taken as given.
            requestType = RequestType.get(parentBean.getReqtype());
        }

        // Account create, delete and update find applications through ACCOUNT_NAME entries;
        // password reset/change and block/unblock use the name of the first additional data entry.
        // Every other type, such as the informal change types, ends in BackendException(0).
        switch (requestType) {
            case ROLE_ASSIGN:
            case ROLE_REMOVAL:
            case ROLE_RENEWAL:
            case DELEGATION_ASSIGN:
            case DELEGATION_REMOVAL:
            case DELEGATION_RENEWAL:
                parentBean = generateRequest(parentBean, skipPwdCfgSyncCheck, mangeRightsEvents);
                break;

            case ACCOUNT_CREATE:
            case ACCOUNT_DELETE:
            case ACCOUNT_UPDATE:
                parentBean = generateAccountRequest(parentBean, true);
                break;

            case PASSWORD_RESET:
            case PASSWORD_CHANGE:
            case ACCOUNT_BLOCK:
            case ACCOUNT_UNBLOCK:
                parentBean = generateAccountRequest(parentBean, false);
                break;
            default:
                logger.error("Unknow context to detect request type");
                throw new BackendException(0);
        }
        // Fills the inherited permission from the bean only while it is still null, so a
        // permission already set on this DAO is kept.
        if (permission == null) {
            permission = parentBean.getPermission();
        }
        // Notifications start only after all children exist and have been converted; for role
        // types where no application passed the sync checks the set is empty and nothing is sent.
        Set<SwimRequestBean> childrenRequestBean = parentBean.getChildRequests();
        for (SwimRequestBean childRequestBean : childrenRequestBean) {
            executeNotification(childRequestBean);
        }

        return parentBean;
    }

    /**
     * Rights-event variant: every role is treated as ROLE_RENEWAL (UPDATE operation), and services
     * come from each entitlement's service attribute map rather than from the stored parent's
     * roles.
     */
    public SwimRequestBean generateRuleRequestForRights(SwimRequestBean parentBean) throws Exception {
        return generateRuleRequestToEXE(parentBean, false, true);
    }

    /**
     * Always produces exactly one child, covering every application of the parent.
     * isAccountManagement decides, for a new parent only, whether applications are found through
     * ACCOUNT_NAME values or through the first entry's name.
     */
    private SwimRequestBean generateAccountRequest(SwimRequestBean parentBean, boolean isAccountManagement)
                    throws BackendException {

        // The helper DAO is bound to this DAO so createRequest and findUnique work in the same
        // context.
        RequestNewDAO requestDAO = new RequestNewDAO(logger);
        requestDAO.setDAO(this);

        Request parentRequest = null;

        // A stored parent is used as loaded, with its own applications and additional data; the
        // bean's additional data then only reappear on the returned child bean.
        if (parentBean.getId() != null) {
            parentRequest = new Request(parentBean.getId());
            parentRequest = (Request) requestDAO.findUnique(parentRequest);
        } else {
            // A new parent is built in memory and is not saved here; it is only linked to the
            // bean's parent request id and to the process activity resolved from the bean.
            parentRequest = (Request) converter.convertFB2HB(parentBean);
            parentRequest.setParentRequest(new Request(parentBean.getParentRequest_id()));
            CfgProcessactivity processActivity = new CfgProcessactivity();
            processActivity.setId(parentBean.getProcessActivity_id());
            processActivity = (CfgProcessactivity) findUnique(processActivity);
            parentRequest.setProcessActivity(processActivity);
            // The priority comes from the process; when none is set, a CfgPriority carrying only
            // the UNASSIGNED type is built as a probe and resolved through findUnique, so a stored
            // priority is attached in both cases.
            CfgPriority cfgPriority = processActivity.getProcess().getCfgPriority();
            if (cfgPriority == null) {
                WorkflowPriority priority = WorkflowPriority.UNASSIGNED;
                cfgPriority = new CfgPriority();
                cfgPriority.setType(priority.getCode());
            }

            cfgPriority = CfgPriority.class.cast(findUnique(cfgPriority));
            parentRequest.setCfgPriority(cfgPriority);

            // Entries get temporary sequential ids 0, 1, 2, ... from convertAdditionalData; they
            // are not inserted for the parent.
            parentRequest.setAdditionalData(convertAdditionalData(parentBean.getAdditionalData(), parentRequest));

            if (isAccountManagement) {
                parentRequest.setApplications(getApplicationsAccountManagement(parentBean.getAdditionalData()));
            } else {
                parentRequest.setApplications(getApplicationsLockUnlockReset(parentBean.getAdditionalData()));
            }
        }
        RequestType requestType = RequestType.get(parentRequest.getReqtype());
        logger.info("Generation child request of " + requestType + "...");
        logger.info("Parent request status " + RequestStatus.get(parentRequest.getReqstatus()) + "...");
        RequestUtility reqUtility = new RequestUtility(this, this.logger);
        // RequestUtility is asked for a PENDING child of the parent's own request type.
        Request childRequestTmp = reqUtility.getChildRequest(parentRequest, RequestType.get(parentRequest.getReqtype()),
                                                             RequestStatus.PENDING);

        // A child whose parent has no id (the in-memory parent) is linked to the bean's parent
        // request instead; only in this case are its notes cleared and rebuilt from the bean's
        // notes and the two user strings.
        if (childRequestTmp.getParentRequest().getId() == null) {
            childRequestTmp.setParentRequest(new Request(parentBean.getParentRequest_id()));
            childRequestTmp.setNotes(null);

            childRequestTmp.setNotesAppend(parentBean.getNotes(), getUserLoggedString(), getCurrentUserString());
        }

        // Each application is copied into a fresh READY Application with name, description and
        // pmId, so the child does not share the parent's Application instances.
        Set<Application> listApplication = new HashSet<Application>();
        Application a = null;
        for (Application application : parentRequest.getApplications()) {
            a = new Application();
            a.setName(application.getName());
            a.setDescription(application.getDescription());
            a.setPmId(application.getPmId());
            a.setApplicationStatus(ApplicationStatus.READY);
            listApplication.add(a);
        }

        // Only applications are passed; roles and the other arguments are null for account
        // requests. Status PENDING and attr8 are set after creation.
        childRequestTmp = requestDAO.createRequest(childRequestTmp, listApplication, null, null, null);
        childRequestTmp.setReqstatus(RequestStatus.PENDING.getCode());
        childRequestTmp.setAttr8(parentBean.getAttr8());

        Set<AdditionalData> pAdditionals = parentRequest.getAdditionalData();
        Iterator<AdditionalData> iterator;
        // Password reset/change copy only the first entry in the set's iteration order, with name,
        // value and attr1 to attr5; every other type copies all entries but only name and value.
        switch (requestType) {
            case PASSWORD_RESET:
            case PASSWORD_CHANGE:
                // only the first additional data is copied to the child request
                iterator = pAdditionals.iterator();
                if (iterator.hasNext()) {
                    AdditionalData additionalData = iterator.next();
                    // A failed insert here is logged and rethrown as a BackendException with the
                    // original exception as its cause.
                    try {
                        AdditionalData tmp = new AdditionalData();
                        tmp.setName(additionalData.getName());
                        tmp.setAttr1(additionalData.getAttr1());
                        tmp.setAttr2(additionalData.getAttr2());
                        tmp.setAttr3(additionalData.getAttr3());
                        tmp.setAttr4(additionalData.getAttr4());
                        tmp.setAttr5(additionalData.getAttr5());
                        tmp.setValue(additionalData.getValue());
                        tmp.setRequest(childRequestTmp);
                        tmp = (AdditionalData) this.insert(tmp);
                        childRequestTmp.getAdditionalData().add(tmp);
                    } catch (Exception e) {
                        logger.error("unable to generate request " + requestType, e);
                        BackendException bb = new BackendException();
                        bb.setCausedBy(e);
                        throw bb;
                    }
                }
                break;

            default:
                for (AdditionalData additionalData : pAdditionals) {
                    AdditionalData tmp = new AdditionalData();
                    tmp.setName(additionalData.getName());
                    tmp.setValue(additionalData.getValue());
                    tmp.setRequest(childRequestTmp);
                    tmp = (AdditionalData) this.insert(tmp);
                    childRequestTmp.getAdditionalData().add(tmp);
                }
                break;
        }

        // The child joins the parent's in-memory child set before the parent is converted, so the
        // converted parent can include it.
        parentRequest.getChildRequests().add(childRequestTmp);

        // The child's stored entity fields are replaced by those carried on the bean.
        createRequestEntityFields(childRequestTmp, parentBean);
        Set<SwimRequestBean> childRequestBeans = new HashSet<SwimRequestBean>();
        SwimRequestBean childRequestBean = (SwimRequestBean) converter.convertHB2FB(childRequestTmp);
        // The returned child bean carries the incoming additional data beans, not the copies
        // inserted above, so for password types callers still see every entry that was sent.
        childRequestBean.setAdditionalData(parentBean.getAdditionalData());
        childRequestBeans.add(childRequestBean);
        // The parent's converted child set is replaced by a set holding just this child bean.
        SwimRequestBean parentRequestBean = (SwimRequestBean) converter.convertHB2FB(parentRequest);
        parentRequestBean.setChildRequests(childRequestBeans);
        return parentRequestBean;
    }

    /*
     * Methods dedicated to generation of a swim user request starting from the incoming cut-down form
     */
    private SwimRequestBean generateRequest(SwimRequestBean parentBean, boolean skipPwdCfgSyncCheck,
                                            boolean mangeRightsEvents) throws BackendException {

        // One child request is made per application, holding only that application's roles
        // together with a copy of every parent additional data entry and the bean's entity fields.
        RequestNewDAO requestDAO = new RequestNewDAO(logger);
        requestDAO.setDAO(this);

        Request parentRequest = null;

        // For a stored parent, the bean's entity fields are reloaded from the stored rows, so each
        // child copies what is stored rather than what the bean sent.
        if (parentBean.getId() != null) {
            parentRequest = new Request(parentBean.getId());
            parentRequest = (Request) requestDAO.findUnique(parentRequest);
            List<EntityScopeFieldBean> listEntities = convertEntityFieldsFromRequest(parentRequest);
            parentBean.setEntityFields(listEntities);
        } else {
            parentRequest = (Request) converter.convertFB2HB(parentBean);
            parentRequest.setParentRequest(new Request(parentBean.getParentRequest_id()));
            CfgProcessactivity processActivity = new CfgProcessactivity();
            processActivity.setId(parentBean.getProcessActivity_id());
            processActivity = (CfgProcessactivity) findUnique(processActivity);
            parentRequest.setProcessActivity(processActivity);
            CfgPriority cfgPriority = processActivity.getProcess().getCfgPriority();
            if (cfgPriority == null) {
                WorkflowPriority priority = WorkflowPriority.UNASSIGNED;
                cfgPriority = new CfgPriority();
                cfgPriority.setType(priority.getCode());
            }

            cfgPriority = CfgPriority.class.cast(findUnique(cfgPriority));
            parentRequest.setCfgPriority(cfgPriority);
            parentRequest.setAdditionalData(convertAdditionalData(parentBean.getAdditionalData(), parentRequest));
        }
        // The default branch below keeps this empty list, which yields an empty application map
        // and so no children.
        List<SwimEntitlementBean> listRole = new ArrayList<SwimEntitlementBean>();
        RequestType requestType = RequestType.get(parentBean.getReqtype());
        // Rights events override the type even for delegation types, so roles then come from
        // getRolesToUpdate and all get the UPDATE operation.
        if (mangeRightsEvents) {
            requestType = RequestType.ROLE_RENEWAL;
        }

        switch (requestType) {
        case ROLE_ASSIGN:
        case DELEGATION_ASSIGN:
            listRole = parentBean.getRolesToAdd();
            break;
        case ROLE_REMOVAL:
        case DELEGATION_REMOVAL:
            listRole = parentBean.getRolesToRemove();
            break;
        case ROLE_RENEWAL:
        case DELEGATION_RENEWAL:
            listRole = parentBean.getRolesToUpdate();
            break;
        default:
        }

        // Entitlements are grouped by the application beans returned from the lookups; grouping
        // follows ApplicationBean equality as a HashMap key.
        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMap = findApplicationEXEPermissionMap(listRole,
                                                                                                                   skipPwdCfgSyncCheck);

        List<SwimEntitlementBean> entitlements = null;
        Set<SwimRequestBean> childRequestBeans = new HashSet<SwimRequestBean>();
        for (ApplicationBean application : applicationByRoleMap.keySet()) {
            entitlements = applicationByRoleMap.get(application);
            Application swimApp = new Application();
            swimApp.setName(application.getName());
            swimApp.setPmId(application.getId());
            swimApp.setDescription(application.getDescription());
            swimApp.setApplicationStatus(ApplicationStatus.READY);

            Set<Application> setApp = new HashSet<Application>();
            setApp.add(swimApp);

            // A fresh role set per application keeps each child limited to its own application's
            // roles.
            Set<Role> setRoles = new HashSet<Role>();
            for (SwimEntitlementBean entitlementBean : entitlements) {
                Role roleTmp = (Role) this.getConverter().convertFB2HB(entitlementBean);
                switch (requestType) {
                case ROLE_ASSIGN:
                    roleTmp.setOperation(EntityRequestOperation.ADD.getValue());
                    break;

                case ROLE_REMOVAL:
                    roleTmp.setOperation(EntityRequestOperation.REMOVE.getValue());
                    /* store the current account(s) of the entitlement being removed */
                    if (entitlementBean.getAccountMap() != null) {
                        // Records the accounts held under the removed entitlement: size is -1 for
                        // an empty map, so attr4/attr5 stay unset. One entry {cfgA=acc1} gives
                        // attr4 "cfgA" and attr5 "acc1"; {cfgA=acc1, cfgB=acc2} gives "cfgA;cfgB"
                        // and "acc1;acc2" in the map's iteration order, keeping keys and values
                        // aligned.
                        int size = entitlementBean.getAccountMap() != null && !entitlementBean.getAccountMap().isEmpty()
                                                                                               ? entitlementBean
                                                                                                               .getAccountMap().size()
                                                                                               : -1;
                        List<String> listAttr4 = new ArrayList<String>();
                        List<String> listAttr5 = new ArrayList<String>();
                        for (Map.Entry<String, String> entry : entitlementBean.getAccountMap().entrySet()) {
                            String config = entry.getKey();
                            String account = entry.getValue();
                            listAttr4.add(config);
                            listAttr5.add(account);
                        } // end iterate on accountMap of the entitlement
                        if (size == 1) {
                            roleTmp.setAttr4(listAttr4.get(0));
                            roleTmp.setAttr5(listAttr5.get(0));
                        } // end if there are just one account
                        else if (size > 1) {
                            roleTmp.setAttr4(StringUtils.join(listAttr4, ";"));
                            roleTmp.setAttr5(StringUtils.join(listAttr5, ";"));
                        } // end if there are more just one account
                    }
                    break;

                case ROLE_RENEWAL:
                    roleTmp.setOperation(EntityRequestOperation.UPDATE.getValue());
                    break;

                case DELEGATION_ASSIGN:
                    roleTmp.setOperation(EntityRequestOperation.ADD.getValue());
                    break;
                case DELEGATION_REMOVAL:
                    roleTmp.setOperation(EntityRequestOperation.REMOVE.getValue());
                    break;
                case DELEGATION_RENEWAL:
                    roleTmp.setOperation(EntityRequestOperation.UPDATE.getValue());
                    break;
                default:
                }

                // A stored parent outside rights events takes services from its existing roles,
                // filtered by the entitlement's profile rights. Otherwise services come from the
                // bean's attribute map, and the parent's roles are pointed at the current
                // application's role set, so after the loop it holds the last application's set.
                if (parentRequest.getId() != null && !mangeRightsEvents) {
                    Set<RoleServices> services = convertServices(roleTmp, parentRequest);
                    roleTmp.setServices(services);
                } else {
                    parentRequest.setRoles(setRoles);
                    Set<RoleServices> services = convertServices(roleTmp, entitlementBean.getServiceattributeMap());
                    roleTmp.setServices(services);
                }
                setRoles.add(roleTmp);

            }

            RequestUtility reqUtility = new RequestUtility(this, this.logger);
            // The child is requested with the possibly overridden request type, not the parent's
            // stored one.
            Request childRequestTmp = reqUtility.getChildRequest(parentRequest, requestType, RequestStatus.PENDING);
            // Unlike the account path, notes are appended here for every child, whether or not its
            // parent link was replaced.
            if (childRequestTmp.getParentRequest().getId() == null) {

                childRequestTmp.setParentRequest(new Request(parentBean.getParentRequest_id()));
                childRequestTmp.setNotes(null);
            }
            childRequestTmp.setNotesAppend(parentBean.getNotes(), getUserLoggedString(), getCurrentUserString());

            // createRequest receives this application as a single entry, its roles, an empty set
            // and null.
            childRequestTmp = requestDAO.createRequest(childRequestTmp, setApp, setRoles, new HashSet<>(), null);
            childRequestTmp.setReqstatus(RequestStatus.PENDING.getCode());
            childRequestTmp.setAttr8(parentBean.getAttr8());

            // Each child gets its own inserted copy of every parent entry, with name, value and
            // attr1 to attr5.
            Set<AdditionalData> pAdditionals = parentRequest.getAdditionalData();
            for (AdditionalData additionalData : pAdditionals) {
                AdditionalData tmp = new AdditionalData();
                tmp.setAttr1(additionalData.getAttr1());
                tmp.setAttr2(additionalData.getAttr2());
                tmp.setAttr3(additionalData.getAttr3());
                tmp.setAttr4(additionalData.getAttr4());
                tmp.setAttr5(additionalData.getAttr5());

                tmp.setName(additionalData.getName());
                tmp.setValue(additionalData.getValue());
                tmp.setAttr1(additionalData.getAttr1());
                tmp.setAttr2(additionalData.getAttr2());
                tmp.setAttr3(additionalData.getAttr3());
                tmp.setAttr4(additionalData.getAttr4());
                tmp.setAttr5(additionalData.getAttr5());
                tmp.setRequest(childRequestTmp);
                tmp = (AdditionalData) this.insert(tmp);
                childRequestTmp.getAdditionalData().add(tmp);
            }
            // Entity fields come from the bean, which for a stored parent were reloaded from the
            // database above.
            createRequestEntityFields(childRequestTmp, parentBean);
            parentRequest.getChildRequests().add(childRequestTmp);

            SwimRequestBean childRequestBean = (SwimRequestBean) converter.convertHB2FB(childRequestTmp);
            childRequestBeans.add(childRequestBean);

        }

        // The parent is converted after all children were added; its converted child set is then
        // replaced by the beans built in this loop.
        SwimRequestBean parentRequestBean = (SwimRequestBean) converter.convertHB2FB(parentRequest);
        parentRequestBean.setChildRequests(childRequestBeans);

        return parentRequestBean;
    }

    /**
     * Fetches all profile rights of the role's pmId through RightsEJB (page size
     * Integer.MAX_VALUE), pools the services of every role on the parent, and keeps a copy of each
     * pooled service whose id matches a right, re-linked to roleTmp. Example: right ids {10, 20}
     * and pooled service ids {10, 30} give one copy, for service 10.
     */
    private HashSet<RoleServices> convertServices(Role roleTmp, Request parentRequest) throws BackendException {
        EntitlementBean entitlementBean = new EntitlementBean();
        entitlementBean.setId(roleTmp.getPmId());

        IRightsDirect iRightsDirect = ((IRightsDirect) DirectFactory.getDirectInterface("profilemanager.RightsEJB"));
        BeanList<ServiceAttributeBean> services = iRightsDirect.findProfileRights(null, entitlementBean, new Paging(
                                                                                                                    Integer.MAX_VALUE),
                                                                                  this);

        Set<Role> roles = parentRequest.getRoles();
        List<RoleServices> myServices = new ArrayList<RoleServices>();
        Set<RoleServices> allServices = new HashSet<RoleServices>();
        for (Role role : roles) {
            Set<RoleServices> rolesServices = role.getServices();
            allServices.addAll(rolesServices);
        }

        for (ServiceAttributeBean pmService : services) {
            Long id = pmService.getId();

            for (RoleServices roleService : allServices) {
                Long pmServiceId = roleService.getService();
                // Both ids are compared as int values; each match adds its own copy, and the final
                // HashSet only drops copies that RoleServices equality treats as equal.
                if (id.intValue() == pmServiceId.intValue()) {
                    logger.info("found service " + roleService);
                    RoleServices rs = new RoleServices();
                    rs.setService(roleService.getService());
                    rs.setServiceName(roleService.getServiceName());
                    rs.setServiceValue(roleService.getServiceValue());
                    rs.setRoles(roleTmp);
                    myServices.add(rs);
                }
            }
        }
        return new HashSet<RoleServices>(myServices);
    }

    /**
     * Builds services from every entry of the entitlement's attribute map; null attribute lists
     * are skipped. An attribute with multiple == 1 and a non-empty value list gives one row per
     * value, for example values [a, b] give two rows with the same id and name. Any other
     * attribute gives one row with its value, or "" when that is null.
     */
    private Set<RoleServices> convertServices(Role roleTmp,
                                              Map<EntitlementBean, BeanList<ServiceAttributeBean>> serviceattributeMap)
                    throws BackendException {
        Set<RoleServices> roleServices = new HashSet<RoleServices>();
        for (Map.Entry<EntitlementBean, BeanList<ServiceAttributeBean>> map : serviceattributeMap.entrySet()) {
            BeanList<ServiceAttributeBean> serviceAttributes = map.getValue();
            if (serviceAttributes != null) {
                RoleServices rs = null;
                for (ServiceAttributeBean serviceAttrBean : serviceAttributes) {
                    if (serviceAttrBean.getMultiple().longValue() == 1 && serviceAttrBean.getValues() != null
                        && !serviceAttrBean.getValues().isEmpty()) {
                        List<String> values = serviceAttrBean.getValues();
                        for (String value : values) {
                            rs = new RoleServices();
                            rs.setService(serviceAttrBean.getId());
                            rs.setServiceName(serviceAttrBean.getName());
                            rs.setServiceValue(value);
                            rs.setRoles(roleTmp);
                            roleServices.add(rs);
                        }
                    } // end if multiple = TRUE with a non-empty value list
                    else {
                        rs = new RoleServices();
                        rs.setService(serviceAttrBean.getId());
                        rs.setServiceName(serviceAttrBean.getName());
                        rs.setServiceValue(serviceAttrBean.getValue() != null ? serviceAttrBean.getValue() : "");
                        rs.setRoles(roleTmp);
                        roleServices.add(rs);
                    }
                } // end iterate on services of the role

            }
        }
        return roleServices;
    }

    /**
     * For each entitlement, resolves the entitlement, then its application, then the application's
     * password configuration through UserEJB checkAB. It is kept only when the application exists,
     * its syncDisable is not 1, and either skipPwdCfgSyncCheck is set or the configuration's sync
     * is 1; rejected ones are only logged. The result maps each application to its kept
     * entitlements, in input order.
     */
    private HashMap<ApplicationBean, List<SwimEntitlementBean>> findApplicationEXEPermissionMap(List<SwimEntitlementBean> entitlements,
                                                                                             boolean skipPwdCfgSyncCheck)
                    throws BackendException {

        PmService pmService = new PmService(this.logger);
        pmService.setDAO(this);

        HashMap<ApplicationBean, List<SwimEntitlementBean>> apps = new HashMap<ApplicationBean, List<SwimEntitlementBean>>();

        IUserDirect iUserDirect = ((IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB"));

        for (SwimEntitlementBean swimEntitlementBean : entitlements) {
            // orgEnt keeps the input bean, because swimEntitlementBean is reassigned below to the
            // bean rebuilt from the resolved entitlement.
            SwimEntitlementBean orgEnt = swimEntitlementBean;
            Map<EntitlementBean, BeanList<ServiceAttributeBean>> serviceAttributes = swimEntitlementBean
                            .getServiceattributeMap();
            EntitlementBean eBean = converterSwim2PM.SwimEntBean2EntBean(swimEntitlementBean);
            eBean.setFulFilled(true);

            eBean = (EntitlementBean) iUserDirect.checkAB(eBean, true, this);

            ApplicationBean aBean = new ApplicationBean();
            aBean.setId(eBean.getApplication_id());
            aBean.setName(eBean.getApplication_name());

            aBean = (ApplicationBean) iUserDirect.checkAB(aBean, true, this);
            if (aBean != null && aBean.getSyncDisable() != 1) {
                PwdCfgBean pwdCfgB = new PwdCfgBean();
                pwdCfgB.setId(aBean.getPwdcfg_id());
                pwdCfgB.setName(aBean.getPwdcfg_name());
                pwdCfgB = (PwdCfgBean) iUserDirect.checkAB(pwdCfgB, true, this);

                // A null sync value fails this test unless skipPwdCfgSyncCheck is set.
                if (skipPwdCfgSyncCheck || (pwdCfgB.getSync() != null && pwdCfgB.getSync() == 1)) {
                    // The kept bean is rebuilt from the resolved entitlement, then account id and
                    // account map are copied back from the input because the generateRequest
                    // removal branch reads them.
                    swimEntitlementBean = converterSwim2PM.EntBean2SwimEntBean(eBean);
                    swimEntitlementBean.setAccountId(orgEnt.getAccountId());
                    swimEntitlementBean.setAccountMap(orgEnt.getAccountMap());
                    // An empty or null attribute map is not copied, so the rebuilt bean keeps
                    // whatever map the conversion gave it.
                    if (serviceAttributes != null && !serviceAttributes.isEmpty()) {
                        swimEntitlementBean.setServiceattributeMap(serviceAttributes);
                    }
                    // The application's list is created on its first accepted entitlement.
                    if (!apps.containsKey(aBean)) {
                        apps.put(aBean, new ArrayList<SwimEntitlementBean>());
                    }
                    apps.get(aBean).add(swimEntitlementBean);

                } else {
                    logger.info("Application with configuration: " + pwdCfgB.getName()
                                + " isn't manual synchronized. Synchronization value: " + pwdCfgB.getSync());
                }
            } else
                logger.info("Application: " + (aBean != null ? aBean.getName() : null)
                            + " isn't synchronized. Synchronization disabled!");

        }

        return apps;
    }

    /**
     * Requires a process name and resolves its generator activity. The applicant defaults to
     * "System" when empty. A completed informal request for applicant and activity is found or
     * created and becomes the bean's parent, and the bean also gets the activity id and the given
     * note before the default path runs. The bean passed in is changed in place.
     */
    public SwimRequestBean generateRuleRequestForSystemEvents(String processName, SwimRequestBean parentBean,
                                                              String dummyRequestNote)
                    throws BackendException, Exception {

        // An empty name is treated like a missing one.
        if (processName == null || "".equalsIgnoreCase(processName)) {
            logger.error("Unknow process name. It is mandatory");
            throw new BackendException(0);
        }

        CfgProcess cfgProcess = new CfgProcess();
        cfgProcess.setName(processName);
        CfgProcessactivity processActivity = findProcessActivityGEN(cfgProcess);

        String applicantUserid = parentBean.getApplicant_userid();

        if (applicantUserid == null || "".equalsIgnoreCase(applicantUserid))
            applicantUserid = "System";

        User applicant = new User();
        applicant.setUserid(applicantUserid);
        applicant.setUserstatus(1);
        applicant = (User) cntSQL.cmdHome.checkID(applicant, true);

        User beneficiary = null;
        String beneficiaryUserid = parentBean.getBeneficiary_userid();
        if (beneficiaryUserid != null && !"".equalsIgnoreCase(beneficiaryUserid)) {
            beneficiary = new User();
            beneficiary.setUserid(beneficiaryUserid);
            beneficiary.setUserstatus(1);
            beneficiary = (User) cntSQL.cmdHome.checkID(beneficiary, true);
        }
        String systemNote = "SYSTEM_ACTIONS";
        // The informal request is built in memory with the fixed "SYSTEM_ACTIONS" note and serves
        // as the search template for an existing one.
        Request informalRequest = generateDummyInformalRequest(applicant, processActivity, systemNote);
        informalRequest = findDummyInformalRequest(informalRequest);
        // A result without an id means no stored request was adopted, so the template itself is
        // saved as a new request.
        if (informalRequest == null || informalRequest.getId() == null) {
            informalRequest = insertDummyInformalRequest(informalRequest);
        }

        parentBean.setParentRequest_id(informalRequest.getId());
        parentBean.setProcessActivity_id(processActivity.getId());
        parentBean.setNotes(dummyRequestNote);

        return generateRuleRequestToEXE(parentBean);
    }

    /**
     * Builds, without saving, a COMPLETED informal request for the applicant and activity in the
     * current realm, with its type derived from the process context. Null arguments are rejected
     * by checkForNotNull.
     */
    private Request generateDummyInformalRequest(User applicant, CfgProcessactivity processActivity, String notes)
                    throws BackendException, DBMSException {

        DBMSException.checkForNotNull(applicant, "applicant");
        DBMSException.checkForNotNull(processActivity, "processActivity");
        DBMSException.checkForNotNull(notes, "notes");
        RequestType requestType = null;
        String contextTag = processActivity.getProcess().getProcessContext();
        Context context = Context.get(contextTag);
        // Each context maps to the change type of the same name, except ACCOUNT_CHANGE, which maps
        // to ACCOUNT_MANAGEMENT; any other context throws a BackendException.
        switch (context) {
        case USER_ACCESS_REQUEST:
            requestType = RequestType.USER_ACCESS_CHANGE;
            break;
        case ADMIN_ACCESS_CHANGE:
            requestType = RequestType.ADMIN_ACCESS_CHANGE;
            break;
        case DELEGATION_CHANGE:
            requestType = RequestType.DELEGATION_CHANGE;
            break;
        case ADMIN_DELEGATION_CHANGE:
            requestType = RequestType.ADMIN_DELEGATION_CHANGE;
            break;
        case ACCOUNT_CHANGE:
            requestType = RequestType.ACCOUNT_MANAGEMENT;
            break;
        case ENTITLEMENT_MANAGEMENT:
            requestType = RequestType.ENTITLEMENT_MANAGEMENT;
            break;
        case USER_MANAGEMENT:
            requestType = RequestType.USER_MANAGEMENT;
            break;
        default:
            logger.error("Unknow context to detect request type");
            throw new BackendException(0, "Unknow context to detect request type");
        }
        Request informalRequest = new Request();
        informalRequest.setApplicant(applicant);
        informalRequest.setProcessActivity(processActivity);
        informalRequest.setReqtype(requestType.getCode());
        informalRequest.setReqstatus(RequestStatus.COMPLETED.getCode());
        informalRequest.setNotes(notes);
        informalRequest.setRealm(getRealm());

        return informalRequest;
    }

    /**
     * Looks up the generator activity for the process; any lookup failure is replaced by a plain
     * Exception that does not carry the original cause.
     */
    private CfgProcessactivity findProcessActivityGEN(CfgProcess cfgProcess) throws Exception {
        logger.info("Find technical workflow ...");
        CfgProcessDAO cfgProcessDAO = new CfgProcessDAO(this.logger);
        cfgProcessDAO.setDAO(this);

        CfgProcessactivity processActivity = null;
        try {
            processActivity = cfgProcessDAO.findGenerator(cfgProcess);
        } catch (Exception ex) {
            logger.error("Wokflow Process not found. It is mandatory");
            throw new Exception("Wokflow Process not defined!");
        }

        return processActivity;
    }

    /**
     * Same as findProcessActivityGEN but asks for the executor activity through findExecutor.
     */
    private CfgProcessactivity findProcessActivityEXE(CfgProcess cfgProcess) throws Exception {
        logger.info("Find technical workflow ...");
        CfgProcessDAO cfgProcessDAO = new CfgProcessDAO(this.logger);
        cfgProcessDAO.setDAO(this);

        CfgProcessactivity processActivity = null;
        try {
            processActivity = cfgProcessDAO.findExecutor(cfgProcess);
        } catch (Exception ex) {
            logger.error("Wokflow Process not found. It is mandatory");
            throw new Exception("Wokflow Process not defined!");
        }

        return processActivity;
    }

    /**
     * Searches by the template's fields plus a criterion on parentRequest, returning only ids with
     * a page size of 1. When more than one id comes back, the first is dropped and the request for
     * the next id is loaded and returned; otherwise the template is returned unchanged. Any
     * failure becomes BackendException(0).
     */
    private Request findDummyInformalRequest(Request informalRequest) throws BackendException {
        logger.info("Find technical informal request ...");
        DBMSException.checkForNotNull(informalRequest.getApplicant(), "applicant");
        DBMSException.checkForNotNull(informalRequest.getProcessActivity(), "processActivity");
        DBMSException.checkForNotNull(informalRequest.getNotes(), "notes");

        Request cloneRequest = null;
        try {
            informalRequest.addCriteria("parentRequest", null, 6);
            informalRequest.setObjReturn("id");
            List<?> listTechInformalReq = find(informalRequest, new Paging(1));
            int size = listTechInformalReq.size();
            if (size > 1) {
                listTechInformalReq.remove(0);
                cloneRequest = Request.class.cast(findUnique(new Request(Long.class.cast(listTechInformalReq
                                .get(0)))));
                informalRequest = cloneRequest;
            }
        } catch (Exception ex) {
            logger.error("Error while searching for the technical informal request.");
            throw new BackendException(0, "Error while searching for the technical informal request");
        }

        return informalRequest;
    }

    /**
     * Saves the informal request with the process priority, or UNASSIGNED when the process has
     * none, plus the current time and the client locale; the returned instance carries the new id.
     */
    private Request insertDummyInformalRequest(Request informalRequest) throws BackendException, DBMSException {

        logger.info("Generate the technical informal request ...");
        DBMSException.checkForNotNull(informalRequest.getApplicant(), "applicant");
        DBMSException.checkForNotNull(informalRequest.getProcessActivity(), "processActivity");
        DBMSException.checkForNotNull(informalRequest.getNotes(), "notes");

        CfgProcessactivity processActivity = informalRequest.getProcessActivity();
        CfgPriority cfgPriority = processActivity.getProcess().getCfgPriority();
        if (cfgPriority == null) {
            logger.warn("No priority found in generation or workflow. UNASSIGNED will be set");
            WorkflowPriority priority = WorkflowPriority.UNASSIGNED;
            cfgPriority = new CfgPriority();
            cfgPriority.setType(priority.getCode());
        }

        cfgPriority = CfgPriority.class.cast(findUnique(cfgPriority));
        informalRequest.setCfgPriority(cfgPriority);

        informalRequest.setCreatedOn(new Date());
        informalRequest.setLocaleTag(getClientInfo().getClientLocale());
        informalRequest = (Request) cntSQL.cmdHome.saveORupdate(informalRequest);
        logger.info("Technical informal request generated with id: " + informalRequest.getId());
        return informalRequest;
    }

    /**
     * Copies only name, value and attr2, links each entry to owningRequest, and numbers them from
     * 0 in the set's iteration order: three beans get ids 0, 1 and 2. An empty input gives an
     * empty set.
     */
    private Set<AdditionalData> convertAdditionalData(Set<AdditionalDataBean> additionalData, Request owningRequest)
                    throws BackendException {
        Set<AdditionalData> dataList = new HashSet<AdditionalData>();
        long i = 0;
        for (AdditionalDataBean key : additionalData) {
            AdditionalData data = new AdditionalData();
            data.setId(i);
            data.setRequest(owningRequest);
            data.setName(key.getName());
            data.setValue(key.getValue());
            data.setAttr2(key.getAttr2());
            dataList.add(data);
            i++;
        }

        return dataList;
    }

    /*
    * METHOD GETS APPLICATIONS NAME FROM REQUEST
    */
    private Set<Application> getApplicationsAccountManagement(Set<AdditionalDataBean> additionalData)
                    throws BackendException {
        // Every entry named ACCOUNT_NAME (case ignored) has its value used as a password
        // configuration name, and all applications of that configuration are added as READY;
        // several matching entries combine into one set, none gives an empty set.
        Set<Application> listApplication = new HashSet<Application>();
        for (AdditionalDataBean key : additionalData) {
            if (key.getName().equalsIgnoreCase(AdditionalData.ACCOUNT_NAME)) {
                String accountName = key.getValue();

                PwdCfgBean pwdCfgBean = new PwdCfgBean();
                pwdCfgBean.setName(accountName);

                IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory
                                .getDirectInterface("profilemanager.PwdCfgEJB");

                List<ApplicationBean> apps = iPwdCfgDirect.findApplication(null, pwdCfgBean,
                                                                           new Paging(Integer.MAX_VALUE), this);

                Application a = null;
                for (ApplicationBean application : apps) {
                    a = new Application();
                    a.setName(application.getName());
                    a.setDescription(application.getDescription());
                    a.setApplicationStatus(ApplicationStatus.READY);
                    a.setPmId(application.getId());
                    listApplication.add(a);
                }
            }
        }

        return listApplication;
    }

    private Set<Application> getApplicationsLockUnlockReset(Set<AdditionalDataBean> additionalData)
                    throws BackendException {
        Set<Application> listApplication = new HashSet<Application>();
        // Only the first entry counts here, and its name, not its value, is taken as the password
        // configuration name; an empty input gives an empty set.
        Iterator<AdditionalDataBean> iterator = additionalData.iterator();
        if (iterator.hasNext()) {
            AdditionalDataBean key = iterator.next();
            String accountName = key.getName();

            PwdCfgBean pwdCfgBean = new PwdCfgBean();
            pwdCfgBean.setName(accountName);

            IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
            List<ApplicationBean> apps = iPwdCfgDirect.findApplication(null, pwdCfgBean, new Paging(Integer.MAX_VALUE),
                                                                       this);

            Application a = null;
            for (ApplicationBean application : apps) {
                a = new Application();
                a.setName(application.getName());
                a.setDescription(application.getDescription());
                a.setApplicationStatus(ApplicationStatus.READY);
                a.setPmId(application.getId());
                listApplication.add(a);
            }

        }

        return listApplication;
    }

    /* Persist of the entity fields wrt to the request */
    private void createRequestEntityFields(Request request, SwimRequestBean inputRequest) throws BackendException {
        // Converts the bean's fields first, then deletes every field stored for the request, then
        // saves the new ones, so the request ends up with exactly the bean's fields and none of
        // its older ones.
        List<EntityScopeFieldBean> fields = inputRequest.getEntityFields();
        Set<EntityFields> fieldsR = new HashSet<EntityFields>();
        for (EntityScopeFieldBean entityScopeFieldBean : fields) {
            EntityFields field = (EntityFields) converter.AB2HB(entityScopeFieldBean);
            fieldsR.add(field);
        }

        Set<EntityFields> requestFields = request.getEntityFieldses();
        for (EntityFields entityFields : requestFields) {
            delete(entityFields);
        }

        for (EntityFields field : fieldsR) {
            // The id is cleared so each converted field is saved for this request instead of
            // keeping the id it was converted with.
            field.setId(null);
            field.setRequest(request);
            field = (EntityFields) cntSQL.cmdHome.saveORupdate(field);
        }

        // The request's field set is replaced by the set of converted fields passed to
        // saveORupdate.
        request.setEntityFieldses(fieldsR);
    }

    /**
     * Loads every EntityFields row whose request is the given one through a criteria search and
     * converts each to a bean. A null request or one without an id throws NullPointerException
     * instead of returning an empty list.
     */
    private List<EntityScopeFieldBean> convertEntityFieldsFromRequest(Request parentRequest) throws BackendException {

        if (parentRequest != null && parentRequest.getId() != null) {
            List<EntityScopeFieldBean> result = new ArrayList<EntityScopeFieldBean>();
            EntityFields entityField = new EntityFields();
            entityField.setRequest(parentRequest);
            List<EntityFields> entityFields = cntSQL.cmdHome.findByCriteria(entityField);

            for (EntityFields field : entityFields) {
                EntityScopeFieldBean eSfBean = (EntityScopeFieldBean) this.getConverter().HB2AB(field);
                result.add(eSfBean);
            } // end iterate on entity fields

            return result;

        }
        else {
            throw new NullPointerException("The request is mandatory");
        }
    }
}
