/*
 * Imports the activities of an exported process into the configuration store of one realm,
 * creating each activity or updating the one already stored under the same name, functionality and
 * realm. importActivity sorts the activities, walks them from last to first, copies the plain
 * attributes, saves to obtain an id, then rebuilds every scope collection (beneficiary,
 * represented, application, entitlement, resource, required data, request type and status) from
 * the export. After a session flush each activity goes to ProcessActivityImportHandler, whose
 * returned process activity is fed into the next iteration and used to assign business roles
 * through the profile manager. The private lookups resolve OU, group scope and application
 * references, each opening its own PMInvokerHandler connection as the realm's database user for
 * ACCESSGOVERNANCECORE and closing it in a finally block.
 */
package com.norterix.pd.common.handler;

import com.norterix.ap.backend.hbean.process.CfgFixedEntitlementScope;
import com.norterix.ap.backend.util.enums.UserScopeTypes;
import com.norterix.ap.backend.util.query.scopes.EntitlementScope;
import com.norterix.pd.backend.dao.ProfileManagerHome;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgActivityRequiredData;
import com.norterix.pd.backend.hbean.CfgFixedRepUserScopeOu;
import com.norterix.pd.backend.hbean.CfgFixedReqStatusScope;
import com.norterix.pd.backend.hbean.CfgFixedReqTypeScope;
import com.norterix.pd.backend.hbean.CfgFixedResourceScope;
import com.norterix.pd.backend.hbean.CfgOutype;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.backend.hbean.CfgRepOutype;
import com.norterix.pd.backend.hbean.CfgRepUsertype;
import com.norterix.pd.backend.hbean.CfgUserScopeApplication;
import com.norterix.pd.backend.hbean.CfgUserScopeOu;
import com.norterix.pd.backend.hbean.CfgUsertype;
import com.norterix.pd.backend.hbean.contract.CfgFunctionality;
import com.norterix.pd.common.ConverterBean;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.export.ExpProcess;
import com.norterix.pd.common.bean.export.activity.Activity;
import com.norterix.pd.common.bean.export.activity.RepresentedScope;
import com.norterix.pd.common.bean.export.activity.RequiredData;
import com.norterix.pd.common.bean.export.activity.ResourceScope;
import com.norterix.pd.common.bean.export.activity.Role;
import com.norterix.pd.common.bean.export.activity.UserScope;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityImportHandler {
	public static final String COPYRIGHT             = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n"  + 
                                                       "US Government Users Restricted Rights - Use, duplication or\n" +
                                                       "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	protected transient ILogger      logger          = null;
    protected static String []       signatureParams = new String[2];
    protected String                 sourceOperation = IdeasApplications.PROCESSDESIGNER.getName();
    
    /**
     * A null logger is replaced by the PROCESSDESIGNER log, so logger is never null for the
     * methods below.
     */
    public ActivityImportHandler(ILogger l){
    	if (l==null){
    		l = Log.getLog(null, IdeasApplications.PROCESSDESIGNER);
    	}
    	logger = l;
    }
    
	/**
	 * Import all the activities contained in a process
	 * @param processToImport this represent the process tha contains the activity to import
	 * @param realm the realm for which the process will be imported
	 * @param dao
	 * @throws Exception
	 */
	public void importActivity(ExpProcess processToImport, String realm, DAO dao) throws Exception{
		// The same CmdHome is used for the lookup, the save and the flush of every activity, and
		// is handed to the process activity import.
		CmdHome home = (CmdHome)dao.getCntSQL().cmdHome;
		List<Activity> activityList = processToImport.getActivities();
		logger.debug("Importing activity list of size " + activityList.size());
		// Sorts the list returned by getActivities in place by Activity's natural ordering; the
		// loop below then reads it from the end, so with a sorted list [A, B, C] the order of
		// import is C, B, A.
		Collections.sort(activityList);
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Carries the process activity returned by the previous iteration into the next call of
		// importProcessActivity; it is null for the first activity imported, which is the last one
		// in sorted order.
		CfgProcessactivity next = null;
		for(int i = activityList.size(); i>0; i--) {
			Activity attivita = activityList.get(i - 1);
			// Probe object: only name, realm and functionality are set before findByCriteria, so
			// these three fields decide whether an activity already exists.
			CfgActivity cfgActivity = new CfgActivity();
			cfgActivity.setName(attivita.getName());
			cfgActivity.setRealm(realm);
			CfgFunctionality cfgFunctionality = new CfgFunctionality();
			cfgFunctionality.setName(attivita.getFunctionality());
			cfgActivity.setFunctionality(attivita.getFunctionality());
			logger.info("Find activity "+ attivita.getFunctionality() + "/"+ attivita.getName() +" of realm " + realm +" if exist..." );
			ArrayList<CfgActivity> list = (ArrayList<CfgActivity>)home.findByCriteria(cfgActivity);
			// When one or more matches exist, the first is reused and overwritten below, so
			// importing the same process twice updates the stored activity instead of adding a
			// second one; otherwise the new probe object itself is saved.
			if ( list.isEmpty()) {
				logger.info("The activity "+ attivita.getFunctionality() + "/"+ attivita.getName() +" of realm " + realm + " not exist, so create it..." );
			} else {
				logger.info("The activity "+ attivita.getFunctionality() + "/"+ attivita.getName() + " of realm " + realm +" aleready exist, so i found it" );
				cfgActivity = list.get(0);
			}
			logger.info("START ACTIVITY ATTRIBUTE");
			cfgActivity.setDescription(attivita.getDescription());
			cfgActivity.setUserscope(attivita.getUserScope());
			cfgActivity.setRepresentedscope(attivita.getReprScope());
			cfgActivity.setAppscope(attivita.getAppScope());
			cfgActivity.setAppscopeFilter(attivita.getAppScopeFilter());
			cfgActivity.setEntitlscope(attivita.getEntitlementScope());
			cfgActivity.setEntitlementFilters(attivita.getEntitlementScopeFilter());
			cfgActivity.setOwnership(attivita.getOwnership());
			cfgActivity.setActivityType(attivita.getActivityType());
			cfgActivity.setMode(attivita.getModality());
			cfgActivity.setRescope(attivita.getResourceScope());
			cfgActivity.setResFilter(attivita.getResourceScopeFilter());			
			// One timestamp, taken before the loop, is shared by every activity of this import.
			cfgActivity.setLastSynchronizationTime(now);
			cfgActivity.setRealm(realm);
			//wfStatus to initialize = modality + ID
			cfgActivity.setWfStatus(attivita.getModality());
			cfgActivity = (CfgActivity)home.saveORupdate(cfgActivity);
			Long id = cfgActivity.getId();		
			cfgActivity.setWfStatus(attivita.getModality() + String.valueOf(id));
			// Records the database id on the exported activity, so code holding the ExpProcess can
			// map the activity to its stored row.
			attivita.setCalculateId(id);
			logger.info("END ACTIVITY ATTRIBUTE");
			logger.info("START BENEFICIARY SCOPE");
			// Clears the beneficiary collections first, so a reused activity keeps none of its
			// previous scope when the export leaves a section null.
			cfgActivity.setCfgOuTypes(null);				
			cfgActivity.setFixedOuScope(null);								
			cfgActivity.setCfgUserTypes(null);
			/**
			 * BENEFICIARIES SECTION
			 */
			if (attivita.getFixedUserScopes()!=null) {
				Set<CfgUserScopeOu> cfgUserScopeOu = new HashSet<CfgUserScopeOu>();
				for (int j=0; j<attivita.getFixedUserScopes().size() ; j++){
					UserScope userScope = (UserScope)attivita.getFixedUserScopes().get(j);
					CfgUserScopeOu cfgScopeOu = new CfgUserScopeOu();
					cfgScopeOu.setHier(userScope.getHier());
					cfgScopeOu.setOuCode(userScope.getOuCode());
					// Requires the activity's user scope to be set whenever fixed user scopes are
					// present. For HIERARCHY the code is resolved as a group scope by name; every
					// other scope type resolves it as an OU code.
					UserScopeTypes us = UserScopeTypes.get(cfgActivity.getUserscope().longValue());
					switch (us) {
						case HIERARCHY:
							logger.debug("import activity with beneficiary group scope as: [name" + userScope.getOuCode() + ", id: " + userScope.getOuId() + "]");
							cfgScopeOu.setOuId(getGroupScopeIdByCode(userScope.getOuCode(), realm));
							logger.debug("activity imported with beneficiary group scope as: [name" + userScope.getOuCode() + ", id: " + cfgScopeOu.getOuId() + "]"); 							
							break;
						default:
							logger.debug("import activity with beneficiary ou scope as: [code" + userScope.getOuCode() + ", id: " + userScope.getOuId() + "]");
							cfgScopeOu.setOuId(getOUIdByCode(userScope.getOuCode(), realm));
							logger.debug("activity imported with beneficiary ou scope as: [code" + userScope.getOuCode() + ", id: " + cfgScopeOu.getOuId() + "]");
							break;
					}
					// Entries whose code is not found in the realm (lookup returned null) are
					// dropped; if none resolve, fixedOuScope stays null rather than becoming an
					// empty set.
					if (cfgScopeOu.getOuId()!=null) {
						cfgUserScopeOu.add(cfgScopeOu);
					}
				}	
				if (!cfgUserScopeOu.isEmpty()) {
					cfgActivity.setFixedOuScope(cfgUserScopeOu);
				}
			}
			if (attivita.getUserTypes()!=null) {
				Set<CfgUsertype> userTypeMap = new HashSet<CfgUsertype>();
				for (int j=0; j<attivita.getUserTypes().size() ; j++){
					String userType = (String)attivita.getUserTypes().get(j);					
					userTypeMap.add(new CfgUsertype(userType));
				}
				// The user types set is assigned even when the export list is empty, giving an
				// empty set instead of null.
				cfgActivity.setCfgUserTypes(userTypeMap);
			}
			
			/**
			 * One ou type for activity
			 */
			if (attivita.getOuType()!=null) {
				// At most one OU type is stored per activity; it is wrapped in a single-element
				// set.
				CfgOutype cfgOuType = new CfgOutype(attivita.getOuType());
				Set<CfgOutype> ouTypes = new HashSet<CfgOutype>();
				ouTypes.add(cfgOuType);
				cfgActivity.setCfgOuTypes(ouTypes);
			}
			logger.info("END BENEFICIARY SCOPE");
			/**
			 * REPRESENTED SCOPE SECTION
			 */
			logger.info("START REPRESENTED SCOPE");
			// Same reset as the beneficiary section, so stale represented scope is not carried
			// over on update.
			cfgActivity.setFixedRepresentedOuScope(null);
			cfgActivity.setCfgRepresentedUserTypes(null);
			cfgActivity.setCfgRepresentedOuTypes(null);							
			if (attivita.getFixedRepresentedScopes()!=null) {
				Set<CfgFixedRepUserScopeOu> cfgRepresentedUserScopeOu = new HashSet<CfgFixedRepUserScopeOu>();
				for (int j=0; j<attivita.getFixedRepresentedScopes().size() ; j++){
					RepresentedScope representedScope = (RepresentedScope)attivita.getFixedRepresentedScopes().get(j);
					CfgFixedRepUserScopeOu cfgFixedRepUserScopeOu = new CfgFixedRepUserScopeOu();
					cfgFixedRepUserScopeOu.setHier(representedScope.getHier());
					cfgFixedRepUserScopeOu.setOuCode(representedScope.getOuCode());
					logger.debug("import activity with represented ou scope as: [code" + representedScope.getOuCode() + ", id: " + representedScope.getOuId() + "]");
					// Represented scopes are always resolved as OUs, whatever the user scope type.
					// Unlike the beneficiary loop, an entry is added even when the lookup returns
					// null, and an empty export list yields an empty set.
					cfgFixedRepUserScopeOu.setOuId(getOUIdByCode(representedScope.getOuCode(), realm));
					logger.debug("activity imported with represented ou scope as: [code" + representedScope.getOuCode() + ", id: " + cfgFixedRepUserScopeOu.getOuId() + "]");
					cfgRepresentedUserScopeOu.add(cfgFixedRepUserScopeOu);
				}				
				
				cfgActivity.setFixedRepresentedOuScope(cfgRepresentedUserScopeOu);
			}
				
			if (attivita.getRepresentedUserTypes()!=null) {
				Set<CfgRepUsertype> userTypeMap = new HashSet<CfgRepUsertype>();
				for (int j=0; j<attivita.getRepresentedUserTypes().size() ; j++){
					String userType = (String)attivita.getRepresentedUserTypes().get(j);
					userTypeMap.add(new CfgRepUsertype(userType));
				}
				cfgActivity.setCfgRepresentedUserTypes(userTypeMap);
			}
			if (attivita.getReprOuType()!=null) {
				CfgRepOutype cfgRepOuType = new CfgRepOutype(attivita.getReprOuType());
				Set<CfgRepOutype> cfgRepresentedOuTypes = new HashSet<CfgRepOutype>();
				cfgRepresentedOuTypes.add(cfgRepOuType);
				cfgActivity.setCfgRepresentedOuTypes(cfgRepresentedOuTypes);
			}
			logger.info("END REPRESENTED SCOPE");
			/**
			 * FIXED APPLICATION SCOPE SECTION
			 */
			logger.info("START FIXED APPLICATION SCOPE");
			cfgActivity.setFixedApplicationScope(null);
			if (attivita.getFixedApplicationScopes()!=null) {
				Set<CfgUserScopeApplication> cfgFixedApplicationScopeSet = new HashSet<CfgUserScopeApplication>();
				/**
				 * The applications must already exist in the AG core
				 */
				for (int j=0; j<attivita.getFixedApplicationScopes().size() ; j++){
					String fixedApplication = (String)attivita.getFixedApplicationScopes().get(j);
					// Throws BackendException when the application cannot be found, which stops
					// the import of this and every remaining activity.
					ApplicationBean appBean = getApplicationByName(fixedApplication,realm);
					CfgUserScopeApplication cfgUserScopeApplication = new CfgUserScopeApplication();
					cfgUserScopeApplication.setApplicationName(appBean.getName());
					cfgUserScopeApplication.setApplicationId(appBean.getId());
					cfgFixedApplicationScopeSet.add(cfgUserScopeApplication);
				}
				cfgActivity.setFixedApplicationScope(cfgFixedApplicationScopeSet);		
			}			
			logger.info("END FIXED APPLICATION SCOPE");
			/**
			 * FIXED ENTITLEMENT SCOPE SECTION
			 */
			logger.info("START FIXED ENTITLEMENT SCOPE");
			cfgActivity.setFixedEntitlementScope(null);
			
			if ( attivita.getFixedEntitlementScope()!=null){
				// Entitlements are copied field by field (profile manager id, name, type) from the
				// beans already carried in the export; no lookup against the realm is made here.
				EntitlementScope entitlementScope = attivita.getFixedEntitlementScope();
				Set<EntitlementBean> entitlements = entitlementScope.getEntitlements();
				Set<CfgFixedEntitlementScope> fixedEntitlementScope = new HashSet<CfgFixedEntitlementScope>();
				for (EntitlementBean entitlementBean : entitlements){
					CfgFixedEntitlementScope cfgFixedEntitlementScope = new  CfgFixedEntitlementScope();
					cfgFixedEntitlementScope.setPmId(entitlementBean.getId());
					cfgFixedEntitlementScope.setName(entitlementBean.getName());
					cfgFixedEntitlementScope.setType(entitlementBean.getType());
					fixedEntitlementScope.add(cfgFixedEntitlementScope);
				}				
				cfgActivity.setFixedEntitlementScope(fixedEntitlementScope);
			}
			logger.info("END FIXED ENTITLEMENT SCOPE");
			/**
			 * FIXED RESOURCE SCOPE
			 */
			logger.info("START FIXED RESOURCE SCOPE");
			
			cfgActivity.setFixedResourceScope(null);
			
			if (attivita.getFixedResourceScopes()!=null) {
				Set<CfgFixedResourceScope> cfgFixedResourceScopeSet = new HashSet<CfgFixedResourceScope>();
				for (int j=0; j<attivita.getFixedResourceScopes().size() ; j++){
					ResourceScope resourceScope = (ResourceScope)attivita.getFixedResourceScopes().get(j);
					// Resource scopes are built entirely from exported values; family, type and
					// name go through the constructor, prefix and code through setters.
					CfgFixedResourceScope cfgFixedResourceScope = new CfgFixedResourceScope(resourceScope.getFamily(), resourceScope.getType(), resourceScope.getName());
					cfgFixedResourceScope.setLocalizationPrefix(resourceScope.getLocalizationPrefix());
					cfgFixedResourceScope.setResourceCode(resourceScope.getCode());
					cfgFixedResourceScopeSet.add(cfgFixedResourceScope);
				}
				cfgActivity.setFixedResourceScope(cfgFixedResourceScopeSet);
			}
			logger.info("END FIXED RESOURCE SCOPE");
			/**
			 * FIXED REQUIRED DATA
			 */
			logger.info("START FIXED REQUIRED DATA SCOPE");
			cfgActivity.setFixedRequiredData(null);
			
			if (attivita.getRequiredData()!=null) {
				// Required data is kept in a List, so export order and duplicate keys are
				// preserved, unlike the Set-based scopes.
				List<CfgActivityRequiredData> fixedRequiredData = new ArrayList<CfgActivityRequiredData>();
				for (int j=0; j<attivita.getRequiredData().size() ; j++){
					RequiredData requiredData = (RequiredData)attivita.getRequiredData().get(j);
					CfgActivityRequiredData cfgActivityRequiredData = new CfgActivityRequiredData();
					cfgActivityRequiredData.setKey(requiredData.getKey());
					cfgActivityRequiredData.setValue(requiredData.getValue());
					cfgActivityRequiredData.setType(requiredData.getType());
					fixedRequiredData.add(cfgActivityRequiredData);
				}
				cfgActivity.setFixedRequiredData(fixedRequiredData);
			}
			
			logger.info("END FIXED REQUIRED DATA SCOPE");
			/**
			 * FIXED REQUEST SCOPE
			 */
			logger.info("START FIXED REQUEST SCOPE");
			
			cfgActivity.setFixedRequestTypeScope(null);
			
			// Request type and request status scopes are rebuilt from plain strings, each reset to
			// null first like the sections above.
			if (attivita.getFixedRequestTypes()!=null){
				Set<CfgFixedReqTypeScope> fixedRequestTypeScope = new HashSet<CfgFixedReqTypeScope>();
				for (int j=0; j<attivita.getFixedRequestTypes().size() ; j++){
					String requestType = (String)attivita.getFixedRequestTypes().get(j);
					fixedRequestTypeScope.add(new CfgFixedReqTypeScope(requestType));
				}
				cfgActivity.setFixedRequestTypeScope(fixedRequestTypeScope);
			}
			
			cfgActivity.setFixedRequestStatusScope(null);
			
			if (attivita.getFixedRequestStatuses()!=null) {
				Set<CfgFixedReqStatusScope> fixedRequestStatusScope = new HashSet<CfgFixedReqStatusScope>();
				for (int j=0; j<attivita.getFixedRequestStatuses().size() ; j++){
					String requestStatus = (String)attivita.getFixedRequestStatuses().get(j);
					fixedRequestStatusScope.add(new CfgFixedReqStatusScope(requestStatus));
				}
				cfgActivity.setFixedRequestStatusScope(fixedRequestStatusScope);
			}		
			logger.info("END FIXED REQUEST SCOPE");
			// Flushes the pending changes of the session before the process activity step, which
			// receives the same home.
			home.getSession().flush();
			logger.info("START PROCESS ACTIVITY");
			// A new handler is built for every activity; the only state carried between iterations
			// is next.
			ProcessActivityImportHandler processActivityImportHandler = new ProcessActivityImportHandler(logger); 
			next = processActivityImportHandler.importProcessActivity(processToImport, next, attivita, realm, home);
			logger.info("END PROCESS ACTIVITY");
						
			// Role assignment works on the process activity just returned, so it must run after
			// importProcessActivity.
			assignRolesToActivity(processToImport, next, dao);			
		}
	}

	/**
	 * Assigns to the imported activity the business roles listed for it in the export, keeping
	 * only roles the profile manager can find. Any failure is logged with its cause and rethrown
	 * as a BackendException with a fixed message, which drops the original exception.
	 */
	private void assignRolesToActivity(ExpProcess processToImport, CfgProcessactivity cfgProcessactivity, DAO dao) throws BackendException {
		ProfileManagerHome profileManagerHome = new ProfileManagerHome(logger);
		try {
			// Binds the profile manager home to the DAO of the import before any lookup or
			// assignment.
			profileManagerHome.setDAO(dao);
			CfgProcessBean cfgProcessBean = new CfgProcessBean();
			cfgProcessBean.setId(processToImport.getCalculateId());
			cfgProcessBean.setName(processToImport.getProcessName());
			// Converts the stored activity into its bean form, whose name is used to find the
			// matching exported activity and which is passed to assignRolesToActivity.
			CfgActivityBean cfgActivityBean = (CfgActivityBean)ConverterBean.HB2AB(cfgProcessactivity.getCfgActivity());
			List<Role> activityRoles = null;
			for (Activity activity : processToImport.getActivities()){
				// Matching is by name, ignoring case, and stops at the first hit; two exported
				// activities whose names differ only in case both receive the roles of the first
				// one.
				if (activity.getName().equalsIgnoreCase(cfgActivityBean.getName())) {
					activityRoles = activity.getActivityRoles();
					break;
				}
			}
			List<EntitlementBean> roles = new ArrayList<EntitlementBean>();
			if (activityRoles != null && !activityRoles.isEmpty()) {
				for (Role role : activityRoles){
					// The probe is keyed by role name and alias (as privilege), marked
					// administrative and typed as a business role; this same probe bean, not the
					// one found, is what gets assigned.
					EntitlementBean entBean = new EntitlementBean();
					entBean.setName(role.getName());
					entBean.setPrivilege(role.getAlias());
					entBean.setAdministrative(1L);
					entBean.setType(EntitlementType.BUSINESS_ROLE.getCode());
					// A new invoker is built for every role, each bound to the same profile
					// manager home.
					PMInvokerHandler pm = new PMInvokerHandler(logger);
					pm.setDAO(profileManagerHome);
					BeanList<EntitlementBean> bl = pm.findRole(entBean, null);
					// A role that cannot be found is only logged and skipped; the remaining roles
					// are still assigned.
					if( bl != null && bl.size() >= 1 ) {
						roles.add(entBean);
					} else {
						logger.info("Error during activity import: cannot find role "+role.getName()+" with alias "+role.getAlias());
					}
				}
			}
			// The assignment call is skipped when no role was listed or none was found.
			if (!roles.isEmpty()) {
				profileManagerHome.assignRolesToActivity(cfgProcessBean, cfgActivityBean, roles);
			}
		} catch (Exception e) {
			logger.error("Error during activity import while assigning roles to activity ", e);
			throw new BackendException("Error during activity import, method assignRolesToActivity ");
		}
	}


	/**
	 * Find the ou id from the ou code on this realm
	 * @throws BackendException
	 */
	private Long getOUIdByCode(String ouCode, String realm) throws BackendException {
		// Looks up an OU by code in the realm and returns the id of the first element of the
		// result, or null when nothing matches.
		GroupBean ouBean = new GroupBean();
		ouBean.setCode(ouCode);
		PMInvokerHandler pm = new PMInvokerHandler(logger);
		try {
			// Opens a connection as the realm's database user for ACCESSGOVERNANCECORE; every call
			// opens its own, so each fixed scope entry costs one connection.
			pm.setConnection(	false, 
								Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(), realm),
								IdeasApplications.PROCESSDESIGNER.getName(),
								"",
								IdeasApplications.ACCESSGOVERNANCECORE.getName());
			List<GroupBean> listOU = pm.findOU(ouBean, null, new Paging(1));
			if (listOU==null || listOU.isEmpty()) {
				return null;
			}
			ouBean = (GroupBean)listOU.get(0);
			return ouBean.getId();
		} catch (Throwable e) {
			logger.error("Error during find ou "+ ouBean, e);
			throw new BackendException("Error during find ou "+ouBean);
		} finally {
			pm.closeConnection();
		}
	}
	/**
	 * Find the group scope id from the code on this realm
	 * @throws BackendException
	 */
	private Long getGroupScopeIdByCode(String ouCode, String realm) throws BackendException {
		// Same pattern as getOUIdByCode, but the code is matched against the group scope name and
		// the id of the first match is returned, or null when none exists.
		HierarchyBean gr = new HierarchyBean();
		gr.setName(ouCode);
		PMInvokerHandler pm = new PMInvokerHandler(logger);
		try {
			pm.setConnection(	false, 
								Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(), realm),
								IdeasApplications.PROCESSDESIGNER.getName(),
								"",
								IdeasApplications.ACCESSGOVERNANCECORE.getName());			
			BeanList<HierarchyBean> listGR = pm.findGroupScope(gr, new Paging(1));
			if (listGR==null || listGR.isEmpty()) {
				return null;
			}
			gr = (HierarchyBean)listGR.get(0);
			return gr.getId();
		} catch (Throwable e) {
			// Any Throwable is wrapped in a BackendException that names the probe bean; the
			// connection is closed in the finally block.
			logger.error("Error during find group scope "+ gr, e);
			throw new BackendException("Error during find group scope "+ gr);
		} finally {
			pm.closeConnection();
		}
	}
	
	/**
	 * Unlike the two lookups above, a missing application is an error rather than null: it returns
	 * the first match or throws, never returning null.
	 */
	private ApplicationBean getApplicationByName(String application2Find, String realm) throws BackendException {
		PMInvokerHandler pm = new PMInvokerHandler(logger);
		try {
			pm.setConnection(	false, 
								Global.getDBUser(IdeasApplications.ACCESSGOVERNANCECORE.getName(), realm),
								IdeasApplications.PROCESSDESIGNER.getName(),
								"",
								IdeasApplications.ACCESSGOVERNANCECORE.getName());
			BeanList<ApplicationBean> applList = null;
			// A failure of the lookup itself and an empty result are reported with two distinct
			// error codes, so a caller can tell them apart.
			try {
				applList = pm.findApplicationByName(application2Find, new Paging(1));
			} catch (Exception e) {
				logger.error("Error during import process. The application " + application2Find + " does not exist in the AG Core", e);
				throw new BackendException(30600);
			}
			// An application counts as missing when the list is null or empty, its first element
			// is null, or that element reports isEmpty.
			if (applList==null || applList.isEmpty() || applList.get(0)==null || ((ApplicationBean)applList.get(0)).isEmpty()) {
				logger.error("Error during import process. The application " + application2Find + " does not exist in the AG Core");
				throw new BackendException(30605);						
			}
			return (ApplicationBean)applList.get(0);
		} finally {
			pm.closeConnection();
		}
	}
}
