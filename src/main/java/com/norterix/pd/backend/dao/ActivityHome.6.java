package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.UserScopeTypes;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgActivityRequiredData;
import com.norterix.pd.backend.hbean.CfgFixedReqStatusScope;
import com.norterix.pd.backend.hbean.CfgFixedReqTypeScope;
import com.norterix.pd.backend.hbean.CfgOutype;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.backend.hbean.CfgRepOutype;
import com.norterix.pd.backend.hbean.CfgRepUsertype;
import com.norterix.pd.backend.hbean.CfgUsertype;
import com.norterix.pd.backend.hbean.FixedEntityScopeNew;
import com.norterix.pd.backend.hbean.key.FixedEntityScopeKey;
import com.norterix.pd.common.ActivityScopeParams;
import com.norterix.pd.common.BeneficiaryScopeParams;
import com.norterix.pd.common.ConverterBean;
import com.norterix.pd.common.RedirectUserScopeParams;
import com.norterix.pd.common.RepresentedScopeParams;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgApplicationFixedScopeBean;
import com.norterix.pd.common.bean.activity.CfgRequestScopeBean;
import com.norterix.pd.common.bean.activity.CfgResourceFixedScopeBean;
import com.norterix.pd.common.bean.contract.CfgFixedEntitlementScopeBean;
import com.norterix.pd.common.bean.contract.CfgRequiredDataBean;
import com.norterix.pd.common.bean.contract.FixedEmailScopeBean;
import com.norterix.pd.common.bean.contract.FixedEntityScopeBean;
import com.norterix.pd.common.handler.PMInvokerHandler;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.FunctionalityTypeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DAO for activity configuration. It uses cntSQL, logger and converter from SwimConsoleHome to
 * load and save the activity and its scope collections.
 */
public class ActivityHome extends SwimConsoleHome {

	/**
	 * Update an activity
	 * 
	 * @param activityBean
	 * @param activityScopeParams
	 * @throws Exception
	 */
	public void updateActivity(CfgActivityBean activityBean,
			ActivityScopeParams activityScopeParams) throws BackendException,
			Exception {

		// check for null and validate activity Data
		logger.debug("ActivityScopeParams " + activityScopeParams);
		// VALIDATE ACTIVITY DATA
		this.validateActivityData(activityBean, activityScopeParams);
		if (activityBean == null) {
			logger.error("Error: the activity bean is null");
			throw new BackendException(310);
		}

		// activityScopeParams is dereferenced without a null check, so callers must always pass
		// it.
		final BeneficiaryScopeParams beneficiaryScopeParams = activityScopeParams
				.getBeneficiaryScopeParams();
		final RepresentedScopeParams representedParams = activityScopeParams
				.getRepresentedParams();
		final RedirectUserScopeParams redirectUserScopeParams = activityScopeParams
				.getRedirectScopeParams();
		// Application using bean
		List<CfgApplicationFixedScopeBean> cfgUserScopeApplicationList = activityScopeParams
				.getFixedApplicationScopeBeans();
		// Entitlement using bean
		final List<CfgFixedEntitlementScopeBean> fixedEntitlementScopeBeans = activityScopeParams
				.getFixedEntitlementScopeBeans();

		// resource fix scope using bean
		List<CfgResourceFixedScopeBean> cfgFixResourceScope = activityScopeParams
				.getFixedResourceScopeBeans();
		// required data bean
		final List<CfgRequiredDataBean> cfgRequiredDataBeanList = activityScopeParams
				.getFixedRequiredDataBeans();
		// request scope bean
		final CfgRequestScopeBean requestScopeBean = activityScopeParams
				.getRequestScopeBean();

		// Fixed entity scope
		final List<FixedEntityScopeBean> fixedEntityScopeBeans = activityScopeParams
				.getFixedEntityScopeBeans();
		
		// fixed Mailing scope
		final FixedEmailScopeBean fixedEmailScopeBean = activityScopeParams.getFixedEmailScopeBean();

		CfgActivity cfgActivity = (CfgActivity) ConverterBean
				.AB2HB(activityBean);

		// The stored activity is reloaded by id, and only the fields copied below are overwritten.
		// Functionality, mode and process activities keep their persisted values, which is why
		// updateFixedEntityScopes reads the functionality from the loaded entity.
		CfgActivity cfgActivityLoad = new CfgActivity();
		cfgActivityLoad.setId(cfgActivity.getId());
		cfgActivityLoad = (CfgActivity) cntSQL.cmdHome.checkID(
				cfgActivityLoad, true);

		// loaded activity
		// Description
		cfgActivityLoad.setDescription(cfgActivity.getDescription());
		// UmScope
		cfgActivityLoad.setUserscope(cfgActivity.getUserscope());
		// RedirectScope
		cfgActivityLoad.setRedirectscope(cfgActivity.getRedirectscope());
		// AppScope
		cfgActivityLoad.setAppscope(cfgActivity.getAppscope());
		// EntScope
		cfgActivityLoad.setEntitlscope(cfgActivity.getEntitlscope());
		// UmScopeRepresented
		cfgActivityLoad.setRepresentedscope(cfgActivity
				.getRepresentedscope());

		cfgActivityLoad.setRescope(cfgActivity.getRescope());
		// ResFilter
		cfgActivityLoad.setResFilter(cfgActivity.getResFilter());
		
		cfgActivityLoad.setAppscopeFilter(cfgActivity.getAppscopeFilter());
		
		// EntitlementFilter
		cfgActivityLoad.setEntitlementFilters(cfgActivity
				.getEntitlementFilters());

		// A null ownership in the request keeps the stored owner instead of clearing it.
		if(cfgActivity.getOwnership()!=null)
			cfgActivityLoad.setOwnership(cfgActivity.getOwnership());

		// The activity is marked as synchronized as of now.
		cfgActivityLoad.setToSynchonize(0L);
		cfgActivityLoad.setLastSynchronizationTime(new Timestamp(System
				.currentTimeMillis()));
		// The activity is saved before its scope collections are reset below. The scope changes
		// are applied to the instance returned by saveORupdate. A save failure is logged and
		// rethrown as error 20007, and the original exception is dropped.
		try {
			// save activity
			cfgActivityLoad = (CfgActivity) cntSQL.cmdHome
					.saveORupdate(cfgActivityLoad);
		} catch (Exception e) {
			logger.error("Error during save activity " + cfgActivityLoad, e);
			throw new BackendException(20007);
		}

		// update BENEFICIARY SCOPE
		cfgActivityLoad.setCfgUserTypes(null);
		cfgActivityLoad.setCfgOuTypes(null);
		cfgActivityLoad.setFixedOuScope(null);

		if (beneficiaryScopeParams != null) {
			// set configured USER TYPE
			if (beneficiaryScopeParams.getUserType() != null
					&& beneficiaryScopeParams.getUserType().size() != 0) {
				Set<CfgUsertype> tmpUserTypeMap = new HashSet<CfgUsertype>();
				tmpUserTypeMap = (Set<CfgUsertype>) ConverterBean
						.convertWBListToHBSet(beneficiaryScopeParams
								.getUserType());
				cfgActivityLoad.setCfgUserTypes(tmpUserTypeMap);
			}

			// set configured OU TYPE
			if (beneficiaryScopeParams.getOuType() != null) {
				final CfgOutype cfgOuType = (CfgOutype) ConverterBean
						.AB2HB(beneficiaryScopeParams.getOuType());
				// Only one OU type is kept; any previous set is replaced by a single-element set.
				cfgActivityLoad.setCfgOuTypes(new HashSet<CfgOutype>());
				cfgActivityLoad.getCfgOuTypes().add(cfgOuType);
			}

			// getListOU() is dereferenced here, so it must not be null whenever beneficiary params
			// are given.
			logger.debug("set ou scope data "
					+ beneficiaryScopeParams.getListOU().size());
			// set configured OU
			cfgActivityLoad.setFixedOuScope((Set) ConverterBean
					.convertWBListToHBSet(beneficiaryScopeParams.getListOU()));
			logger.debug("Ou scope data set");
		}

		//Set Redirect scope
		cfgActivityLoad.setFixedRedirectOuScope(null);
		if (redirectUserScopeParams != null) {
			

			// As with the beneficiary scope, getListOU() must not be null when redirect params are
			// present.
			logger.debug("set redirect ou scope data "
					+ redirectUserScopeParams.getListOU().size());
			// set configured OU
			cfgActivityLoad.setFixedRedirectOuScope((Set) ConverterBean
					.convertWBListToHBSet(redirectUserScopeParams.getListOU()));
			logger.debug("Redirect Ou scope data set");
		}
		
		// update FIXED APPLICATION SCOPE
		if (cfgUserScopeApplicationList != null
				&& cfgUserScopeApplicationList.size() != 0) {
			// An empty list is stored as null, not as an empty set.
			cfgActivityLoad
					.setFixedApplicationScope((Set) ConverterBean
							.convertWBListToHBSet((List) cfgUserScopeApplicationList));
		} else
			cfgActivityLoad.setFixedApplicationScope(null);

		// update FIXED ENTITLEMENTS SCOPE
		cfgActivityLoad.setFixedEntitlementScope(null);
		// Set FIXED ENTITLEMENTS SCOPE
		if (fixedEntitlementScopeBeans != null
				&& fixedEntitlementScopeBeans.size() > 0) {

			cfgActivityLoad.setFixedEntitlementScope((Set) ConverterBean
					.convertWBListToHBSet((List) fixedEntitlementScopeBeans));
		}

		// update FIXED RESOURCE SCOPE
		if (cfgFixResourceScope == null || cfgFixResourceScope.size() == 0)
			cfgActivityLoad.setFixedResourceScope(null);
		else {
			logger.debug("update fixed resource scope data "
					+ cfgFixResourceScope.size());
			cfgActivityLoad.setFixedResourceScope((Set) ConverterBean
					.convertWBListToHBSet((List) cfgFixResourceScope));
			logger.debug("fixed resource scope updated");
		}
		
		
		// update FIXED ENTITY SCOPE according to the activity functionality
		updateFixedEntityScopes(fixedEntityScopeBeans, cfgActivityLoad);
		
		//Fixed Email Scope
		cfgActivityLoad.setFixedEmailScopes(null);
		if(fixedEmailScopeBean!=null){
			// The single email scope is wrapped in a list so the list-to-set converter can be
			// reused.
			List<FixedEmailScopeBean> em = new ArrayList<FixedEmailScopeBean>();
			em.add(fixedEmailScopeBean);
			cfgActivityLoad.setFixedEmailScopes((Set)ConverterBean.convertWBListToHBSet((List) em));
		}
		

		// update FIXED REQUIRED DATA
		if (cfgRequiredDataBeanList != null) {
			// A null list clears the required data, while an empty list stores an empty list. Only
			// key, value and type are copied from each bean.
			List<CfgActivityRequiredData> fixedRequiredData = new ArrayList<CfgActivityRequiredData>();
			for (int i = 0; i < cfgRequiredDataBeanList.size(); i++) {
				CfgActivityRequiredData cfgActivityRequiredData = new CfgActivityRequiredData();
				cfgActivityRequiredData.setKey(cfgRequiredDataBeanList.get(i)
						.getKey());
				cfgActivityRequiredData.setValue(cfgRequiredDataBeanList
						.get(i).getValue());
				cfgActivityRequiredData.setType(cfgRequiredDataBeanList.get(i)
						.getType());
				fixedRequiredData.add(cfgActivityRequiredData);
			}
			cfgActivityLoad.setFixedRequiredData(fixedRequiredData);
		} else
			cfgActivityLoad.setFixedRequiredData(null);

		// update REPRESENTED SCOPE
		// represented user type reset
		cfgActivityLoad.setCfgRepresentedOuTypes(null);
		cfgActivityLoad.setCfgRepresentedUserTypes(null);
		cfgActivityLoad.setFixedRepresentedOuScope(null);

		// update represented SETTING
		if (representedParams != null) {

			// set configured USER TYPE
			if (representedParams.getUserType() != null
					&& representedParams.getUserType().size() != 0) {
				Set<CfgRepUsertype> tmpUserTypeMap = new HashSet<CfgRepUsertype>();
				tmpUserTypeMap = (Set<CfgRepUsertype>) ConverterBean
						.convertWBListToHBSet(representedParams.getUserType());
				cfgActivityLoad.setCfgRepresentedUserTypes(tmpUserTypeMap);
			}

			// set configured OU TYPE
			if (representedParams.getOuType() != null) {

				final CfgRepOutype cfgOuType = (CfgRepOutype) ConverterBean
						.AB2HB(representedParams.getOuType());
				cfgActivityLoad
						.setCfgRepresentedOuTypes(new HashSet<CfgRepOutype>());
				cfgActivityLoad.getCfgRepresentedOuTypes().add(cfgOuType);
			}

			logger.debug("set fixed represented ou scope data "
					+ representedParams.getListOU().size());

			cfgActivityLoad.setFixedRepresentedOuScope((Set) ConverterBean
					.convertWBListToHBSet(representedParams.getListOU()));
			logger.debug("Represented Ou scope data set");
		}


		// update REQUEST SCOPE
		cfgActivityLoad.setFixedRequestTypeScope(null);
		cfgActivityLoad.setFixedRequestStatusScope(null);
		if (requestScopeBean != null) {
			logger.debug("set request status scope "
					+ requestScopeBean.getFixedRequestStatus());
			logger.debug("set request type scope "
					+ requestScopeBean.getFixedRequestType());
			cfgActivityLoad
					.setFixedRequestStatusScope(new HashSet<CfgFixedReqStatusScope>(
							0));
			String requestScope = null;
			for (int i = 0; i < requestScopeBean.getFixedRequestStatus().size(); i++) {
				requestScope = (String) requestScopeBean.getFixedRequestStatus().get(i);
				cfgActivityLoad.getFixedRequestStatusScope().add(
						new CfgFixedReqStatusScope(requestScope));
			}
			cfgActivityLoad
					.setFixedRequestTypeScope(new HashSet<CfgFixedReqTypeScope>(
							0));
			for (int i = 0; i < requestScopeBean.getFixedRequestType().size(); i++) {
				requestScope = (String) requestScopeBean.getFixedRequestType().get(i);
				cfgActivityLoad.getFixedRequestTypeScope().add(
						new CfgFixedReqTypeScope(requestScope));
			}
		}
		}

	/**
	 * Update the fixed entity scope for the activity
	 * 
	 * @param fixedEntityScopeBeans
	 * @param cfgActivityLoad
	 * @throws BackendException 
	 */
	private void updateFixedEntityScopes(
			List<FixedEntityScopeBean> fixedEntityScopeBeans,
			CfgActivity cfgActivityLoad) throws BackendException {

		// The switch needs Functionality.get to return a non-null constant for the stored
		// functionality code.
		Functionality functionality = Functionality.get(cfgActivityLoad.getFunctionality());
		switch (functionality) {
		// account entity activities
		case USER_ACCESS_CHANGE_GEN:
		case INSERT_ACCOUNT_GEN:
		case UPDATE_ACCOUNT_GEN:
		case USER_ACCESS_CHANGE_AUTH:
		case INSERT_ACCOUNT_AUTH:
		case UPDATE_ACCOUNT_AUTH:
		case INSERT_ACCOUNT_EXE:
		case UPDATE_ACCOUNT_EXE:
			// Account functionalities write fixed entity scope rows directly through cmdHome
			// rather than through the activity's collection. A null or empty list leaves the
			// stored rows untouched.
			if (fixedEntityScopeBeans != null && !fixedEntityScopeBeans.isEmpty()) {
				FixedEntityScopeNew fes = new FixedEntityScopeNew();
				fes.setCfgActivityId(cfgActivityLoad.getId());
				fes.setEntity(EntityRequestType.ACCOUNT.getValue());
				for (FixedEntityScopeBean fixedEntityScopeBean : fixedEntityScopeBeans) {
					boolean repositoryExists = fixedEntityScopeBean.getRepository() != null && !"".equalsIgnoreCase(fixedEntityScopeBean.getRepository());
					boolean fieldIsNull = fixedEntityScopeBean.getField() == null || "".equalsIgnoreCase(fixedEntityScopeBean.getField());
					// A repository given with a null or empty field means the whole repository
					// scope for this activity and the ACCOUNT entity is deleted by criteria. fes
					// is reused, so only its repository changes between iterations.
					if(repositoryExists && fieldIsNull){
						// a repository without field removes the repository scope
						fes.setRepository(fixedEntityScopeBean.getRepository());
						cntSQL.cmdHome.deleteByCriteria(fes);
					}else{
						
						// The composite key is activity id, ACCOUNT entity, repository and field,
						// so saveORupdate overwrites an existing row with the same key instead of
						// adding a second one.
						FixedEntityScopeKey key = new FixedEntityScopeKey();
						key.setId(cfgActivityLoad.getId());
						key.setEntity(EntityRequestType.ACCOUNT.getValue());
						key.setRepository(fixedEntityScopeBean.getRepository());
						key.setField(fixedEntityScopeBean.getField());
						FixedEntityScopeNew fesNew = (FixedEntityScopeNew) converter.convertFB2HB(fixedEntityScopeBean);
						fesNew.setCompositeKey(key);
						cntSQL.cmdHome.saveORupdate(fesNew);
					}
				}
			}
			break;
		default:
			// Other functionalities keep fixed entity scopes in the activity's own collection,
			// which is rebuilt from scratch. Only beans flagged isAlreadyExist are kept, and each
			// gets its index in the filtered list as position. For example, beans A (exists), B
			// (new), C (exists) give A position 0 and C position 1.
			cfgActivityLoad.setFixedEntityScopes(null);
			if (fixedEntityScopeBeans != null) {
				List<FixedEntityScopeBean> fixedEntityScopeBeans2 = new ArrayList<FixedEntityScopeBean>();
				for (FixedEntityScopeBean fixedEntityScopeBean : fixedEntityScopeBeans) {
					if (fixedEntityScopeBean.isAlreadyExist()) {
						fixedEntityScopeBeans2.add(fixedEntityScopeBean);
						fixedEntityScopeBean.setPosition((long) fixedEntityScopeBeans2.indexOf(fixedEntityScopeBean));
					}
				}
				cfgActivityLoad.setFixedEntityScopes(ConverterBean.convertWBListToHBList((List)fixedEntityScopeBeans2));
			}
			break;
		}
	}
	
	
	/**
	 * Check if an activity is a self activity <br> 
	 * - create the functionality type grouping the permissions if it does not exist <br>
	 * - prefix each process activity permission with the group name and move the existing permission entitlement to that group
	 * 
	 * @param cfgActivity
	 * @throws BackendException 
	 */
	private void checkSelfActivity(CfgActivity cfgActivity) throws BackendException{
		Functionality functionality = Functionality.get(cfgActivity.getFunctionality());
		UserScopeTypes userScopeTypes = UserScopeTypes.get(cfgActivity.getUserscope()); 
		Mode mode = Mode.get(cfgActivity.getMode());
		/*delegation activities use the represented scope*/
		switch (functionality) {
			// This falls through to the empty default on purpose. Delegation activities are
			// checked against the represented scope instead of the user scope.
			case DELEGATION_CHANGE_GEN:
				userScopeTypes = UserScopeTypes.get(cfgActivity.getRepresentedscope());
			default:
		}
		/*only activities that generate requests*/
		switch (mode) {
			// Only request-generating activities are regrouped. This case falls into the empty
			// default, so every other mode leaves the permissions unchanged.
			case GEN:
				String permission = null;
				Set<CfgProcessactivity> processActivities = cfgActivity.getCfgProcessactivities();
				PMInvokerHandler pm = new PMInvokerHandler(logger);
				pm.setDAO(this);
				FunctionalityTypeBean functionalityTypeBean = new FunctionalityTypeBean();
				
				switch (userScopeTypes) {
					// The two branches move permissions in opposite directions. PUNCTUAL scope
					// moves a permission from the group named after the mode into SELF. Any other
					// scope moves it from SELF into the mode group.
					case PUNCTUAL:
						//create a new functionality type as a group of permissions
						functionalityTypeBean.setName("SELF");
						functionalityTypeBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
						
						BeanList<FunctionalityTypeBean> ftypeList =	pm.findFunctionalityType(functionalityTypeBean, new Paging(1));
						// The permission group is inserted only when no functionality type with
						// this name exists yet for the application.
						if(ftypeList.isEmpty()){
							//functionalityType not exist then insert a new group of permission
							pm.insertFuntionalityType(functionalityTypeBean);
						}
						
						for (CfgProcessactivity cfgProcessactivity : processActivities) {
							permission = cfgProcessactivity.getPermission();
							permission = getPermissionName(permission);
							// insert a permission prefixed by the name of the group
							cfgProcessactivity.setPermission(functionalityTypeBean.getName() + "/" +permission);
							
							// look up the EntitlementBean of type permission
							EntitlementBean pBean = new EntitlementBean();
							pBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
							pBean.setName(permission);
							pBean.setFunctionalityType_name(mode.getValue());
							pBean.setType(EntitlementType.PERMISSION.getCode());
							
							// Paging(1) asks for a single result, and only the first match is
							// regrouped. No match leaves the entitlement as it is.
							BeanList<EntitlementBean> permissions = pm.findProfile(pBean, new Paging(1));
							if(!permissions.isEmpty()){
								pBean = (EntitlementBean) permissions.get(0);
								pBean.setFunctionalityType_name(functionalityTypeBean.getName());
								pBean.setFunctionalityType_id(functionalityTypeBean.getId());
								pm.updateEntitlement(pBean);
							}
						}
						
						break;
					default:
						//create a new functionality type as a group of permissions
						functionalityTypeBean.setName(mode.getValue());
						functionalityTypeBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
						
						BeanList<FunctionalityTypeBean> fList = 	pm.findFunctionalityType(functionalityTypeBean, new Paging(1));
						if(fList.isEmpty()){
							//functionalityType not exist then insert a new group of permission
							pm.insertFuntionalityType(functionalityTypeBean);
						}
						
						for (CfgProcessactivity cfgProcessactivity : processActivities) {
							permission = cfgProcessactivity.getPermission();
							permission = getPermissionName(permission);
							// insert a permission prefixed by the name of the group
							cfgProcessactivity.setPermission(functionalityTypeBean.getName() + "/" +permission);
							
							// look up the EntitlementBean of type permission
							EntitlementBean pBean = new EntitlementBean();
							pBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
							pBean.setName(permission);
							pBean.setFunctionalityType_name("SELF");
							pBean.setType(EntitlementType.PERMISSION.getCode());
							
							BeanList<EntitlementBean> permissions = pm.findProfile(pBean, new Paging(1));
							if(!permissions.isEmpty()){
								pBean = (EntitlementBean) permissions.get(0);
								pBean.setFunctionalityType_name(functionalityTypeBean.getName());
								pBean.setFunctionalityType_id(functionalityTypeBean.getId());
								pm.updateEntitlement(pBean);
							}
						}
						break;
				}
				
			default:
				
		}
		
		
	}

}
