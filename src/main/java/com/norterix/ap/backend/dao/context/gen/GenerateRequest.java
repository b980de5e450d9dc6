/*
 * Turns a caller's request bean into a stored parent request with child requests, choosing the
 * flow from the context of the current activity scope. generate resolves the applicant and the
 * beneficiary, dispatches to one builder per context, then appends notes and runs the after and
 * notification hooks. The role-based builders group entitlements by application with
 * findApplicationRolesMap, create the parent through an informal request generator, and call one
 * child generator for each non-empty add, remove or update map. The account builder validates
 * passwords and e-mail needs first, then stores additional data rows linked to the parent before
 * its child generator runs. The builders pass this DAO instance to the generators, PmService and
 * the profile manager interfaces they call.
 */
package com.norterix.ap.backend.dao.context.gen;

import com.norterix.ap.backend.dao.context.common.RequestManager;
import com.norterix.ap.backend.dao.context.common.RequestUtility;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.EntityRequestOperation;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.enums.RequiredData;
import com.norterix.ap.backend.util.enums.RequiredDataValues;
import com.norterix.ap.backend.util.query.scopes.ActivityScope;
import com.norterix.ap.backend.util.query.scopes.EntityScope;
import com.norterix.ap.backend.util.query.scopes.RequiredDataScope;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimResourceBean;
import com.norterix.ap.common.res.SwimConstants;
import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.norterix.pd.common.util.AccountEntityConverter;
import com.engiweb.logger.ILogger;
import com.engiweb.passwordservice.common.bean.PwdPolicyBean;
import com.engiweb.passwordservice.common.policies.PasswordPolicy;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.PropertyBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.enumerations.IntResource;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import com.engiweb.profilemanager.common.interfaces.IChallengeDirect;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IGroupDirect;
import com.engiweb.profilemanager.common.interfaces.IOrgUnitDirect;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.profilemanager.common.interfaces.IPwdSyncCfgDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.rpd.common.bean.RiskBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.CryptoUtil;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Request builder that runs on the permission DAO it extends. The permission, activity scope,
 * converters, realm, and insert and lookup methods it inherits drive every flow below. The
 * instance itself is handed to each child generator as its connection context.
 */
@SuppressWarnings("unused")
public class GenerateRequest extends PermissionDAO {

    public static final String COPYRIGHT = "Licensed Materials - Property of Sample Software Co.\n" +
                                           "5725-T18\n" +
                                           "(C)Copyright Sample Software Co. 2014-2016.\n" +
                                           "US Government Users Restricted Rights - Use, duplication or\n" +
                                           "disclosure restricted by GSA ADP Schedule Contract with Sample Software Co.\n\n";


    /**
     * Only passes the logger to the permission DAO. The inherited permission must be set before
     * generate is called, or generate throws.
     */
    public GenerateRequest(ILogger logger) {
        super(logger);
    }

    /**
     * Entry point. The activity scope context picks both the request type and the builder. For
     * example, ACCOUNT_CHANGE goes to generateAccountManageRequest, while ENTITLEMENT_MANAGEMENT
     * and USER_MANAGEMENT share generateEntityChangeRequest. A null bean, a null permission or an
     * unknown context ends in a BackendException.
     */
    @SuppressWarnings("unchecked")
    public SwimRequestBean generate(SwimRequestBean swimRequestBean) throws BackendException {

        // The before hook receives the bean as passed in, ahead of the null and permission checks
        // below.
        this.executeBefore(swimRequestBean);

        if (swimRequestBean == null) {
            logger.error("Cannot generate request with null data");
            throw new BackendException(310, "Cannot generate request with null data");
        }

        // An unset inherited permission stops the call with code 310, the same code used for a
        // null bean.
        if (permission == null) {
            logger.error(this.getUserLogged().getCode() + "cannot generate request with a null permission ");
            throw new BackendException(310, "Cannot generate request with a null permission");
        }

        // The context comes from the activity scope of this DAO, not from the bean. The same bean
        // can therefore produce different request kinds under different activities.
        ActivityScope activityScope = this.getActivityScope();
        Context ctx = activityScope.getContext();

        if (ctx == null) {
            logger.error("Unknow context to generate request ");
            throw new BackendException(0);
        }

        RequestType requestType = null;
        User beneficiary = null;
        // The applicant is always looked up, but the beneficiary only when the bean names one. The
        // access, delegation and account builders reject a missing beneficiary themselves; the
        // entity change builder accepts it.
        User applicant = checkUser(swimRequestBean.getApplicant_userid());

        if (swimRequestBean.getBeneficiary_userid() != null) {
            beneficiary = checkUser(swimRequestBean.getBeneficiary_userid());
        }

        SwimRequestBean informalRequest = null;

        switch (ctx) {
            case USER_ACCESS_REQUEST:
                requestType = RequestType.USER_ACCESS_CHANGE;
                
                // Flags roles to add that are not visible in the beneficiary's org unit. This runs
                // before the builder groups those same role beans, so the flag is already set on
                // them.
                checkVisibilityViolationRequest(swimRequestBean, beneficiary);
                
                informalRequest = generateUserAccessChangeRequest(applicant, beneficiary, null, swimRequestBean);
 
                break;
            case ADMIN_ACCESS_CHANGE:
                requestType = RequestType.ADMIN_ACCESS_CHANGE;
                
                checkVisibilityViolationRequest(swimRequestBean, beneficiary);
                informalRequest = generateAdminAccessChangeRequest(applicant, beneficiary, null, swimRequestBean);
                break;
            case DELEGATION_CHANGE:
                requestType = RequestType.DELEGATION_CHANGE;
                // Delegation flows also resolve the delegant from its own user id. The variable
                // declared in this case is reused by the next one, since switch cases share one
                // scope in Java.
                User delegant = checkUser(swimRequestBean.getDelegant_userid());
                informalRequest = generationDelegationChangeRequest(applicant, beneficiary, delegant, swimRequestBean);
                break;
            case ADMIN_DELEGATION_CHANGE:
                requestType = RequestType.ADMIN_DELEGATION_CHANGE;
                delegant = checkUser(swimRequestBean.getDelegant_userid());
                informalRequest = generationAdminDelegationChangeRequest(applicant, beneficiary, delegant, swimRequestBean);
                break;
            case ACCOUNT_CHANGE:
                requestType = RequestType.ACCOUNT_MANAGEMENT;
                informalRequest = generateAccountManageRequest(applicant, beneficiary, swimRequestBean);
                break;
            case ENTITLEMENT_MANAGEMENT:
                requestType = RequestType.ENTITLEMENT_MANAGEMENT;
                informalRequest = generateEntityChangeRequest(applicant, beneficiary, swimRequestBean);
                break;
            case USER_MANAGEMENT:
                requestType = RequestType.USER_MANAGEMENT;
                informalRequest = generateEntityChangeRequest(applicant, beneficiary, swimRequestBean);
                break;
            default:
                logger.error("Unknow context to detect request type");
                throw new BackendException(0, "Unknow context to detect request type");

        }

        // Reloads the stored parent request by the id of the returned bean. It appends the
        // caller's notes with the logged-in and current user strings, so the notes are set on the
        // Request object as well as on the bean.
        Request informal = new Request(informalRequest.getId());
        informal = (Request) this.cntSQL.cmdHome.checkID(informal, true);
        informal.setNotesAppend(swimRequestBean.getNotes(), getUserLoggedString(), getCurrentUserString());

        // Appending the notes to the bean is best effort: any Throwable is only printed, and the
        // request already built is still returned.
        try {
            informalRequest.setNotesAppend(swimRequestBean.getNotes(), getUserLoggedString(), getCurrentUserString());
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        logger.info("Request generation completed");
        
        // The hooks run only after a successful build, after-processing first and then
        // notification, both on the returned bean.
        executeAfter(informalRequest);
        
        executeNotification(informalRequest);
        
        return informalRequest;
    }

    
    /**
     * Checks each role to add. A role whose group has a hierarchy id other than 1 is skipped.
     * Every other role is searched among the entitlements of the beneficiary's org unit, and an
     * empty result sets visibilityViolation to 1 on that role bean. Example: role A has no group
     * and role B's group has hierarchy 2. Only A is searched, and if the org unit lists no
     * entitlement with A's id, A is flagged while B stays untouched.
     */
    private void checkVisibilityViolationRequest(SwimRequestBean swimRequestBean, User beneficiary) throws BackendException{

        // With no roles to add there is nothing to check, so the org unit lookup is skipped as
        // well.
        if (swimRequestBean.getRolesToAdd() == null || swimRequestBean.getRolesToAdd().isEmpty())
            return;
        
        IOrgUnitDirect iOrgUnitDirect = (IOrgUnitDirect) DirectFactory.getDirectInterface("profilemanager.OrgUnitEJB");
        IGroupDirect iGroupDirect = (IGroupDirect) DirectFactory.getDirectInterface("profilemanager.GroupEJB");
        OrgUnitBean ouBean = this.checkOrgunit(beneficiary.getUserid());

        List<SwimEntitlementBean> toAdd = swimRequestBean.getRolesToAdd();
        for (SwimEntitlementBean swimEntitlementBean : toAdd) {
            if(swimEntitlementBean.getGroup_id() != null){
                GroupBean groupBean = new GroupBean();
                groupBean.setId(swimEntitlementBean.getGroup_id());
                
                // The group is loaded by id so its hierarchy id can be read; only groups in
                // hierarchy 1 go on to the org unit search.
                groupBean = (GroupBean) iGroupDirect.checkAB(groupBean, true, this);
                
                if(groupBean.getHierarchy_id().intValue() != 1)
                    continue;
            }
            
            EntitlementBean entitlementBean = new EntitlementBean();
            entitlementBean.setId(swimEntitlementBean.getId());
            
            BeanList<EntitlementBean> roles = iOrgUnitDirect.findEntitlement(entitlementBean, (ApplicationBean)null, ouBean, false, new Paging(1), "1", this);
            
            if(roles.isEmpty()){
                swimEntitlementBean.setVisibilityViolation(1L);
            }
            
        }
        
    }

    /**
     * Builds an OrgUnitBean from the org unit id, code and name held on the profile manager user
     * found by code, with no separate org unit lookup.
     */
    private OrgUnitBean checkOrgunit(String userid) throws BackendException{
        PmService pmService = new PmService(logger);
        pmService.setDAO(this);
        
        UserBean pmUserBean = new UserBean();
        pmUserBean.setCode(userid);
        
        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");

        pmUserBean = (UserBean) iUserDirect.checkAB(pmUserBean, true, this);
        
        OrgUnitBean orgUnitBean = new OrgUnitBean();
        orgUnitBean.setId(pmUserBean.getOrganizationalunit_id());
        orgUnitBean.setCode(pmUserBean.getOrganizationalunit_code());
        orgUnitBean.setName(pmUserBean.getOrganizationalunit_name());
        
        return orgUnitBean;
   }
    
    /**
     * Builds a DELEGATION_CHANGE parent for applicant, beneficiary and delegant, all three
     * required. It then creates one child batch per non-empty role map: assign for roles to add,
     * removal for roles to remove, and renewal for roles to update. checkInputRoles requires at
     * least one role across the three lists.
     */
    @SuppressWarnings("unchecked")
    private SwimRequestBean generationDelegationChangeRequest(User applicant, User beneficiary, User delegant, SwimRequestBean inputRequest) throws BackendException {
        if (applicant == null) {
            logger.error("Applicant cannot be null");
            throw new BackendException(0);
        }
        if (beneficiary == null) {
            logger.error("Beneficiary cannot be null");
            throw new BackendException(0);
        }
        if (delegant == null) {
            logger.error("Delegant cannot be null");
            throw new BackendException(0);
        }

        checkInputRoles(inputRequest);

        RequestType requestType = RequestType.DELEGATION_CHANGE;

        Request parentRequest = new Request();
        parentRequest.setBeneficiary(beneficiary);
        parentRequest.setApplicant(applicant);
        parentRequest.setDelegant(delegant);
        parentRequest.setReqtype(requestType.getCode());

        // Each role list is grouped by application. A null list gives an empty map, which later
        // skips that child step.
        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToAdd = this.findApplicationRolesMap(inputRequest.getRolesToAdd());
        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToRemove = this.findApplicationRolesMap(inputRequest.getRolesToRemove());
        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToUpdate = this.findApplicationRolesMap(inputRequest.getRolesToUpdate());

        // Merges the application keys of the three maps into apps without repeats. Each block
        // drops from tmp the applications already in apps, as judged by
        // CollectionUtils.intersection, then appends the rest. Example: add has {A,B}, remove has
        // {B,C} and update is empty. apps becomes [A,B], then [A,B,C], in map key order.
        List<ApplicationBean> apps = new ArrayList<ApplicationBean>();
        List<ApplicationBean> tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToAdd.keySet()).clone();
        Collection<ApplicationBean> intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToRemove.keySet()).clone();
        intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToUpdate.keySet()).clone();
        intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        // Delegation requests attach no resources, so an empty resource list is passed to the
        // informal request.
        List<SwimResourceBean> res = new ArrayList<SwimResourceBean>();

        // The informal request returned here replaces parentRequest, and the children below attach
        // to that returned object. It is built from the priority, the merged apps, the three role
        // lists, the resources, and the process and activity ids of this DAO.
        parentRequest = new DelegationAssign(this).generateInformalRequest(parentRequest, inputRequest.getWorkflowPriority(), apps, inputRequest.getRolesToAdd(),
                inputRequest.getRolesToRemove(), inputRequest.getRolesToUpdate(), res, this.getProcessId(), this.getActivityId());

        // Children are generated in a fixed order (assign, then removal, then renewal), each by a
        // new generator with the caller's notes.
        if (!applicationByRoleMapToAdd.isEmpty()) {
            new DelegationAssign(this).generateRequest(parentRequest, applicationByRoleMapToAdd, inputRequest.getNotes());
        }

        if (!applicationByRoleMapToRemove.isEmpty()) {
            new DelegationRemoval(this).generateRequest(parentRequest, applicationByRoleMapToRemove, inputRequest.getNotes());
        }
        if (!applicationByRoleMapToUpdate.isEmpty()) {
            new DelegationRenewal(this).generateRequest(parentRequest, applicationByRoleMapToUpdate, inputRequest.getNotes());
        }

        // The Request is converted back into a request bean for the caller; generate later reloads
        // the Request by this bean's id.
        return (SwimRequestBean) converter.convertHB2FB(parentRequest);
    }

    /**
     * Same flow as generationDelegationChangeRequest, but with request type
     * ADMIN_DELEGATION_CHANGE. The informal request and the children are still made by the
     * delegation assign, removal and renewal generators.
     */
    @SuppressWarnings("unchecked")
    private SwimRequestBean generationAdminDelegationChangeRequest(User applicant, User beneficiary, User delegant, SwimRequestBean inputRequest) throws BackendException {
        if (applicant == null) {
            logger.error("Applicant cannot be null");
            throw new BackendException(0);
        }
        if (beneficiary == null) {
            logger.error("Beneficiary cannot be null");
            throw new BackendException(0);
        }
        if (delegant == null) {
            logger.error("Delegant cannot be null");
            throw new BackendException(0);
        }

        checkInputRoles(inputRequest);

        RequestType requestType = RequestType.ADMIN_DELEGATION_CHANGE;

        Request parentRequest = new Request();
        parentRequest.setBeneficiary(beneficiary);
        parentRequest.setApplicant(applicant);
        parentRequest.setDelegant(delegant);
        parentRequest.setReqtype(requestType.getCode());

        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToAdd = this.findApplicationRolesMap(inputRequest.getRolesToAdd());
        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToRemove = this.findApplicationRolesMap(inputRequest.getRolesToRemove());
        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToUpdate = this.findApplicationRolesMap(inputRequest.getRolesToUpdate());

        List<ApplicationBean> apps = new ArrayList<ApplicationBean>();
        List<ApplicationBean> tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToAdd.keySet()).clone();
        Collection<ApplicationBean> intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToRemove.keySet()).clone();
        intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToUpdate.keySet()).clone();
        intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        List<SwimResourceBean> res = new ArrayList<SwimResourceBean>();

        parentRequest = new DelegationAssign(this).generateInformalRequest(parentRequest, inputRequest.getWorkflowPriority(), apps, inputRequest.getRolesToAdd(),
                inputRequest.getRolesToRemove(), inputRequest.getRolesToUpdate(), res, this.getProcessId(), this.getActivityId());

        if (!applicationByRoleMapToAdd.isEmpty()) {
            new DelegationAssign(this).generateRequest(parentRequest, applicationByRoleMapToAdd, inputRequest.getNotes());
        }

        if (!applicationByRoleMapToRemove.isEmpty()) {
            new DelegationRemoval(this).generateRequest(parentRequest, applicationByRoleMapToRemove, inputRequest.getNotes());
        }
        if (!applicationByRoleMapToUpdate.isEmpty()) {
            new DelegationRenewal(this).generateRequest(parentRequest, applicationByRoleMapToUpdate, inputRequest.getNotes());
        }

        return (SwimRequestBean) converter.convertHB2FB(parentRequest);
    }

    /**
     * Builds a request that creates or updates an entitlement or a user rather than changing
     * someone's access. The activity functionality picks the branch, and the entity of the entity
     * scope must match it. Entitlement functionalities accept ENTITLEMENT,
     * ENTITLEMENT_LOCALIZATION and ENTITLEMENT_PROPERTIES, user functionalities accept USER, and
     * any other pairing throws. Entity fields from the bean are stored on the parent before the
     * single child request for the functionality is generated.
     */
    @SuppressWarnings("unused")
    private SwimRequestBean generateEntityChangeRequest(User applicant, User beneficiary, SwimRequestBean inputRequest) throws BackendException {

       if (applicant == null) {
            logger.error("Applicant cannot be null");
            throw new BackendException(0);
        }

        checkInputEntities(inputRequest);

        Functionality functionality = getActivityScope().getFunctionality();
        RequestType requestType = RequestType.ENTITLEMENT_MANAGEMENT;

        Request parentRequest = new Request();

        // Only an update of a user keeps a beneficiary. For inserts and entitlement work the
        // parent has none, even when the caller passed one.
        if (functionality.equals(Functionality.UPDATE_USER_GEN))
            parentRequest.setBeneficiary(beneficiary);
        else
            parentRequest.setBeneficiary(null);

        parentRequest.setApplicant(applicant);

        EntityScope entityScope = getActivityScope().getEntityScope();
        String entity = entityScope.getEntity();
        EntityRequestType entityRequestType = EntityRequestType.get(entity);

        List<SwimEntitlementBean> all = new ArrayList<SwimEntitlementBean>();
        List<ApplicationBean> apps = new ArrayList<ApplicationBean>();

        // UPDATE_ENTITLEMENT_GEN falls through to INSERT_ENTITLEMENT_GEN, so both build the
        // informal request from the main entitlement the same way. They differ only in the child
        // generator chosen further down.
        switch (functionality) {

        case UPDATE_ENTITLEMENT_GEN:

        case INSERT_ENTITLEMENT_GEN:

            switch (entityRequestType) {
            case ENTITLEMENT:
            case ENTITLEMENT_LOCALIZATION:
            case ENTITLEMENT_PROPERTIES:

                requestType = RequestType.ENTITLEMENT_MANAGEMENT;
                // Only the main entitlement decides the parent's applications. It is grouped by
                // findEntityChangeApplicationRolesMap, which uses the bean's own type, properties
                // and application without reloading the entitlement.
                all.add(inputRequest.getMainEntitlement());

                HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMap = this.findEntityChangeApplicationRolesMap(all);
                List<ApplicationBean> tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMap.keySet()).clone();
                Collection<ApplicationBean> intersection = CollectionUtils.intersection(apps, tmp);
                tmp.removeAll(intersection);
                apps.addAll(tmp);

                parentRequest.setReqtype(requestType.getCode());

                parentRequest = new EntityChange(this).generateInformalRequest(parentRequest, inputRequest.getWorkflowPriority(), inputRequest.getMainEntitlement(), apps,
                        inputRequest.getRolesToAdd(), inputRequest.getRolesToRemove(), inputRequest.getRolesToUpdate(), this.getProcessId(), this.getActivityId());
                
                break;

            default:

                logger.error("Cannot generare request on entitlement with EntityRequestType set as " + entityRequestType);
                throw new BackendException(0);
            }
            break;

        case INSERT_USER_GEN:
        case UPDATE_USER_GEN:

            switch (entityRequestType) {
            case USER:

                requestType = RequestType.USER_MANAGEMENT;

                // User requests involve no applications, so the informal request gets the empty
                // apps list and none of the role lists.
                all = new ArrayList<SwimEntitlementBean>();

                parentRequest.setReqtype(requestType.getCode());

                parentRequest = new EntityChange(this).generateInformalRequest(parentRequest, inputRequest.getWorkflowPriority(), apps, this.getProcessId(), this.getActivityId());

                break;

            default:

                logger.error("Cannot generare request on user with EntityRequestType set as " + entityRequestType);
                throw new BackendException(0);
            }
            break;

        // Other functionalities build no informal request and match no child case below; only the
        // entity fields step runs for them.
        default:
            all = new ArrayList<SwimEntitlementBean>();
            break;
        }

        // Converts each entity field bean to its stored form and hands the whole set to
        // RequestManager in one call. Entries that are equal as EntityFields collapse in the
        // HashSet.
        List<EntityScopeFieldBean> fields = inputRequest.getEntityFields();
        Set<EntityFields> fieldsR = new HashSet<EntityFields>();

        for (EntityScopeFieldBean entityScopeFieldBean : fields) {
            EntityFields field = (EntityFields) converter.AB2HB(entityScopeFieldBean);
            fieldsR.add(field);
        }

        new RequestManager(this, logger).updateRequestFields(parentRequest, fieldsR);
        
        // Entitlement children receive the application map of the roles to add followed by the
        // roles to remove, plus the input bean. User children only receive the request type and
        // the notes.
        switch (functionality) {

            case UPDATE_ENTITLEMENT_GEN:
                all = new ArrayList<SwimEntitlementBean>();
                all.addAll(inputRequest.getRolesToAdd());
                all.addAll(inputRequest.getRolesToRemove());
                new EntitlementUpdate(this).generateRequest(parentRequest, this.findApplicationRolesMap(all), RequestType.ENTITLEMENT_UPDATE, inputRequest);
            break;
            case INSERT_ENTITLEMENT_GEN:
                all = new ArrayList<SwimEntitlementBean>();
                all.addAll(inputRequest.getRolesToAdd());
                all.addAll(inputRequest.getRolesToRemove());
                new EntitlementCreate(this).generateRequest(parentRequest, this.findApplicationRolesMap(all), RequestType.ENTITLEMENT_CREATE, inputRequest);
            break;
            case INSERT_USER_GEN:
                new UserCreate(this).generateRequest(parentRequest, RequestType.USER_CREATE, inputRequest.getNotes());
            break;
            case UPDATE_USER_GEN:
                new UserUpdate(this).generateRequest(parentRequest, RequestType.USER_UPDATE, inputRequest.getNotes());
            break;

        }

        return (SwimRequestBean) converter.convertHB2FB(parentRequest);
    }
    
    /**
     * Builds an ACCOUNT_MANAGEMENT parent after checkInputAccounts has validated the lists, the
     * new password and the e-mail needs. By precedence, the first kind present wins: password
     * change, then reset, then lock or unlock, then create, each returning at once. Update and
     * delete do not return, so both run when no earlier kind matched. Example: a bean with one
     * account to reset and one to create yields only the reset child.
     */
    private SwimRequestBean generateAccountManageRequest(User applicant, User beneficiary, SwimRequestBean inputRequest) throws BackendException {

        if (applicant == null) {
            logger.error("Applicant cannot be null");
            throw new BackendException(0);
        }
        if (beneficiary == null) {
            logger.error("Beneficiary cannot be null");
            throw new BackendException(0);
        }

        checkInputAccounts(inputRequest);

        RequestType requestType = RequestType.ACCOUNT_MANAGEMENT;

        Request parentRequest = new Request();
        parentRequest.setBeneficiary(beneficiary);
        parentRequest.setApplicant(applicant);
        parentRequest.setReqtype(requestType.getCode());

        PmService pService = new PmService(logger);
        pService.setDAO(this);
        
        IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
           
        List<ApplicationBean> apps = new ArrayList<ApplicationBean>();
        
        List<AccountBean> toLock = inputRequest.getToLock();
        List<AccountBean> toUnLock = inputRequest.getToUnLock();
        List<AccountBean> toReset = inputRequest.getToReset();
        List<AccountBean> toChangePwd = inputRequest.getToChangePwd();
        List<AccountBean> toCreate = inputRequest.getToCreate();
        List<AccountBean> toUpdate = inputRequest.getToUpdate();
        List<AccountBean> toDelete = inputRequest.getToDelete();
        
        // Null lists are treated as empty here too, matching the replacement checkInputAccounts
        // already made on the bean.
        if (toLock == null)
            toLock = new ArrayList<AccountBean>();
        if (toUnLock == null)
            toUnLock = new ArrayList<AccountBean>();
        if (toReset == null)
            toReset = new ArrayList<AccountBean>();
        if (toChangePwd == null)
            toChangePwd = new ArrayList<AccountBean>();
        if (toCreate == null)
            toCreate = new ArrayList<AccountBean>();
        if (toUpdate == null)
            toUpdate = new ArrayList<AccountBean>();
        if (toDelete == null)
            toDelete = new ArrayList<AccountBean>();
        
        
        // Every account in every list contributes the applications of its password configuration,
        // found by config name with a page size of Integer.MAX_VALUE. Applications already in apps
        // are dropped from tmp before the rest is appended. Example: lock on an account of config
        // X (apps A,B) and reset on config Y (apps B,C) give apps A,B,C.
        List<AccountBean> requestAllAccounts = new ArrayList<AccountBean>();
        
        requestAllAccounts.addAll(toLock);
        requestAllAccounts.addAll(toUnLock);
        requestAllAccounts.addAll(toReset);
        requestAllAccounts.addAll(toChangePwd);
        requestAllAccounts.addAll(toCreate);
        requestAllAccounts.addAll(toUpdate);
        requestAllAccounts.addAll(toDelete);
        
        for( AccountBean account : requestAllAccounts){
            PwdCfgBean pwdCfgBean = new PwdCfgBean();
            pwdCfgBean.setName(account.getPwdcfg_name());
            
            List<ApplicationBean> tmp = (List<ApplicationBean>) iPwdCfgDirect.findApplication(null, pwdCfgBean, new Paging(Integer.MAX_VALUE), this);
            
            @SuppressWarnings("unchecked")
            Collection<ApplicationBean> intersection = CollectionUtils.intersection(apps, tmp);
            tmp.removeAll(intersection);
                       
            if (!tmp.isEmpty())
                apps.addAll(tmp);
        }
        
        // The AccountChangePwd generator builds the informal parent for every account operation,
        // whichever child kind follows.
        parentRequest = new AccountChangePwd(this).generateInformalRequest(parentRequest, inputRequest.getWorkflowPriority(), apps, this.getProcessId(), this.getActivityId());
       
        // We want to get the email address of the beneficiary user.
        String sendTo = beneficiary.getEmail();

        // We give the beneficiary user the possibility of change the email
        // address notification.
        if( inputRequest.getEmailSendTo() != null &&
                !inputRequest.getEmailSendTo().equalsIgnoreCase("")){
            sendTo = inputRequest.getEmailSendTo();
        }

        // A PwdEmailConfig required data with value DONOTEMAIL clears the recipient, even when the
        // caller gave an address. Other required data names and values leave it unchanged.
        Set<RequiredDataScope> requiredDataScopes = this.getActivityScope().getRequiredDataScope();
        
        for (RequiredDataScope requiredDataScope : requiredDataScopes) {
            RequiredData requiredData = RequiredData.get(requiredDataScope.getName());
            
            switch (requiredData) {
                case PwdEmailConfig:                    
                    RequiredDataValues value = RequiredDataValues.get(requiredDataScope.getValue());
                    
                    switch (value) {
                        case DONOTEMAIL:
                            sendTo = null;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
                   
        }
        
        // attr6 receives the resolved recipient, which may be null, and attr9 is copied unchanged
        // from the bean.
        parentRequest.setAttr6(sendTo);
        parentRequest.setAttr9(inputRequest.getAttr9());
       
        // Password changes take precedence over every other list. One row per account is stored
        // with the encrypted new password, then the change child is generated and the method
        // returns.
        if (!toChangePwd.isEmpty()) {
            
            for( AccountBean account : toChangePwd){
                createOldPasswordAdditionalData(parentRequest, account, requestType);
            }
            
            new AccountChangePwd(this).generateRequest(parentRequest, requestType, inputRequest.getNotes());

            return (SwimRequestBean) converter.convertHB2FB(parentRequest);
        }
        
        if (!toReset.isEmpty()) {
            
            // An account entry without value gives a PASSWORD_RESET child request.
            for( AccountBean account : toReset){
                AdditionalData resetAdditionalData = new AdditionalData();
                resetAdditionalData.setName(account.getPwdcfg_name());
                resetAdditionalData.setRequest(parentRequest);
                resetAdditionalData.setAttr3(account.getCode());
                parentRequest.getAdditionalData().add((AdditionalData) this.insert(resetAdditionalData));
            }

            new AccountChangePwd(this).generateRequest(parentRequest, requestType, inputRequest.getNotes());

            return (SwimRequestBean) converter.convertHB2FB(parentRequest);
        }
        
        // Lock and unlock share one pass. Each account stores its lock option under its config
        // name, and a single child covers both lists.
        if (!toLock.isEmpty() || !toUnLock.isEmpty()) {
            
            List<AccountBean> accountSuspendRestoreData = new ArrayList<AccountBean>();
            accountSuspendRestoreData.addAll(toLock);
            accountSuspendRestoreData.addAll(toUnLock);
            
            for( AccountBean account : accountSuspendRestoreData){
                createOldSuspendRestoreAdditionalData(parentRequest, account, requestType);
            }

            new AccountChangePwd(this).generateRequest(parentRequest, requestType, inputRequest.getNotes());

            return (SwimRequestBean) converter.convertHB2FB(parentRequest);
        }
        
        // Each account to create stores four rows: the encrypted password, the lock option, the
        // name and the code, all with the config name in attr2. The bean's entity fields are
        // stored next, then the create child is generated.
        if (!toCreate.isEmpty()) {
            
            for( AccountBean account : toCreate){
                createPasswordAdditionalData(parentRequest, account, RequestType.ACCOUNT_CREATE);
                createSuspendRestoreAdditionalData(parentRequest, account, RequestType.ACCOUNT_CREATE);
                createAccountNameAdditionalData(parentRequest, account);
                createAccountCodeAdditionalData(parentRequest, account);
            }
            
            createRequestEntityFields(parentRequest, inputRequest);
            
            new AccountCreate(this).generateRequest(parentRequest, RequestType.ACCOUNT_CREATE, inputRequest.getNotes());

            return (SwimRequestBean) converter.convertHB2FB(parentRequest);
        }
        
        // Update stores name, code and lock option rows per account plus the entity fields, then
        // generates its child. Because this branch does not return, the delete branch below can
        // also run in the same call.
        if (!toUpdate.isEmpty()) {
            
            for( AccountBean account : toUpdate){
                createAccountNameAdditionalData(parentRequest, account);
                createAccountCodeAdditionalData(parentRequest, account);
                createSuspendRestoreAdditionalData(parentRequest, account, RequestType.ACCOUNT_UPDATE);
            }
            
            createRequestEntityFields(parentRequest, inputRequest);
            
            new AccountUpdate(this).generateRequest(parentRequest, RequestType.ACCOUNT_UPDATE, inputRequest.getNotes());
        }
        
        // Delete adds its own name, code and lock option rows and another copy of the entity
        // fields before its child is generated.
        if (!toDelete.isEmpty()) {
            
            for( AccountBean account : toDelete){
                createAccountNameAdditionalData(parentRequest, account);
                createAccountCodeAdditionalData(parentRequest, account);
                createSuspendRestoreAdditionalData(parentRequest, account, RequestType.ACCOUNT_DELETE);
            }
            
            createRequestEntityFields(parentRequest, inputRequest);
            
            new AccountDelete(this).generateRequest(parentRequest, RequestType.ACCOUNT_DELETE, inputRequest.getNotes());
            
        }

        // Reached after the update and delete branches; the bean is converted from the parent as
        // it now stands.
        return (SwimRequestBean) converter.convertHB2FB(parentRequest);
    }

    /**
     * Stores one password-change row keyed by the account's password config name, with the account
     * code in attr3. The value is the CHANGEPASSWORD marker, a dot and the encrypted password. An
     * encryption failure is printed and becomes BackendException(0), so no row is stored for that
     * account. The row is inserted first, and the instance the insert returns is what joins the
     * request's additional data.
     */
    private void createOldPasswordAdditionalData(Request request, AccountBean account, RequestType rt) throws BackendException{
        
        AdditionalData configurationAdditionalData = new AdditionalData();
        
        configurationAdditionalData.setName(account.getPwdcfg_name());
        
        CryptoUtil cryptoUtil = new CryptoUtil();
        
        String pwd = account.getPassword();
        
        try {
            pwd = cryptoUtil.encrypt(pwd);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new BackendException(0);
        }
        
        configurationAdditionalData.setValue(RequiredDataValues.CHANGEPASSWORD.getValue() + "." + pwd);
        configurationAdditionalData.setRequest(request);
        configurationAdditionalData.setAttr3(account.getCode());
        
        configurationAdditionalData = (AdditionalData) this.insert(configurationAdditionalData);
        request.getAdditionalData().add(configurationAdditionalData);

    }

    /**
     * Uses the same value format as createOldPasswordAdditionalData, but the row name is the fixed
     * ACCOUNT_PASSWORD and the config name goes into attr2. The inserted row is also returned, so
     * the access change flow can link it to an application.
     */
    private AdditionalData createPasswordAdditionalData(Request request, AccountBean account, RequestType rt) throws BackendException{
        
        AdditionalData configurationAdditionalData = new AdditionalData();
        
        configurationAdditionalData.setName(AdditionalData.ACCOUNT_PASSWORD);
        
        CryptoUtil cryptoUtil = new CryptoUtil();
        
        String pwd = account.getPassword();
        
        try {
            pwd = cryptoUtil.encrypt(pwd);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new BackendException(0);
        }
        
        configurationAdditionalData.setValue(RequiredDataValues.CHANGEPASSWORD.getValue() + "." + pwd);
        
        configurationAdditionalData.setAttr2(account.getPwdcfg_name());
        configurationAdditionalData.setRequest(request);
        
        configurationAdditionalData = (AdditionalData) this.insert(configurationAdditionalData);
        request.getAdditionalData().add(configurationAdditionalData);
        
        return configurationAdditionalData;
    }
    
    /**
     * Stores the account's lock option under its config name, with the account code in attr3 and
     * the insert form of the account block as value. A null block stops the request with code 310
     * before anything is inserted.
     */
    private void createOldSuspendRestoreAdditionalData(Request request, AccountBean account, RequestType rt) throws BackendException{
        
        AdditionalData configurationAdditionalData = new AdditionalData();
        
        configurationAdditionalData.setName(account.getPwdcfg_name());

        if( account.getBlock() == null)
        {
            logger.error("Unable to generate request with null lock option for account " + account);
            throw new BackendException(310);
        }
        
        configurationAdditionalData.setValue(account.getBlock().getInsert());
        configurationAdditionalData.setRequest(request);
        configurationAdditionalData.setAttr3(account.getCode());
        
        configurationAdditionalData = (AdditionalData) this.insert(configurationAdditionalData);
        request.getAdditionalData().add(configurationAdditionalData);

    }

    /**
     * Stores the lock option row under the fixed ACCOUNT_BLOCK name with the config name in attr2;
     * a null block throws 310. The row is used for create, update and delete, and by the access
     * change flow for new accounts.
     */
    private AdditionalData createSuspendRestoreAdditionalData(Request request, AccountBean account, RequestType rt) throws BackendException{
        
        AdditionalData configurationAdditionalData = new AdditionalData();
        
        configurationAdditionalData.setName(AdditionalData.ACCOUNT_BLOCK);
        
        if( account.getBlock() == null)
        {
            logger.error("Unable to generate request with null lock option for account " + account);
            throw new BackendException(310);
        }
        
        configurationAdditionalData.setValue(account.getBlock().getInsert());
        configurationAdditionalData.setAttr2(account.getPwdcfg_name());
        configurationAdditionalData.setRequest(request);
        
        configurationAdditionalData = (AdditionalData) this.insert(configurationAdditionalData);
        request.getAdditionalData().add(configurationAdditionalData);
        
        return configurationAdditionalData;
    }
    
    /**
     * Stores the account's password config name as both value and attr2 under ACCOUNT_NAME; a null
     * config name throws 310 before any insert.
     */
    private AdditionalData createAccountNameAdditionalData(Request request, AccountBean account) throws BackendException{
        
        AdditionalData configurationAdditionalData = new AdditionalData();
        
        configurationAdditionalData.setName(AdditionalData.ACCOUNT_NAME);

        if( account.getPwdcfg_name() == null)
        {
            logger.error("Unable to generate request with null name for account " + account);
            throw new BackendException(310);
        }
        
        configurationAdditionalData.setValue(account.getPwdcfg_name());
        configurationAdditionalData.setAttr2(account.getPwdcfg_name());
        configurationAdditionalData.setRequest(request);
        
        configurationAdditionalData = (AdditionalData) this.insert(configurationAdditionalData);
        request.getAdditionalData().add(configurationAdditionalData);
        
        return configurationAdditionalData;
    }
    
    /**
     * Stores the account code under ACCOUNT_CODE with the config name in attr2; a null code throws
     * 310 before any insert.
     */
    private AdditionalData createAccountCodeAdditionalData(Request request, AccountBean account) throws BackendException{
        
        AdditionalData configurationAdditionalData = new AdditionalData();
        
        configurationAdditionalData.setName(AdditionalData.ACCOUNT_CODE);

        if( account.getCode() == null)
        {
            logger.error("Unable to generate request with null name for account " + account);
            throw new BackendException(310);
        }
        
        configurationAdditionalData.setValue(account.getCode());
        configurationAdditionalData.setAttr2(account.getPwdcfg_name());
        configurationAdditionalData.setRequest(request);
        
        configurationAdditionalData = (AdditionalData) this.insert(configurationAdditionalData);
        request.getAdditionalData().add(configurationAdditionalData);
        
        return configurationAdditionalData;
    }
    
    /**
     * Converts every entity field bean of the input and passes the resulting set to
     * RequestManager.updateRequestFields in one call; an empty list passes an empty set.
     */
    private void createRequestEntityFields(Request request, SwimRequestBean inputRequest) throws BackendException{
        List<EntityScopeFieldBean> fields = inputRequest.getEntityFields();

        Set<EntityFields> fieldsR = new HashSet<EntityFields>();

        for (EntityScopeFieldBean entityScopeFieldBean : fields) {
            EntityFields field = (EntityFields) converter.AB2HB(entityScopeFieldBean);
            fieldsR.add(field);
        }

        new RequestManager(this, logger).updateRequestFields(request, fieldsR);
    }

    /**
     * Admin form of the access change. It uses the same role grouping and the same assign, removal
     * and renewal children as generateUserAccessChangeRequest. Resources come from both the roles
     * to add and the roles to update, and there is no account, entity field, remediation or
     * likeMike handling.
     */
    @SuppressWarnings("unchecked")
    private SwimRequestBean generateAdminAccessChangeRequest(User applicant, User beneficiary, User delegant, SwimRequestBean inputRequest) throws BackendException {
        if (applicant == null) {
            logger.error("Applicant cannot be null");
            throw new BackendException(0);
        }
        if (beneficiary == null) {
            logger.error("Beneficiary cannot be null");
            throw new BackendException(0);
        }

        checkInputRoles(inputRequest);

        Request parentRequest = new Request();
        parentRequest.setBeneficiary(beneficiary);
        parentRequest.setApplicant(applicant);
        parentRequest.setReqtype(RequestType.ADMIN_ACCESS_CHANGE.getCode());

        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToAdd = this.findApplicationRolesMap(inputRequest.getRolesToAdd());
        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToRemove = this.findApplicationRolesMap(inputRequest.getRolesToRemove());
        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToUpdate = this.findApplicationRolesMap(inputRequest.getRolesToUpdate());

        List<ApplicationBean> apps = new ArrayList<ApplicationBean>();
        List<ApplicationBean> tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToAdd.keySet()).clone();
        Collection<ApplicationBean> intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToRemove.keySet()).clone();
        intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToUpdate.keySet()).clone();
        intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        // Resources of roles being added and renewed are attached to the informal request; roles
        // being removed contribute none.
        List<SwimResourceBean> res = new ArrayList<SwimResourceBean>();
        res.addAll(getResources(inputRequest.getRolesToAdd()));
        res.addAll(getResources(inputRequest.getRolesToUpdate()));

        parentRequest = new RoleAssign(this).generateInformalRequest(parentRequest, inputRequest.getWorkflowPriority(), apps, inputRequest.getRolesToAdd(),
                inputRequest.getRolesToRemove(), inputRequest.getRolesToUpdate(), res, this.getProcessId(), this.getActivityId());

        if (!applicationByRoleMapToAdd.isEmpty()) {
            new RoleAssign(this).generateRequest(parentRequest, applicationByRoleMapToAdd, inputRequest.getNotes());
        }

        if (!applicationByRoleMapToRemove.isEmpty()) {
            new RoleRemoval(this).generateRequest(parentRequest, applicationByRoleMapToRemove, inputRequest.getNotes());
        }
        if (!applicationByRoleMapToUpdate.isEmpty()) {
            new RoleRenewal(this).generateRequest(parentRequest, applicationByRoleMapToUpdate, inputRequest.getNotes());

        }

        return (SwimRequestBean) converter.convertHB2FB(parentRequest);
    }

    /**
     * Builds a USER_ACCESS_CHANGE parent and its children as the admin form does, with three
     * additions. Accounts to create for added roles are bound to matching applications through
     * additional data and entity fields. Remediations are set before the children and assigned
     * after them. A non-empty likeMike value is applied to the result. Resources here come only
     * from the roles to add.
     */
    @SuppressWarnings("unchecked")
    private SwimRequestBean generateUserAccessChangeRequest(User applicant, User beneficiary, User delegant, SwimRequestBean inputRequest) throws BackendException {
        if (applicant == null) {
            logger.error("Applicant cannot be null");
            throw new BackendException(0);
        }
        if (beneficiary == null) {
            logger.error("Beneficiary cannot be null");
            throw new BackendException(0);
        }

        checkInputRoles(inputRequest);
        
        RequestUtility requestUtility = new RequestUtility(this, logger);
        
        Request parentRequest = new Request();
        parentRequest.setBeneficiary(beneficiary);
        parentRequest.setApplicant(applicant);
        parentRequest.setReqtype(RequestType.USER_ACCESS_CHANGE.getCode());

        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToAdd = this.findApplicationRolesMap(inputRequest.getRolesToAdd());
        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToRemove = this.findApplicationRolesMap(inputRequest.getRolesToRemove());
        HashMap<ApplicationBean, List<SwimEntitlementBean>> applicationByRoleMapToUpdate = this.findApplicationRolesMap(inputRequest.getRolesToUpdate());

        List<ApplicationBean> apps = new ArrayList<ApplicationBean>();
        List<ApplicationBean> tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToAdd.keySet()).clone();
        Collection<ApplicationBean> intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToRemove.keySet()).clone();
        intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        tmp = (ArrayList<ApplicationBean>) new ArrayList<ApplicationBean>(applicationByRoleMapToUpdate.keySet()).clone();
        intersection = CollectionUtils.intersection(apps, tmp);
        tmp.removeAll(intersection);
        apps.addAll(tmp);

        List<SwimResourceBean> res = new ArrayList<SwimResourceBean>();
        res.addAll(getResources(inputRequest.getRolesToAdd()));

        parentRequest = new RoleAssign(this).generateInformalRequest(parentRequest, inputRequest.getWorkflowPriority(), apps, inputRequest.getRolesToAdd(),
                inputRequest.getRolesToRemove(), inputRequest.getRolesToUpdate(), res, this.getProcessId(), this.getActivityId());
        
        // Both maps stay null unless roles are added and accounts are created; in that case
        // RoleAssign receives null for both.
        HashMap<ApplicationBean, Set<AdditionalData>> appAdditional = null;
        HashMap<ApplicationBean, Set<EntityFields>> appEntityFields = null;
        
        List<AccountBean> toCreate = inputRequest.getToCreate();
        
        if (!applicationByRoleMapToAdd.isEmpty() && !toCreate.isEmpty()){
            appAdditional = new HashMap<ApplicationBean, Set<AdditionalData>>();
            appEntityFields = new HashMap<ApplicationBean, Set<EntityFields>>();
            
            // Groups the entity field beans by repository so each application can pick its fields
            // by password config name. Example: f1 and f2 with repository X and f3 with repository
            // Y give {X:[f1,f2], Y:[f3]}.
            Map<String,Set<EntityScopeFieldBean>> fastCalculationEFMap = new HashMap<String, Set<EntityScopeFieldBean>>();
            
            for(EntityScopeFieldBean cEF : inputRequest.getEntityFields()){
                    if( fastCalculationEFMap.get(cEF.getRepository()) == null){
                        Set<EntityScopeFieldBean> newEFSet = new HashSet<EntityScopeFieldBean>();
                        newEFSet.add(cEF);
                        fastCalculationEFMap.put(cEF.getRepository(), newEFSet);
                    }else{
                        fastCalculationEFMap.get(cEF.getRepository()).add(cEF);
                    }
                }
                    
            // All entity fields are also stored on the parent itself, before any account rows are
            // made.
            createRequestEntityFields(parentRequest, inputRequest);
                        
            for(AccountBean currentAccount : toCreate){
                
                // The name and lock rows are always stored for each account. The code row is
                // stored only when the account has a code, and the password row only when it has
                // both an id and a password.
                AdditionalData nameAD = createAccountNameAdditionalData(parentRequest, currentAccount);
                AdditionalData codeAD = null;
                
                if( currentAccount.getCode() != null){
                    codeAD = createAccountCodeAdditionalData(parentRequest, currentAccount);
                }
                
                AdditionalData pwdAD = null;
                
                if( currentAccount.getId() != null && currentAccount.getPassword() != null){
                    pwdAD = createPasswordAdditionalData(parentRequest, currentAccount, RequestType.USER_ACCESS_CHANGE);
                }
                
                AdditionalData srAD = createSuspendRestoreAdditionalData(parentRequest, currentAccount, RequestType.USER_ACCESS_CHANGE);
                
                
                // Links the account rows to each added application whose password config name
                // equals the account's. A pseudo business role application is first replaced by
                // the real application, among those of its first entitlement, whose config name
                // matches the account. If none matches, it stays the pseudo one and fails the
                // config name test, since pseudo applications get no config name.
                for(ApplicationBean currentApplication : applicationByRoleMapToAdd.keySet()){
                    
                    // If it's a business role application(managed by name "$BUSINESSROLE$").
                    if( currentApplication.getName() != null && currentApplication.getName().startsWith("$BUSINESSROLE$") ){
                        IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
                        SwimEntitlementBean entitlementBean = applicationByRoleMapToAdd.get(currentApplication).get(0);
                        
                        EntitlementBean entitlBean = converterSwim2PM.SwimEntBean2EntBean(entitlementBean);
                        BeanList<ApplicationBean> applications = new BeanList<ApplicationBean>();
                        
                        // An entitlement without an id yields no applications, so the pseudo
                        // application is kept.
                        if (entitlBean.getId() != null) {
                            applications = (BeanList<ApplicationBean>) iEntitlementDirect.findApplication(null, entitlBean, new Paging(Integer.MAX_VALUE), this);
                        }
                        
                        for( ApplicationBean cApp : applications ){
                            // Matching is by password config name against the account, and the
                            // first match wins.
                            if( cApp.getPwdcfg_name().equals( currentAccount.getPwdcfg_name() ) ){
                                currentApplication = cApp;
                                break;
                            }
                        }
                    }
                    
                    // Example: an account with config X, and added applications A (config X) and B
                    // (config Y). Only A receives the name, code, password and lock rows and the
                    // entity fields of repository X. For a business role, the key used is the
                    // resolved real application, not the pseudo one.
                    if(currentApplication.getPwdcfg_name() != null &&
                            currentApplication.getPwdcfg_name().equals(currentAccount.getPwdcfg_name())){
                        
                        // A missing or empty set is replaced by a new one, so rows from several
                        // accounts on the same application accumulate in one set.
                        if(appAdditional.get(currentApplication) == null ||
                                appAdditional.get(currentApplication).isEmpty()) {
                            Set<AdditionalData> addDataSet = new HashSet<AdditionalData>();
                            appAdditional.put(currentApplication,addDataSet);
                        }
                        
                        appAdditional.get(currentApplication).add(nameAD);
                        
                        if( codeAD != null)
                            appAdditional.get(currentApplication).add(codeAD);
                        if( pwdAD != null)
                            appAdditional.get(currentApplication).add(pwdAD);
                        
                        appAdditional.get(currentApplication).add(srAD);
                        
                        
                        if(appEntityFields.get(currentApplication) == null){
                            Set<EntityFields> eFields = new HashSet<EntityFields>();
                            appEntityFields.put(currentApplication, eFields);
                        }
                        
                        // Only fields whose repository equals the application's config name are
                        // attached; the application's set exists even when none match.
                        if( fastCalculationEFMap != null && !fastCalculationEFMap.isEmpty() && 
                                fastCalculationEFMap.containsKey(currentApplication.getPwdcfg_name()))
                            for(EntityScopeFieldBean cEF : fastCalculationEFMap.get(currentApplication.getPwdcfg_name())){
                                  EntityFields field = (EntityFields) converter.AB2HB(cEF);
                                  appEntityFields.get(currentApplication).add(field);
                            }
                    }
                }
            }
        }
        
        // Remediations are set on the parent before the children are generated and assigned after
        // them, near the end of this method; with none given, both steps are skipped.
        if( inputRequest.getRemediations() != null && inputRequest.getRemediations().size() > 0 ){
            requestUtility.setRemediations(parentRequest, inputRequest.getRemediations());
        }
        
        // Only RoleAssign receives the per-application account rows and entity fields; the removal
        // and renewal children get the role map and notes alone.
        if (!applicationByRoleMapToAdd.isEmpty()) {
            new RoleAssign(this).generateRequest(parentRequest, applicationByRoleMapToAdd, appAdditional, appEntityFields, inputRequest.getNotes());
        }

        if (!applicationByRoleMapToRemove.isEmpty()) {
            new RoleRemoval(this).generateRequest(parentRequest, applicationByRoleMapToRemove, inputRequest.getNotes());
        }
        
        if (!applicationByRoleMapToUpdate.isEmpty()) {
            new RoleRenewal(this).generateRequest(parentRequest, applicationByRoleMapToUpdate, inputRequest.getNotes());
        }
        
        if( inputRequest.getRemediations() != null && inputRequest.getRemediations().size() > 0 ){
            requestUtility.assignRemediations(parentRequest);
        }

        // The bean is converted first; likeMike is then set as notes on the parent Request and as
        // likeMike on the bean.
        SwimRequestBean parentRequestBean = (SwimRequestBean) converter.convertHB2FB(parentRequest);
        
        if( inputRequest.getLikeMike() != null && !inputRequest.getLikeMike().equals("")){
            parentRequest.setNotes(inputRequest.getLikeMike());
            parentRequestBean.setLikeMike(inputRequest.getLikeMike());
        }

        return parentRequestBean;
    }

    /**
     * Entity requests need at least one entity field on the bean (else 140007). The entity of the
     * entity scope must also map to an EntityRequestType (else 140008).
     */
    @SuppressWarnings("unused")
    private void checkInputEntities(SwimRequestBean inputRequest) throws BackendException {
        if (inputRequest.getEntityFields() == null || inputRequest.getEntityFields().isEmpty()) {

            logger.error("Cannot generate request without input entity fields");
            throw new BackendException(140007);
        }

        EntityScope entityScope = getActivityScope().getEntityScope();
        EntityRequestType entityRequestType = EntityRequestType.get(entityScope.getEntity());
        
        if (entityRequestType == null){
            logger.error("Cannot generate request with null entity ");
            throw new BackendException(140008);
        }
    }

    /**
     * Role requests need at least one role in the add, remove or update list, else 140002; all
     * three lists must be non-null for this check.
     */
    private void checkInputRoles(SwimRequestBean inputRequest) throws BackendException {
        if (inputRequest.getRolesToAdd().isEmpty() && inputRequest.getRolesToRemove().isEmpty() && inputRequest.getRolesToUpdate().isEmpty()) {

            logger.error("Cannot generate request without roles");
            throw new BackendException(140002);
        }
    }

    /**
     * Replaces null account lists on the bean with empty ones and rejects a bean whose seven lists
     * are all empty (140006). When a password is set by change, reset or create, it validates that
     * password against the beneficiary's policy. It also checks that an e-mail recipient exists
     * when the activity asks for an editable one.
     */
    @SuppressWarnings("deprecation")
    private void checkInputAccounts(SwimRequestBean inputRequest) throws BackendException {


        // Nulls are replaced on the bean itself, so generateAccountManageRequest and
        // getAccountBeanListForPwdCheck can read these lists without null checks.
        if (inputRequest.getToLock() == null)
            inputRequest.setToLock(new ArrayList<AccountBean>());
        
        if (inputRequest.getToUnLock() == null)
            inputRequest.setToUnLock(new ArrayList<AccountBean>());
        
        if (inputRequest.getToReset() == null)
            inputRequest.setToReset(new ArrayList<AccountBean>());
        
        if (inputRequest.getToChangePwd() == null)
            inputRequest.setToChangePwd(new ArrayList<AccountBean>());
        
        if (inputRequest.getToCreate() == null)
            inputRequest.setToCreate(new ArrayList<AccountBean>());
        
        if (inputRequest.getToUpdate() == null)
            inputRequest.setToUpdate(new ArrayList<AccountBean>());
        
        if (inputRequest.getToDelete() == null)
            inputRequest.setToDelete(new ArrayList<AccountBean>());

        if ( inputRequest.getToLock().isEmpty() && 
                inputRequest.getToUnLock().isEmpty() &&
                inputRequest.getToChangePwd().isEmpty() && 
                inputRequest.getToReset().isEmpty() && 
                inputRequest.getToCreate().isEmpty() && 
                inputRequest.getToUpdate().isEmpty() && 
                inputRequest.getToDelete().isEmpty()) {

            logger.error("Cannot generate request without accounts");
            throw new BackendException(140006);
        }

        AccountBean newAccount = null;
        boolean skipPwdHistoryCheck = false;

        // Lock, unlock, update and delete alone need no password check. The password source
        // follows the same precedence as the request built later: change, then reset, then create.
        // Only the first account's password in the chosen list is validated. Example: two accounts
        // to change with passwords p1 and p2 validate p1 only.
        if (!inputRequest.getToChangePwd().isEmpty() || !inputRequest.getToReset().isEmpty() || !inputRequest.getToCreate().isEmpty())
        {
            List<String> accountCfgNameList  = new ArrayList<String>();
            String newPassword = null;

            if( !inputRequest.getToChangePwd().isEmpty())
            {
                for (AccountBean accountCfg : inputRequest.getToChangePwd())
                {
                    accountCfgNameList.add(accountCfg.getPwdcfg_name());
                }

                newPassword = inputRequest.getToChangePwd().get(0).getPassword();

            }
            else if( inputRequest.getToCreate().isEmpty() )
            {
                for (AccountBean accountCfg : inputRequest.getToReset())
                {
                    accountCfgNameList.add(accountCfg.getPwdcfg_name());
                }

                newPassword = inputRequest.getToReset().get(0).getPassword();
            }
            else
            {
                for (AccountBean accountCfg : inputRequest.getToCreate())
                {
                    accountCfgNameList.add(accountCfg.getPwdcfg_name());
                }

                newPassword = inputRequest.getToCreate().get(0).getPassword();
                newAccount = inputRequest.getToCreate().get(0);
            }

            UserBean beneficiary = getUserBean(inputRequest.getBeneficiary_userid());

            // Only the create path sets newAccount. The history check is skipped when the
            // synchronised password for that account's configuration is non-empty and equals the
            // new password. A missing policy, an empty value or any difference keeps the check.
            if( newAccount != null )
            {
                PwdCfgBean pwdCfgBean = getPwdCfgBean(newAccount);

                String userSyncPwd = getUserSyncPassword(newAccount, beneficiary, pwdCfgBean, this);

                if( userSyncPwd == null || userSyncPwd.length() <= 0 || newPassword == null || newPassword.length() <= 0 || !newPassword.equals(userSyncPwd) )
                {
                    skipPwdHistoryCheck = false;
                }
                else
                {
                    skipPwdHistoryCheck = true;
                }
            }
            
            // Creating accounts for someone other than the applicant also skips the history check,
            // whatever the sync comparison gave.
            if (!inputRequest.getApplicant_userid().equals(inputRequest.getBeneficiary_userid()) && !inputRequest.getToCreate().isEmpty()){
                skipPwdHistoryCheck = true;
            }
            
            List<AccountBean> accountBeanList = getAccountBeanListForPwdCheck(inputRequest, beneficiary);

            IChallengeDirect iChallengeDirect = (IChallengeDirect) DirectFactory.getDirectInterface("challengeService");
            // The challenge service validates the password for the beneficiary against the chosen
            // accounts. Each failed policy state is logged and passed with its message to
            // PasswordPolicy.throwsException; an empty map accepts the password.
            Map<PasswordPolicy.State, String> errorMap = iChallengeDirect.validatePassword(beneficiary, newPassword, accountBeanList, skipPwdHistoryCheck, this);

            if (!errorMap.isEmpty()) {

                for (PasswordPolicy.State state : errorMap.keySet()) {
                    logger.error("Password not valid for : "+state.name() + " - "+ errorMap.get(state) );

                    PasswordPolicy.throwsException(state, errorMap.get(state));

                }
            }
            
            String emailTo = beneficiary.getEmail();
            String requestEmail = inputRequest.getEmailSendTo();

            boolean isSendEmail = false;
            
            // Still inside the password branch, so lock-only requests skip this. When some
            // PwdEmailConfig required data has value EMAILTOEDITABLE, a blank beneficiary e-mail
            // together with a blank request e-mail throws 140003. Example: a beneficiary without
            // e-mail but with emailSendTo set passes.
            Set<RequiredDataScope> requiredDataScopes = this.getActivityScope().getRequiredDataScope();
        
            for (RequiredDataScope requiredDataScope : requiredDataScopes) {
                
                RequiredData requiredData = RequiredData.get(requiredDataScope.getName());

                switch (requiredData) {
                
                    case PwdEmailConfig:                        
                        RequiredDataValues value = RequiredDataValues.get(requiredDataScope.getValue());
                        
                        switch (value) {
                            case EMAILTOEDITABLE:
                                isSendEmail = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                       
            }

            if( isSendEmail &&
                (emailTo == null || emailTo.equalsIgnoreCase("") ) &&
                (requestEmail == null || requestEmail.equalsIgnoreCase("") ))
            {
                throw new BackendException(140003);
            }
            
        }
        
    }

    /**
     * Turns the internal resources of each role into resource beans marked with the ADD operation
     * and the role's id. The bean type picks the internal resource code and the attr1 value:
     * application target id, entitlement type, group hierarchy id or risk type id. Org units leave
     * attr1 unset, and other types set neither value. A null role list gives an empty list.
     */
    private List<SwimResourceBean> getResources(List<SwimEntitlementBean> roles) {
        List<SwimResourceBean> res = new ArrayList<SwimResourceBean>();

        if (roles == null)
            return res;

        for (SwimEntitlementBean entitlBean : roles) {
            List<AbstractBean> ress = entitlBean.getInternalResources();

            for (AbstractBean ab : ress) {

                SwimResourceBean swimResourceBean = new SwimResourceBean();
                // Missing ID, NAME or CODE attributes stay null; ID is cast to Long, while NAME
                // and CODE become strings.
                swimResourceBean.setResource(ab.getAttribute("ID") == null ? null : (Long) ab.getAttribute("ID"));
                swimResourceBean.setEntitlement(entitlBean.getId());
                swimResourceBean.setResourceName(ab.getAttribute("NAME") == null ? null : String.valueOf(ab.getAttribute("NAME")));
                swimResourceBean.setResourceCode(ab.getAttribute("CODE") == null ? null : String.valueOf(ab.getAttribute("CODE")));
                swimResourceBean.setOperation(EntityRequestOperation.ADD.getValue());

                if (ab instanceof ApplicationBean) {
                    swimResourceBean.setInternalResource(IntResource.APPLICATION.getCode());
                    swimResourceBean.setAttr1(String.valueOf(((ApplicationBean) ApplicationBean.class.cast(ab)).getTarget_id()));
                }
                else if (ab instanceof OrgUnitBean) {
                    swimResourceBean.setInternalResource(IntResource.ORGUNIT.getCode());
                }
                else if (ab instanceof EntitlementBean) {
                    swimResourceBean.setInternalResource(IntResource.JOBROLE.getCode());
                    swimResourceBean.setAttr1(String.valueOf(((EntitlementBean) EntitlementBean.class.cast(ab)).getType()));
                }
                else if (ab instanceof GroupBean) {
                    // Groups in a hierarchy above 1 count as group scope; others, including a null
                    // hierarchy, count as org units. Example: hierarchy 3 gives GROUP_SCOPE with
                    // attr1 "3", and a null hierarchy gives ORGUNIT with attr1 "null".
                    Long hierId = ((GroupBean) GroupBean.class.cast(ab)).getHierarchy_id();
                    if (hierId != null && hierId > 1) {
                        swimResourceBean.setInternalResource(IntResource.GROUP_SCOPE.getCode());
                    }
                    else {
                        swimResourceBean.setInternalResource(IntResource.ORGUNIT.getCode());
                    }
                    swimResourceBean.setAttr1(String.valueOf(((GroupBean) GroupBean.class.cast(ab)).getHierarchy_id()));
                }
                else if (ab instanceof RiskBean) {
                    swimResourceBean.setInternalResource(IntResource.RISK.getCode());
                    swimResourceBean.setAttr1(String.valueOf(((RiskBean) RiskBean.class.cast(ab)).getRiskType_id()));
                }
                res.add(swimResourceBean);

            }
        }

        return res;
    }


    /**
     * Groups entitlements by application for the entity change flow, without reloading them: type
     * and properties come from each bean as given. Required approvers are rebuilt from the values
     * of all its properties, and its service attributes are flattened by checkRoleServices. Other
     * roles are keyed by their application reloaded by name and id. Any failure is logged and
     * becomes BackendException(0).
     */
    @SuppressWarnings("unchecked")
    private HashMap<ApplicationBean, List<SwimEntitlementBean>> findEntityChangeApplicationRolesMap(List<SwimEntitlementBean> entitlements) throws BackendException {

        if (entitlements == null)
            return new HashMap<ApplicationBean, List<SwimEntitlementBean>>();

        HashMap<ApplicationBean, List<SwimEntitlementBean>> apps = new HashMap<ApplicationBean, List<SwimEntitlementBean>>();
        IApplicationDirect direct = (IApplicationDirect) DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");

        PmService pmService = new PmService(logger);
        pmService.setDAO(this);

        try {

            int businessCount = 0;

            ApplicationBean app = null;

            EntitlementType entitlementType = null;

            BeanList<ApplicationBean> applicationsfound = new BeanList<ApplicationBean>();

            for (SwimEntitlementBean entitlementBean : entitlements) {

                    logger.info("Entitlement " + entitlementBean.getName() + " exist with id " + entitlementBean.getId());
 
                    entitlementType = EntitlementType.get(entitlementBean.getType());

                    // Approvers are cleared first, so calling this again on the same bean does not
                    // add the values twice.
                    entitlementBean.getRequiredApprovers().clear();

                    this.checkRoleServices(entitlementBean);

                    @SuppressWarnings("unused")
                    PropertyBean p = new PropertyBean();
                    p.setPropertyKey_name(RequiredData.NO_REQUIRED_APPROVERS.getValue());

                    BeanList<PropertyBean> pp = entitlementBean.getProperties();

                    for (PropertyBean propertyBean : pp) {
                        entitlementBean.getRequiredApprovers().addAll(propertyBean.getValues());
                    }

                    app = null;

                    // Each business role gets its own pseudo application named $BUSINESSROLE$[n],
                    // with id BUSINESS_ROLE_APPLICATION_ID minus n, counting n from 0. Example:
                    // the second business role in the list gets $BUSINESSROLE$[1] and an id one
                    // below the constant.
                    if (entitlementType.getCode() == EntitlementType.BUSINESS_ROLE.getCode()) {
                        app = new ApplicationBean();
                        app.setName("$BUSINESSROLE$[" + businessCount + "]");
                        app.setDescription("Fake application for business role");
                        app.setId(SwimConstants.BUSINESS_ROLE_APPLICATION_ID - businessCount);

                        applicationsfound.add(app);

                        businessCount++;
                    }
                    else {
                        app = new ApplicationBean();

                        app.setName(entitlementBean.getApplication_name());
                        app.setId(entitlementBean.getApplication_id());
                        app = (ApplicationBean) direct.checkAB(app, true, this);
                        applicationsfound.add(app);
                    }

                    // Entitlements whose applications are equal as ApplicationBean share one list,
                    // in input order.
                    if (!apps.containsKey(app)) {
                        apps.put(app, new ArrayList<SwimEntitlementBean>());
                    }
                    apps.get(app).add(entitlementBean);
            }

            return apps;
        }
        catch (Exception e) {
            logger.error("Error during find findEntityChangeApplicationRolesMap ", e);
            throw new BackendException(0);
        }
    }

    /**
     * Groups role beans by application for the access and delegation flows. Each bean is resolved
     * as fulfilled through PmService, and the found id is written back into the bean. Required
     * approvers are replaced by the values of the found entitlement's NO_REQUIRED_APPROVERS
     * properties, after the service attributes are flattened. A null list gives an empty map, and
     * any failure in the loop becomes BackendException(0).
     */
    @SuppressWarnings("unchecked")
    private HashMap<ApplicationBean, List<SwimEntitlementBean>> findApplicationRolesMap(List<SwimEntitlementBean> entitlements) throws BackendException {

        if (entitlements == null)
            return new HashMap<ApplicationBean, List<SwimEntitlementBean>>();

        HashMap<ApplicationBean, List<SwimEntitlementBean>> apps = new HashMap<ApplicationBean, List<SwimEntitlementBean>>();
        IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");

        PmService pmService = new PmService(logger);
        pmService.setDAO(this);

        try {

            int businessCount = 0;
            ApplicationBean app = null;

            EntitlementType entitlementType = null;

            BeanList<ApplicationBean> applicationsfound = new BeanList<ApplicationBean>();

            for (SwimEntitlementBean entitlementBean : entitlements) {

                    EntitlementBean agCoreEntitlementFound = getConverterSwim2PM().SwimEntBean2EntBean(entitlementBean);
                    agCoreEntitlementFound.setFulFilled(true);
                    agCoreEntitlementFound = (EntitlementBean) pmService.checkAB(agCoreEntitlementFound, true);

                    logger.info("Entitlement " + entitlementBean.getName() + " exist with id " + agCoreEntitlementFound.getId());

                    entitlementBean.setId(agCoreEntitlementFound.getId());

                    entitlementType = EntitlementType.get(agCoreEntitlementFound.getType());

                    // Clearing before adding keeps repeated calls on the same bean from
                    // accumulating approvers.
                    entitlementBean.getRequiredApprovers().clear();

                    this.checkRoleServices(entitlementBean);

                    @SuppressWarnings("unused")
                    PropertyBean p = new PropertyBean();
                    p.setPropertyKey_name(RequiredData.NO_REQUIRED_APPROVERS.getValue());

                    BeanList<PropertyBean> pp = iEntitlementDirect.findProperties(p, agCoreEntitlementFound, new Paging(10), this);

                    for (PropertyBean propertyBean : pp) {
                        entitlementBean.getRequiredApprovers().addAll(propertyBean.getValues());
                    }

                    app = null;

                    // Business roles become separate pseudo applications, numbered as in
                    // findEntityChangeApplicationRolesMap and with no password config. Real
                    // applications take their name, description and id from the found entitlement.
                    if (entitlementType.getCode() == EntitlementType.BUSINESS_ROLE.getCode()) {
                        app = new ApplicationBean();
                        app.setName("$BUSINESSROLE$[" + businessCount + "]");
                        app.setDescription("Fake application for business role");
                        app.setId(SwimConstants.BUSINESS_ROLE_APPLICATION_ID - businessCount);

                        applicationsfound.add(app);

                        businessCount++;
                    }
                    else {
                        app = new ApplicationBean();

                        app.setName(agCoreEntitlementFound.getApplication_name());
                        app.setDescription(agCoreEntitlementFound.getApplication_description());
                        app.setId(agCoreEntitlementFound.getApplication_id());
                        // The password config is optional. A failed lookup is printed and the
                        // application keeps no config, so the access change flow links no account
                        // rows to it.
                        try{
                            PwdCfgBean pwdCfgBean = pmService.findPwdCfgBeanByApplication(app);
                            app.setPwdcfg_id(pwdCfgBean.getId());
                            app.setPwdcfg_name(pwdCfgBean.getName());
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        applicationsfound.add(app);
                    }
                    if (!apps.containsKey(app)) {
                        apps.put(app, new ArrayList<SwimEntitlementBean>());
                    }
                    apps.get(app).add(entitlementBean);
            }

            return apps;
        }
        catch (Exception e) {
            logger.error("Error during find entitlement properties", e);
            throw new BackendException(0);
        }
    }

    /**
     * Flattens all service attribute lists in the entitlement's service attribute map into one
     * list and sets it as the service attributes. A missing map is first replaced by an empty one,
     * which yields an empty list. Example: {E1:[a,b], E2:[c]} gives [a,b,c] in map iteration
     * order.
     */
    @SuppressWarnings("deprecation")
    public void checkRoleServices(SwimEntitlementBean entitlementBean) {
        BeanList<ServiceAttributeBean> attr = new BeanList<ServiceAttributeBean>();

        if (entitlementBean.getServiceattributeMap() == null) {
            entitlementBean.setServiceattributeMap(new HashMap<EntitlementBean, BeanList<ServiceAttributeBean>>());
        }

        for (Map.Entry<EntitlementBean, BeanList<ServiceAttributeBean>> entry : entitlementBean.getServiceattributeMap().entrySet()) {

            List<ServiceAttributeBean> serviceAttrs = entry.getValue();
            attr.addAll(serviceAttrs);
        }

        entitlementBean.setServiceAttributes(attr);
    }

    /**
     * Resolves a user code to the stored User of this realm. The profile manager user supplies the
     * id, and the user id, status 1 and this DAO's realm complete the probe passed to findUnique.
     * A findUnique failure is logged and rethrown with the code in the message.
     */
    protected User checkUser(String userid) throws BackendException {
        PmService pmService = new PmService(logger);
        pmService.setDAO(this);

        UserBean pmUserBean = new UserBean();
        pmUserBean.setCode(userid);
        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");

        pmUserBean = (UserBean) iUserDirect.checkAB(pmUserBean, true, this);

        User user = new User();
        user.setUserid(userid);
        user.setUserstatus(1);
        user.setRealm(this.getRealm());
        user.setId(pmUserBean.getSwimUser());
        
        try {
            user = (User) this.findUnique(user);
        }
        catch (Exception e) {
            logger.error("Error during find user with code " + userid, e);
            throw new BackendException("Error during find user with code " + userid);
        }
        return user;
    }
    
    /**
     * Returns the profile manager user for a code; the password checks use this bean rather than
     * the stored User.
     */
    protected UserBean getUserBean(String userid) throws BackendException {
        UserBean pmUserBean = new UserBean();
        pmUserBean.setCode(userid);

        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");

        pmUserBean = (UserBean) iUserDirect.checkAB(pmUserBean, true, this);

        return pmUserBean;
    }
    
    /**
     * Picks the accounts whose password is validated, with the same precedence as
     * checkInputAccounts: change, then reset, then create. Each of those accounts receives every
     * entity field whose field name contains the LOCAL_FIXED name. The value is set under the
     * normalised attribute key with the field's new value, so the policy check sees the values
     * being set.
     */
    protected List<AccountBean> getAccountBeanListForPwdCheck(SwimRequestBean inputRequest, UserBean userBean){
        
        List<AccountBean> accountBeanList = new ArrayList<AccountBean>();
        
        if( !inputRequest.getToChangePwd().isEmpty() )
        {
            accountBeanList = inputRequest.getToChangePwd();
        }
        else if( !inputRequest.getToReset().isEmpty() )
        {
            accountBeanList = inputRequest.getToReset();
        }
        else
        {
            accountBeanList = inputRequest.getToCreate();
        }
        
        if( accountBeanList != null && !accountBeanList.isEmpty() )
        {
            for( AccountBean accountBean : accountBeanList  )
            {
                if( inputRequest.getEntityFields() != null && !inputRequest.getEntityFields().isEmpty() )
                {
                    List<EntityScopeFieldBean> fields = inputRequest.getEntityFields();

                    for( EntityScopeFieldBean field : fields )
                    {
                        if( field.getField().contains( AccountAttributeType.LOCAL_FIXED.getName() ) )
                        {
                            accountBean.setAttribute(
                                    AccountEntityConverter.normalize( AccountAttributeType.LOCAL_FIXED, field.getField() ),
                                    field.getNewValue()
                                    );
                        }
                    }
                }
            }
        }
        
        
        return accountBeanList;
    }
    
    /**
     * Fills a missing config id and person id on the account from the config and the user, then
     * asks the password sync service only when the config has a positive policy id. Otherwise it
     * returns null, which checkInputAccounts treats as having no sync password.
     */
    private String getUserSyncPassword(AccountBean accountBean, UserBean userBean, PwdCfgBean pwdCfgBean, DAO connDao)  throws BackendException
    {
        String pwd = null;

        IPwdSyncCfgDirect iPwdSyncCfgDirect = (IPwdSyncCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdSyncCfgEJB");

        // Non-positive ids count as missing. Example: an account with config id 0 and no person id
        // takes the config's id and the user's id.
        if( accountBean.getPwdcfg_id() == null || accountBean.getPwdcfg_id() <= 0 )
            accountBean.setPwdcfg_id(pwdCfgBean.getId());
        if( accountBean.getPerson_id() == null || accountBean.getPerson_id() <= 0 )
            accountBean.setPerson_id(userBean.getId());

        if( pwdCfgBean.getPwdPolicy_id() != null && pwdCfgBean.getPwdPolicy_id() > 0 )
        {
            PwdPolicyBean policyBean = new PwdPolicyBean();
            policyBean.setId(pwdCfgBean.getPwdPolicy_id());
            pwd = iPwdSyncCfgDirect.getUserSyncPassword(accountBean, userBean, policyBean, connDao);
        }
        else
        {
            pwd = null;
        }

        return pwd;
    }
    
    /**
     * Loads the password configuration by the account's config id, whereas
     * generateAccountManageRequest finds applications by config name.
     */
    private PwdCfgBean getPwdCfgBean(AccountBean accountBean) throws BackendException {
        PwdCfgBean pmPwdCfgBean = new PwdCfgBean();
        pmPwdCfgBean.setId(accountBean.getPwdcfg_id());
        IPwdCfgDirect iDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
        
        pmPwdCfgBean = (PwdCfgBean) iDirect.checkAB(pmPwdCfgBean, true, this);

        return pmPwdCfgBean;
    }
}
