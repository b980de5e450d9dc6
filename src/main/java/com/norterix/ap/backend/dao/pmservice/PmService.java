/*
 * Turns access-request data (Request, Role, SwimEntitlementBean, AdditionalData, EntityFields)
 * into calls on the profile-manager and risk interfaces obtained from DirectFactory. It covers
 * visibility scopes, entitlement assignment, removal, renewal and delegation, account and password
 * operations, risk checks, entity maintenance and event-out records. Most write methods first call
 * setCodOperation with the request id, which stores an operation code in the inherited cntSQL so
 * the remote calls made with this object as context are tracked under that request. A typical
 * method builds a partly filled filter bean, resolves it through checkAB or a find call with
 * Paging, and passes the returned bean to an add, modify or remove call. The swimDao kept by
 * setDAO is later handed to PwdSyncHelper, while the two risk checks open their own SwimDAO and
 * always roll it back.
 */
package com.norterix.ap.backend.dao.pmservice;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.PwdSyncHelper;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Resource;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.SwimConverter;
import com.norterix.ap.backend.util.SwimConverter2PM;
import com.norterix.ap.backend.util.enums.ConnectorizationStatus;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.EntityRequestOperation;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.enums.RequiredDataValues;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.certification.common.enumeration.AccountAttributeName;
import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.norterix.pd.common.util.AccountEntityConverter;
import com.engiweb.emanager.common.interfaces.IEventOutDirect;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.Block;
import com.engiweb.profilemanager.common.bean.ExternalMappingBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.I18nEntityBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.PropertyBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.RepositoryBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.TargetBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UserExtInfoBean;
import com.engiweb.profilemanager.common.bean.UserRightsBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import com.engiweb.profilemanager.common.bean.event.EventOutBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.engiweb.profilemanager.common.enumerations.AccountType;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.enumerations.IntResource;
import com.engiweb.profilemanager.common.enumerations.LockType;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import com.engiweb.profilemanager.common.interfaces.IConfigurationDirect;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IEntitlementI18nDirect;
import com.engiweb.profilemanager.common.interfaces.IExternalErcDirect;
import com.engiweb.profilemanager.common.interfaces.IGroupDirect;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.profilemanager.common.interfaces.IRightsDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.profilemanager.common.util.EntitlementStatusOption;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.rpd.common.bean.RiskBean;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.rpd.common.interfaces.ICheckRiskDirect;
import com.engiweb.rpd.common.interfaces.IRemediationDirect;
import com.engiweb.rpd.common.interfaces.IRiskDirect;
import com.engiweb.rpd.common.risk.RiskInfo;
import com.engiweb.rpd.common.risk.RiskInfoFull;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.common.enums.IdeasLanguage;
import com.engiweb.toolkit.utility.CryptoUtil;

import common.direct.DirectFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * PmService class offers methods to interact with PM dao methods.
 */
public class PmService extends DAO {

    // Static instances
    public static final String COPYRIGHT =
            "Licensed Materials - Property of Example Corp.\n"
            + "5725-T18\n"
            + "(C)Copyright Example Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n"
            + "\n";

    /**
     * Converter Procedure class to use
     */
    private final SwimConverter2PM converter2PM = new SwimConverter2PM();

    /**
     * SwimDAO object to manage a local connection
     */
    private SwimDAO swimDao;

    /**
     * Interface to proxy the methods of the EventOut EJB
     */
    private IEventOutDirect eventOutDirect = (IEventOutDirect) DirectFactory
            .getDirectInterface("emanager.EventOutEJB");

    /**
     * Constructor
     *
     * @param l ILogger type logger
     */
    public PmService(ILogger l) {
        // Only forwards the logger to DAO; the converter and the event-out proxy are field
        // initialisers, so they already exist before the body runs.
        super(l);
    }

    /**
     * Set the Swim Dao object to handle this db connection.
     *
     * @param dao local users dao
     */
    public void setDAO(SwimDAO dao) {
        // The local reference is kept because changePassword builds a PwdSyncHelper from it; the
        // same object is also given to the inherited setDAO, so this class and its superclass are
        // configured from one SwimDAO.
        this.swimDao = dao;
        super.setDAO(dao);
    }

    /**
     * For now this authorization check is quite static, compare with users with
     * org unit according to DEFAULT DYNAMIC FILTER
     *
     * @param uBean UserBean Beneficiary user whom visibility will performed
     * against
     *
     * @param permission Entitlement
     *
     * @param permissionType Functionality Type Name o Entitlement (AccessType)
     *
     * @param group If it's indirect the organizational unit is searched in the
     * group too, otherwise only immediate
     *
     * @return BeanList<OrgUnitBean> visibility scope
     *
     * @throws BackendException
     */
    public BeanList<OrgUnitBean> getVisibilityOU(UserBean uBean, String permission,
            String permissionType, boolean group)
            throws BackendException {

        // This empty list is only a starting value: the remote search below replaces it, so
        // nothing is merged into it in this method.
        BeanList<OrgUnitBean> ouScope = new BeanList<OrgUnitBean>();
        // The UserEJB proxy is looked up again on every call rather than kept in a field, unlike
        // eventOutDirect.
        IUserDirect iUserDirect = (IUserDirect) DirectFactory
                .getDirectInterface("profilemanager.UserEJB");
        // Specialized mining of the profile
        EntitlementBean profileBean = new EntitlementBean();
        // Permission name, functionality type and the ACCESSREQUESTS application name form the
        // profile filter; the search below returns the org units reachable for uBean through that
        // profile, with scope code "1" and a page size of Integer.MAX_VALUE so no page limit cuts
        // the result.
        profileBean.setName(permission);
        profileBean.setFunctionalityType_name(permissionType);
        profileBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());

        // findResourcesByProfile(<ApplicationBean>, <UserBean>, <JobroleBean>, <intResource>, <indirect flag>, <Paging>, <scope>)
        ouScope = iUserDirect.findResourcesByProfile(null, uBean, profileBean,
                IntResource.ORGUNIT,
                group,
                new Paging(Integer.MAX_VALUE),
                "1",
                this);

        // When the search follows groups and returns exactly one org unit whose id is 1, null is
        // returned instead of that list. For example [OrgUnit id=1] with group=true gives null,
        // while the same result with group=false, or [id=1, id=7] with group=true, is returned as
        // is, so callers must cope with a null scope.
        if (group && ouScope.size() == 1 && ((OrgUnitBean) ouScope.get(0)).getId().longValue() == 1L) {
            return null;
        }
        return ouScope;
    }

    /**
     * Returns the visibility scope on a given user
     *
     * @param uBean
     * @param permission
     * @param permissionType
     * @param group
     * @return
     * @throws BackendException
     */
    public BeanList<OrgUnitBean> getVisibilityUser(UserBean uBean, String permission,
            String permissionType, boolean group)
            throws BackendException {
        // Same profile search as getVisibilityOU but without its id-1 null case; the result is
        // then extended with the org units the user owns.
        BeanList<OrgUnitBean> ouScope = new BeanList<OrgUnitBean>();
        IUserDirect iUserDirect = (IUserDirect) DirectFactory
                .getDirectInterface("profilemanager.UserEJB");
        // Specialized mining of the profile
        EntitlementBean profileBean = new EntitlementBean();
        profileBean.setName(permission);
        profileBean.setFunctionalityType_name(permissionType);
        profileBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
        // The caller's group flag goes into the indirect position of findResourcesByProfile, so it
        // decides whether org units reached through groups are included.
        ouScope = iUserDirect.findResourcesByProfile(null, uBean,
                profileBean,
                IntResource.ORGUNIT,
                group,
                new Paging(Integer.MAX_VALUE),
                "1",
                this);

        // retrieve also the user's visibility...
        BeanList<OrgUnitBean> ouOwnerScope = iUserDirect.findOwnerResources(null, uBean, IntResource.ORGUNIT,
                new Paging(Integer.MAX_VALUE), 
                this);
        // Owned org units are appended only if not already present, so the result is the union
        // with profile results first; for example profile scope [A, B] and owned [B, C] give [A,
        // B, C]. Whether two beans count as the same depends on their equals.
        for (OrgUnitBean ownerApp : ouOwnerScope) {
            if (!ouScope.contains(ownerApp)) {
                ouScope.add(ownerApp);
            }
        }

        return ouScope;
    }

    /**
     * For now this authorization check is quite static, compare with users with
     * rights assinged ou according to RISE DEFAULT USER
     *
     * @param uBean UserBean Beneficiary user whom visibility will performed
     * against
     *
     * @param gsB the group scope to start
     * @param permission the permission to retrieve
     * @param permissionType
     *
     * @return BeanList<GroupBean> visibility scope
     *
     * @throws BackendException
     */
    public BeanList<GroupBean> getVisibilityScopeAttribute(UserBean uBean,
            GroupBean gsB,
            String permission,
            String permissionType)
            throws BackendException {

        // gsB is the starting filter for the GROUP_SCOPE search, and the indirect flag is fixed to
        // true here, unlike the org-unit variants where the caller chooses it.
        BeanList<GroupBean> resultScope = new BeanList<GroupBean>();
        IUserDirect iUserDirect = (IUserDirect) DirectFactory
                .getDirectInterface("profilemanager.UserEJB");
        // Specialized mining of the profile
        EntitlementBean profileBean = new EntitlementBean();
        profileBean.setName(permission);
        profileBean.setFunctionalityType_name(permissionType);
        profileBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
        // The search result replaces the empty list created above; the result type GroupBean
        // matches IntResource.GROUP_SCOPE.
        resultScope = iUserDirect.findResourcesByProfile(gsB, uBean,
                profileBean,
                IntResource.GROUP_SCOPE,
                true,
                new Paging(Integer.MAX_VALUE),
                "1",
                this);

        // retrieve also the user's visibility...
        BeanList<GroupBean> ouOwnerScope = iUserDirect.findOwnerResources(null, uBean,
                IntResource.GROUP_SCOPE,
                new Paging(Integer.MAX_VALUE),
                this);
        // Owned group scopes are searched with a null filter rather than gsB, so owned scopes
        // outside gsB are merged in too; only entries not already in resultScope are added.
        for (GroupBean ownerApp : ouOwnerScope) {
            if (!resultScope.contains(ownerApp)) {
                resultScope.add(ownerApp);
            }
        }

        return resultScope;
    }

    /**
     * Get user's visibility retrieving granted applications.
     *
     * @param app
     * @param uBean
     * @param permission
     * @param permissionType
     *
     * @return
     *
     * @throws BackendException
     */
    public BeanList<ApplicationBean> getVisibilityApp(ApplicationBean app, UserBean uBean, String permission,
            String permissionType)
            throws BackendException {
        // A null filter becomes an empty ApplicationBean, so both searches below receive a
        // non-null filter object.
        if (app == null) {
            app = new ApplicationBean();
        }
        // The user is resolved through checkAB first and the returned bean, not the caller's, is
        // used for both searches.
        uBean = (UserBean) checkAB(uBean, true);
        BeanList<ApplicationBean> appScope = new BeanList<ApplicationBean>();
        IUserDirect iUserDirect = (IUserDirect) DirectFactory
                .getDirectInterface("profilemanager.UserEJB");
        // Specialized mining of the profile
        EntitlementBean profileBean = new EntitlementBean();
        profileBean.setName(permission);
        profileBean.setFunctionalityType_name(permissionType);
        profileBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
        // The profile filter is resolved through checkAB as well, so the search gets the bean
        // returned for that name, functionality type and application instead of the partly filled
        // one.
        profileBean = (EntitlementBean) checkAB(profileBean, true);

        // Unlike the org-unit methods, the owner search below receives the same app filter, so
        // owned applications are narrowed by it too.
        appScope = iUserDirect.findResourcesByProfile(app, uBean, profileBean, IntResource.APPLICATION, true,
                new Paging(Integer.MAX_VALUE),
                "1",
                this);

        // retrieve also the user's visibility...
        BeanList<ApplicationBean> appOwnerScope = iUserDirect.findOwnerResources(app, uBean, IntResource.APPLICATION,
                new Paging(Integer.MAX_VALUE), 
                this);

        // Union of granted and owned applications with granted ones first; an owned application
        // equal to a granted one is not added twice.
        for (ApplicationBean ownerApp : appOwnerScope) {
            if (!appScope.contains(ownerApp)) {
                appScope.add(ownerApp);
            }
        }

        return appScope;
    }

    /**
     * Get entitlement Scope retrieving granted entitlements.
     *
     * @param filter
     * @param uBean
     * @param permission
     * @param permissionType
     *
     * @return
     *
     * @throws BackendException
     */
    public BeanList<EntitlementBean> getVisibilityEntitlement(EntitlementBean filter, UserBean uBean, String permission,
            String permissionType)
            throws BackendException {
        // Same pattern as getVisibilityApp with IntResource.JOBROLE: user and profile are resolved
        // through checkAB, entitlements granted through the profile are collected and owned ones
        // appended.
        uBean = (UserBean) checkAB(uBean, true);
        BeanList<EntitlementBean> ents = new BeanList<EntitlementBean>();
        IUserDirect iUserDirect = (IUserDirect) DirectFactory
                .getDirectInterface("profilemanager.UserEJB");
        // Specialized mining of the profile
        EntitlementBean profileBean = new EntitlementBean();
        profileBean.setName(permission);
        profileBean.setFunctionalityType_name(permissionType);
        profileBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
        profileBean = (EntitlementBean) checkAB(profileBean, true);

        // filter is passed unchanged to both searches; unlike getVisibilityApp no empty bean
        // replaces a null filter.
        ents = iUserDirect.findResourcesByProfile(filter, uBean, profileBean, IntResource.JOBROLE, true,
                new Paging(Integer.MAX_VALUE),
                "1",
                this);

        // retrieve also the user's visibility...
        BeanList<EntitlementBean> ownerScope = iUserDirect.findOwnerResources(filter, uBean, IntResource.JOBROLE,
                new Paging(Integer.MAX_VALUE), 
                this);

        // Owned entitlements missing from the granted list are appended, so each entitlement
        // appears once when equals recognises it.
        for (EntitlementBean ownerEnt : ownerScope) {
            if (!ents.contains(ownerEnt)) {
                ents.add(ownerEnt);
            }
        }

        return ents;
    }

    /**
     * Search the password configuration associate with the given entitlements
     * list
     *
     * @param entitlements coming from the request
     *
     * @return PwdCfgBean list
     *
     * @throws BackendException
     */
    public List<PwdCfgBean> findPwdCfgBeanByEntitlements(List<EntitlementBean> entitlements)
            throws BackendException {

        // The map holds one key per application that has at least one non-business-role
        // entitlement; a null list yields an empty map and therefore an empty result.
        HashMap<ApplicationBean, List<EntitlementBean>> applicationRolesMap = findApplicationRolesMap(entitlements);
        Set<ApplicationBean> applicationList = applicationRolesMap.keySet();

        List<PwdCfgBean> toReturn = new BeanList<PwdCfgBean>();

        // Each application is resolved to a password configuration through its target; a null
        // result, a null id or an id of 0 is skipped.
        for (ApplicationBean currentApplication : applicationList) {
            PwdCfgBean toAdd = findPwdCfgBeanByApplication(currentApplication);
            if (!(toAdd == null || toAdd.getId() == null || toAdd.getId() == 0)) {
                // Configurations are de-duplicated by id with a linear scan, so applications
                // sharing one configuration add it only once; for example apps A and B both
                // pointing to configuration 7 give a one-element list.
                boolean alreadyPresent = false;
                for (PwdCfgBean toCheck : toReturn) {
                    if (toCheck.getId().equals(toAdd.getId())) {
                        alreadyPresent = true;
                    }
                }
                if (!alreadyPresent) {
                    toReturn.add(toAdd);
                }
            }
        }

        return toReturn;
    }

    /**
     * Generate an HashMap of entitlementBean grouped by ApplicationID
     *
     * @param entitlements
     *
     * @return the HashMap object with the roles grouped by the application id
     *
     * @throws BackendException
     */
    private HashMap<ApplicationBean, List<EntitlementBean>> findApplicationRolesMap(List<EntitlementBean> entitlements)
            throws BackendException {

        // A null list gives an empty map instead of an error, which findPwdCfgBeanByEntitlements
        // then turns into an empty result.
        if (entitlements == null) {
            return new HashMap<ApplicationBean, List<EntitlementBean>>();
        }

        HashMap<ApplicationBean, List<EntitlementBean>> apps = new HashMap<ApplicationBean, List<EntitlementBean>>();

        try {
            for (EntitlementBean entitlementBean : entitlements) {
                // Each entitlement is replaced by the bean checkAB returns, so its type and
                // application fields are read from that bean rather than from the caller's input.
                entitlementBean = (EntitlementBean) checkAB(entitlementBean, true);
                //log properties for dee-bug purposes....
                logger.info("Entitlement " + entitlementBean.getName() + " exist with id " + entitlementBean.getId());
                // The stored numeric type is mapped to EntitlementType, and the code comparison
                // below leaves business roles out of the map.
                EntitlementType entitlementType = EntitlementType.get(entitlementBean.getType());
                // Not businessrole, then extract the application otherwise skip it
                ApplicationBean app = null;
                if (entitlementType.getCode() != EntitlementType.BUSINESS_ROLE.getCode()) {
                    // The map key is a new ApplicationBean holding name, description and id; two
                    // entitlements fall into the same list only if those key beans are equal under
                    // ApplicationBean equals and hashCode.
                    app = new ApplicationBean();
                    app.setName(entitlementBean.getApplication_name());
                    app.setDescription(entitlementBean.getApplication_description());
                    app.setId(entitlementBean.getApplication_id());
                    if (!apps.containsKey(app)) {
                        apps.put(app, new ArrayList<EntitlementBean>());
                    }
                    // get-then-add works because the key was inserted just above when it was
                    // absent.
                    apps.get(app).add(entitlementBean);
                }
            }
            return apps;
        } catch (Exception e) {
            // Any exception inside the loop is logged and replaced by BackendException(0), so
            // callers never see the original exception type.
            logger.error("Error during find entitlement properties", e);
            throw new BackendException(0);
        }
    }

    /**
     * Search if exist PwdCfg associate with the given application
     *
     * @param applicationBean the application to check
     *
     * @return the PwdCfg or null if not exist
     *
     * @throws BackendException
     */
    public PwdCfgBean findPwdCfgBeanByApplication(ApplicationBean applicationBean) throws BackendException {
        // A null application is rejected with code 310, the same code updateEventOut uses for a
        // null bean.
        if (applicationBean == null) {
            throw new BackendException(310);
        }
        // The application is resolved through checkAB so its target id is available even when the
        // caller filled only a name or id.
        applicationBean = (ApplicationBean) checkAB(applicationBean, true);

        // Resolution is a chain application, then target, then password configuration; a missing
        // target id or a missing configuration id on the target returns null instead of throwing.
        Long targetId = applicationBean.getTarget_id();
        if (targetId == null) {
            return null;
        }
        TargetBean tBean = new TargetBean();
        tBean.setId(targetId);
        tBean = (TargetBean) checkAB(tBean, true);
        if (tBean.getPwdcfg_id() == null) {
            return null;
        }
        PwdCfgBean pwdCfgBean = new PwdCfgBean();
        pwdCfgBean.setId(tBean.getPwdcfg_id());
        // The final checkAB returns the configuration bean for the id found on the target.
        pwdCfgBean = (PwdCfgBean) checkAB(pwdCfgBean, true);
        return pwdCfgBean;
    }

    /**
     * Method to remove the given entitlements from the given PMid_user using
     * the given userBean. Eventually, it logs and throws a BackendException.
     *
     * @param requestRole the swim request. WARNING: ATTR3 contains all the
     * information
     *
     * @throws BackendException
     */
    public void removeEntitlement(Request requestRole)
            throws BackendException {

        logger.debug("Roles removal for user " + requestRole.getBeneficiary().getUserid());
        logger.debug("Roles to remove " + requestRole.getRoles());

        // The request id text is used only in the log message below; the tracked operation code is
        // set separately through setCodOperation.
        String idRequest = requestRole.getId().toString();
        String useridBeneficiary = requestRole.getBeneficiary().getUserid();
        BeanList<EntitlementBean> roleBeans = new BeanList<EntitlementBean>();
        HashMap<String, BeanList<EntitlementBean>> hm = new HashMap<String, BeanList<EntitlementBean>>();
        // Roles are grouped by attr2, read as a group id, with blank or null attr2 collected under
        // the key EMPTY; for example roles with attr2 "12", "12" and null give {"12": [r1, r2],
        // "EMPTY": [r3]}.
        for (Role currentRole : requestRole.getRoles()) {
            // Conversion from request to Interface Bean
            SwimEntitlementBean swimRoleTmp = (SwimEntitlementBean) new SwimConverter<>().convertHB2FB(currentRole);
            EntitlementBean roleTmp = new EntitlementBean();
            roleTmp.setId(swimRoleTmp.getId());
            // attr3 must hold a decimal number: Long.valueOf throws NumberFormatException for
            // other text, which ends the method before any role is removed.
            if (!(currentRole.getAttr3() == null || currentRole.getAttr3().isEmpty())) {
                Long empId = Long.valueOf(currentRole.getAttr3());
                roleTmp.setEmploymentId(empId);
            }
            String key = currentRole.getAttr2();
            if (key == null || key.trim().length() == 0) {
                key = "EMPTY";
            }

            // Get-or-create for the group's list; the put is repeated each time, which is harmless
            // because it stores the same list.
            BeanList<EntitlementBean> values = hm.get(key);
            if (values == null) {
                values = new BeanList<EntitlementBean>();
            }
            values.add(roleTmp);
            hm.put(key, values);
        }

        // recupero userPM
        UserBean userBean = new UserBean();
        // The beneficiary is identified by code only; no lookup of the user is done here.
        userBean.setCode(useridBeneficiary);

        IUserDirect iUserDirect = (IUserDirect) DirectFactory
                .getDirectInterface("profilemanager.UserEJB");
        logger.debug("Removing roles " + roleBeans + " from user " + userBean.getCode() + " (operation code: " + idRequest + ")...");
        // The operation code is set before the first remote removal so every removal is tracked
        // under this request id.
        setCodOperation(String.valueOf(requestRole.getId()));

        Iterator<String> iterator = hm.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();

            GroupBean groupBean = null;
            // Any key other than EMPTY is parsed as a Long group id, so a non-numeric attr2 throws
            // NumberFormatException here.
            if (!"EMPTY".equalsIgnoreCase(key)) {
                groupBean = new GroupBean();
                groupBean.setId(new Long(key));

            }

            BeanList<EntitlementBean> roleBeansTmp = hm.get(key);

            // Roles without a group use the call form with a null argument, while each group's
            // roles go out in their own call carrying the GroupBean built from the key.
            if (groupBean == null) {
                iUserDirect.removeEntitlement(roleBeansTmp, null, userBean, this);
            } else {
                iUserDirect.removeEntitlement(roleBeansTmp, userBean, groupBean, this);
            }

            logger.debug("Roles " + roleBeansTmp + " successfully removed to user " + userBean.getCode() + ".");
        }
        logger.debug("Update request successful \n " + requestRole.toString());
    }

    /**
     * Method used to assign the given entitlements to the given Request/User.
     *
     * @param requestRole the request
     *
     * @param entitlements the entitlements
     *
     * @throws BackendException
     */
    public void assignEntitlement(Request requestRole, List<SwimEntitlementBean> entitlements) throws BackendException {

        // Delegates with a null account list, so the full method builds no account map and passes
        // null for it.
        assignEntitlement(requestRole, entitlements, null);

    }

    /**
     * Method used to assign the given entitlements, with the given accounts,
     * to the given Request/User.
     *
     * @param requestRole
     * @param entitlements
     * @param accounts
     * @throws BackendException
     */
    public void assignEntitlement(Request requestRole, List<SwimEntitlementBean> entitlements, List<AccountBean> accounts) throws BackendException {
        logger.debug("Roles assing for user " + requestRole.getBeneficiary().getUserid());
        logger.debug("Roles to assing " + requestRole.getRoles());

        IRightsDirect iRightsDirect = (IRightsDirect) DirectFactory
                .getDirectInterface("profilemanager.RightsEJB");

        // The operation code is set before any remote call so the rights, group and user changes
        // below are all tracked under this request.
        setCodOperation(String.valueOf(requestRole.getId()));

        // Resources attached to the request are processed only after every entitlement has been
        // added to the user.
        Set<Resource> resource = requestRole.getResources();
        // Incompatibility checking is always off for the add calls in this method.
        boolean verifyIncompatibilty = false;
        String idRequest = requestRole.getId().toString();
        String useridBeneficiary = requestRole.getBeneficiary().getUserid();

        // Collects one UserRightsBean per entitlement id found among the service attributes; it is
        // written only at the end, after resources.
        BeanList<UserRightsBean> rightsList = new BeanList<UserRightsBean>();
        UserRightsBean userRightsBean = null;

        // Manage the rights.
        for (SwimEntitlementBean swimEntitlemBean : entitlements) {

            // Only entitlements that carry service attributes produce rights.
            if (!(swimEntitlemBean.getServiceAttributes().isEmpty())) {
                BeanList<ServiceAttributeBean> attrs = swimEntitlemBean.getServiceAttributes();
                // Create a map of permissions and attributes needed to assign
                Map<Long, BeanList<ServiceAttributeBean>> mapService = new HashMap<Long, BeanList<ServiceAttributeBean>>();
                // Need to decode the value
                for (ServiceAttributeBean serviceAttributeBean : attrs) {

                    // The attribute is resolved through the RightsEJB checkAB, and the caller's
                    // value or values are then copied onto the returned bean, so the request's
                    // values go with the returned definition.
                    ServiceAttributeBean tmp = (ServiceAttributeBean) iRightsDirect.checkAB(serviceAttributeBean, true, this);
                    // A multiple of 1 means a value list is copied; any other value copies the
                    // single value.
                    if (tmp.getMultiple() == 1) {
                        tmp.setValues(serviceAttributeBean.getValues());
                    } else {
                        tmp.setValue(serviceAttributeBean.getValue());
                    }
                    // Attributes are grouped by the entitlement id on their definition, not by the
                    // surrounding entitlement; for example attributes with ids 5, 5 and 8 become
                    // two UserRightsBean entries, id 5 with two attributes and id 8 with one.
                    Long permission = tmp.getEntitlement_id();
                    if (!mapService.containsKey(permission)) {
                        mapService.put(permission, new BeanList<ServiceAttributeBean>());
                    }
                    mapService.get(permission).add(tmp);
                }

                // Each group becomes a UserRightsBean for an entitlement bean holding only the id.
                for (Map.Entry<Long, BeanList<ServiceAttributeBean>> entry : mapService.entrySet()) {
                    Long entitlementid = entry.getKey();
                    EntitlementBean ee = new EntitlementBean();
                    ee.setId(entitlementid);
                    userRightsBean = new UserRightsBean(ee, entry.getValue());
                    rightsList.add(userRightsBean);
                }
            }
        }

        // recupero userPM
        UserBean userBean = new UserBean();
        userBean.setCode(useridBeneficiary);
        IUserDirect iUserDirect = (IUserDirect) DirectFactory
                .getDirectInterface("profilemanager.UserEJB");

        logger.debug("Assigning roles " + entitlements + " to user " + userBean.getCode() + " (operation code: " + idRequest + ")...");

        // Looks up the beneficiary's group in hierarchy 1 with scope "1" and takes the first one;
        // an empty result or any remote error is logged and ends the method with
        // BackendException(0) before anything is assigned.
        GroupBean userGroup = null;
        try {
            String code_scope = "1";
            userGroup = (GroupBean) iUserDirect.findGroup(null, new HierarchyBean(1L), userBean, code_scope, this).get(0);
        } catch (Exception ex) {
            String errorMessage = "Error assigning roles " + entitlements + " to user " + userBean.getCode();
            logger.error(errorMessage, ex);
            throw new BackendException(0);
        }
        logger.debug("User " + userBean.getCode() + " belongs to following organizational unit(s): " + userGroup.getName());
        IGroupDirect iGroupDirect = (IGroupDirect) DirectFactory
                .getDirectInterface("profilemanager.GroupEJB");

        // The scope code "1" is used for both the org-unit assignment and the per-group
        // assignments below.
        String code_scope = "1";
        // Entitlements are split in two: those without a group, or whose group is in hierarchy 1,
        // go to orgunitEntitlements and are assigned through the user's hierarchy-1 group; those
        // whose group is in another hierarchy are collected per GroupBean.
        BeanList<EntitlementBean> orgunitEntitlements = new BeanList<>();
        Map<GroupBean, BeanList<EntitlementBean>> groupEntitlements = new HashMap<>();
        for (SwimEntitlementBean tmpBean : entitlements) {
            if (tmpBean.getGroup_id() != null) {
                GroupBean groupBean = new GroupBean();
                groupBean.setId(tmpBean.getGroup_id());
                // The group is resolved through checkAB so its hierarchy id can be compared.
                groupBean = (GroupBean) iGroupDirect.checkAB(groupBean, true, this);
                if (groupBean.getHierarchy_id() != 1) {
                    if (!groupEntitlements.containsKey(groupBean)) {
                        groupEntitlements.put(groupBean, new BeanList<EntitlementBean>());
                    }
                    groupEntitlements.get(groupBean).add(converter2PM.SwimEntBean2EntBean(tmpBean));
                    // continue skips the visibility check below, so entitlements bound to a
                    // non-hierarchy-1 group are never flagged as visibility violations.
                    continue;
                }
            }

            EntitlementBean entitlementBean = converter2PM.SwimEntBean2EntBean(tmpBean);
            orgunitEntitlements.add(entitlementBean);

            // eTmp is the search filter: without a positive id the whole converted bean is the
            // filter, otherwise a bean holding only the id, so lookups match by id alone whenever
            // one is known.
            EntitlementBean eTmp = new EntitlementBean();
            if (entitlementBean.getId() == null || entitlementBean.getId() <= 0) {
                eTmp = entitlementBean;
            } else {
                eTmp.setId(entitlementBean.getId());
            }
            // Searches the user's group for this entitlement with page size 1; only whether the
            // result is empty matters.
            BeanList<EntitlementBean> roles = iGroupDirect.findEntitlement(eTmp,
                    (ApplicationBean) null, userGroup, false, new
                    Paging(1), "1", this);
            // When the entitlement is not available in the beneficiary's group it is flagged with
            // visibility violation 1 and added to that group first, before the user assignment
            // further down.
            if (roles.isEmpty()) {
                logger.debug("Role " + entitlementBean.getNameI18n() + " is not present in beneficiary ou with code " + userGroup.getCode() + " So it will be assigned in VV");
                entitlementBean.setVisibilityViolation(1L);
                BeanList<EntitlementBean> entitlementBL = new BeanList<EntitlementBean>();
                entitlementBL.add(entitlementBean);

                // Because visibility violation was just set to 1, the status passed to addRoles
                // always has its visibility-violation flag on.
                EntitlementStatusOption entStatus = evaluateEntitlementStatus(entitlementBean);
                iGroupDirect.addRoles(entitlementBL, userGroup, entStatus, false, false, "1", this);
                //Update role flag VV on the request role
                Set<Role> rRoles = requestRole.getRoles();
                Role r = null;
                // The first request role whose PM id matches the entitlement id is flagged and the
                // loop stops, so later duplicates keep their flag.
                for (Role role : rRoles) {
                    if (role.getPmId().intValue() == entitlementBean.getId().longValue()) {
                        r = role;
                        r.setVisibilityViolationFlag(1);
                        break;
                    }
                }

            }

        }

        // No remediations are handed to the add calls; this variable stays null.
        BeanList<RemediationBean> remediationBeanList = null;
        // Set the accounts to assign
        Map<Long, AccountBean> accountsMap = null;
        // Accounts are keyed by password-configuration id, so of two accounts with the same
        // configuration the later one wins; a null or empty list leaves the map null.
        if (accounts != null && !accounts.isEmpty()) {
            accountsMap = new HashMap<Long, AccountBean>();
            for (AccountBean currentAccount : accounts) {
                accountsMap.put(currentAccount.getPwdcfg_id(), currentAccount);
            }
        }

        // Counts as a self request unless both user ids are present and differ, so a missing
        // applicant or beneficiary userid counts as self; the negation is what the add calls
        // receive.
        boolean isSelfRequest = true;
        if (requestRole.getApplicant().getUserid() != null && useridBeneficiary != null) {
            if(!requestRole.getApplicant().getUserid().equals(useridBeneficiary)) {
                isSelfRequest = false;
            }
        }

        // Org-unit entitlements go out in one call together with all rights collected above; each
        // other group gets its own call with neither rights nor remediations.
        if(!orgunitEntitlements.isEmpty()){
            iUserDirect.addEntitlementByGroup(orgunitEntitlements, accountsMap, rightsList, remediationBeanList, userBean, userGroup, verifyIncompatibilty, !isSelfRequest, code_scope, this);
        }

        for (Map.Entry<GroupBean, BeanList<EntitlementBean>> entry : groupEntitlements.entrySet()) {
            GroupBean groupBean = entry.getKey();
            BeanList<EntitlementBean> grpEntitlements = entry.getValue();
            iUserDirect.addEntitlementByGroup(grpEntitlements, accountsMap, null, null, userBean, groupBean, verifyIncompatibilty, !isSelfRequest, code_scope, this);
        }

        // Manage the Associate Resources (Entitlement ID, Resource, Type)
        if (!resource.isEmpty()) {
            // Group by entitlement manage the resource
            Map<Long, List<AbstractBean>> entResource = new HashMap<Long, List<AbstractBean>>();
            // Resources are grouped by entitlement id; an unknown internal-resource code is logged
            // and skipped rather than failing the request.
            for (Resource res : resource) {
                Long entitlementID = res.getEntitlement();

                IntResource internalResource = IntResource.get(res.getInternalResource());
                if (internalResource == null) {
                    logger.warn("Cannot assign resource " + res + " as it's internal resource " + res.getInternalResource() + " is unknown");
                    continue;
                }
                AbstractBean genericResource = null;
                // Each resource kind gets an empty bean of the matching class, which is filled
                // with ID and NAME after the switch.
                switch (internalResource) {
                    case APPLICATION:
                        genericResource = new ApplicationBean();
                        break;
                    case ORGUNIT:
                        genericResource = new OrgUnitBean();
                        // Org units additionally carry the resource code under CODE.
                        genericResource.setAttribute("CODE", res.getResourceCode());
                        break;
                    case JOBROLE:
                        genericResource = new EntitlementBean();
                        break;
                    case RISK:
                        genericResource = new RiskBean();
                        // For RISK, ID and NAME form a search filter; exactly one matching risk is
                        // required, zero or several throw 721, and the found bean replaces the
                        // filter.
                        genericResource.setAttribute("ID", res.getResource());
                        genericResource.setAttribute("NAME", res.getResourceName());
                        IRiskDirect riskDirect = (IRiskDirect) DirectFactory
                                .getDirectInterface("rpd.RiskEJB");
                        BeanList<RiskBean> riskList = riskDirect.findRisk((RiskBean) genericResource, null, 1L, null, this);
                        if (riskList == null || riskList.size() != 1) {
                            logger.error("Unable to find risk resource bean" + genericResource);
                            throw new BackendException(721);
                        }
                        genericResource = (AbstractBean) riskList.get(0);
                        break;
                    case GROUP_SCOPE:
                        genericResource = new GroupBean();
                        break;
                    case TASK:
                        genericResource = new TaskBean();
                        break;
                    default:
                        // Any other IntResource value is logged and skipped, like an unknown code.
                        logger.warn("Anable to assign resource " + internalResource);
                        continue;
                }

                // ID and NAME are set for every kind, including the risk bean loaded above.
                genericResource.setAttribute("ID", res.getResource());
                genericResource.setAttribute("NAME", res.getResourceName());
                if (!entResource.containsKey(entitlementID)) {
                    entResource.put(entitlementID, new ArrayList<AbstractBean>());
                }
                entResource.get(entitlementID).add((AbstractBean) genericResource);
            }

            // For every entitlement id with resources, each input entitlement whose id matches
            // attaches the list; the ids are compared through intValue on both sides.
            for (Map.Entry<Long, List<AbstractBean>> entry : entResource.entrySet()) {
                Long id = entry.getKey();

                for (SwimEntitlementBean tmpBean : entitlements) {
                    if (tmpBean.getId().intValue() == id.intValue()) {
                        EntitlementBean entBean = new EntitlementBean();
                        entBean.setId(id);

                        // With a group id the resources are attached within that group; without
                        // one the user-level addResource form is used.
                        if (tmpBean.getGroup_id() != null) {
                            GroupBean groupBean = new GroupBean();
                            groupBean.setId(tmpBean.getGroup_id());

                            BeanList<AbstractBean> res = new BeanList<AbstractBean>();
                            res.addAll(entry.getValue());
                            // If requestRole.PROCESS.Context = Admin Role Change
                            RequestType reqType = RequestType.get(requestRole.getReqtype());
                            // In an admin access change process with request type ROLE_RENEWAL,
                            // the user's existing resources of the same kinds for this entitlement
                            // are deleted first, so the new list replaces them rather than adding
                            // to them.
                            if(requestRole.getProcessActivity().getProcess().getProcessContext().equalsIgnoreCase(Context.ADMIN_ACCESS_CHANGE.getValue())
                                    && reqType == RequestType.ROLE_RENEWAL) {
                                //All resources associated to the entitlement object must be deleted
                                // reqtype = ROLE_RENEWAL
                                deleteInternalResources(res, userBean, tmpBean);
                            }
                            iUserDirect.addResource(userBean, entBean, groupBean, res, this);

                        } else {
                            // A fresh list per matching entitlement, filled from the grouped
                            // resources.
                            BeanList<AbstractBean> res = new BeanList<AbstractBean>();
                            res.addAll(entry.getValue());
                            iUserDirect.addResource(userBean, entBean, res, this);
                        }
                    }
                }
            }

        }

        // Rights are written last; the session is flushed first so pending changes made through
        // this connection are written before insertOrUpdateUserRight runs.
        if (rightsList.size() > 0) {
            logger.info("assing righs " + rightsList);
            cntSQL.cmdHome.getSession().flush();
            iRightsDirect.insertOrUpdateUserRight(rightsList, userBean, accountsMap, this);
        }
        logger.debug("Roles " + entitlements + " successfully assigned to user " + userBean.getCode() + ".");
    }

    /**
     * Delete all the associated resources to EntitlementBean for user
     *
     * @param resList list of AbstractBean to delete from user-resource
     * @param userBean users bean to apply
     * @param swEntBean Entitlement bean to apply
     */
    private void deleteInternalResources(BeanList<AbstractBean> resList, UserBean userBean, SwimEntitlementBean swEntBean) throws BackendException {
        try {
            // Each resource class maps to a numeric type code, each code taken once: org unit 3,
            // entitlement 4, application 5, group 9, risk 10. Other classes such as TaskBean add
            // no code, so existing resources of those kinds are kept.
            List<Integer> typeRes = new ArrayList<Integer>();
            for (AbstractBean res : resList) {
                if (res instanceof OrgUnitBean) {
                    if (!typeRes.contains(new Integer(3))) {
                        typeRes.add(new Integer(3));
                    }
                } else if (res instanceof EntitlementBean) {
                    if (!typeRes.contains(new Integer(4))) {
                        typeRes.add(new Integer(4));
                    }
                } else if (res instanceof ApplicationBean) {
                    if (!typeRes.contains(new Integer(5))) {
                        typeRes.add(new Integer(5));
                    }
                } else if (res instanceof GroupBean) {
                    if (!typeRes.contains(new Integer(9))) {
                        typeRes.add(new Integer(9));
                    }
                } else if (res instanceof RiskBean) {
                    if (!typeRes.contains(new Integer(10))) {
                        typeRes.add(new Integer(10));
                    }
                }
            }
            // Page size Integer.MAX_VALUE so every existing resource of a type is found in one
            // call.
            Paging paging = new Paging();
            paging.setPageSize(Integer.MAX_VALUE);
            EntitlementBean entBean = new EntitlementBean();
            entBean.setId(swEntBean.getId());
            IUserDirect iUserDirect = (IUserDirect) DirectFactory
                    .getDirectInterface("profilemanager.UserEJB");
            // For each collected type, the user's resources of that type under this entitlement
            // are found, not following indirect assignments, and removed in one call; an empty
            // result skips the removal.
            for (Integer type : typeRes) {
                BeanList result = iUserDirect.findResources(null, userBean, entBean, type, false, paging, "", this);
                if (result != null && !result.isEmpty()) {
                    iUserDirect.removeResource(userBean, entBean, result, this);
                }
            }
        } catch (BackendException be) {
            // A BackendException is logged and rethrown unchanged; other exceptions are not caught
            // here.
            logger.error("Error delete resources ", be);
            throw be;
        }
    }

    /**
     * Utility to translate the EntitlementBean in the EntitlementStatusOption
     * to properly call the EJB method
     *
     * @param entitlementBean
     *
     * @return the object if the entitlment bean can be associate with the
     * options
     */
    private EntitlementStatusOption evaluateEntitlementStatus(EntitlementBean entitlementBean) {
        // A null entitlement yields an option object with none of the setters below called.
        EntitlementStatusOption entitlementStatusOption = new EntitlementStatusOption();
        if (entitlementBean != null) {
            // Check enabled
            Long enabled = entitlementBean.getEnabled();
            // Enabled unless the value is exactly 0: null gives true, 1 gives true, 0 gives false.
            if (enabled != null && enabled == 0) {
                entitlementStatusOption.setEnabled(false);
            } else {// default is active
                entitlementStatusOption.setEnabled(true);
            }

            // Check default option
            Boolean defaultOption = entitlementBean.getDefaultOption();
            // The default option is copied as is and may be null.
            entitlementStatusOption.setDefaultOption(defaultOption);

            // Check visibility Violation option
            Long vv = entitlementBean.getVisibilityViolation();
            // Visibility violation is true only for exactly 1; null or any other value gives
            // false.
            if (vv == null || vv != 1) {// default is not visibility violated 
                entitlementStatusOption.setVisibilityViolation(false);
            } else {
                entitlementStatusOption.setVisibilityViolation(true);
            }
        }
        return entitlementStatusOption;
    }

    /**
     * Method used to register a list of remediations to assign.
     *
     * @param remediationBeanList the list of remediations
     * @param beneficiary the user
     * @throws BackendException
     */
    public void assignRemediations(BeanList<RemediationBean> remediationBeanList, UserBean beneficiary) throws BackendException {
        // A null or empty list returns at once without contacting the UserEJB.
        if (remediationBeanList == null || remediationBeanList.isEmpty()) {
            return;
        }
        IUserDirect iUserDirect = (IUserDirect) DirectFactory
                .getDirectInterface("profilemanager.UserEJB");

        iUserDirect.addRemediation(remediationBeanList, beneficiary, false, this);
    }

    /**
     * Method used to register a group of remediations to remove.
     *
     * @param remediationBeanList
     * @param beneficiary
     * @param removeTemopraryMitigation true if empty the validity window for
     * remediation
     *
     * @throws BackendException
     */
    public void removeRemediations(BeanList<RemediationBean> remediationBeanList, UserBean beneficiary, boolean removeTemopraryMitigation) throws BackendException {
        // A null or empty list returns at once without contacting the UserEJB.
        if (remediationBeanList == null || remediationBeanList.isEmpty()) {
            return;
        }
        IUserDirect iUserDirect = (IUserDirect) DirectFactory
                .getDirectInterface("profilemanager.UserEJB");

        // The mitigation flag is passed last, after the DAO context, in this call form.
        iUserDirect.removeRemediation(remediationBeanList, beneficiary, this, removeTemopraryMitigation);
    }

    /**
     * Method used to assign the registered entitlements.
     *
     * @param requestRole the request
     * @param entitlements the entitlement list
     *
     * @throws BackendException
     */
    public void renewEntitlement(Request requestRole, List<SwimEntitlementBean> entitlements) throws BackendException {

        logger.debug("Roles renewal for user " + requestRole.getBeneficiary().getUserid());
        logger.debug("Roles to renewal " + requestRole.getRoles());

        // Get account con , userid, pwdcfg.
        IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory
                .getDirectInterface("profilemanager.PwdCfgEJB");
        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory
                .getDirectInterface("profilemanager.AccountEJB");
        IEntitlementDirect iEntDirect = (IEntitlementDirect) DirectFactory
                .getDirectInterface("profilemanager.EntitlementEJB");

        // retrieve accountBean list on the pmid_Personal
        List<AccountBean> list = new ArrayList<AccountBean>();
        // Caches password-configuration name to id, so each configuration name is looked up at
        // most once per call even when several entitlements use it.
        HashMap<String, Long> pwdCgfHM = new HashMap<String, Long>();
        // list is created once before the loop and only grows, so the assignEntitlement call for
        // the n-th entitlement receives the accounts gathered for entitlements 1 to n.
        for (SwimEntitlementBean swimEntitlementBean : entitlements) {

            AccountBean accountB = new AccountBean();
            // The account map is keyed by password-configuration name with the account code as
            // value; when it is null the accounts come from the entitlement's existing assignment
            // to the beneficiary and their org unit.
            Map<String, String> m = swimEntitlementBean.getAccountMap();
			List<AccountBean> listTmp;
			if (m != null) {
				for (Iterator it = m.keySet().iterator(); it.hasNext();) {
					String keyName = (String) it.next();

					Long pwdCfgId = pwdCgfHM.get(keyName);
					if (pwdCfgId == null) {
						PwdCfgBean pwdCfgBean = new PwdCfgBean();
						pwdCfgBean.setName(keyName);

						// Looks the configuration up by name with page size 1 and uses the first
						// match; an empty result makes get(0) throw.
						List<PwdCfgBean> result = iPwdCfgDirect.find(pwdCfgBean, new Paging(1), this);
						pwdCfgBean = (PwdCfgBean) result.get(0);

						pwdCfgId = pwdCfgBean.getId();
						pwdCgfHM.put(keyName, pwdCfgId);
					}
					// A fresh accountB serves as the search filter for each key, and after get(0)
					// it is replaced by the found bean.
					accountB = new AccountBean();
					accountB.setPwdcfg_id(pwdCfgId);
					accountB.setCode((String) m.get(keyName));

					// Searches accounts by configuration id and code, page size 10, and keeps the
					// first one; an empty result makes get(0) throw.
					List<AccountBean> listAccount = iAccountDirect.find(accountB, new Paging(10), this);

					accountB = (AccountBean) listAccount.get(0);
					list.add(accountB);
				}
			} else {
				// The beneficiary is identified by userid and the group by the beneficiary's org
				// unit id.
				UserBean userBean = new UserBean();
				userBean.setCode(requestRole.getBeneficiary().getUserid());
				GroupBean groupBean = new GroupBean();
				groupBean.setId(requestRole.getBeneficiary().getOrgUnit_id());
				// Converts with a new SwimConverter2PM instead of the converter2PM field; the
				// accounts returned are appended to the shared list.
				listTmp = iEntDirect.findAccountsByAssignment(new SwimConverter2PM().SwimEntBean2EntBean(swimEntitlementBean), userBean, groupBean, this);
				list.addAll(listTmp);
			}
            List<SwimEntitlementBean> listEntitlements = new ArrayList<SwimEntitlementBean>();
            listEntitlements.add(swimEntitlementBean);
            // Each entitlement is assigned on its own through the full assignEntitlement, which
            // also sets the operation code for the request.
            assignEntitlement(requestRole, listEntitlements, list);
        }
    }

    /**
     * Method to perform a password reset on the mauall ticket.
     *
     * @param childRequest
     * @param accBean
     *
     * @return
     *
     * @throws BackendException
     */
    public String resetPassword(Request childRequest, AccountBean accBean) throws BackendException {

        // The password configuration is identified by name only; the random password below follows
        // that configuration's policy.
        String configurationName = accBean.getPwdcfg_name();
        logger.debug("Reset Password to beneficiary " + childRequest.getBeneficiary().getUserid() + " for account " + configurationName);
        setCodOperation(String.valueOf(childRequest.getId()));
        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory
                .getDirectInterface("profilemanager.AccountEJB");
        IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory
                .getDirectInterface("profilemanager.PwdCfgEJB");
        // Get random password
        PwdCfgBean pwdCfgBean = new PwdCfgBean();
        pwdCfgBean.setName(configurationName);
        // A null password from the generator is treated as a policy problem and raised as
        // BackendException(0) carrying the message.
        String newPwd = iPwdCfgDirect.getRandomPwd(pwdCfgBean, this);

        if (newPwd == null) {
            String msg = "Warning The password is null. Try to take a look at the policies for the pasword creation creation for the configuration " + configurationName;
            logger.error(msg);
            throw new BackendException(0, msg);
        }
        // Change password, User is beneficiario
        String userid = childRequest.getBeneficiary().getUserid();
        // The account is located by code, owner userid, MATCHED state and configuration name.
        AccountBean accountBean = new AccountBean();
        accountBean.setCode(accBean.getCode());
        accountBean.setPerson_code(userid);
        accountBean.setState(AccountType.MATCHED.getValue());
        accountBean.setPwdcfg_name(configurationName);
        accountBean = (AccountBean) iAccountDirect.checkAB(accountBean, true, this);
        // The state on the returned bean is set back to MATCHED before it is passed on.
        accountBean.setState(AccountType.MATCHED.getValue());
        boolean isForcedToChangePassword = false;
        // attr9 equal to FORCECHANGEPWD sets the flag passed to changePwd; any other value, or
        // null, leaves it false.
        if (childRequest.getAttr9() != null && childRequest.getAttr9().equals("FORCECHANGEPWD")) {
            isForcedToChangePassword = true;
        }
        // No old password is supplied (null) and the fourth argument is false, unlike
        // changePassword, which passes the stored password and true.
        iAccountDirect.changePwd(accountBean, null, newPwd, false, isForcedToChangePassword, this);

        // If isUnblockable accepts the account's block, a new Block with positions 0 to 5 set to
        // TECHNICAL replaces it and the account is saved; otherwise the block stays as loaded.
        if (isUnblockable(accountBean.getBlock())) {
            Block block = new Block();
            for (int i = 0; i < 6; i++) {
                block.setLock(LockType.TECHNICAL, i);
            }
            accountBean.setBlock(block);
            iAccountDirect.modify(accountBean, this);
        }

        logger.debug("Finish the procedure of password reset");

        // The clear new password is returned to the caller.
        return newPwd;
    }

    /**
     * Method to change the informations on the given account.
     *
     * @param childRequest The request with all the information to change
     *
     * @throws BackendException
     */
    public void updateAccount(Request childRequest) throws BackendException {
        logger.debug("Change account to beneficiary " + childRequest.getBeneficiary().getUserid());
        setCodOperation(String.valueOf(childRequest.getId()));
        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");

        // The search filter starts with the beneficiary's person id and is narrowed by the
        // additional data below.
        AccountBean accountBean = new AccountBean();
        accountBean.setPerson_id(childRequest.getBeneficiary().getPerson_id());

        Set<AdditionalData> ad = childRequest.getAdditionalData();
        Block block = new Block();
        String accCode = null;
        // Additional data may carry the configuration name, a block string parsed into block, and
        // the account code; a later entry of the same name overwrites an earlier one.
        for (AdditionalData additionalData : ad) {
            // The length of the string must be equal to the number of the technical blocks defined into the PM
            if (additionalData.getName().equals(AdditionalData.ACCOUNT_NAME)) {
                accountBean.setPwdcfg_name(additionalData.getValue());
            }
            if (additionalData.getName().equals(AdditionalData.ACCOUNT_BLOCK)) {
                block.parse(additionalData.getValue());
            }
            if (additionalData.getName().equals(AdditionalData.ACCOUNT_CODE)) {
                accCode = additionalData.getValue();
            }

        }
        // The label makes break search leave the whole if block at the first match. Without a code
        // from additional data, the entity fields are searched for the fixed code field of the
        // same configuration, preferring the old value over the new one.
        search:
        if (accCode == null) {
            Set<EntityFields> efSet = childRequest.getEntityFieldses();
            if (efSet != null && !efSet.isEmpty()) {
                for (EntityFields currentEF : efSet) {
                    if (currentEF.getRepository().equals(accountBean.getPwdcfg_name())) {
                        if (currentEF.getField().equals("@fixed_.code")) {
                            accCode = currentEF.getOldValue() != null ? currentEF.getOldValue() : currentEF.getNewValue();
                            break search;
                        }
                    }
                }
            }
        }

        // With no code found, the search falls back to the account flagged as default (isDefault
        // 1) among the person's accounts.
        if (accCode != null) {
            accountBean.setCode(accCode);
        } else {
            accountBean.setIsDefault(new Long(1));
        }

        // Search the correct account associate whith the given userid
        BeanList<AccountBean> accountBeanL = iAccountDirect.find(accountBean, new Paging(1), this);
        // No matching account ends the update with BackendException before anything is changed.
        if (accountBeanL.isEmpty()) {
            logger.error("Error...the user does not own the given account " + accountBean);
            throw new BackendException();
        }

        // get fastest way to get account
        accountBean = (AccountBean) accountBeanL.get(0);

        // The block from additional data replaces the account's block even when none was supplied,
        // in which case it is a freshly constructed Block.
        accountBean.setBlock(block);
        // Attribute values
        Set<EntityFields> fields = childRequest.getEntityFieldses();
        Map<String, List<PwdManagementAttrValBean>> accountAttributeMapToAdd = new HashMap<String, List<PwdManagementAttrValBean>>();
        Map<String, List<PwdManagementAttrValBean>> accountAttributeMapToRemove = new HashMap<String, List<PwdManagementAttrValBean>>();

        // Per remote attribute name: old and new values as given, then the values to remove and
        // add after the cancelling step below.
        Map<String, List<String>> oldState = new HashMap<String, List<String>>();
        Map<String, List<String>> newState = new HashMap<String, List<String>>();

        Map<String, List<String>> valuesToRemove = new HashMap<String, List<String>>();
        Map<String, List<String>> valuesToAdd = new HashMap<String, List<String>>();
        // Entity fields are split by prefix: remote attributes are diffed into add and remove
        // lists per attribute name, local fixed attributes are written onto the bean, and any
        // other field is ignored.
        for (EntityFields entityFields : fields) {
            String normalizedField = entityFields.getField();
            if (normalizedField.startsWith(AccountAttributeType.REMOTE.getName())) {
                normalizedField = AccountEntityConverter.getAttributeByPattern(
                        AccountAttributeType.REMOTE.getName() + ".", normalizedField);
                if (oldState.get(normalizedField) == null) {
                    oldState.put(normalizedField, new ArrayList<String>());
                }
                if (newState.get(normalizedField) == null) {
                    newState.put(normalizedField, new ArrayList<String>());
                }
                if (valuesToRemove.get(normalizedField) == null) {
                    valuesToRemove.put(normalizedField, new ArrayList<String>());
                }
                if (valuesToAdd.get(normalizedField) == null) {
                    valuesToAdd.put(normalizedField, new ArrayList<String>());
                }
                // Rows where old and new are both null or equal carry no change and are skipped,
                // though the attribute's empty lists still exist.
                if ((entityFields.getOldValue() == null && entityFields.getNewValue() == null)
                        || (entityFields.getOldValue() != null
                        && entityFields.getOldValue().equals(entityFields.getNewValue()))
                        || (entityFields.getNewValue() != null
                        && entityFields.getNewValue().equals(entityFields.getOldValue()))) {
                    continue;
                }
                // An old value counts as removed and a new value as added, so a row with both
                // becomes a replacement.
                if (entityFields.getOldValue() != null) {
                    oldState.get(normalizedField).add(entityFields.getOldValue());
                    valuesToRemove.get(normalizedField).add(entityFields.getOldValue());
                }
                if (entityFields.getNewValue() != null) {
                    newState.get(normalizedField).add(entityFields.getNewValue());
                    valuesToAdd.get(normalizedField).add(entityFields.getNewValue());
                }
            } else if (normalizedField.startsWith(AccountAttributeType.LOCAL_FIXED.getName())) {
                String accountLocalAttribute = AccountEntityConverter.getAttributeByPattern(
                        AccountAttributeType.LOCAL_FIXED.getName() + ".", normalizedField);
                if(accountLocalAttribute.equals(AccountAttributeName.EXPIRE.getName())) {
                    try {
                        // Expire must be in java.sql.Timestamp text form such as 2020-01-31
                        // 10:00:00; anything else, including null, is logged and clears the expiry
                        // instead of failing.
                        Timestamp ts = Timestamp.valueOf(entityFields.getNewValue());
                        Date dateToSave = new Date(ts.getTime());
                        accountBean.setExpire(dateToSave);
                    } catch (Exception e) {
                        logger.error("Expire date is not valid");
                        accountBean.setExpire(null);
                    }

                } else if(accountLocalAttribute.equals(AccountAttributeName.IS_DEFAULT.getName())) {
                    // isDefault must parse as a long; non-numeric text ends the update with
                    // BackendException carrying the parse message, unlike expire.
                    Long isDefaultValue = 0l;
                    try {
                        isDefaultValue = Long.parseLong(entityFields.getNewValue());
                    } catch (NumberFormatException e) {
                        logger.error("Error while parsing the Default attribute of the account " + accountBean);
                        throw new BackendException(e.getMessage());
                    }
                    accountBean.setIsDefault(isDefaultValue);
                } else {
                    // Any other local fixed field is copied under its name as a generic attribute.
                    accountBean.setAttribute(accountLocalAttribute, entityFields.getNewValue());
                }
            }
        }
        // Values on both sides cancel, each removal dropping the first equal entry. For example
        // rows a to b and b to c give old [a, b] and new [b, c], hence remove [a] and add [c].
        for (String normalizedField : oldState.keySet()) {
            if (valuesToRemove.get(normalizedField) != null && newState.get(normalizedField) != null) {
                for (String currentToRemove : newState.get(normalizedField)) {
                    if (valuesToRemove.get(normalizedField).contains(currentToRemove)) {
                        valuesToRemove.get(normalizedField).remove(currentToRemove);
                    }
                }
            }
            if (valuesToAdd.get(normalizedField) != null && oldState.get(normalizedField) != null) {
                for (String currentToAdd : oldState.get(normalizedField)) {
                    if (valuesToAdd.get(normalizedField).contains(currentToAdd)) {
                        valuesToAdd.get(normalizedField).remove(currentToAdd);
                    }
                }
            }
            // Every remote attribute gets both lists, even when they stay empty.
            if (accountAttributeMapToAdd.get(normalizedField) == null) {
                accountAttributeMapToAdd.put(normalizedField, new ArrayList<PwdManagementAttrValBean>());
            }
            if (accountAttributeMapToRemove.get(normalizedField) == null) {
                accountAttributeMapToRemove.put(normalizedField, new ArrayList<PwdManagementAttrValBean>());
            }
            // Each remaining value becomes a PwdManagementAttrValBean bound to the found account's
            // id and the attribute name.
            for (String valToRem : valuesToRemove.get(normalizedField)) {
                PwdManagementAttrValBean attrValBean = new PwdManagementAttrValBean();
                attrValBean.setPwdManagement_id(accountBean.getId());
                attrValBean.setPwdCfgAttrKey_name(normalizedField);
                attrValBean.setValue(valToRem);
                accountAttributeMapToRemove.get(normalizedField).add(attrValBean);
            }
            for (String valToAdd : valuesToAdd.get(normalizedField)) {
                PwdManagementAttrValBean attrValBean = new PwdManagementAttrValBean();
                attrValBean.setPwdManagement_id(accountBean.getId());
                attrValBean.setPwdCfgAttrKey_name(normalizedField);
                attrValBean.setValue(valToAdd);
                accountAttributeMapToAdd.get(normalizedField).add(attrValBean);

            }
        }
        accountBean.setAttributesToAdd(accountAttributeMapToAdd);
        accountBean.setAttributesToRemove(accountAttributeMapToRemove);
        logger.debug(" for account " + accountBean.getPwdcfg_name());
        // One modify call saves the block, local attributes and both attribute maps together.
        iAccountDirect.modify(accountBean, this);
    }

    /**
     * Deletes the given account.
     *
     * @param childRequest The request with all the information to change
     *
     * @throws BackendException
     */
    public void deleteAccount(Request childRequest) throws BackendException {
        logger.debug("Change account to beneficiary " + childRequest.getBeneficiary().getUserid());
        setCodOperation(String.valueOf(childRequest.getId()));
        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");

        // The account is searched by person id, configuration name and code from additional data,
        // and the first match is removed; no match throws BackendException.
        AccountBean accountBean = new AccountBean();
        accountBean.setPerson_id(childRequest.getBeneficiary().getPerson_id());

        Set<AdditionalData> ad = childRequest.getAdditionalData();
        for (AdditionalData additionalData : ad) {
            if (additionalData.getName().equals(AdditionalData.ACCOUNT_NAME)) {
                accountBean.setPwdcfg_name(additionalData.getValue());
            }
            if (additionalData.getName().equals(AdditionalData.ACCOUNT_CODE)) {
                accountBean.setCode(additionalData.getValue());
            }
        }

        // Search the correct account associate whith the given userid
        BeanList<AccountBean> accountBeanL = iAccountDirect.find(accountBean, new Paging(1), this);
        if (accountBeanL.isEmpty()) {
            logger.error("Error...account not found " + accountBean);
            throw new BackendException();
        }

        // get account list
        accountBean = (AccountBean) accountBeanL.get(0);
        logger.debug(" for account " + accountBean.getPwdcfg_name());
        iAccountDirect.remove(accountBean, this);
    }

    /**
     * lock or unlock the given account.
     *
     * @param childRequest The request with all the information to change
     *
     * @throws BackendException
     */
    public void lockUnlockAccount(Request childRequest) throws BackendException {

        logger.debug("Change account to beneficiary " + childRequest.getBeneficiary().getUserid());
        setCodOperation(String.valueOf(childRequest.getId()));
        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory
                .getDirectInterface("profilemanager.AccountEJB");
        AccountBean accountBean = new AccountBean();
        accountBean.setPerson_id(childRequest.getBeneficiary().getPerson_id());
        Block block = new Block();
        Set<AdditionalData> ad = childRequest.getAdditionalData();
        // Each additional-data entry is read as configuration name and block code; entries whose
        // value starts with ChangePassword. are skipped, so the name of the last remaining entry
        // becomes the configuration and every remaining code is parsed into one Block.
        for (AdditionalData additionalData : ad) {
            // The length of the string must be equal to the number of the technical blocks defined into the PM
            String accountName = additionalData.getName();
            String blockCode = additionalData.getValue();
            if (blockCode.startsWith("ChangePassword.")) {
                continue;
            }
            accountBean.setPwdcfg_name(accountName);
            block.parse(blockCode);
        }
        // Search the correct account associate whith the given userid
        BeanList<AccountBean> accountBeanL = iAccountDirect.find(accountBean, new Paging(1), this);
        if (accountBeanL.isEmpty()) {
            logger.error("Error...don't found account " + accountBean);
            throw new BackendException();
        }

        // get account list
        accountBean = (AccountBean) accountBeanL.get(0);
        // The account's block is replaced, and attr2 receives the Block's insert value.
        accountBean.setBlock(block);
        accountBean.setAttr2(block.getInsert());
        logger.debug(" for account " + accountBean.getPwdcfg_name());
        iAccountDirect.modify(accountBean, this);
    }

    /**
     * Change the password of the given beneficiary.
     *
     * @param childRequest The request with all the information to change
     * @param accountBeanList The accounts to modify
     *
     * @return the modified password
     *
     * @throws BackendException
     */
    public String changePassword(Request childRequest, BeanList<AccountBean> accountBeanList) throws BackendException {

        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory
                .getDirectInterface("profilemanager.AccountEJB");
        // Synchronisation across accounts is considered only when applicant and beneficiary are
        // the same person, and it is dropped when PwdSyncHelper reports a system-generated
        // password.
        Long applicantID = childRequest.getApplicant().getPerson_id();
        Long beneficiaryID = childRequest.getBeneficiary().getPerson_id();

        boolean needPwdSync = false;
        if (beneficiaryID.equals(applicantID)) {
            needPwdSync = true;
        }
        if(needPwdSync) {
            PwdSyncHelper helper = new PwdSyncHelper(childRequest, swimDao);
            if (helper.isSystemGeneratedPassword()) {
                needPwdSync = false;
            }
        }

        // Change password, User is beneficiario
        String userid = childRequest.getBeneficiary().getUserid();
        // UserBean
        UserBean owner = new UserBean();
        owner.setId(beneficiaryID);
        owner.setCode(userid);
        String newPassword = null;
        // Set before any account call, so the sync or change calls and the unblock saves are
        // tracked under this request.
        setCodOperation(String.valueOf(childRequest.getId()));
        Set<AdditionalData> ad = childRequest.getAdditionalData();
        // The first additional-data value that is non-null and non-empty becomes the password.
        for (AdditionalData additionalData : ad) {
            newPassword = additionalData.getValue();
            if (newPassword == null || newPassword.length() <= 0) {
                continue;
            }
            break;
        }
        // A leading CHANGEPASSWORD value plus a dot is stripped before decrypting; with a prefix
        // P, "P.abc" leaves "abc".
        if (newPassword.startsWith(RequiredDataValues.CHANGEPASSWORD.getValue() + ".")) {
            newPassword = newPassword.substring((RequiredDataValues.CHANGEPASSWORD.getValue() + ".").length());
        }
        try {
            // Any failure in this block, including the remote password calls and not only
            // decryption, is logged as a decrypt error and becomes a plain BackendException.
            newPassword = new CryptoUtil().decrypt(newPassword);
            boolean isForcedToChangePassword = false;
            // Forcing a change also turns synchronisation off, so forced changes always go account
            // by account.
            if (childRequest.getAttr9() != null && childRequest.getAttr9().equals("FORCECHANGEPWD")) {
                isForcedToChangePassword = true;
                needPwdSync = false;
            }
            // Sync path: the owner is resolved through checkAB and synchronizePassword gets an
            // empty old password with both isAdm and findOthers false; otherwise each listed
            // account is changed with its own stored password as the old value.
            if (needPwdSync) {
                boolean isAdm = false;
                boolean findOthers = false;
                IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
                owner = (UserBean) iUserDirect.checkAB(owner, true, this) ;
                logger.info("Synchronize Password for user: " + owner.getCode());
                iAccountDirect.synchronizePassword(owner, accountBeanList, "", newPassword, isAdm, findOthers, this);
            } else {
                for (AccountBean accountBean : accountBeanList) {
                    logger.debug("Change Password for account id: " + accountBean.getId());
                    iAccountDirect.changePwd(accountBean, accountBean.getPassword(), newPassword, true, isForcedToChangePassword, this);
                }
            }
        } catch (Exception e) {
            logger.error("Error during decrypt the password ", e);
            throw new BackendException();
        }

        // Same unblocking rule as resetPassword, applied to each account bean from the list after
        // the change.
        for (AccountBean accountBean : accountBeanList) {
            if (isUnblockable(accountBean.getBlock())) {
                Block block = new Block();
                for (int i = 0; i < 6; i++) {
                    block.setLock(LockType.TECHNICAL, i);
                }
                accountBean.setBlock(block);
                iAccountDirect.modify(accountBean, this);
            }
        }
        logger.debug("Finish the procedure of password change");

        // Returns the decrypted password, not the encrypted input.
        return newPassword;
    }

    /**
     * Add the new Account to the given beneficiary.
     *
     * @param childRequest The request with all the information to change
     * @param requestAccountBean The account slot to add
     *
     * @return the added account
     *
     * @throws Exception
     */
    public AccountBean addAccount(Request childRequest, AccountBean requestAccountBean) throws Exception {

        logger.debug("Change Password to beneficiary " + childRequest.getBeneficiary().getUserid() + " for account " + requestAccountBean.getPwdcfg_name());
        setCodOperation(String.valueOf(childRequest.getId()));
        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory
                .getDirectInterface("profilemanager.AccountEJB");

        // Add account, User is beneficiario
        String userid = childRequest.getBeneficiary().getUserid();
        // The beneficiary's person id and userid are written onto the caller's bean, so the caller
        // sees them after the call.
        Long personId = childRequest.getBeneficiary().getPerson_id();
        requestAccountBean.setPerson_id(personId);
        requestAccountBean.setPerson_code(userid);
        String newPassword = requestAccountBean.getPassword();
        // The password must be non-null; a leading CHANGEPASSWORD value plus a dot is stripped
        // before decrypting.
        if (newPassword.startsWith(RequiredDataValues.CHANGEPASSWORD.getValue() + ".")) {
            newPassword = newPassword.substring((RequiredDataValues.CHANGEPASSWORD.getValue() + ".").length());
        }

        // Self request unless both user ids are present and differ; add receives the negation.
        boolean isSelfRequest = true;
        if (childRequest.getApplicant().getUserid() != null && userid != null) {
            if(!childRequest.getApplicant().getUserid().equals(userid)) {
                isSelfRequest = false;
            }
        }

        try {
            // The decrypted password is stored on the bean before add, and the bean returned by
            // add is what this method returns.
            newPassword = new CryptoUtil().decrypt(newPassword);
            boolean isForcedToChangePassword = false;
            if (childRequest.getAttr9() != null && childRequest.getAttr9().equals("FORCECHANGEPWD")) {
                isForcedToChangePassword = true;
            }

            requestAccountBean.setPassword(newPassword);
            requestAccountBean = iAccountDirect.add(requestAccountBean, !isSelfRequest, this);

            return requestAccountBean;
        } catch (Exception e) {
            // Errors are logged and rethrown unchanged, which is why this method declares
            // Exception.
            logger.error("Error during add account", e);
            throw e;
        }
    }

    /**
     * Modify the given account.
     *
     * @param childRequest The request with all the information to change
     *
     * @throws BackendException
     */
    public void modifyAccount(Request childRequest) throws BackendException {

        logger.debug("Change account to beneficiary " + childRequest.getBeneficiary().getUserid());
        setCodOperation(String.valueOf(childRequest.getId()));
        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory
                .getDirectInterface("profilemanager.AccountEJB");
        AccountBean accountBean = new AccountBean();
        accountBean.setPerson_id(childRequest.getBeneficiary().getPerson_id());
        Block block = new Block();
        Set<AdditionalData> ad = childRequest.getAdditionalData();
        // Unlike lockUnlockAccount no entry is skipped: every additional-data name becomes the
        // configuration name, the last one winning, and every value is parsed into the Block.
        for (AdditionalData additionalData : ad) {
            // The length of the string must be equal to the number of the technical blocks defined into the PM
            String accountName = additionalData.getName();
            String blockCode = additionalData.getValue();
            accountBean.setPwdcfg_name(accountName);
            block.parse(blockCode);
        }
        // Search the correct account associate whith the given userid
        BeanList<AccountBean> accountBeanL = iAccountDirect.find(accountBean, new Paging(1), this);
        if (accountBeanL.isEmpty()) {
            logger.error("Error...don't found account " + accountBean);
            throw new BackendException();
        }

        // get account list
        accountBean = (AccountBean) accountBeanL.get(0);
        // attr2 receives the Block's insert value as in lockUnlockAccount.
        accountBean.setBlock(block);
        accountBean.setAttr2(block.getInsert());
        logger.debug(" for account " + accountBean.getPwdcfg_name());
        iAccountDirect.modify(accountBean, this);
    }

    /**
     * Search account.
     *
     * @param accountBean The check parameters
     *
     * @return the account
     *
     * @throws BackendException
     */
    public BeanList<AccountBean> findAccount(AccountBean accountBean) throws BackendException {
        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory
                .getDirectInterface("profilemanager.AccountEJB");
        // Search the correct account associate whith the given userid
        BeanList<AccountBean> accountBeanL = iAccountDirect.find(accountBean, new Paging(), this);
        return accountBeanL;
    }

    /**
     * utility method to check if the account can be unlocked.
     *
     * @param bean the account block
     *
     * @return true if the account can be unlocked
     */
    private boolean isUnblockable(Block bean) {
        // The int codes are concatenated into one digit string; for example codes [1, 0, 0] give
        // "100", which is unblockable, while [1, 0, 2] give "102" and [0, 0, 0] give "000", which
        // are not.
        StringBuilder disablecode = new StringBuilder();
        for (int code : bean.getIntBlock()) {
            disablecode.append(code);
        }
        char[] code = disablecode.toString().toCharArray();
        // A block code whose first digit is '0' is never unblockable; otherwise the account is
        // unblockable only if every following digit is '0'.
        if (code[0] == '0') {
            return false;
        }
        for (int i = 1; i < code.length; i++) {
            if (code[i] != '0') {
                return false;
            }
        }
        return true;
    }

    /**
     * Check for the compatibility of the roles to add and remove.
     *
     * @param entitlementBean the entitlement
     *
     * @param roles2Add
     *
     * @param roles2Remove
     *
     * @return the compatibility guide response, the boolean will be used to
     * choice to throws an exception, while if there is any incompatibility the
     * list of the incompatible
     *
     * @throws BackendException
     *
     */
    public RiskInfo checkRolesIncompatibility(SwimEntitlementBean entitlementBean,
            List<SwimEntitlementBean> roles2Add,
            List<SwimEntitlementBean> roles2Remove) throws BackendException {
        logger.debug("checkRolesIncompatibility for  entitlement " + entitlementBean);
        ICheckRiskDirect iCheckRiskDirect = (ICheckRiskDirect) DirectFactory
                .getDirectInterface("rpd.CheckRiskEJB");
        // The main entitlement and the roles to add are converted to profile-manager beans for the
        // risk check.
        BeanList<EntitlementBean> ee = new BeanList<>();
        for (SwimEntitlementBean tmpBean : roles2Add) {
            ee.add(converter2PM.SwimEntBean2EntBean(tmpBean));
        }

        BeanList<EntitlementBean> ree = new BeanList<>();
        for (SwimEntitlementBean tmpBean : roles2Remove) {
            ree.add(converter2PM.SwimEntBean2EntBean(tmpBean));
        }

        EntitlementBean mainEntitl = converter2PM.SwimEntBean2EntBean(entitlementBean);

        RiskInfo riskInfo = null;
        // A separate SwimDAO opens its own connection with the current database user, a new
        // operation code from generateCod_Operation and the application name; the finally block
        // always rolls it back, so nothing written during the check is kept.
        SwimDAO dao = new SwimDAO(logger);
        try {
            dao.setConnection(true, this.getCntSQL().dbUser, "PMService", generateCod_Operation(), getApplicationName());

            // With a main entitlement that has an id, the roles are checked against it; otherwise
            // the roles to add are checked as a list among themselves.
            if (mainEntitl != null && mainEntitl.getId() != null) {
                riskInfo = iCheckRiskDirect.checkEntitlement(mainEntitl, ee, null, dao);
            } else {
                riskInfo = iCheckRiskDirect.checkEntitlementList(ee, null, dao);
            }
        } finally {
            dao.rollback(true);
        }
        return riskInfo;
    }

    /**
     * Method used to check the incompatibility of the given entitlements and
     * their services.
     *
     * @param roles2Add
     *
     * @param roles2Remove
     *
     * @param userid
     *
     * @param retrieveRemediations
     *
     * @return the compatibility guide response, the boolean will be used to
     * choice to throws an exception, while if there is any incompatibility the
     * list of the incompatible
     *
     * @throws BackendException
     *
     */
    public RiskInfoFull checkIncompatibility(List<SwimEntitlementBean> roles2Add,
            List<SwimEntitlementBean> roles2Remove,
            String userid, boolean retrieveRemediations) throws BackendException {
        logger.debug("checkIncompatibility for  beneficiary " + userid);
        // The beneficiary is identified for the risk engine by userid only.
        UserBean beneficiary = new UserBean();
        beneficiary.setCode(userid);
        ICheckRiskDirect iCheckRiskDirect = (ICheckRiskDirect) DirectFactory
                .getDirectInterface("rpd.CheckRiskEJB");
        IRightsDirect iRightsDirect = (IRightsDirect) DirectFactory
                .getDirectInterface("profilemanager.RightsEJB");
        BeanList<EntitlementBean> ee = new BeanList<EntitlementBean>();
        for (SwimEntitlementBean tmpBean : roles2Add) {
            ee.add(converter2PM.SwimEntBean2EntBean(tmpBean));
        }

        BeanList<EntitlementBean> ree = new BeanList<EntitlementBean>();
        for (SwimEntitlementBean tmpBean : roles2Remove) {
            ree.add(converter2PM.SwimEntBean2EntBean(tmpBean));
        }

        // Compute the rights already assigned
        BeanList<UserRightsBean> rightsList = new BeanList<UserRightsBean>();
        // Rights are built from the service attributes of both added and removed entitlements,
        // grouped by the entitlement id on each attribute definition, as in assignEntitlement.
        BeanList<SwimEntitlementBean> entitlements = new BeanList<SwimEntitlementBean>();
        entitlements.addAll(roles2Add);
        entitlements.addAll(roles2Remove);
        UserRightsBean userRightsBean = null;
        for (SwimEntitlementBean swimEntitlemBean : entitlements) {

            if (!(swimEntitlemBean.getServiceAttributes().isEmpty())) {
                BeanList<ServiceAttributeBean> attrs = swimEntitlemBean.getServiceAttributes();
                Map<Long, BeanList<ServiceAttributeBean>> mapService = new HashMap<Long, BeanList<ServiceAttributeBean>>();
                // Need to decode the value
                for (ServiceAttributeBean serviceAttributeBean : attrs) {

                    ServiceAttributeBean tmp = (ServiceAttributeBean) iRightsDirect.checkAB(serviceAttributeBean, true, this);
                    if (tmp.getMultiple() == 1) {
                        tmp.setValues(serviceAttributeBean.getValues());
                    } else {
                        tmp.setValue(serviceAttributeBean.getValue());
                    }
                    Long permission = tmp.getEntitlement_id();
                    if (!mapService.containsKey(permission)) {
                        mapService.put(permission, new BeanList<ServiceAttributeBean>());
                    }
                    mapService.get(permission).add(tmp);
                }

                for (Map.Entry<Long, BeanList<ServiceAttributeBean>> entry : mapService.entrySet()) {
                    Long entitlementid = entry.getKey();
                    EntitlementBean eeTmp = new EntitlementBean();
                    eeTmp.setId(entitlementid);
                    userRightsBean = new UserRightsBean(eeTmp, entry.getValue());
                    rightsList.add(userRightsBean);
                }
            }
        }

        RiskInfoFull riskInfoFull = null;
        // Same separate connection as checkRolesIncompatibility, always rolled back in finally.
        SwimDAO dao = new SwimDAO(logger);
        try {
            dao.setConnection(true, this.getCntSQL().dbUser, "PMService", generateCod_Operation(), getApplicationName());
            // The full check receives the beneficiary, the roles to add, the roles to remove and
            // the derived rights.
            riskInfoFull = iCheckRiskDirect.checkUserFull(beneficiary, ee, ree, rightsList, null, dao);
        } finally {
            dao.rollback(true);
        }

        return riskInfoFull;
    }

    /**
     * utility method, compare the rise currently present on the user with the
     * one missing. Not used yet.
     *
     * @param riskInfoCurrent the 1st risk info
     *
     * @param riskInfoAfter the 2nd one
     *
     * @return true if the some risk has been changed (at least one), false
     * otherwise
     */
    private boolean riskIsChanged(RiskInfo riskInfoCurrent, RiskInfo riskInfoAfter) {
        List<RiskBean> listCurrent = riskInfoCurrent.getAllRisk();
        HashSet<Long> idCurrent = new HashSet<Long>();
        for (RiskBean riskBean : listCurrent) {
            idCurrent.add(riskBean.getId());
        }

        List<RiskBean> listAfter = riskInfoAfter.getAllRisk();
        HashSet<Long> idAfter = new HashSet<Long>();
        for (RiskBean riskBean : listAfter) {
            idAfter.add(riskBean.getId());
        }
        if (idAfter.retainAll(idCurrent)) {
            return true;
        }
        return false;
    }

    /**
     * Search the risk.
     *
     * @param riskBean
     *
     * @return
     *
     * @throws BackendException
     */
    public RiskBean checkRisk(RiskBean riskBean) throws BackendException {
        IRiskDirect iRiskDirect = (IRiskDirect) DirectFactory
                .getDirectInterface("rpd.RiskEJB");
        // Page size 1: only the first match is returned, and no match throws
        // BackendException(721).
        BeanList<RiskBean> risks = iRiskDirect.findAllRisk(riskBean, null, 1l, new Paging(1), this);
        if (risks.isEmpty()) {
            throw new BackendException(721);
        }
        return (RiskBean) risks.get(0);
    }

    /**
     * Search the remediation.
     *
     * @param remediationBean
     *
     * @return
     *
     * @throws BackendException
     */
    public RemediationBean checkRemediation(RemediationBean remediationBean)
            throws BackendException {
        IRemediationDirect iRemediationDirect = (IRemediationDirect) DirectFactory.getDirectInterface("rpd.RemediationEJB");
        // Page size 1: only the first match is returned, and no match throws
        // BackendException(721).
        BeanList<RemediationBean> remeds = iRemediationDirect.find(remediationBean, null, new Paging(1), this);
        if (remeds.isEmpty()) {
            throw new BackendException(721);
        }
        return (RemediationBean) remeds.get(0);
    }

    /**
     * Method to remove the pending service associated to the given user, by the
     * given requestId.
     *
     * @param beneficiary
     *
     * @param requestId
     *
     * @throws BackendException
     */
    public void removePendingService(User beneficiary, long requestId) throws BackendException {
        // A null beneficiary is a no-op.
        if (beneficiary == null) {
            return;
        }
        UserBean user = new UserBean();
        user.setCode(beneficiary.getUserid());
        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
        // The pending service is identified by the request id converted to text and the user's
        // code.
        iUserDirect.removeServicePending(String.valueOf(requestId), user, this);
    }

    /**
     * Method used to assign the given entitlements as delegated.
     *
     * @param requestRole
     *
     * @param entitlements
     *
     * @throws BackendException
     */
    public void assignDelegation(Request requestRole, List<SwimEntitlementBean> entitlements) throws BackendException {
        logger.debug("Roles delegation assing for user " + requestRole.getBeneficiary().getUserid());
        logger.debug("Roles delegation to assing " + requestRole.getRoles());

        setCodOperation(String.valueOf(requestRole.getId()));

        IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
        // The beneficiary becomes the delegated user and the delegant the represented user, each
        // identified by person id and userid.
        UserBean delegated = new UserBean();
        delegated.setId(requestRole.getBeneficiary().getPerson_id());
        delegated.setCode(requestRole.getBeneficiary().getUserid());
        UserBean represented = new UserBean();
        represented.setId(requestRole.getDelegant().getPerson_id());
        represented.setCode(requestRole.getDelegant().getUserid());

        String idRequest = requestRole.getId().toString();
        String useridBeneficiary = requestRole.getBeneficiary().getUserid();

        List<UserRightsBean> rightsList = new ArrayList<UserRightsBean>();
        UserRightsBean userRightsBean = null;
        for (SwimEntitlementBean entitlement : entitlements) {

            // A missing employment id is filled from attr3 on the caller's bean; non-numeric attr3
            // is only logged and the entitlement continues without one.
            if (entitlement.getEmploymentId() == null) {
                if (entitlement.getAttr3() != null && !entitlement.getAttr3().isEmpty()) {
                    try {
                        entitlement.setEmploymentId(Long.parseLong(entitlement.getAttr3()));
                    } catch (NumberFormatException e) {
                        logger.error("Error setting the employment id to role " + entitlement.getNameI18n());
                    }
                }
            }

            EntitlementBean ee = converter2PM.SwimEntBean2EntBean(entitlement);
            userRightsBean = new UserRightsBean(ee, entitlement.getServiceAttributes());
            rightsList.add(userRightsBean);
        }

        // get user PM
        UserBean userBean = new UserBean();
        userBean.setId(requestRole.getBeneficiary().getId());
        userBean.setCode(useridBeneficiary);

        logger.debug("Assigning roles " + entitlements + " to user " + userBean.getCode() + " (operation code: " + idRequest + ")...");
        // No incompatibility check is requested, and no rights or service attributes are sent with
        // the delegated entitlements.
        boolean verifyIncompatibilty = false;
        BeanList<EntitlementBean> ee = new BeanList<>();

        for (SwimEntitlementBean tmpBean : entitlements) {
            ee.add(converter2PM.SwimEntBean2EntBean(tmpBean));
        }

        // One call adds all converted entitlements for the delegated user on behalf of the
        // represented one.
        iUserDirect.addDelegatedEnt(delegated, represented, ee, null, verifyIncompatibilty, this);

        logger.debug("Roles " + entitlements + " successfully delegate assigned to user " + userBean.getCode() + ".");
    }

    /**
     * Method used to remove the given delegated entitlements.
     *
     * @param requestRole
     *
     * @param entitlements
     *
     * @throws BackendException
     */
    public void removeDelegation(Request requestRole, List<SwimEntitlementBean> entitlements) throws BackendException {
        logger.debug("Roles delegation remove for user " + requestRole.getBeneficiary().getUserid());
        logger.debug("Roles delegation to remove " + requestRole.getRoles());

        setCodOperation(String.valueOf(requestRole.getId()));

        // get user PM
        UserBean delegated = new UserBean();
        // Delegated and represented users are built the same way as in assignDelegation, so
        // removal targets the same pair.
        delegated.setId(requestRole.getBeneficiary().getPerson_id());
        delegated.setCode(requestRole.getBeneficiary().getUserid());

        UserBean represented = new UserBean();
        represented.setId(requestRole.getDelegant().getPerson_id());
        represented.setCode(requestRole.getDelegant().getUserid());

        String idRequest = requestRole.getId().toString();
        String useridBeneficiary = requestRole.getBeneficiary().getUserid();

        logger.debug("Remove roles " + entitlements + " to delegated " + useridBeneficiary + " (operation code: " + idRequest + ")...");

        IUserDirect iUserDirect = (IUserDirect) DirectFactory
                .getDirectInterface("profilemanager.UserEJB");
        BeanList<EntitlementBean> ee = new BeanList<>();
        for (SwimEntitlementBean tmpBean : entitlements) {
            // Same employment-id fallback from attr3 as in assignDelegation, again changing the
            // caller's bean.
            if (tmpBean.getEmploymentId() == null) {
                if (tmpBean.getAttr3() != null && !tmpBean.getAttr3().isEmpty()) {
                    try {
                        tmpBean.setEmploymentId(Long.parseLong(tmpBean.getAttr3()));
                    } catch (NumberFormatException e) {
                        logger.error("Error setting the employment id to role " + tmpBean.getNameI18n());
                    }
                }
            }
            ee.add(converter2PM.SwimEntBean2EntBean(tmpBean));
        }

        // All converted entitlements are removed from the delegated/represented pair in one call.
        iUserDirect.removeDelegatedEnt(delegated, represented, ee, this);
        logger.debug("Delegated Roles " + entitlements + " successfully removed to user " + useridBeneficiary + ".");
    }

    /**
     * Method used to renew the given delegated entitlements.
     *
     * @param requestRole
     *
     * @param entitlements
     *
     * @throws BackendException
     */
    public void renewDelegation(Request requestRole, List<SwimEntitlementBean> entitlements) throws BackendException {
        logger.debug("Roles delegation renew for user " + requestRole.getBeneficiary().getUserid());
        logger.debug("Roles delegation to renew " + requestRole.getRoles());
        // Renewal is performed by running the delegation assignment again with the same
        // entitlements.
        assignDelegation(requestRole, entitlements);
    }

    /**
     * Method to insert an external erc.
     *
     * @param childRequest
     * @param userExtInfoBeanList
     * @param repository
     * @param realm
     * @return
     * @throws BackendException
     */
    public UserExtInfoBean insertExternalErc(Request childRequest, ArrayList<UserExtInfoBean> userExtInfoBeanList, String repository, String realm) throws BackendException {
        logger.debug("insertExternalErc for repository " + repository + " and extinfo list " + userExtInfoBeanList);
        setCodOperation(String.valueOf(childRequest.getId()));
        // The repository is identified by name only.
        RepositoryBean repBean = new RepositoryBean();
        repBean.setName(repository);
        IExternalErcDirect iExternalErcDirect = (IExternalErcDirect) DirectFactory
                .getDirectInterface("profilemanager.ExternalErcEJB");
        UserExtInfoBean key = null;
        // Unlike most calls here, no DAO context is passed; the returned UserExtInfoBean is handed
        // back as is.
        key = iExternalErcDirect.insertExternalErc(userExtInfoBeanList, repBean, realm);
        return key;
    }

    /**
     * Method to retrieve the label valid to the given repository.
     *
     * @param field the field to translate
     * @param repository the repository to search
     * @param realm the realm to apply
     *
     * @return the label for i18n
     *
     * @throws BackendException
     */
    public String findExternalMappingBeanLabel(String field, String repository, String realm) throws BackendException {
        IConfigurationDirect iConfigurationDirect = (IConfigurationDirect) DirectFactory.getDirectInterface("profilemanager.ConfigurationEJB");
        RepositoryBean repositoryBean = new RepositoryBean();
        repositoryBean.setName(repository);
        ExternalMappingBean externalMappingBean = new ExternalMappingBean();
        externalMappingBean.setName(field);
        BeanList<ExternalMappingBean> result = iConfigurationDirect.getSelectedUserData(externalMappingBean, repositoryBean, this);
        // With no mapping found, the field name itself is returned as the label; otherwise the
        // first mapping's label.
        if (result.isEmpty()) {
            return field;
        } else {
            return ((ExternalMappingBean) result.get(0)).getLabel();
        }

    }

    /**
     * Method to update an external erc.
     *
     * @param childRequest
     * @param userExtInfoBeanList
     *
     * @param repository
     * @param realm
     *
     * @throws BackendException
     */
    public void updateExternalErc(Request childRequest, ArrayList<UserExtInfoBean> userExtInfoBeanList, String repository, String realm) throws BackendException {

        logger.debug("updateExternalErc for repository " + repository + " and extinfo list " + userExtInfoBeanList);
        setCodOperation(String.valueOf(childRequest.getId()));
        RepositoryBean repBean = new RepositoryBean();
        repBean.setName(repository);
        IExternalErcDirect iExternalErcDirect = (IExternalErcDirect) DirectFactory
                .getDirectInterface("profilemanager.ExternalErcEJB");
        // As in insertExternalErc, only the list, repository and realm are passed.
        iExternalErcDirect.updateExternalErc(userExtInfoBeanList, repBean, realm);

    }

    /**
     * Method to update the given entity.
     *
     * @param childRequest
     * @param bean the entity bean
     *
     * @throws BackendException
     */
    public void updateEntity(Request childRequest, AbstractBean bean) throws BackendException {
        logger.debug("updateEntity " + bean.getClass());
        setCodOperation(String.valueOf(childRequest.getId()));
        // Dispatch by runtime class in the order user, application, entitlement; a bean of any
        // other class is silently ignored.
        if (UserBean.class.isAssignableFrom(bean.getClass())) {
            IUserDirect iUserDirect = (IUserDirect) DirectFactory
                    .getDirectInterface("profilemanager.UserEJB");
            iUserDirect.update((UserBean) UserBean.class.cast(bean), null, this);
        } else if (ApplicationBean.class.isAssignableFrom(bean.getClass())) {
            ApplicationBean appl = (ApplicationBean) ApplicationBean.class.cast(bean);
            IApplicationDirect iApplicationDirect = (IApplicationDirect) DirectFactory
                    .getDirectInterface("profilemanager.ApplicationEJB");
            appl = iApplicationDirect.update(appl, this);
        } else if (SwimEntitlementBean.class.isAssignableFrom(bean.getClass())) {
            SwimEntitlementBean swimEntitlementBean = (SwimEntitlementBean) SwimEntitlementBean.class.cast(bean);
            // Scope visibility is set to 0 on the caller's bean before conversion, so the stored
            // entitlement always gets 0.
            swimEntitlementBean.setScopeVisibility(0L);
            // Published equal to 1 leads to publishing for ACCESSREQUESTS after the update; null
            // or any other value leads to unpublishing.
            boolean toPublish = swimEntitlementBean.getPublished() != null && swimEntitlementBean.getPublished().intValue() == 1;
            EntitlementBean entitlementBean = converter2PM.SwimEntBean2EntBean(swimEntitlementBean);
            IEntitlementDirect iDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
            entitlementBean = iDirect.updateEntitlement(entitlementBean, this);
            if (toPublish) {
                iDirect.publishEntitlement(entitlementBean, IdeasApplications.ACCESSREQUESTS.getName(), this);
            } else {
                iDirect.unPublishEntitlement(entitlementBean, this);
            }
        }

    }

    /**
     * Method to update the given entity localization.
     *
     * @param childRequest
     * @param mapLocalization the localization to apply
     * @param bean the entity bean
     *
     * @throws BackendException
     */
    public void updateEntityLocalization(Request childRequest, Map<IdeasLanguage, EntitlementBean> mapLocalization, AbstractBean bean) throws BackendException {
        logger.debug("updateEntityLocalization " + bean.getClass());
        setCodOperation(String.valueOf(childRequest.getId()));
        if (SwimEntitlementBean.class.isAssignableFrom(bean.getClass())) {
            EntitlementBean entitlementBean = converter2PM.SwimEntBean2EntBean((SwimEntitlementBean) SwimEntitlementBean.class.cast(bean));

            BeanList<I18nEntityBean<EntitlementBean>> list = new BeanList<I18nEntityBean<EntitlementBean>>();
            // One I18nEntityBean per language entry, all saved in a single modify call for the
            // converted entitlement; non-entitlement beans are ignored.
            for (Map.Entry<IdeasLanguage, EntitlementBean> entry : mapLocalization.entrySet()) {
                IdeasLanguage language = entry.getKey();
                EntitlementBean entity = entry.getValue();
                I18nEntityBean<EntitlementBean> i18n = new I18nEntityBean<EntitlementBean>();
                i18n.setLanguage(language);
                i18n.setEntity(entity);
                list.add(i18n);
            }
            IEntitlementI18nDirect direct = (IEntitlementI18nDirect) DirectFactory
                    .getDirectInterface("profilemanager.EntitlementI18nEJB");
            direct.modify(list, entitlementBean, this);
        }

    }

    /**
     * Method to update the given entity properties.
     *
     * @param childRequest
     * @param bean the entity bean
     * @param properties the enitity new properties
     *
     * @throws BackendException
     */
    public void updateEntityProperties(Request childRequest, AbstractBean bean, BeanList<PropertyBean> properties) throws BackendException {
        logger.debug("updateEntityProperties " + bean.getClass() + " with properties " + properties);

        setCodOperation(String.valueOf(childRequest.getId()));
        // Properties go to entitlements or applications depending on the runtime class; any other
        // bean is ignored.
        if (SwimEntitlementBean.class.isAssignableFrom(bean.getClass())) {
            EntitlementBean entitlementBean = converter2PM.SwimEntBean2EntBean((SwimEntitlementBean) SwimEntitlementBean.class.cast(bean));
            IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory
                    .getDirectInterface("profilemanager.EntitlementEJB");
            iEntitlementDirect.addProperties(properties, entitlementBean, this);
        } else if (ApplicationBean.class.isAssignableFrom(bean.getClass())) {
            IApplicationDirect iApplicationDirect = (IApplicationDirect) DirectFactory
                    .getDirectInterface("profilemanager.ApplicationEJB");
            iApplicationDirect.addProperties(properties, (ApplicationBean) ApplicationBean.class.cast(bean), this);
        }

    }

    /**
     * Method to insert the given entity.
     *
     * @param childRequest
     * @param bean the entity bean
     *
     * @throws BackendException
     */
    public void insertEntity(Request childRequest, AbstractBean bean) throws BackendException {
        logger.debug("insertEntity " + bean.getClass());
        setCodOperation(String.valueOf(childRequest.getId()));

        // Same class dispatch as updateEntity: user, application or entitlement, with other
        // classes ignored.
        if (UserBean.class.isAssignableFrom(bean.getClass())) {
            IUserDirect iUserDirect = (IUserDirect) DirectFactory
                    .getDirectInterface("profilemanager.UserEJB");
            UserBean user = (UserBean) UserBean.class.cast(bean);
            OrgUnitBean ou = null;
            // An org unit is passed only when the user carries an org unit code or id; both are
            // copied and either may be null.
            if (user.getOrganizationalunit_code() != null || user.getOrganizationalunit_id() != null) {
                ou = new OrgUnitBean();
                ou.setId(user.getOrganizationalunit_id());
                ou.setCode(user.getOrganizationalunit_code());
            }
            iUserDirect.insert((UserBean) UserBean.class.cast(bean), null, ou, "1", this);
        } else if (ApplicationBean.class.isAssignableFrom(bean.getClass())) {
            IApplicationDirect iApplicationDirect = (IApplicationDirect) DirectFactory
                    .getDirectInterface("profilemanager.ApplicationEJB");
            iApplicationDirect.insert((ApplicationBean) ApplicationBean.class.cast(bean), this);
        } else if (SwimEntitlementBean.class.isAssignableFrom(bean.getClass())) {
            SwimEntitlementBean swimEntitlementBean = (SwimEntitlementBean) SwimEntitlementBean.class.cast(bean);
            // As in updateEntity, scope visibility is forced to 0 and the published flag decides
            // publish or unpublish after the insert.
            swimEntitlementBean.setScopeVisibility(0L);
            boolean toPublish = swimEntitlementBean.getPublished() != null && swimEntitlementBean.getPublished().intValue() == 1;
            IEntitlementDirect iDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
            EntitlementBean ee = iDirect.insertEntitlement(
                    new SwimConverter2PM().SwimEntBean2EntBean(swimEntitlementBean),
                    this
            );
            // The publish call uses the bean returned by insertEntitlement, whose id is then
            // copied back onto the caller's bean so the caller learns the new id.
            if (toPublish) {
                iDirect.publishEntitlement(ee, IdeasApplications.ACCESSREQUESTS.getName(), this);
            } else {
                iDirect.unPublishEntitlement(ee, this);
            }

            ((SwimEntitlementBean) SwimEntitlementBean.class.cast(bean)).setId(ee.getId());

        }

    }

    /**
     * Method to delete the given entity.
     *
     * @param childRequest
     * @param bean the given bean
     *
     * @throws BackendException
     */
    public void deleteEntity(Request childRequest, AbstractBean bean) throws BackendException {
        logger.debug("deleteEntity " + bean.getClass());
        setCodOperation(String.valueOf(childRequest.getId()));
        // Only users, with scope "1", and applications can be deleted; other bean classes are
        // ignored.
        if (UserBean.class.isAssignableFrom(bean.getClass())) {
            IUserDirect iUserDirect = (IUserDirect) DirectFactory
                    .getDirectInterface("profilemanager.UserEJB");
            iUserDirect.delete((UserBean) UserBean.class.cast(bean), "1", this);
        } else if (ApplicationBean.class.isAssignableFrom(bean.getClass())) {
            IApplicationDirect iApplicationDirect = (IApplicationDirect) DirectFactory
                    .getDirectInterface("profilemanager.ApplicationEJB");
            iApplicationDirect.delete((ApplicationBean) ApplicationBean.class.cast(bean), this);
        }

    }

    /**
     * Method to update the given entitlement.
     *
     * @param childRequest the request
     * @param mainEntitlement the entitlement to update
     * @param entitlements the child's list to add or remove
     *
     * @throws BackendException
     */
    public void updateEntitlement(Request childRequest, SwimEntitlementBean mainEntitlement, List<SwimEntitlementBean> entitlements) throws BackendException {
        logger.debug("updateEntitlement " + mainEntitlement.getNameI18n() + " with entitlements " + entitlements);

        setCodOperation(String.valueOf(childRequest.getId()));
        IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory
                .getDirectInterface("profilemanager.EntitlementEJB");
        IRightsDirect iRightsDirect = (IRightsDirect) DirectFactory
                .getDirectInterface("profilemanager.RightsEJB");

        EntitlementBean parentEntitlement = converter2PM.SwimEntBean2EntBean(mainEntitlement);
        // The parent entitlement is resolved through checkAB so the child and rights calls receive
        // the returned bean.
        parentEntitlement = (EntitlementBean) iEntitlementDirect.checkAB(parentEntitlement, true, this);

        List<SwimEntitlementBean> toAdd = new ArrayList<SwimEntitlementBean>();
        List<SwimEntitlementBean> toRemove = new ArrayList<SwimEntitlementBean>();
        // Children are sorted by their operation code into additions and removals; other
        // operations are logged and ignored.
        for (SwimEntitlementBean swimEntitlementBean : entitlements) {
            EntityRequestOperation operation = EntityRequestOperation.get(swimEntitlementBean.getOperation());
            switch (operation) {
                case ADD:
                    toAdd.add(swimEntitlementBean);
                    break;
                case REMOVE:
                    toRemove.add(swimEntitlementBean);
                    break;
                default:
                    logger.warn("Role " + swimEntitlementBean + " has no operation to detect it operation " + operation);
            }

        }
        // Removals run before additions, so a child listed both for removal and for addition ends
        // up attached.
        for (SwimEntitlementBean swimEntitlementBean : toRemove) {
            EntitlementBean toremove = converter2PM.SwimEntBean2EntBean(swimEntitlementBean);
            iEntitlementDirect.removeEntitlementChild(toremove, parentEntitlement, this);
        }
        // Each added child is attached to the parent; its services are then inserted as rights of
        // the parent entitlement, not of the child.
        for (SwimEntitlementBean swimEntitlementBean : toAdd) {
            EntitlementBean toadd = converter2PM.SwimEntBean2EntBean(swimEntitlementBean);
            iEntitlementDirect.addEntitlementChild(toadd, parentEntitlement, this);
            // Need to add the service
            if (!(swimEntitlementBean.getEntitlementServices().isEmpty())) // If there are services to add
            {
                BeanList<EntitlementServiceBean> eServList = swimEntitlementBean.getEntitlementServices();
                if (!eServList.isEmpty()) {
                    iRightsDirect.insertEntitlementRights(parentEntitlement, eServList, this);
                }
            }
        }
    }

    /**
     * Method to find the requested event out.
     *
     * @param childRequestId the SWIM request ID associated with the event out
     * to find
     * @param eventOutId the event out ID to find
     * @return the event out that matches the ID
     * @throws BackendException if the event out is null or if an error occurs
     * during the retrieval of the event out
     */
    public EventOutBean findEventOut(Long childRequestId, Long eventOutId) throws BackendException {
        // A null event-out id is rejected with code 312 before the operation code is touched.
        if (eventOutId == null) {
            logger.error("The event out id must be defined");
            throw new BackendException(312, "The event out id is null");
        }

        // Sets the cod_operation (for tracking the operation in the database)
        setCodOperation((childRequestId != null) ? String.valueOf(childRequestId) : "");
        // Creates a temporary object and sets the ID
        EventOutBean eventOutBean = new EventOutBean();
        // The bean carries only the id; checkAB through the event-out proxy returns the stored
        // record.
        eventOutBean.setId(eventOutId);
        // Uses the eventOutDirect proxy to ask the PM EJB service to retrieve an event out that
        // matches the ID
        return (EventOutBean) eventOutDirect.checkAB(eventOutBean, true, this);
    }

    /**
     * Method to update the given eventOutBean.
     *
     * @param childRequestId the SWIM request ID
     * @param eventOutBean the event out bean to be update
     * @return the updated event out bean retrieved from PM
     * @throws BackendException if the bean is null, if the bean ID is null or
     * if an error occurs during the bean update
     */
    public EventOutBean updateEventOut(Long childRequestId, EventOutBean eventOutBean)
            throws BackendException {
        // A null bean gives code 310 and a null id gives code 312; both are checked before the
        // operation code is set.
        if (eventOutBean == null) {
            throw new BackendException(310, "The event out bean is null");
        }

        if (eventOutBean.getId() == null) {
            throw new BackendException(312, "The event out bean id is null");
        }

        // Sets the cod_operation (for tracking the operation in the database)
        setCodOperation((childRequestId != null) ? String.valueOf(childRequestId) : "");
        // Uses directly the eventOutDirect proxy to ask the PM EJB service to perform the update
        return eventOutDirect.update(eventOutBean, this);
    }

    /**
     * Method used to find the connectorization status of the given entitlement
     * among the related applications. If at least one related application is
     * automatically connected the status is AUTOMATICALLY CONNECTED, otherwise
     * it is MANUALLY CONNECTED if at least one is manually connected.
     *
     * @param businessRole
     * @return The ConnectorizationStatus enum object related to the entitlement
     * @throws BackendException
     */
    public ConnectorizationStatus findConnectorizationStatus(EntitlementBean businessRole) throws BackendException {
        IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory
                .getDirectInterface("profilemanager.EntitlementEJB");

        // The entitlement is resolved first so its applications can be looked up.
        businessRole = (EntitlementBean) iEntitlementDirect.checkAB(businessRole, true, this);

        // With no related applications this initial value is what gets returned.
        ConnectorizationStatus status = ConnectorizationStatus.NOT_CONNECTED;

        // Page size Integer.MAX_VALUE so every related application is examined.
        BeanList<ApplicationBean> applications = iEntitlementDirect.findApplication(null, businessRole, new Paging(Integer.MAX_VALUE), this);
        List<ConnectorizationStatus> statuses = new ArrayList<ConnectorizationStatus>();

        // The first AUTOMATICALLY_CONNECTED application returns at once; an unknown target_sync
        // becomes NO_CONNECTORIZATION_INFO and is not added to statuses.
        for (ApplicationBean applicationBean : applications) {
            status = ConnectorizationStatus.get(applicationBean.getTarget_sync());
            logger.debug("Application " + applicationBean.getName() + " has connectorization status as " + status);
            if (status == null) {
                String warnMessage = "Application " + applicationBean.getName() + " in realm has no connectorization informations available";
                logger.warn(warnMessage);
                status = ConnectorizationStatus.NO_CONNECTORIZATION_INFO;
            } else {
                statuses.add(status);
                switch (status) {
                    case AUTOMATICALLY_CONNECTED:
                        return status;
                }
            }
        }

        // After the loop the result is the last application's status unless any application was
        // MANUALLY_CONNECTED. For example [manual, unknown] gives MANUALLY_CONNECTED, [not
        // connected, unknown] gives NO_CONNECTORIZATION_INFO, and [unknown, not connected] gives
        // NOT_CONNECTED.
        logger.debug("statuses list: " + statuses);
        // Check for another possible status...
        if (statuses.contains(ConnectorizationStatus.MANUALLY_CONNECTED)) {
            status = ConnectorizationStatus.MANUALLY_CONNECTED;
        }

        logger.debug(businessRole.getNameI18n() + "has connectorization status as: " + status);
        return status;

    }

    /**
     * Define the operation code used to track the operation in PM
     *
     * @param codOperation
     */
    public void setCodOperation(String codOperation) {
        // The code is the ACCESSREQUESTS acronym, an underscore and the given text, for example
        // "<acronym>_42" for request 42; it stays in cntSQL until the next call, so a method that
        // does not set it runs under the previous code.
        cntSQL.cod_operation = IdeasApplications.ACCESSREQUESTS.getAcronym() + "_" + codOperation;
    }

    /**
     * Utility to proxy method to check pm hibernate object, remember the
     * operation code must be set with the setCodOperation(String)
     *
     * @param ab the object to check
     * @param atLeastOne the check flag
     *
     * @return the updated object
     *
     * @throws BackendException
     */
    public AbstractBean checkAB(AbstractBean ab, boolean atLeastOne) throws BackendException {
        // Every bean type, not only users, is checked through the UserEJB proxy with this object
        // as context.
        IUserDirect iUserDirect = (IUserDirect) DirectFactory
                .getDirectInterface("profilemanager.UserEJB");
        return iUserDirect.checkAB(ab, atLeastOne, this);
    }

    /**
     * Utility to generate the unique operation
     *
     * @return
     */
    public String generateCod_Operation() {
        // The random number comes from Global's generator; a negative draw is negated before it is
        // joined to the acronym with an underscore, and the result serves as the operation code of
        // the separate risk-check connections.
        Random rnd = Global.generateRandom();
        long l = rnd.nextLong();
        if (l < 0) {
            l = -l;
        }
        String applKey = IdeasApplications.ACCESSREQUESTS.getAcronym();
        String key = applKey + "_" + l;
        return key;
    }
}
