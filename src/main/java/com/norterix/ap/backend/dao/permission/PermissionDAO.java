/*
 * Resolves what the logged-in operator may see and do under the current permission, and runs the
 * workflow hooks configured for it. The inherited permission string selects one process–activity
 * configuration row, from which inspectActivityScope builds an ActivityScope holding user,
 * delegant, redirect, application, entitlement, request, resource, entity, email and required-data
 * scopes plus the configured actions and workflow settings. The public scope getters build it on
 * first use and cache it in the inherited activityScope field, so later calls make no
 * configuration queries. Other methods build a role's localized menu map, list and group a user's
 * workflow permissions, drive automatic authorization or execution of a request, run pre-, post-
 * and notification actions through the rule engine, and fill temporary visibility tables. Request
 * checks and permission switching rely on the same inherited realm, permission and userLogged
 * state.
 */
package com.norterix.ap.backend.dao.permission;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.SwimRequestDAO;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.backend.dao.process.CfgProcessDAO;
import com.norterix.ap.backend.hbean.language.Language;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgFixedApplicationScope;
import com.norterix.ap.backend.hbean.process.CfgFixedEntitlementScope;
import com.norterix.ap.backend.hbean.process.CfgFixedRequestStatusScope;
import com.norterix.ap.backend.hbean.process.CfgFixedRequestTypeScope;
import com.norterix.ap.backend.hbean.process.CfgFixedResourceScope;
import com.norterix.ap.backend.hbean.process.CfgFixedUserScope;
import com.norterix.ap.backend.hbean.process.CfgProcess;
import com.norterix.ap.backend.hbean.process.CfgProcessActivityAction;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.process.CfgRequiredData;
import com.norterix.ap.backend.hbean.process.FixedEmailScope;
import com.norterix.ap.backend.hbean.process.FixedEntityScope;
import com.norterix.ap.backend.hbean.process.OuType;
import com.norterix.ap.backend.hbean.process.UserType;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.RequestNotification;
import com.norterix.ap.backend.hbean.request.ResourceType;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.SwimConverter2PM;
import com.norterix.ap.backend.util.TmpTableUtil;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.LanguageStatus;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ProcessActivityAction;
import com.norterix.ap.backend.util.enums.ProcessActivityStatus;
import com.norterix.ap.backend.util.enums.ProcessStatus;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.norterix.ap.backend.util.enums.UserScopeTypes;
import com.norterix.ap.backend.util.query.scopes.ActivityScope;
import com.norterix.ap.backend.util.query.scopes.ApplicationScope;
import com.norterix.ap.backend.util.query.scopes.EmailScope;
import com.norterix.ap.backend.util.query.scopes.EntitlementScope;
import com.norterix.ap.backend.util.query.scopes.EntityScope;
import com.norterix.ap.backend.util.query.scopes.RequestScope;
import com.norterix.ap.backend.util.query.scopes.RequiredDataScope;
import com.norterix.ap.backend.util.query.scopes.ResourceScope;
import com.norterix.ap.backend.util.query.scopes.ScopeElement;
import com.norterix.ap.backend.util.query.scopes.UserScope;
import com.norterix.ap.backend.util.query.scopes.WorkFlowScope;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.LinkedActivityBean;
import com.norterix.ap.common.bean.SwimProcessactivityBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimResourceBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.ap.common.exceptions.RequestException;
import com.norterix.ap.common.external.enums.JobStatus;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.ap.common.interfaces.IAuthorizationDirect;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.ap.common.localizaton.Messages;
import com.norterix.ap.common.res.SwimConstants;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.custom.SpecificDBQueriesResolution;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.OrgUnitBean;
import com.engiweb.profilemanager.common.bean.ResourceTypeBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.ruleengine.backend.dao.RuleDAONew;
import com.engiweb.ruleengine.backend.enumerations.FlowContext;
import com.engiweb.ruleengine.backend.event.AbstractSynchEvent;
import com.engiweb.ruleengine.common.bean.FlowBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.enums.IAMSupportedLanguage;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.hibernate.Query;

/**
 * Extends SwimDAO, whose inherited fields (activityScope, activityid, processid, permission,
 * realm, userLogged, cntSQL, logger) carry the state every method here reads. A fresh instance has
 * no scope, and the first scope read triggers the configuration lookups for the current
 * permission.
 */
public class PermissionDAO extends SwimDAO {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
            "5725-T18\n" +
            "(C)Copyright Example Vendor Corp. 2014-2016.\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";


    /**
     * Only hands the logger to SwimDAO; the activity scope stays null until a getter or
     * setActivityScope supplies one.
     */
    public PermissionDAO(ILogger logger) {
        super(logger);
    }

    /**
     * Lazy accessor: the first call runs inspectActivityScope and caches the result, and later
     * calls return the cached object. If the permission has no process–activity row, the
     * BackendException from getProcessActivityByPermission propagates and nothing is cached, so
     * the next call tries again.
     */
    public ActivityScope getActivityScope() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope;
    }

    /**
     * Replaces the cached scope. Passing null makes the next getter rebuild it from configuration;
     * passing a ready scope makes every getter return its parts without touching the database.
     */
    public void setActivityScope(ActivityScope activityScope) {
        this.activityScope = activityScope;
    }

    /**
     * Returns null when the activity has no user scope type configured, because getUserScope
     * returns null in that case; callers such as isActor must handle that.
     */
    protected UserScope getUserVisibility() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope.getUserScope();
    }

    /**
     * Returns null when the activity has no delegant scope type configured.
     */
    protected UserScope getDelegantVisibility() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope.getDelegantScope();
    }

    /**
     * When the scope was built by inspectActivityScope this is never null: an activity with no
     * redirect type gets a FULL scope from getRedirectScope.
     */
    protected UserScope getRedirectVisibility() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope.getRedirectScope();
    }

    /**
     * Reads the delegant user scope
     *
     * @return the delegant user scope
     * @throws BackendException
     */
    public UserScope getUDelegantVisibility() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope.getDelegantScope();
    }

    /**
     * Returns null when the activity has no application scope type configured.
     */
    public ApplicationScope getApplicationVisibility() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope.getApplicationScope();
    }

    /**
     * Returns null when the activity has no entitlement scope type configured.
     */
    public EntitlementScope getEntitlementVisibility() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope.getEntitlementScope();
    }

    /**
     * True only when the user scope type is PUNCTUAL; an activity with no user scope counts as not
     * an actor instead of raising an error.
     */
    public boolean isActor() throws BackendException {

        UserScope userScope = getUserVisibility();
        if (userScope == null) {
            return false;
        }
        UserScopeTypes userScopeType = userScope.getType();

        return (userScopeType == UserScopeTypes.PUNCTUAL);

    }

    /**
     * The flag is set during scope building and is true only when the activity's ownership value
     * is exactly 1.
     */
    public boolean isApplicantFilter() throws BackendException {
        return getActivityScope().isApplicantFilter();
    }

    /**
     * getRequestScope always returns an object, so this is non-null for a scope built here; its
     * type and status sets may be null when none are configured.
     */
    public RequestScope getRequestVisibility() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope.getRequestScope();
    }

    /**
     * Returns null when the activity has no resource scope type configured; only FIXED scopes
     * carry resource names, types and family.
     */
    public ResourceScope getResourceVisibility() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope.getResourceScope();
    }

    /**
     * Never null for a scope built here: an activity with no entity rows yields an empty
     * EntityScope rather than null.
     */
    public EntityScope getEntityScopeVisibility() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope.getEntityScope();
    }

    /**
     * Unlike the entity scope, this returns null when the activity has no email scope rows.
     */
    public EmailScope getEmailScopeVisibility() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope.getEmailScope();
    }

    /**
     * Never null for a scope built here; an activity without required data yields an empty set.
     */
    public Set<RequiredDataScope> getRequiredDataVisibility() throws BackendException {
        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityScope.getRequiredDataScope();
    }

    /**
     * The scope is loaded first because inspectActivityScope passes the process and activity ids
     * to setProcessActvity; reading activityid before that could give a value not yet set for this
     * permission.
     */
    public Long getActivityId() throws BackendException {

        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return activityid;
    }

    /**
     * Same precondition as getActivityId: forcing the scope load makes sure the process id of the
     * current permission has been handed to the superclass.
     */
    public Long getProcessId() throws BackendException {

        if (activityScope == null) {
            setActivityScope(inspectActivityScope());
        }
        return processid;
    }

    public void getActions() throws BackendException {

    }

    /**
     * Builds the menu of a business role as a map from permission string to LinkedActivityBean, in
     * menu position order. It picks a language from the locale, adds an ad personam entry for that
     * role, then walks the localized menu rows from generateHQLMenu and keeps only permissions
     * present in the given security-context list whose workflow state allows use.
     */
    public LinkedHashMap<String, LinkedActivityBean> getContextMap(List<String> permissions, String burinessRoleName,
                                                                   Locale locale) throws BackendException {

        // A null locale falls back to English, so locale.getLanguage() below cannot fail on null.
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        LinkedHashMap<String, LinkedActivityBean> result = new LinkedHashMap<String, LinkedActivityBean>();
        // The default language is looked up by its DEFAULT status; it serves both as the fallback
        // when the requested language is not active and as the fallback language inside the menu
        // query.
        Language defaultL = new Language();
        defaultL.setStatus((int) LanguageStatus.DEFAULT.getValue());
        defaultL = (Language) findUnique(defaultL);

        String languageCode = locale.getLanguage();
        String country = locale.getCountry();
        // the 'nb' language code is mapped to the Norwegian language
        if (languageCode != null && !"".equalsIgnoreCase(languageCode) && languageCode.equalsIgnoreCase("nb")) {
            languageCode = IAMSupportedLanguage.NORWEGIAN.getLanguage();
            country = IAMSupportedLanguage.NORWEGIAN.getCountry();
        }

        // Criteria for the requested language: lowercase language code, the lowercase country when
        // the locale has one, otherwise a country that is empty or null, together with a status
        // criterion.
        Language l = new Language();
        l.setLanguage(languageCode.toLowerCase());
        if (country != null && !country.isEmpty()) {
            l.addCriteria("country", (country != null && !"".equalsIgnoreCase(country) ? country.toLowerCase() : ""), 3);
        } else {
            l.addOrCriteria("country", "", 3);
            l.addOrCriteria("country", null, 6);
        }
        l.addCriteria("status", (int) LanguageStatus.NOT_ACTIVE.getValue(), 9);

        // The first matching language row wins; with no match the default language is used and a
        // warning is logged, so l is never left as the bare criteria bean.
        List<Language> ll = (List<Language>) find(l);
        if (ll.isEmpty()) {
            l = defaultL;
            logger.warn("Browser Language " + locale + " is not configured as active in " + IdeasApplications.ACCESSREQUESTS + ". So Default one " + l.getLanguage() + " will be used");
        } else {
            l = ll.get(0);
        }

        // The role is resolved through the profile manager's entitlement interface as an
        // administrative business role with the given name; its code decides whether the ad
        // personam entry is added.
        IEntitlementDirect iDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");

        EntitlementBean adminRole = new EntitlementBean();
        adminRole.setName(burinessRoleName);
        adminRole.setAdministrative(1L);
        adminRole.setType(EntitlementType.BUSINESS_ROLE.getCode());
        adminRole = (EntitlementBean) iDirect.checkAB(adminRole, true, this);

        // The ad personam entry is put before any menu row, so it comes first in the
        // LinkedHashMap's insertion order; its label comes from the message bundle, not from the
        // menu tables.
        if (adminRole.getCode().equalsIgnoreCase(SwimConstants.getADPersonamRole().getCode())) {

            LinkedActivityBean linkedActivityBean = new LinkedActivityBean(SwimConstants.AD_PERSONAM_CONTEXT, Messages.getString("menu.activity.adpersonam.label", locale));
            linkedActivityBean.setType(SwimConstants.AD_PERSONAM_PROCESSTYPE);
            linkedActivityBean.setLabelLanguage(l.getLanguage());
            linkedActivityBean.setDescription("Ad personam activity");
            linkedActivityBean.setLanguage(l.getLanguage());
            linkedActivityBean.setCountry(l.getCountry());

            result.put(SwimConstants.getADPersonamARMPermission(), linkedActivityBean);
        }

        // Rows arrive ordered by menu tree position; because the result is a LinkedHashMap, the
        // returned map keeps that order. A permission repeated in later rows overwrites the value
        // but keeps its first position.
        Query query = generateHQLMenu(burinessRoleName, l, defaultL);
        List<Object[]> listField = query.list();
        for (int i = 0; i < listField.size(); i++) {
            Object[] fields = (Object[]) listField.get(i);
            String mode = String.valueOf(fields[0]);
            String activity = String.valueOf(fields[1]);
            String process = String.valueOf(fields[2]);
            // Example: a row with modality "AUTH", activity "Approve" and process "Std" gives the
            // key "AUTH/Approve$Std", which must match an entry in the permissions list exactly.
            String permission = mode + "/" + activity + "$" + process;
            // With a null or empty list this outer test passes but the inner test fails, so every
            // row goes to the warning branch and the result holds at most the ad personam entry.
            if (permissions == null || permissions.isEmpty() || permissions.contains(permission)) {
                String message = String.valueOf(fields[3]);
                String language = String.valueOf(fields[4]);
                logger.debug("permission: " + permission + " \t" + "activity label " + message);
                // check if the permission is in the security context list
                if (permissions != null && permissions.contains(permission)) {
                    // Process and activity are looked up separately by name within the current
                    // realm; findUnique fails if either is missing, aborting the whole map.
                    CfgProcess p = new CfgProcess();
                    p.setName(process);
                    p.setRealm(getRealm());
                    p = (CfgProcess) findUnique(p);

                    CfgActivity a = new CfgActivity();
                    a.setActivityName(activity);
                    a.setRealm(getRealm());
                    a = (CfgActivity) findUnique(a);

                    LinkedActivityBean linkedActivityBean = new LinkedActivityBean(Context.get(p.getProcessContext()), message);
                    linkedActivityBean.setType(ProcessType.get(p.getProcessType().intValue()));
                    linkedActivityBean.setLabelLanguage(language);
                    linkedActivityBean.setDescription(a.getDescription());
                    if (a.getUserscope() != null)
                        linkedActivityBean.setUserScope(a.getUserscope());
                    if (a.getDelegantscope() != null)
                        linkedActivityBean.setdelegantScope(a.getDelegantscope());
                    linkedActivityBean.setLanguage(l.getLanguage());
                    linkedActivityBean.setCountry(l.getCountry());
                    // ONLINE processes are always shown; INTERRUPTED ones only when this
                    // process–activity link is ENABLED; any other status leaves the permission out
                    // without a warning.
                    ProcessStatus processStatus = ProcessStatus.get(p.getStatus());
                    switch (processStatus) {
                        case ONLINE:
                            result.put(permission, linkedActivityBean);
                            break;
                        case INTERRUPTED:
                            CfgProcessactivity pa = new CfgProcessactivity();
                            pa.setProcess(p);
                            pa.setActivity(a);
                            pa = (CfgProcessactivity) findUnique(pa);
                            if (pa.getStatus().longValue() == ProcessActivityStatus.ENABLED.getValue()) {
                                result.put(permission, linkedActivityBean);
                            }
                            break;
                    }
                } else {
                    // Reached only when the permission passed the outer test because the list was
                    // null or empty.
                    logger.warn("The permission " + permission + " found in AP schema for role "
                            + burinessRoleName + " is not present in security context permission list so "
                            + "user cannot operate with it");
                }
            } else {
                logger.warn("The permission " + permission + " found in AP schema for role "
                        + burinessRoleName + " is not present in security context permission list so "
                        + "user cannot operate with it");

            }

        }
        return result;
    }
    
    
    /**
     * Variant of getContextMap that picks the language through checkLanguage and finds the
     * process–activity pair in one lookup, reading process and activity through it. It also stores
     * the process–activity id on each bean, which getContextMap does not.
     */
    public LinkedHashMap<String, LinkedActivityBean> getContextMap1(List<String> permissions, String burinessRoleName,
            Locale locale) throws BackendException{

if (locale == null) {
locale = Locale.ENGLISH;
}
LinkedHashMap<String, LinkedActivityBean> result = new LinkedHashMap<String, LinkedActivityBean>();
Language defaultL = new Language();
defaultL.setStatus((int) LanguageStatus.DEFAULT.getValue());
defaultL = (Language)  findUnique(defaultL);

// checkLanguage maps "nb" to Norwegian with no country and falls back to the default language
// itself, replacing the inline lookup of getContextMap.
Language l = checkLanguage(locale.getLanguage(),locale.getCountry());

IEntitlementDirect iDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");

EntitlementBean adminRole = new EntitlementBean();
adminRole.setName(burinessRoleName);
adminRole.setAdministrative(1L);
adminRole.setType(EntitlementType.BUSINESS_ROLE.getCode());
adminRole = (EntitlementBean)iDirect.checkAB(adminRole, true, this);

if(adminRole.getCode().equalsIgnoreCase(SwimConstants.getADPersonamRole().getCode())){
	
	LinkedActivityBean linkedActivityBean = new LinkedActivityBean( SwimConstants.AD_PERSONAM_CONTEXT, Messages.getString("menu.activity.adpersonam.label", locale));
	linkedActivityBean.setType(SwimConstants.AD_PERSONAM_PROCESSTYPE);
	linkedActivityBean.setLabelLanguage(l.getLanguage());
	linkedActivityBean.setDescription("Ad personam activity");
	linkedActivityBean.setLanguage(l.getLanguage());
	linkedActivityBean.setCountry(l.getCountry());
	result.put(SwimConstants.getADPersonamARMPermission(), linkedActivityBean);
}

Query query = generateHQLMenu(burinessRoleName, l, defaultL);
List<Object[]> listField = query.list();
for (int i = 0; i < listField.size(); i++) {
Object[] fields = (Object[])listField.get(i);
String mode = String.valueOf(fields[0]);
String activity = String.valueOf(fields[1]);
String process = String.valueOf(fields[2]);
String permission = mode + "/" + activity + "$" + process;
if (permissions == null || permissions.isEmpty() || permissions.contains(permission)) {
	String message = String.valueOf(fields[3]);
	String language = String.valueOf(fields[4]);
	logger.debug("permission: " + permission + " \t" + "activity label " + message);
	// check if the permission is in the security context list
	if (permissions != null && permissions.contains(permission)) {
		// p1 and a1 are never fetched on their own; they only serve as criteria for the single
		// findUnique on the process–activity link below.
		CfgProcess p1 = new CfgProcess();
		p1.setName(process);
		p1.setRealm(getRealm());
	
		CfgActivity a1 = new CfgActivity();
		a1.setActivityName(activity);
		a1.setRealm(getRealm());
		
		CfgProcessactivity pa = new CfgProcessactivity();
		pa.setProcess(p1);
		pa.setActivity(a1);
		pa = (CfgProcessactivity)findUnique(pa);
				
		LinkedActivityBean linkedActivityBean = null;
		// Context, type and description come through the loaded link, so they reflect the same
		// rows the status checks use.
		linkedActivityBean = new LinkedActivityBean(Context.get(pa.getProcess().getProcessContext()), message);
		linkedActivityBean.setType(ProcessType.get(pa.getProcess().getProcessType().intValue()));
		linkedActivityBean.setLabelLanguage(language);
		linkedActivityBean.setDescription(pa.getActivity().getDescription());
		linkedActivityBean.setLanguage(l.getLanguage());
		linkedActivityBean.setCountry(l.getCountry());
		linkedActivityBean.setProcessActivity_ID(pa.getId());
		
		// Same visibility rule as getContextMap: ONLINE always, INTERRUPTED only for an ENABLED
		// link, anything else skipped.
		ProcessStatus processStatus = ProcessStatus.get(pa.getProcess().getStatus());
		switch (processStatus) {
			case ONLINE:
			result.put(permission, linkedActivityBean);
			break;
			case INTERRUPTED:
			if(pa.getStatus().longValue() == ProcessActivityStatus.ENABLED.getValue()){
				result.put(permission, linkedActivityBean);
			}
			break;
		}
	} else {
		logger.warn("The permission " + permission + " found in AP schema for role "
		+ burinessRoleName + " is not present in security context permission list so "
		+ "user cannot operate with it");
	}
} else {
	logger.warn("The permission " + permission + " found in AP schema for role "
	+ burinessRoleName + " is not present in security context permission list so "
	+ "user cannot operate with it");

}

}
return result;	
}


    /**
     * Given one process–activity id, returns every permission of the same process, grouped by
     * permission type. Keys appear in the order their first permission is read; for example
     * permissions p1, p2, p3 of types T1, T2, T1 give {T1: [p1, p3], T2: [p2]}.
     */
    public LinkedHashMap<String, LinkedList<String>> findWorkflowPermissions(Long processActivityid)
            throws BackendException {
        // A null id or 0 is rejected with DBMSException 318 before any query runs.
        if (processActivityid != null && !processActivityid.equals(0L)) {

            // The helper DAO is linked to this one through setDAO before it is used for the
            // lookup.
            CfgProcessDAO dao = new CfgProcessDAO(logger);
            dao.setDAO(this);

            CfgProcessactivity processActivity = new CfgProcessactivity(processActivityid);
            processActivity = (CfgProcessactivity) dao.findUnique(processActivity);
            // A bean carrying only the process id acts as the criterion for all links of that
            // process.
            CfgProcess process = new CfgProcess(processActivity.getProcess().getId());

            // The same variable is reused as a fresh criteria bean: links of the process, ordered
            // by activity, returning only their permission column, which is why the query result
            // is read as a list of strings.
            processActivity = new CfgProcessactivity();
            processActivity.addCriteria("process", process, 4);
            processActivity.addOrder("activity", 0);
            processActivity.setObjReturn("permission");

            LinkedHashMap<String, LinkedList<String>> result = new LinkedHashMap<String, LinkedList<String>>();
            List<String> list = cntSQL.cmdHome.findByCriteria(processActivity);
            for (String permission : list) {
                String permissionType = getPermissionType(permission);
                if (!result.containsKey(permissionType)) {
                    LinkedList<String> listPermissions = new LinkedList<String>();
                    listPermissions.add(permission);
                    result.put(permissionType, listPermissions);
                } else {
                    result.get(permissionType).add(permission);
                }
            }
            return result;
        } else {
            throw new DBMSException(318);
        }
    }

    /**
     * Lists the workflow permissions the logged user holds in this application, optionally
     * filtered by activity name, process name, mode and daily-work or report functionality. Each
     * result also lists which of the user's business roles grant that permission.
     */
    public BeanList<SwimProcessactivityBean> findPermissionsByUserCode(SwimProcessactivityBean filterBean) throws BackendException{

        // A logged user is required; without one DBMSException 318 is thrown.
        if (getUserLogged() == null)
            throw new DBMSException(318);

        BeanList<SwimProcessactivityBean> result = new BeanList<SwimProcessactivityBean>();

        // Base filter: administrative PERMISSION entitlements of the access requests application.
        EntitlementBean entBean = new EntitlementBean();
        entBean.setAdministrative(1L);
        entBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
        entBean.setType(EntitlementType.PERMISSION.getCode());

        // Generic filter examples: activity "Approve" alone gives "Approve"; process "Std" alone
        // gives "%$Std"; both give "Approve$Std". Blank strings count as absent.
        String entFilterName = null;
        if (filterBean != null && filterBean.getActivityName() != null && !"".equalsIgnoreCase(filterBean.getActivityName()))
            entFilterName = filterBean.getActivityName();

        if (filterBean != null && filterBean.getProcessName() != null && !"".equalsIgnoreCase(filterBean.getProcessName())) {
            String prefix = entFilterName == null ? "%" : entFilterName;
            entFilterName = prefix + "$" + filterBean.getProcessName();
        }

        entBean.setGenericFilter(entFilterName);

        if (filterBean != null && filterBean.getActivityMode() != null && !"".equalsIgnoreCase(filterBean.getActivityMode()))
            entBean.setFunctionalityType_name(filterBean.getActivityMode());

        // The activity bean is an empty criterion unless a functionality flag is set; when both
        // daily and report are true, the report functionality wins because it is set last.
        CfgActivity cfgActivity = new CfgActivity();

        if (filterBean != null && filterBean.isDaily() != null && filterBean.isDaily())
            cfgActivity.setFunctionality(Functionality.DAILY_WORK.getName());

        if (filterBean != null && filterBean.getIsReport() != null && filterBean.getIsReport())
            cfgActivity.setFunctionality(Functionality.REQUEST_REPORT_DIRECT.getName());

        IUserDirect iUser = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");


        // The logged user is reloaded through the profile manager before its roles and profile are
        // read.
        UserBean userBean = getUserLogged();
        userBean = (UserBean) iUser.checkAB(userBean,true,this );

        // The user's business roles are read once here, with unlimited paging, to intersect with
        // each permission's parent roles inside the loop.
        EntitlementBean filter = new EntitlementBean();
        filter.setType(3L);
        BeanList<EntitlementBean> userBusinessRoles = iUser.findEntitlement(filter, null, userBean, new Paging(Integer.MAX_VALUE), "1", this);

        BeanList<EntitlementBean> blEntitlements = iUser.findProfile(entBean, userBean, new Paging(Integer.MAX_VALUE), this);

        if (!blEntitlements.isEmpty()) {
            // One process criterion with status 1 is shared by every link lookup in the loop.
            CfgProcess process = new CfgProcess();
            process.setStatus(1L);

            for (EntitlementBean eBean : blEntitlements) {
                // Only entitlements whose functionality type is GEN, AUTH or EXE are considered;
                // any other or a null type is skipped silently.
                if (eBean.getFunctionalityType_name() != null && (eBean.getFunctionalityType_name().equalsIgnoreCase(Mode.GEN.getValue()) || eBean.getFunctionalityType_name().equalsIgnoreCase(Mode.AUTH.getValue()) || eBean.getFunctionalityType_name().equalsIgnoreCase(Mode.EXE.getValue()))) {

                    // The ad personam permission has no link row, so a fixed bean is added instead
                    // and the link lookup is skipped.
                    if (eBean.getCode().equalsIgnoreCase("ARM/" + SwimConstants.getADPersonamARMPermission())) {
                        result.add(getAdPersonamSwimProcessActivityBean());
                        continue;
                    }

                    // The link is matched by the permission text functionality type + "/" +
                    // entitlement name, together with the activity and process criteria.
                    String agcPermission = eBean.getFunctionalityType_name() + "/" + eBean.getName();

                    CfgProcessactivity cfgPAct = new CfgProcessactivity();
                    cfgPAct.setActivity(cfgActivity);
                    cfgPAct.addCriteria("process", process, 4);
                    cfgPAct.setPermission(agcPermission);

                    // A BackendException from the lookup is only logged, so one permission without
                    // a matching link leaves the rest of the list intact.
                    try {
                        cfgPAct = (CfgProcessactivity)findUnique(cfgPAct);
                        SwimProcessactivityBean cfgPActBean = getSwimProcessActivityBean(cfgPAct);

                        IEntitlementDirect entitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
                        // Keeps the parent business roles of the permission that the user also
                        // holds. Example: parents {R1, R2, R3} and user roles {R2, R3, R9} give
                        // [R2, R3].
                        BeanList<EntitlementBean> businessRoles = entitlementDirect.findEntitlementParent(null, eBean, new Paging(), this);
                        List<String> roles = new ArrayList<String>();
                        for(EntitlementBean businessRole: businessRoles){
                            for(EntitlementBean userBusinessRole: userBusinessRoles){
                                if(userBusinessRole.getCode().equals(businessRole.getCode())){
                                    roles.add(businessRole.getCode());
                                    break;
                                }
                            }
                        }
                        cfgPActBean.setEntitlements(roles);
                        result.add(cfgPActBean);
                    } catch(BackendException e) {
                        logger.error("the permission hasn't been found, nor a valid workflow " + agcPermission);
                    }
                }
            }

            // Paging is set only for a non-empty result, with page size and count both equal to
            // the number of beans.
            if (!result.isEmpty()) {
                Paging p = new Paging();
                p.setPageSize(result.size());
                p.setCount(result.size());
                result.setPaging(p);
            }
        }


        return result;
    }

    /**
     * Authorizes or executes one request automatically on behalf of the logged user. It tries the
     * user's permissions in turn, and the first permission under which the request can be operated
     * and acted on decides the call; that call's result is returned. When no permission leads to
     * an action, the bean is returned as last updated.
     */
    public SwimRequestBean automaticRequestSteps(Long requestId, boolean approved, String notes) throws BackendException, Exception {

        // A null id is rejected with an explicit NullPointerException rather than reaching the
        // lookup.
        if(requestId == null)
            throw new NullPointerException("Request Id cannot be null");

        SwimRequestBean swimRequestBean = new SwimRequestBean();
        swimRequestBean.setId(requestId);

        // A user with no workflow permissions in this application gets a plain Exception naming
        // the user.
        BeanList<SwimProcessactivityBean> processActivities = findPermissionsByUserCode(null);
        if (processActivities.isEmpty())
        {
            throw new Exception("No roles found for user: " + getUserLogged());
        }

        IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
        for (SwimProcessactivityBean swimProcessactivityBean : processActivities) {

            // Each attempt uses parameters bound to the realm, that permission and the logged
            // user, so findRequestToOperate checks the request against that permission only.
            InitializationParms params = new InitializationParms(realm, swimProcessactivityBean.getPermission(), userLogged);

            // find the request and check if it can be operated
            BeanList<SwimRequestBean> requestsToOperate = requestDirect.findRequestToOperate(swimRequestBean, new Paging (1), params, this);

            // The found request replaces the filter bean, so later iterations search with the
            // loaded request. Notes override the stored ones only when not blank.
            if (!requestsToOperate.isEmpty()) {
                swimRequestBean = requestsToOperate.get(0);
                if (notes != null && !notes.trim().isEmpty()) {
                    swimRequestBean.setNotes(notes);
                }
                Context escalationContext = null;
                // An escalated request is handled by its escalation context and the mode of the
                // escalation permission; otherwise the mode of the request's own permission
                // decides.
                String escalationPermission = swimRequestBean.getEscalationPermission();
                String activityMode = null;

                // escalated request
                if (escalationPermission != null && !escalationPermission.equalsIgnoreCase("")) {
                    escalationContext = swimRequestBean.getEscalationContext();
                    activityMode = getPermissionType(escalationPermission);
                } else {
                    activityMode = getPermissionType(swimRequestBean.getPermission());
                }

                // A permission whose type resolves to null stops the whole call with an Exception.
                if (activityMode == null)
                    throw new Exception ("The request step could not be performed: The Modality does not exists");

                IAuthorizationDirect authDirect = (IAuthorizationDirect) DirectFactory.getDirectInterface("accessprovisioning.AuthorizationEJB");

                // Only INCOMPATIBILITY_MANAGEMENT and REDIRECT escalations act; any other context
                // leaves the switch and the loop moves on to the next permission.
                if (escalationContext != null)
                {
                    switch (escalationContext)
                    {
                        case INCOMPATIBILITY_MANAGEMENT:
                            return authDirect.authorizeIncompatibility(swimRequestBean, approved, params, this);
                        case REDIRECT:
                            return authDirect.authorizeExpired(swimRequestBean, approved, params, this);
                    }
                }

                else
                {

                    // AUTH needs a non-blank authorization alias for this request; with none the
                    // loop moves on. EXE executes directly, and other modes do nothing.
                    Mode modality = Mode.get(activityMode);

                    switch(modality)
                    {
                        case AUTH:
                            String authorizationAlias = authDirect.checkAuthorizationAlias(swimRequestBean.getId(), params, this);
                            if (authorizationAlias != null && !authorizationAlias.equalsIgnoreCase("")) {
                    return requestDirect.authRequest(swimRequestBean, authorizationAlias, approved, params, this);
                            }
                            break;
                        case EXE:
                            return requestDirect.executeRequest(swimRequestBean, approved, params, this);
                    }
                }
            }
        }
        return swimRequestBean;
    }

    /**
     * Converts a link row to its bean; activity fields and flags are filled only when the activity
     * is loaded, and the daily and report flags come from comparing the activity's functionality
     * with the two functionality names.
     */
    private SwimProcessactivityBean getSwimProcessActivityBean(CfgProcessactivity cfgProcessactivity) {
        SwimProcessactivityBean sPacBean = new SwimProcessactivityBean();

        if (cfgProcessactivity.getActivity() != null) {
            sPacBean.setActivityName(cfgProcessactivity.getActivity().getActivityName());
            sPacBean.setActivityMode(cfgProcessactivity.getActivity().getMode());

            // fill daily work flag
            boolean isDaily = cfgProcessactivity.getActivity().getFunctionality().equals(Functionality.DAILY_WORK.getName()) ? true : false;
            sPacBean.setDaily(isDaily);

            // fill report flag
            boolean isReport = cfgProcessactivity.getActivity().getFunctionality().equals(Functionality.REQUEST_REPORT_DIRECT.getName()) ? true : false;
            sPacBean.setIsReport(isReport);
        }
        if (cfgProcessactivity.getProcess() != null) {
            sPacBean.setProcessName(cfgProcessactivity.getProcess().getName());
        }
        sPacBean.setPermission(cfgProcessactivity.getPermission());
        return sPacBean;
    }

    /**
     * Fixed bean for the ad personam permission, in AUTH mode with "Redirection" as both activity
     * and process name; its permission matches the key getContextMap uses for the ad personam
     * entry.
     */
    private SwimProcessactivityBean getAdPersonamSwimProcessActivityBean(){
        SwimProcessactivityBean sPacBean = new SwimProcessactivityBean();
        sPacBean.setActivityName("Redirection");
        sPacBean.setActivityMode(Mode.AUTH.getValue());
        sPacBean.setProcessName("Redirection");
        sPacBean.setPermission(SwimConstants.getADPersonamARMPermission());

        return sPacBean;
    }

    /**
     * Picks a language for a code and country, falling back to the default language. The code "nb"
     * becomes Norwegian with the country cleared; the lookup accepts rows with that country or a
     * null country, ordered by country, and takes the first row.
     */
    private Language checkLanguage(String languageCode, String country) throws BackendException{
    	Language lang = new Language();
    	if(languageCode != null && !languageCode.equals("")){
    		if(languageCode != null && !"".equalsIgnoreCase(languageCode) && languageCode.equalsIgnoreCase("nb")){
    			languageCode = IAMSupportedLanguage.NORWEGIAN.getLanguage();
    			country = "";
    		}
        lang.setLanguage(languageCode);
        lang.addOrCriteria("country", country, 3);
    	lang.addOrCriteria("country", null, 6);
    	lang.addOrder("country", 0);
        List<Language> ll = cntSQL.cmdHome.findByCriteria(lang);
        // With no row, lang is still the bare criteria bean with no key, which the check below
        // turns into the default language.
        if(ll.isEmpty()){
            logger.warn("Language not managed. Using default language ");
    	} else {
        lang = ll.get(0);
    	}
    	} else {
 	      logger.warn("Language not provided. Searching for default language...");
 	    }
    	
        // Falls back when no row was found, when no code was given, or when the found language's
        // status is below ACTIVE; the default is fetched by its DEFAULT status.
        if (lang.getKey() == null || lang.getStatus().intValue() < LanguageStatus.ACTIVE.getValue()) {
        	lang = new Language();
        	lang.setStatus((int)LanguageStatus.DEFAULT.getValue());
        	lang = (Language)cntSQL.cmdHome.checkID(lang, true);
        	
            logger.warn("Default language: " + lang.getLanguage());
       }
        
        
    
    	return lang;
    }

    /**
     * With external authentication the fixed external-authorizer user is converted without any
     * lookup and the code is ignored; otherwise the user is resolved by code through the profile
     * manager and converted.
     */
    public SwimUserBean checkUser(String code, boolean externalAuth) throws BackendException{

        IUserDirect iUserDirect = (IUserDirect)DirectFactory.getDirectInterface("profilemanager.UserEJB");
        SwimUserBean swimUserBean = new SwimUserBean();

        if (externalAuth) {
            UserBean userBean = SwimConstants.getExternalAuthorizathorBean();
            swimUserBean = new SwimConverter2PM().UserBean2SwimUserBean(userBean);
        } else {
            // retrieve the user by code
            UserBean userBean = new UserBean();
            userBean.setCode(code);
            userBean = (UserBean)iUserDirect.checkAB(userBean, true, this);
            swimUserBean = new SwimConverter2PM().UserBean2SwimUserBean(userBean);

        }
        return swimUserBean;
    }

    /**
     * Prepares a native SQL query, despite the name, listing the visible menu links of a role with
     * their labels. Each row holds modality, activity name, process name, message and language
     * name, which getContextMap reads as fields 0 to 4.
     */
    public Query generateHQLMenu(String role, Language l, Language defaultL) throws BackendException{
        // Table names are prefixed with the database user as schema.
        String dbuser = cntSQL.dbUser;
        String country = "";
        String notExistCountry = "";
        // The country clauses go into both halves of the query: with a country they compare it
        // case-insensitively, without one they accept an empty or null country.
        if(l.getCountry() != null && !"".equalsIgnoreCase(l.getCountry())){
        	country = " and lower(lg.country) = lower(:country)";
        	notExistCountry = " and lower(ll.country) = lower(:country)";
        } else {
        	country = " and (lg.country is null OR lg.country like '') ";
        	notExistCountry = " and (ll.country is null  OR ll.country like '') ";
        }
        // messages in the requested language, falling back to the default language where missing
         String sql = "select t.modality, t.pmnamefunction, t.pmtypefunction, t.message, t.language from (   select a.modality, l.pmnamefunction, l.pmtypefunction, t.position, m.message, lg.name as language     from "+ dbuser +".MN_ROLE_MAPPING r, "+ dbuser+".MN_LINK  l, "+ dbuser+".CFG_ACTIVITY    a, "+ dbuser+".MN_TREE         t, "+ dbuser+".ARM_I18N_MESSAGE    m, "+ dbuser+".ARM_LANGUAGE        lg    where l.mn_role_mapping = r.id      "
        		+ "and l.viewlink = 1      "
        		+ "and l.cfg_activity = a.id      "
        		+ "and l.mn_tree = t.id      "
        		+ "and lower(r.rolename) = lower(:rolename)      "
        		+ "and m.localization_code = t.localization_code      "
        		+ "and m.language = lg.id      "
        		+ "and lower(lg.name) = lower(:language) "
        		+ country +"  union   select a.modality, l.pmnamefunction, l.pmtypefunction, t.position, m.message, lg.name as language     from "+ dbuser +".MN_ROLE_MAPPING r, "+ dbuser+".MN_LINK  l, "+ dbuser+".CFG_ACTIVITY    a, "+ dbuser+".MN_TREE t, "+ dbuser+".ARM_I18N_MESSAGE m, "+ dbuser+".ARM_LANGUAGE  lg    where l.mn_role_mapping = r.id      "
        		+ "and l.viewlink = 1      "
        		+ "and l.cfg_activity = a.id      "
        		+ "and l.mn_tree = t.id      "
        		+ "and lower(r.rolename) = lower(:rolename)      "
        		+ "and m.localization_code = t.localization_code      "
        		+ "and m.language = lg.id      "
        		+ "and lower(lg.name) = lower(:deflanguage)      "
        		+ "and not exists ( select 1 from "+ dbuser +".ARM_I18N_MESSAGE mm, "+ dbuser+".ARM_LANGUAGE ll where mm.localization_code = m.localization_code and mm.language = ll.id and lower(ll.name) = lower(:language)"+ notExistCountry+") ) t order by t.position";
        
         
        sql = SpecificDBQueriesResolution.turkishLowerCase(sql);

        // The union returns labels in the requested language plus default-language labels only for
        // localization codes with no message in the requested language, ordered by menu tree
        // position.
        Query query = cntSQL.cmdHome.getSession().createSQLQuery(sql);
        query.setString("language", l.getLanguage());
        query.setString("deflanguage", defaultL.getLanguage());
        // The country is bound only when the country clauses contain the :country placeholder,
        // keeping parameter names and placeholders in step.
        if(l.getCountry() != null && !"".equalsIgnoreCase(l.getCountry())){
        	query.setString("country", l.getCountry());
        }
        query.setString("rolename", role.toLowerCase());
        return query;

    }

    /**
     * Builds the complete ActivityScope for the current permission: it loads the link row, hands
     * its ids to the superclass, loads the process and activity, and fills every sub-scope from
     * the activity configuration. Unknown scope types raise IllegalArgumentException through here.
     */
    private ActivityScope inspectActivityScope() throws BackendException {
        CfgProcessactivity processActivity = getProcessActivityByPermission();
        // The ids are passed up before anything else, which getActivityId and getProcessId depend
        // on after forcing this method to run.
        super.setProcessActvity(processActivity.getProcess().getId(), processActivity.getActivity().getId());
        CfgProcess process = (CfgProcess) findUnique(processActivity.getProcess());
        CfgActivity activity = (CfgActivity) findUnique(processActivity.getActivity());
        ActivityScope scope = new ActivityScope();

        // The same reader builds both user and delegant scopes; the flag selects the delegant
        // columns and collections.
        scope.setUserScope(getUserScope(processActivity, false));
        scope.setDelegantScope(getUserScope(processActivity, true));
        scope.setRedirectScope(getRedirectScope(processActivity));
        scope.setApplicationScope(getApplicationScope(processActivity));
        scope.setEntitlementScope(getEntitlementScope(processActivity));
        scope.setRequestScope(getRequestScope(processActivity));
        scope.setResourceScope(getResourceScope(processActivity));
        scope.setRequiredDataScope(getRequiredData(processActivity));
        scope.setEntityScope(getEntityScope(processActivity));
        scope.setEmailScope(getEmailScope(processActivity));
        // Context comes from the process, while functionality, type and the applicant filter come
        // from the activity; the workflow scope below instead takes its type from the process.
        scope.setContext(Context.get(process.getProcessContext()));
        scope.setFunctionality(Functionality.get(activity.getFunctionality()));
        scope.setType(ProcessType.get(activity.getActivityType().intValue()));
        scope.setApplicantFilter(activity.getOwnership() != null && activity.getOwnership().intValue() == 1);
        scope.setActions(getProcessActivityAction(processActivity));
        scope.setWorkFlowScope(getWorkFlowScope(process));
        return scope;

    }

    /**
     * The priority-override flag is true only when the process stores 1. A null flag is written
     * back as 0 on the process object before being read. Priority is UNASSIGNED unless the process
     * has a configured priority.
     */
    private WorkFlowScope getWorkFlowScope(CfgProcess process) {
        WorkFlowScope workFlowScope = new WorkFlowScope();
        workFlowScope.setContext(Context.get(process.getProcessContext()));
        workFlowScope.setProcessStatus(ProcessStatus.get(process.getStatus()));
        workFlowScope.setType(ProcessType.get(process.getProcessType().intValue()));
        if (process.getPriorityOverrideEnable() == null)
            process.setPriorityOverrideEnable(0L);
        workFlowScope.setOverridePriorityEnabled(process.getPriorityOverrideEnable().intValue() == 1);
        workFlowScope.setWorkflowPriority(WorkflowPriority.UNASSIGNED);
        if (process.getCfgPriority() != null)
            workFlowScope.setWorkflowPriority(WorkflowPriority.get(process.getCfgPriority().getType()));
        return workFlowScope;
    }

    /**
     * Maps each action type to its class or rule name; since the map is keyed by type, two actions
     * of the same type leave only the last one read.
     */
    private Map<ProcessActivityAction, String> getProcessActivityAction(CfgProcessactivity processActivity) {
        Map<ProcessActivityAction, String> actions = new HashMap<ProcessActivityAction, String>();
        Set<CfgProcessActivityAction> paActions = processActivity.getProcessActivityActions();
        for (CfgProcessActivityAction processActivityAction : paActions) {
            actions.put(ProcessActivityAction.get(processActivityAction.getActionType()), processActivityAction
                    .getActionClass());
        }
        return actions;
    }

    /**
     * Loads the link row by the inherited permission; when checkID returns a bean without id, the
     * failure is logged with permission and realm and BackendException 0 is thrown.
     */
    private CfgProcessactivity getProcessActivityByPermission() throws BackendException {
        CfgProcessactivity processactivity = new CfgProcessactivity();
        processactivity.setPermission(permission);
        processactivity = (CfgProcessactivity)cntSQL.cmdHome.checkID(processactivity, false);
        if (processactivity.getId() == null) {
            logger.error("Wait! The process / activity does not exist for permission  " + permission
                    + " in realm " + realm);
            throw new BackendException(0);
        }
        logger.info("ProcessActivity found for permission " + permission);
        return processactivity;
    }

    /**
     * Groups required-data rows by key into multi-value scopes. Example: rows (role, A), (role,
     * B), (dept, X) give two scopes, role with A and B and dept with X. With no rows an empty set
     * is returned, never null.
     */
    private Set<RequiredDataScope> getRequiredData(CfgProcessactivity processActivity) {
        logger.info("Reading Required Data scope informations for activity " + processActivity.getActivity().getActivityName());
        Set<CfgRequiredData> requiredDatas = processActivity.getActivity().getRequiredData();
        Set<RequiredDataScope> output = new HashSet<RequiredDataScope>();
        if (requiredDatas != null && requiredDatas.size() > 0) {
            logger.debug("Converting " + requiredDatas.size() + " CfgRequiredData records in multi-value required data...");
            Map<String, RequiredDataScope> temp = new HashMap<String, RequiredDataScope>();
            for (CfgRequiredData current : requiredDatas) {
                String name = current.getKey();
                if (temp.containsKey(name)) {
                    temp.get(name).addValue(current.getValue());
                } else {
                    RequiredDataScope datum = new RequiredDataScope(current.getKey());
                    datum.setValue(current.getValue());
                    temp.put(current.getKey(), datum);
                }
            }
            output = new HashSet<RequiredDataScope>(temp.values());
            logger.debug("Converted " + requiredDatas.size() + " CfgRequiredData records in " + output.size() + " multi-value required data");
        }
        return output;
    }

    /**
     * Builds the entity scope from the activity's fixed entity rows. Entity and repository are
     * taken from the first row, and each visible row becomes one field bean.
     */
    private EntityScope getEntityScope(CfgProcessactivity processActivity) {
        logger.debug("Reading Entity scope informations for activity " + processActivity.getActivity().getActivityName());
        EntityScope scope = new EntityScope();
        List<FixedEntityScope> entityData = processActivity.getActivity().getFixedEntityScopes();
        // No rows returns a new empty scope rather than null.
        if(entityData.isEmpty()) {
            logger.debug("No Entity scope for activity " + processActivity.getActivity().getActivityName());
            return new EntityScope();
        }

        scope.setEntity(entityData.get(0).getEntity());
        scope.setRepository(entityData.get(0).getRepository());

        EntityScopeFieldBean field = null;
        for(FixedEntityScope fixedEntityScope : entityData) {
            // Rows with visible 0 are skipped; a mandatory value of exactly 1 makes the field
            // mandatory.
            if(fixedEntityScope.getVisible().longValue() == 0L) {
                logger.debug("Field "+fixedEntityScope.getField()+" is not required/visible");
                continue;
            }
            field = new EntityScopeFieldBean();
            field.setRepository(fixedEntityScope.getRepository());
            field.setEntityTypeEnum(EntityRequestType.get(fixedEntityScope.getEntity()));
            field.setField(fixedEntityScope.getField());
            field.setLocalization(fixedEntityScope.getLocalization());
            field.setColumnType(fixedEntityScope.getColumnType());
            field.setAttr1(fixedEntityScope.getAttr1());
            field.setAttr2(fixedEntityScope.getAttr2());
            field.setAttr3(fixedEntityScope.getAttr3());
            field.setAttr4(fixedEntityScope.getAttr4());
            field.setAttr5(fixedEntityScope.getAttr5());
            field.setMandatory(fixedEntityScope.getMandatory().longValue() == 1L ? true : false);
            field.setDefaultValue(fixedEntityScope.getDefaultValue());
            field.setEditable(fixedEntityScope.getEditable());
            field.setPosition(fixedEntityScope.getPosition());
            scope.getFields().add(field);
        }
        logger.debug("Read Entity scope informations: " + scope);
        return scope;
    }

    /**
     * Returns null when the activity has no email rows. Otherwise recipient and template come from
     * one row, the first the set yields when copied into a list.
     */
    private EmailScope getEmailScope(CfgProcessactivity processActivity) {
        logger.debug("Reading Email scope informations for activity " + processActivity.getActivity().getActivityName());
        EmailScope scope = new EmailScope();
        Set<FixedEmailScope> entityData = processActivity.getActivity().getFixedEmailScopes();
        if(entityData.isEmpty()) {
            logger.debug("No Email scope for activity " + processActivity.getActivity().getActivityName());
            return null;
        }

        List<FixedEmailScope> email = new ArrayList<FixedEmailScope>(entityData);
        scope.setBeneficiary(email.get(0).getSendTo());
        scope.setTemplateId(email.get(0).getTemplateId());
        scope.setTemplateName(email.get(0).getTemplateName());


        logger.debug("Read Email scope informations: " + scope);
        return scope;
    }

    /**
     * Builds the user or delegant scope from the activity's scope type. FIXED,
     * FIXED_WITH_HIERARCHY and HIERARCHY also carry organizational units, and every built scope
     * gets OU types and user types from the matching collections.
     */
    private UserScope getUserScope(CfgProcessactivity processActivity, boolean isDelegant) {
        logger.debug("Reading " + (isDelegant ? "delegant" : "user") + " scope informations for activity "
                + processActivity.getActivity().getActivityName());
        UserScope userScope = null;
        Short scopeType = isDelegant ? processActivity.getActivity().getDelegantscope() : processActivity.getActivity().getUserscope();
        // No configured type returns null, not a FULL scope as the redirect reader does.
        if (scopeType == null) {
            if (isDelegant) {
                logger.debug("No Delegant scope for activity " + processActivity.getActivity().getActivityName());
                return null;
            } else {
                logger.debug("No User scope for activity " + processActivity.getActivity().getActivityName());
                return null;
            }
        }

        UserScopeTypes userScopeTypes = UserScopeTypes.get(scopeType.longValue());
        logger.debug("Scope " + userScopeTypes);

        switch (userScopeTypes) {
            case FULL:
                userScope = new UserScope(UserScopeTypes.FULL);

                break;
            case ADMIN:
                userScope = new UserScope(UserScopeTypes.ADMIN);
                break;
            case ADMIN_WITH_HIERARCHY:
                userScope = new UserScope(UserScopeTypes.ADMIN_WITH_HIERARCHY);
                break;
            case FIXED:
            case FIXED_WITH_HIERARCHY:
                // Both fixed variants share one branch; the ternary keeps which of the two was
                // configured.
                userScope = new UserScope(UserScopeTypes.FIXED.equals(userScopeTypes) ? UserScopeTypes.FIXED : UserScopeTypes.FIXED_WITH_HIERARCHY);
                userScope.setOrgUnits(getOrgUnits(processActivity, isDelegant));
                break;
            case PUNCTUAL:
                userScope = new UserScope(UserScopeTypes.PUNCTUAL);
                break;
            case HIERARCHY:
                userScope = new UserScope(UserScopeTypes.HIERARCHY);
                userScope.setOrgUnits(getOrgUnits(processActivity, isDelegant));
                break;
            // An unmapped type is logged and raised as IllegalArgumentException, which aborts
            // inspectActivityScope.
            default:
                String errorMessage = scopeType + " : unknown " + (isDelegant ? "delegant" : "user") + " scope type";
                logger.error(errorMessage);
                throw new IllegalArgumentException(errorMessage);
        }

        userScope.setOuTypes(getOrgUnitTypes(processActivity, isDelegant));
        userScope.setUserTypes(getUserTypes(processActivity, isDelegant));

        logger.debug("Read " + (isDelegant ? "delegant" : "user") + " scope informations: " + userScope);
        return userScope;
    }

    /**
     * Reads the redirect scope like getUserScope but uses the redirect type and redirect OU
     * collection. It never sets OU types or user types, and a missing type yields FULL rather than
     * null.
     */
    private UserScope getRedirectScope(CfgProcessactivity processActivity) {
        logger.debug("Reading redirect scope informations for activity " + processActivity.getActivity().getActivityName());
        UserScope userScope = null;
        Long scopeType = processActivity.getActivity().getRedirectscope();
        if (scopeType == null) {
            logger.debug("No Redirect scope for activity " + processActivity.getActivity().getActivityName());
            return new UserScope(UserScopeTypes.FULL);
        }

        UserScopeTypes userScopeTypes = UserScopeTypes.get(scopeType.longValue());
        logger.debug("Scope " + userScopeTypes);

        switch (userScopeTypes) {
            case FULL:
                userScope = new UserScope(UserScopeTypes.FULL);
                
                break;
            case ADMIN:
                userScope = new UserScope(UserScopeTypes.ADMIN);
                break;
            case ADMIN_WITH_HIERARCHY:
                userScope = new UserScope(UserScopeTypes.ADMIN_WITH_HIERARCHY);
                break;
            case FIXED:
            case FIXED_WITH_HIERARCHY:
                userScope = new UserScope(UserScopeTypes.FIXED.equals(userScopeTypes) ? UserScopeTypes.FIXED : UserScopeTypes.FIXED_WITH_HIERARCHY);
                userScope.setOrgUnits(getRedirectOrgUnits(processActivity));
                break;
            case PUNCTUAL:
                userScope = new UserScope(UserScopeTypes.PUNCTUAL);
                break;
            case HIERARCHY:
                userScope = new UserScope(UserScopeTypes.HIERARCHY);
                userScope.setOrgUnits(getRedirectOrgUnits(processActivity));
                break;
            default:
                String errorMessage = scopeType + " : unknown redirect scope type";
                logger.error(errorMessage);
                throw new IllegalArgumentException(errorMessage);
        }

        logger.debug("Read redirect scope informations: " + userScope);
        return userScope;
    }

    /**
     * Returns null when the collection itself is null and an empty set when it is empty; each
     * element keeps the unit id, code and hierarchy flag.
     */
    private Set<ScopeElement> getOrgUnits(CfgProcessactivity processActivity, boolean isDelegant) {
        Set<CfgFixedUserScope> ouScope = isDelegant ? processActivity.getActivity().getFixedDelegantScope() : processActivity.getActivity().getFixedOuScope();
        Set<ScopeElement> orgUnits = null;
        if (ouScope != null) {
            orgUnits = new HashSet<ScopeElement>(ouScope.size());
            for (CfgFixedUserScope currentOU : ouScope) {
                orgUnits.add(new ScopeElement(currentOU.getOuId(), currentOU.getOuCode(), currentOU.isHierarchy()));
            }
        }
        return orgUnits;
    }

    /**
     * Same conversion as getOrgUnits, but over the activity's redirect OU collection.
     */
    private Set<ScopeElement> getRedirectOrgUnits(CfgProcessactivity processActivity) {
        Set<CfgFixedUserScope> ouScope = processActivity.getActivity().getFixedRedirectOuScope();
        Set<ScopeElement> orgUnits = null;
        if (ouScope != null) {
            orgUnits = new HashSet<ScopeElement>(ouScope.size());
            for (CfgFixedUserScope currentOU : ouScope) {
                orgUnits.add(new ScopeElement(currentOU.getOuId(), currentOU.getOuCode(), currentOU.isHierarchy()));
            }
        }
        return orgUnits;
    }

    /**
     * Collects OU type names from the delegant or user collection; null when the collection is
     * null.
     */
    private Set<String> getOrgUnitTypes(CfgProcessactivity processActivity, boolean isDelegant) {
        Set<String> ouTypes = null;
        Set<OuType> types = isDelegant ? processActivity.getActivity().getDelegantOUTypes() : processActivity.getActivity().getOuTypes();
        if (types != null) {
            ouTypes = new HashSet<String>(types.size());
            for (OuType current : types) {
                ouTypes.add(current.getOuTypeName());
            }
        }
        return ouTypes;

    }

    /**
     * Collects user type names from the delegant or user collection; null when the collection is
     * null.
     */
    private Set<String> getUserTypes(CfgProcessactivity processActivity, boolean isDelegant) {
        Set<String> userTypes = null;
        Set<UserType> types = isDelegant ? processActivity.getActivity().getDelegantTypes() : processActivity.getActivity().getUserTypes();
        if (types != null) {
            userTypes = new HashSet<String>(types.size());
            for (UserType current : types) {
                userTypes.add(current.getUserTypeName());
            }
        }
        return userTypes;

    }

    /**
     * Returns null when no application type is configured. FIXED adds the configured applications,
     * and every built scope also gets the comma-separated application criteria.
     */
    private ApplicationScope getApplicationScope(CfgProcessactivity processActivity) {
        logger.debug("Reading application scope informations for activity "
                + processActivity.getActivity().getActivityName());
        ApplicationScope applicationScope = null;
        Short scopeType = processActivity.getActivity().getAppscope();
        if (scopeType == null) {
            logger.debug("No Application scope for activity " + processActivity.getActivity().getActivityName());
            return null;
        }

        ScopeTypes scope = ScopeTypes.get(scopeType.shortValue());
        logger.debug("Scope " + scope);
        switch (scope) {
            case FULL:
                applicationScope = new ApplicationScope(ScopeTypes.FULL);
                break;
            case ADMIN:
                applicationScope = new ApplicationScope(ScopeTypes.ADMIN);
                break;
            case FIXED:
                applicationScope = new ApplicationScope(ScopeTypes.FIXED);
                applicationScope.setApplications(getApplicationNames(processActivity));
                break;
            default:
                String errorMessage = scopeType + " : unknown application scope type";
                logger.error(errorMessage);
                throw new IllegalArgumentException(errorMessage);
        }

        applicationScope.setApplicationCriteria(getApplicationCriteria(processActivity));

        logger.debug("Read application scope informations: " + applicationScope);
        return applicationScope;
    }

    /**
     * Same shape as the application scope: null without a type, FIXED adds the fixed entitlements,
     * and all built scopes get the entitlement criteria.
     */
    private EntitlementScope getEntitlementScope(CfgProcessactivity processActivity) {
        logger.debug("Reading entitlement scope informations for activity "
                + processActivity.getActivity().getActivityName());
       EntitlementScope entitlScope = null;
        Short scopeType = processActivity.getActivity().getEntitlscope();
        if (scopeType == null) {
            logger.debug("No Entitlement scope for activity " + processActivity.getActivity().getActivityName());
            return null;
        }

        ScopeTypes scope = ScopeTypes.get(scopeType.shortValue());
        logger.debug("Scope " + scope);
        switch (scope) {
            case FULL:
                entitlScope = new EntitlementScope(ScopeTypes.FULL);
                break;
            case ADMIN:
                entitlScope = new EntitlementScope(ScopeTypes.ADMIN);
                break;
            case FIXED:
                entitlScope = new EntitlementScope(ScopeTypes.FIXED);
                entitlScope.setEntitlements(getEntitlementsNames(processActivity));
                break;
            default:
                String errorMessage = scopeType  + " : unknown entitlement scope type";
                logger.error(errorMessage);
                throw new IllegalArgumentException(errorMessage);
                

        }

        entitlScope.setEntitlementCriteria(getEntitlementCriteria(processActivity));

       logger.debug("Read entitlement scope informations: " + entitlScope);
       return entitlScope;
    }

    /**
     * Splits the comma-separated filter text. StringTokenizer skips empty tokens and does not
     * trim, so "a,,b" gives {a, b} and "a, b" gives {"a", " b"}. Blank or null text returns null.
     */
    private Set<String> getEntitlementCriteria(CfgProcessactivity processActivity) {
        Set<String> criteria = null;
        String stringCriteria = processActivity.getActivity().getEntitlementFilters();
        if (stringCriteria != null && stringCriteria.trim().length() > 0) {
            StringTokenizer st = new StringTokenizer(stringCriteria, ",");
           criteria = new HashSet<String>();
            while (st.hasMoreTokens()) {
                criteria.add(st.nextToken());
            }
        }
        return criteria;
    }

    /**
     * Each fixed entitlement row becomes a bean with id, name and type; returns an empty set, not
     * null, when there are none.
     */
    private Set<EntitlementBean> getEntitlementsNames(CfgProcessactivity processActivity) {
        Set<EntitlementBean> names = new HashSet<EntitlementBean>();
        Set<CfgFixedEntitlementScope> entitlements = processActivity.getActivity().getFixedEntitlementScope();
        if (entitlements != null) {
            for (CfgFixedEntitlementScope current : entitlements) {
                EntitlementBean ee = new EntitlementBean();
                ee.setId(current.getPmId());
                ee.setName(current.getName());
                ee.setType(current.getType());

                names.add(ee);
            }
        }

        return names;
    }

    /**
     * Builds application beans from ids alone; returns an empty set when none are fixed.
     */
    private Set<ApplicationBean> getApplicationNames(CfgProcessactivity processActivity) {
        Set<ApplicationBean> names = new HashSet<ApplicationBean>();
        Set<CfgFixedApplicationScope> applications = processActivity.getActivity().getFixedApplicationScope();
        if (applications != null) {
            for (CfgFixedApplicationScope current : applications) {
                Long appId = current.getApplicationId();
                ApplicationBean appBean = new ApplicationBean(appId.longValue());
                names.add(appBean);
            }
        }
        return names;
    }

    /**
     * Same tokenizing rules as getEntitlementCriteria, applied to the application filter text.
     */
    private Set<String> getApplicationCriteria(CfgProcessactivity processActivity) {
        Set<String> criteria = null;
        String stringCriteria = processActivity.getActivity().getApplicationFilters();
        if (stringCriteria != null && stringCriteria.trim().length() > 0) {
            StringTokenizer st = new StringTokenizer(stringCriteria, ",");
            criteria = new HashSet<String>();
            while (st.hasMoreTokens()) {
                criteria.add(st.nextToken());
            }
        }
        return criteria;
    }

    /**
     * Always returns a scope. Type and status sets stay null when none are configured, and the
     * ownership filter is true only when ownership is exactly 1.
     */
    private RequestScope getRequestScope(CfgProcessactivity processActivity) {
        logger.debug("Reading request scope informations for activity " + processActivity.getActivity().getActivityName());
        RequestScope requestScope = null;
        Set<CfgFixedRequestTypeScope> permittedTypes = processActivity.getActivity().getFixedRequestTypeScope();
        Set<CfgFixedRequestStatusScope> permittedStates = processActivity.getActivity().getFixedRequestStatusScope();
        boolean ownershipFilter = processActivity.getActivity().getOwnership() == null || processActivity.getActivity().getOwnership().intValue() != 1 ? false : true;

        Set<Integer> types = null;
        Set<Integer> states = null;
        if (permittedTypes != null && permittedTypes.size() > 0) {
            types = new HashSet<Integer>(permittedTypes.size());
            for (CfgFixedRequestTypeScope current : permittedTypes) {
                types.add(current.getRequestType());
            }
        }

        if (permittedStates != null && permittedStates.size() > 0) {
            states = new HashSet<Integer>(permittedStates.size());
            for (CfgFixedRequestStatusScope current : permittedStates) {
                states.add(current.getRequestStatus());
            }
        }

        requestScope = new RequestScope(ownershipFilter, types, states);
        logger.debug("Read request scope informations: " + requestScope);
        return requestScope;
    }

    /**
     * Returns null when no resource type is configured. Only FIXED fills names, types, single
     * family and single type, all from the same fixed resource rows.
     */
    private ResourceScope getResourceScope(CfgProcessactivity processActivity) {
        logger.info("Reading resource scope informations for activity " + processActivity.getActivity().getActivityName());
        ResourceScope resourceScope = null;
        Short scopeType = processActivity.getActivity().getResscope();
        if (scopeType == null) {
            logger.debug("No resource scope for activity " + processActivity.getActivity().getActivityName());
            return null;
        }

        ScopeTypes scope = ScopeTypes.get(scopeType.shortValue());
        logger.debug("Resource scope " + scope);
        switch (scope) {
            case FULL:
                resourceScope = new ResourceScope(ScopeTypes.FULL);
                break;
            case ADMIN:
                resourceScope = new ResourceScope(ScopeTypes.ADMIN);
                break;
            case FIXED:
                resourceScope = new ResourceScope(ScopeTypes.FIXED);
                resourceScope.setResourceTypes(getFixedResourceTypes(processActivity));
                resourceScope.setResources(getFixedResources(processActivity));
                resourceScope.setResourceFamily(getResourceFamily(processActivity));
                resourceScope.setResourceType(getResourceType(processActivity));
                resourceScope.setResourceNames(getResourceNames(processActivity));
                break;
            default:
                String errorMessage = scopeType + " : unknown resource scope type";
                logger.error(errorMessage);
                throw new IllegalArgumentException(errorMessage);
        }

        logger.debug("Read resource scope informations: " + resourceScope);
       return resourceScope;
    }

    /**
     * Derives the distinct family/type pairs of the fixed resources. Example: family "DB" and type
     * "Oracle" give the canonical string "DB/Oracle/". Duplicates are skipped by the contains
     * check, and a null collection gives a null result.
     */
    private Set<ResourceTypeBean> getFixedResourceTypes(CfgProcessactivity processActivity) {
        logger.debug("Loading operator's fixed resource types");
        Set<ResourceType> resourceTypes = null;
        Set<ResourceTypeBean> result = null;
        Set<CfgFixedResourceScope> fixed = processActivity.getActivity().getFixedResourceScope();
        if (fixed != null) {
            resourceTypes = new HashSet<ResourceType>(fixed.size());
            String resCanonicalString = null;
            ResourceType tmpResourceType = null;
            for (CfgFixedResourceScope current : fixed) {
                resCanonicalString = String.format("%s/%s/", current.getFamily(), current.getType());
                tmpResourceType = new ResourceType(resCanonicalString);
                if (!resourceTypes.contains(tmpResourceType)) {
                    logger.debug("New resource type found: " + tmpResourceType);
                    resourceTypes.add(tmpResourceType);
                }
            }
        }
        logger.debug("Fixed resource types: " + resourceTypes);
        if (resourceTypes != null) {
            result = new HashSet<ResourceTypeBean>(resourceTypes.size());
            for (ResourceType current : resourceTypes) {
                ResourceTypeBean ee = new ResourceTypeBean();
                ee.setName(current.getName());
                ee.setResourcefamily_name(current.getFamilyName());
                result.add(ee);
            }
        }
        return result;
    }

    /**
     * Only the resource name is copied into each bean; an absent collection gives an empty set.
     */
    private Set<SwimResourceBean> getFixedResources(CfgProcessactivity processActivity) {
        Set<SwimResourceBean> resources = new HashSet<SwimResourceBean>();
        Set<CfgFixedResourceScope> fixed = processActivity.getActivity().getFixedResourceScope();

        if (fixed != null) {
            for (CfgFixedResourceScope current : fixed) {
                SwimResourceBean toAdd = new SwimResourceBean();
                toAdd.setResourceName(current.getName());
                resources.add(toAdd);
            }
        }
        return resources;
    }

    /**
     * All fixed resources must share one family. Example: DB and DB give "DB", while DB and LDAP
     * raise IllegalArgumentException. With no rows the result is null.
     */
    private String getResourceFamily(CfgProcessactivity processActivity) {
        if (processActivity == null) {
            logger.error("Process activity cannot be null when retrieving resource family info!");
            throw new NullPointerException("Process activity is null!");
        }
       String family = null;
        Set<CfgFixedResourceScope> resources = processActivity.getActivity().getFixedResourceScope();

        if (resources != null && resources.size() > 0) {
            for (CfgFixedResourceScope current : resources) {
                if (family != null && !family.equals(current.getFamily())) {
                    logger.error("Bad resource scope: activity fixed resources have different family values! ("
                            + family + " and " + current.getFamily() + ")");
                    throw new IllegalArgumentException(
                            "Bad resource scope: activity fixed resources have different family values! ("
                                    + family + " and " + current.getFamily() + ")");
                }
                family = current.getFamily();
            }
        }
        return family;
    }

    /**
     * Returns null, not an empty set, when there are no fixed resources.
     */
    private Set<String> getResourceNames(CfgProcessactivity processActivity) {
        if (processActivity == null) {
            logger.error("Process activity cannot be null when retrieving resource names!");
            throw new NullPointerException("Process activity is null!");
        }
        Set<String> names = null;
        Set<CfgFixedResourceScope> resources = processActivity.getActivity().getFixedResourceScope();
        if (resources != null && resources.size() > 0) {
            names = new HashSet<String>(resources.size());
            for (CfgFixedResourceScope current : resources) {
                names.add(current.getName());
            }
        }
        return names;
    }

    /**
     * Same single-value rule as getResourceFamily, applied to the resource type.
     */
    private String getResourceType(CfgProcessactivity processActivity) {
        if (processActivity == null) {
            logger.error("Process activity cannot be null when retrieving resource type info!");
            throw new NullPointerException("Process activity is null!");
        }
        String type = null;
        Set<CfgFixedResourceScope> resources = processActivity.getActivity().getFixedResourceScope();
        if (resources != null && resources.size() > 0) {
            for (CfgFixedResourceScope current : resources) {
                if (type != null && !type.equals(current.getType())) {
                    logger.error("Bad resource scope: activity fixed resources have different type values! ("
                            + type + " and " + current.getType() + ")");
                    throw new IllegalArgumentException(
                            "Bad resource scope: activity fixed resources have different type values! ("
                                    + type + " and " + current.getType() + ")");
                }
                type = current.getType();
            }
        }
        return type;
    }

    /**
     * Runs the PREACTION rule of the current activity for the request, building the scope if
     * needed.
     */
    public void executeBefore(SwimRequestBean requests) throws BackendException {
        logger.info("Execute preaction");
        executePreAction(requests);

    }

    /**
     * Runs the POSTACTION rule of the current activity for the request.
     */
    public void executeAfter(SwimRequestBean request) throws BackendException {
        logger.info("Execute postaction");

        executePostAction(request);

    }

    /**
     * Prepares notification records for the request and its children according to the email and
     * SMS actions that apply.
     */
    public void executeNotification(SwimRequestBean request) throws BackendException {
        logger.info("Execute notification");

        executeNotificationAction(request);

    }

    /**
     * Overload that runs the POSTACTION rule with any frontend bean as the fact.
     */
    public void executeAfter(FrontendBean f) throws BackendException {
        logger.info("Execute postaction");
        executePostAction(f);

    }

    /**
     * Only the POSTACTION entry is executed; since actions are keyed by type, at most one rule
     * runs.
     */
    private void executePostAction(FrontendBean f) throws BackendException {

        Map<ProcessActivityAction, String> actions = getActivityScope().getActions();
        Set<ProcessActivityAction> actionsKey = actions.keySet();
        for (ProcessActivityAction processActivityAction : actionsKey) {
            switch (processActivityAction) {
                case POSTACTION: {
                    String workflowRule = actions.get(processActivityAction);
                    logger.info("executing postaction " + workflowRule);
                    executeRule(workflowRule, f);
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void executeNotificationAction(SwimRequestBean request) throws BackendException {

    	// The stored request supplies links, parent and children, while status and type are read
    	// from the given bean.
    	Request r = new Request(request.getId());
        r = (Request) findUnique(r);
        RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());
        RequestType requestType = RequestType.get(request.getReqtype());
        CfgProcessactivity currentProcessActivity = new CfgProcessactivity(); 
        Map<ProcessActivityAction, String> actions = new LinkedHashMap<ProcessActivityAction, String>();
        // Stays null outside the pending branch, so it is null, not FALSE, that is stored as the
        // skip flag there.
        Boolean skip4Operator = null;

        // pending requests: notification is skipped for the operator
        if(r.getProcessActivity() != null && requestStatus != null && requestStatus.equals(RequestStatus.PENDING)) 	{
        	// For a pending request the actions come from the link in the same process whose next
        	// activity is the request's current activity, and the operator notification is marked
        	// to be skipped.
        	skip4Operator = Boolean.TRUE;

        	// take the process activity whose next activity is the current one
        	CfgProcessactivity previousProcessActivity = new CfgProcessactivity();
        	previousProcessActivity.setProcess(r.getProcessActivity().getProcess());
        	previousProcessActivity.setNextActivity(r.getProcessActivity().getActivity());
        	previousProcessActivity = (CfgProcessactivity) findUnique(previousProcessActivity);

        	currentProcessActivity = previousProcessActivity;
        	actions = getProcessActivityAction(currentProcessActivity);
        } 
        else {
        	// Otherwise the link of the current process and activity ids is loaded, and the
        	// actions come from the cached activity scope.
        	currentProcessActivity = (CfgProcessactivity) CfgProcessactivity.class.cast(
        			findUnique(new CfgProcessactivity(new CfgProcess(processid), new CfgActivity(activityid))));
        	actions = getActivityScope().getActions();
        }

        // The process type of the chosen link decides below whether child requests are notified.
        ProcessType processType = ProcessType.get(currentProcessActivity.getProcess().getProcessType().intValue());
        Set<ProcessActivityAction> actionsKey = actions.keySet();
        for (ProcessActivityAction processActivityAction : actionsKey) {
            String workflowRule = actions.get(processActivityAction);
            switch (processActivityAction) {
                case EMAILACTION:
                case SMSACTION:
                    Long parentRequestId = r.getParentRequest() == null ? null : r.getParentRequest().getId();
                    Long processActivityId = r.getProcessActivity() == null ? null : r.getProcessActivity().getId();
                    logger.info("executing notification " + workflowRule + " ["+ processActivityAction + "]");
                    logger.info("PARENT " + parentRequestId);
                    logger.info("ID " + r.getId());
                    logger.info("ProcessActivity ID " + processActivityId);
                    logger.info("Process type " + processType);
                    logger.info("Request Status " + requestStatus);
                    logger.info("Request Type " + requestType);
                    logger.info("------------");
                    RequestNotification requestNotification = null;
                    // An existing notification is reused and only updated; a new one is attached
                    // to the request in both directions.
                    if (r.getRequestNotification() == null) {
                    	requestNotification = new RequestNotification();
                    	requestNotification.setRequest(r);
                    	r.setRequestNotification(requestNotification);
                    	requestNotification.setCfgProcessactivityByNotification(currentProcessActivity);
                    } else {
                    	requestNotification = r.getRequestNotification();
                    	requestNotification.setCfgProcessactivityByNotification(currentProcessActivity);
                    }

                    // The working link is recorded only when the bean names a parent request.
                    if(request.getParentRequest_id() != null) {
                    	requestNotification.setCfgProcessactivityByWorking(r.getProcessActivity());
                    }

                    // if true, notification must be skipped. Else, notification must be sent
                    requestNotification.setSkipNotification(skip4Operator);
                    // Locale comes from the client info, and the status is reset to the pending
                    // job status on every run.
                    requestNotification.setLocaleTag(getClientInfo().getClientLocale());
                    requestNotification.setStatus(JobStatus.PENDING.getCode());

                    // For escalation processes the method returns after the first email or SMS
                    // action, leaving child requests and remaining actions untouched.
                    switch(processType) {

                    case ESCALATION:
                        return;

                    default:
                        // Each child gets the same notifying link and its own working link;
                        // children's skip flags are not set here.
                        Set<Request> children = r.getChildRequests();
                        for(Request childRequest : children) {
                            RequestNotification childRequestNotification = null;

                            if (childRequest.getRequestNotification() == null) {
                                childRequestNotification = new RequestNotification();
                                childRequestNotification.setRequest(childRequest);
                                childRequest.setRequestNotification(childRequestNotification);
		            	} else {
                                childRequestNotification = childRequest.getRequestNotification();
		            	}
                            childRequestNotification.setCfgProcessactivityByNotification(currentProcessActivity);
                            childRequestNotification.setCfgProcessactivityByWorking(childRequest.getProcessActivity());
                            childRequestNotification.setLocaleTag(getClientInfo().getClientLocale());
                            childRequestNotification.setStatus(JobStatus.PENDING.getCode());
                        }
                        break;
                    }

                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Runs only the POSTACTION entry for the request; other action types are ignored.
     */
    private void executePostAction(SwimRequestBean request) throws BackendException {

        Map<ProcessActivityAction, String> actions = getActivityScope().getActions();
        Set<ProcessActivityAction> actionsKey = actions.keySet();
        for (ProcessActivityAction processActivityAction : actionsKey) {
            switch (processActivityAction) {
                case POSTACTION: {
                    String workflowRule = actions.get(processActivityAction);
                    logger.info("executing postaction " + workflowRule);

                    executeRule(workflowRule, request);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Runs only the PREACTION entry for the request; other action types are ignored.
     */
    private void executePreAction(SwimRequestBean request) throws BackendException {

        Map<ProcessActivityAction, String> actions = getActivityScope().getActions();
        Set<ProcessActivityAction> actionsKey = actions.keySet();
        for (ProcessActivityAction processActivityAction : actionsKey) {
            switch (processActivityAction) {
                case PREACTION: {
                    String workflowRule = actions.get(processActivityAction);
                    logger.info("Executing preaction " + workflowRule);
                    executeRule(workflowRule, request);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Looks up exactly one workflow flow named after the rule, with the "<Empty>" event type, and
     * runs it in the rule engine with the bean and the logged user as facts. No flow gives
     * BackendException 721, several give 720, and any engine failure is wrapped in a
     * BackendException with the cause attached.
     */
    private void executeRule(String workFlowRule, FrontendBean frontendBean) throws BackendException {
        logger.debug("Executing rule " + workFlowRule + " for frontendbean " + frontendBean);
        AbstractBean[] ab = { (AbstractBean) frontendBean, userLogged };

        FlowBean flowBean = new FlowBean();
        flowBean.setName(workFlowRule);
        flowBean.setFlowEventType_name("<Empty>");
        flowBean.setFlowContext_id(FlowContext.WORKFLOW.getValue());

        RuleDAONew daoRule = new RuleDAONew(logger);
        daoRule.setDAO(this);
       BeanList<FlowBean> bl = daoRule.findAB(flowBean, null);

       if (bl.size() == 0)
           throw new BackendException(721);

       if (bl.size() > 1)
           throw new BackendException(720);

       flowBean = bl.get(0);
       AbstractSynchEvent aSE = new AbstractSynchEvent(0L, logger);
        try {
           aSE.executeDrools(FlowContext.get(flowBean.getFlowContext_id()).getName(), flowBean.getFlowEventType_name(), flowBean.getName(), ab, this);
        } catch (Exception e) {
            logger.error("Error durign execute rule " + workFlowRule, e);
            BackendException b = new BackendException();
            b.setCausedBy(e);
            throw b;
       }

    }

    /**
     * Same lookup and error codes as the frontend-bean overload, but the facts are built inside
     * the try and the wrapping exception carries the original message.
     */
    private void executeRule(String workFlowRule, SwimRequestBean swimRequestBean) throws BackendException {
        logger.debug("Executing rule " + workFlowRule + " for request " + swimRequestBean);
        FlowBean flowBean = new FlowBean();
        flowBean.setName(workFlowRule);
        flowBean.setFlowEventType_name("<Empty>");
        flowBean.setFlowContext_id(FlowContext.WORKFLOW.getValue());

        RuleDAONew daoRule = new RuleDAONew(logger);
        daoRule.setDAO(this);
        BeanList<FlowBean> bl = daoRule.findAB(flowBean, null);

        if(bl.size() == 0)
            throw new BackendException(721);

        if(bl.size() > 1)
            throw new BackendException(720);

        flowBean = bl.get(0);
        AbstractSynchEvent aSE = new AbstractSynchEvent(0L, logger);
        try {
            AbstractBean[] ab = { swimRequestBean, userLogged };
            aSE.executeDrools(FlowContext.get(flowBean.getFlowContext_id()).getName(), flowBean.getFlowEventType_name(),
                    flowBean.getName(), ab, this);
       } catch (Exception e) {
            logger.error("Error durign execute rule " + workFlowRule, e);
            BackendException b = new BackendException(e.getMessage());
            b.setCausedBy(e);
            throw b;
       }

    }

    /**
     * Throws unless the current user may still work the request. Rejects a null bean or id (310),
     * an end-state or EXECUTED request (140001), a request not returned for the current permission
     * (407) and an EXPIRED request (140004). Exceptional requests skip the last two checks.
     */
    protected void checkRequestIfWorkable(SwimRequestBean swimRequestBean) throws BackendException {

        if (swimRequestBean == null || swimRequestBean.getId() == null) {
            logger.error("Cannot authorize a null request");
            throw new BackendException(310, "Cannot authorize a null request");
        }
        SwimRequestDAO swimRequestDAO = new SwimRequestDAO(logger);
        swimRequestDAO.setDAO(this);

        SwimRequestBean tmpRequest = new SwimRequestBean();
        tmpRequest.setId(swimRequestBean.getId());
        tmpRequest.setExceptionality(swimRequestBean.getExceptionality());

        Request formalRequest = new Request(swimRequestBean.getId());
        formalRequest = (Request) findUnique(formalRequest);
       RequestStatus requestStatus = RequestStatus.get(formalRequest.getReqstatus());

        // The stored status is read from the database, not from the caller's bean.
        if (requestStatus.isEndState() || requestStatus.getCode() == RequestStatus.EXECUTED.getCode()) {
            logger.warn("Warning, the request " + swimRequestBean.getId() + " is already operated");
           throw new RequestException(140001);
        }

        // An exceptionality value of 1 returns before the workable search and the expiry check.
        if (swimRequestBean.getExceptionality() != null && swimRequestBean.getExceptionality().intValue() == 1) {
            logger.info("Request to work in Exceptionality status");
            return;
       }

        // The search is limited to one row because only emptiness matters.
        BeanList<SwimRequestBean> requests = swimRequestDAO.findRequestToWork(tmpRequest, permission, new Paging(1));

        if (requests.isEmpty()) {
            logger.warn("Warning, the request " + swimRequestBean.getId() + " is not workable for the current user "
                    + userLogged.getCode());
            throw new RequestException(407);
        }

        // Expiry is checked only after the request was found workable, so an expired request
        // outside the user's reach reports 407 instead.
        switch (requestStatus) {
            case EXPIRED:
                logger.error("Cannot authorize an expired request");
                throw new BackendException(140004, "Cannot authorize an expired request");
        }
   }

    /*
    * as we come from dailywork flow, switch permission if it's an out of range one
    * (ad personam, incompatible)
    */
    protected void switchPermissionFromDailyWork(SwimRequestBean swimRequestBean) throws BackendException {
        // For daily-work activities, reinitializes this DAO with the permission that actually
        // governs the request. The order sets precedence: start from the request's own permission
        // or, when incompatible, its escalation permission; a redirect to the logged user switches
        // to ad personam; an EXPIRED status brings back the request's own permission, overriding
        // both.
        Request formalRequest = new Request(swimRequestBean.getId());
        formalRequest = (Request) findUnique(formalRequest);

        Functionality f = getActivityScope().getFunctionality();
        switch (f) {
            case DAILY_WORK: {
                InitializationParms params2 = new InitializationParms();
                params2.setRealm(getRealm());
                params2.setUserLogged(getUserLogged());
                String permission = formalRequest.getProcessActivity().getPermission();
                if (formalRequest.isIncompatible())
                    permission =formalRequest.getEscalationProcessActivity().getPermission();
                params2.setPermission(permission);

                if (formalRequest.getRedirectUserid() != null	&& formalRequest.getRedirectUserid().equalsIgnoreCase(getUserLogged().getCode())) {
                    permission = SwimConstants.getADPersonamARMPermission();
                    params2.setPermission(permission);
                }

                if (formalRequest.getReqstatus().intValue() == RequestStatus.EXPIRED.getCode()) {
                    permission = formalRequest.getProcessActivity().getPermission();
                    params2.setPermission(permission);
                }

                initialize(params2.getRealm(), params2.getPermission(), getUserLogged());

                break;
            }
        }

    }

    /**
     * Records which temporary visibility tables getVisibilityTMP filled, so callers know which
     * ones to join.
     */
    protected class VisibilityTMPBean {
        boolean tmpOU = false;
        boolean tmpApp = false;
        boolean tmpSH = false;
        boolean tmpEnt = false;

        public boolean isTmpOU() {
            return tmpOU;
        }

        public void setTmpOU(boolean tmpOU) {
            this.tmpOU = tmpOU;
        }

        public boolean isTmpApp() {
            return tmpApp;
        }

        public void setTmpApp(boolean tmpApp) {
            this.tmpApp = tmpApp;
        }

        public boolean isTmpSH() {
            return tmpSH;
        }

        public void setTmpSH(boolean tmpSH) {
            this.tmpSH = tmpSH;
        }

        public boolean isTmpEnt() {
            return tmpEnt;
        }

        public void setTmpEnt(boolean tmpEnt) {
            this.tmpEnt = tmpEnt;
        }
    }

    /**
     * Fills temporary tables from the given visibility for organizational units, hierarchy scopes,
     * applications and entitlements, and reports which were filled. A non-null list sets its flag
     * even when empty, except OUs, whose flag needs at least one unit other than id 1.
     */
    protected VisibilityTMPBean getVisibilityTMP(Visibility pmVisibility) throws BackendException {
        boolean tmpOU = false;
        boolean tmpApp = false;
        boolean tmpSH = false;
        boolean tmpEnt = false;
        List<OrgUnitBean> listOU = pmVisibility.getOUVisibility(getUserLogged());
        boolean inHier = pmVisibility.isOUVisibilityInHier();
        // Existing OU rows are deleted only when the new list is non-empty, so an empty list
        // leaves earlier rows in place.
        if (listOU != null){
            if(!listOU.isEmpty())
            deleteTmpOU();
            for (OrgUnitBean orgUnitBean : listOU) {
                if(orgUnitBean.getId().longValue() != 1L){
                   tmpOU = true;
                    createTmpOU(orgUnitBean.getId(), true, inHier);
                }
            }
            // With hierarchical OU visibility, beneficiary OUs are populated after all units are
            // inserted.
            if(inHier)
                populateBeneficiaryTmpOU();
        }

        List<GroupBean> listScope = pmVisibility.getHSVisibility(getUserLogged());
        if (listScope != null) {
            tmpSH = true;
            createTmpHier(listScope);
         }
         List<ApplicationBean> listApp = pmVisibility.getAppVisibility(null);
         if (listApp != null) {
            tmpApp = true;
            createTmpAppl(listApp,true);
         }

         EntitlementBean filter = new EntitlementBean();
         List<EntitlementBean> listEntitlements = pmVisibility.getEntitlVisibility(filter);
         if (listEntitlements != null) {
            tmpEnt = true;
            createTmpEntitlement(listEntitlements,true);
         }

         VisibilityTMPBean visibilityTMPBean = new VisibilityTMPBean();
         visibilityTMPBean.setTmpApp(tmpApp);
         visibilityTMPBean.setTmpEnt(tmpEnt);
         visibilityTMPBean.setTmpOU(tmpOU);
         visibilityTMPBean.setTmpSH(tmpSH);
         return  visibilityTMPBean;
    }




    /**
     * Hierarchical mode uses createTmpOU with the force flag; otherwise a single OU is inserted
     * and forceInsert is ignored.
     */
    public void createTmpOU(Long idOU, boolean forceInsert, boolean inHier) throws BackendException {
        TmpTableUtil tmpTableUtil = new TmpTableUtil(this, logger);
        if(inHier){
            tmpTableUtil.createTmpOU(idOU, forceInsert);
        } else {
            tmpTableUtil.createSingleTmpOU(idOU);
    }
    }

    /**
     * Each temp-table helper here builds a new TmpTableUtil bound to this DAO and its logger, then
     * delegates one call to it.
     */
    public void populateBeneficiaryTmpOU() throws BackendException {
        TmpTableUtil tmpTableUtil = new TmpTableUtil(this, logger);
        tmpTableUtil.populateTmpBeneficiaryOU();
    }

    protected void deleteTmpOU() throws BackendException {
        TmpTableUtil tmpTableUtil = new TmpTableUtil(this, logger);
        tmpTableUtil.deleteTmpBeneficiaryOU();

    }

     /**
      * Returns whatever TmpTableUtil.createTmpHier reports for the given scopes.
      */
     public boolean createTmpHier(List<GroupBean> listScope)
             throws BackendException {
         TmpTableUtil tmpTableUtil = new TmpTableUtil(this, logger);
         return tmpTableUtil.createTmpHier(listScope);
    }

     /**
      * Delegates with the delete flag passed through unchanged; createTmpAppl below follows the
      * same pattern.
      */
     protected void createTmpEntitlement(List<EntitlementBean> listEntitlement, boolean delete) throws BackendException {
         TmpTableUtil tmpTableUtil = new TmpTableUtil(this, logger);
         tmpTableUtil.createTmpEntitlement(listEntitlement,delete);
    }

     protected void createTmpAppl(List<ApplicationBean> listApp, boolean delete)
             throws BackendException {
         TmpTableUtil tmpTableUtil = new TmpTableUtil(this, logger);
         tmpTableUtil.createTmpAppl(listApp, delete);
    }

    /**
     * With a generic filter, every "%" is removed and the rest is matched as a case-sensitive
     * substring of the user's code, name or surname; for example "%ros%" becomes "ros" and matches
     * code "jrossi". Without one, the beneficiary id must equal the user's swim user id. Otherwise
     * the result is false.
     */
    protected boolean checkGenericFilter(UserBean userLogged, SwimRequestBean filter){
   if(filter.getBeneficiaryGenericFilter() != null){
       String genericFilter = filter.getBeneficiaryGenericFilter();
       genericFilter = genericFilter.replace("%", "");
       if(userLogged.getCode() != null && userLogged.getCode().contains(genericFilter)){
		return true;
     }
       if(userLogged.getName() != null && userLogged.getName().contains(genericFilter)){
		return true;
     }
       if(userLogged.getSurname() != null && userLogged.getSurname().contains(genericFilter)){
		return true;
     }
    } else {
       if(filter.getBeneficiary_id() != null && userLogged.getSwimUser().longValue() == filter.getBeneficiary_id().longValue()){
           return true;
       }
   }

   return false;

    }

   /**
    * A generic filter becomes OR criteria on user id, last name and first name with user status 1;
    * otherwise a beneficiary id or user id is copied with status 1. With neither, an empty User
    * with no criteria is returned.
    */
   protected User buildBeneficiaryFilter(SwimRequestBean requestBean){
    User beneficiary = new User();

    if(requestBean.getBeneficiaryGenericFilter() != null){
        beneficiary.setUserstatus(1);
        String filter = requestBean.getBeneficiaryGenericFilter();
        beneficiary.setUserid(null);
        beneficiary.addOrCriteria("userid", filter, 3);
        beneficiary.setLastname(null);
        beneficiary.addOrCriteria("lastname", filter, 3);
        beneficiary.setFirstname(null);
        beneficiary.addOrCriteria("firstname", filter, 3);
    } else if ((requestBean.getBeneficiary_id() != null) || (requestBean.getBeneficiary_userid() != null)) {
        beneficiary.setUserstatus(1);
        beneficiary.setId(requestBean.getBeneficiary_id());
        beneficiary.setUserid(requestBean.getBeneficiary_userid());
    }

    return beneficiary;

   }

}
