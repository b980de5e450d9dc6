/*
 * Serves the activity-configuration screens from the database reached through the inherited
 * cntSQL.cmdHome and from profile-manager services obtained through DirectFactory. Static catalogs
 * come straight from the Functionality, Context and Mode enums. findScopeByFunctionality turns a
 * Functionality into a ContractBean whose show flags and default required-data, entity, email and
 * request-scope lists come from the private get...Beans helpers. Per-activity readers load a
 * CfgActivity by id with checkID and convert one of its fixed-scope collections to front-end
 * beans. Writers call validateActivityData before touching the database: insertNewCfgActivity
 * saves the entity and then attaches the fixed scopes, while updateActivity copies selected fields
 * onto the loaded row, saves it, and then clears and rebuilds each scope collection, handing
 * entity scopes to updateFixedEntityScopes.
 */
package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.enums.RequiredDataValues;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.common.ConverterBean;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgRequestScopeBean;
import com.norterix.pd.common.bean.contract.CfgEmailScopeBean;
import com.norterix.pd.common.bean.contract.CfgEntityScopeBean;
import com.norterix.pd.common.bean.contract.ContractBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BackendBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.norterix.ap.backend.util.enums.RequiredData;
import com.norterix.pd.common.bean.contract.CfgRequiredDataBean;
import com.norterix.pd.backend.hbean.CfgActivityRequiredData;
import com.norterix.pd.backend.hbean.CfgFixedRepUserScopeOu;
import com.norterix.pd.backend.hbean.CfgFixedReqStatusScope;
import com.norterix.pd.backend.hbean.CfgFixedReqTypeScope;
import com.norterix.pd.backend.hbean.CfgFixedResourceScope;
import com.norterix.pd.backend.hbean.CfgOutype;
import com.norterix.pd.backend.hbean.CfgRepOutype;
import com.norterix.pd.backend.hbean.CfgUserScopeApplication;
import com.norterix.pd.backend.hbean.CfgUserScopeOu;
import com.norterix.pd.backend.hbean.FixedEmailScope;
import com.norterix.pd.backend.hbean.FixedEntityScope;
import com.norterix.pd.backend.hbean.menu.MnLink;
import com.norterix.pd.backend.hbean.menu.MnRoleMapping;
import com.norterix.pd.backend.hbean.menu.MnTree;
import com.norterix.pd.common.bean.activity.CfgOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepUserTypeBean;
import com.norterix.pd.common.bean.activity.CfgUserTypeBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import common.direct.DirectFactory;
import java.util.Iterator;
import java.util.Set;
import org.hibernate.Query;
import org.hibernate.Session;
import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.norterix.ap.backend.util.enums.UserScopeTypes;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.common.bean.EmailTemplateBean;
import com.norterix.pd.common.ActivityScopeParams;
import com.norterix.pd.common.BeneficiaryScopeParams;
import com.norterix.pd.common.RedirectUserScopeParams;
import com.norterix.pd.common.RepresentedScopeParams;
import com.norterix.pd.common.bean.activity.CfgApplicationFixedScopeBean;
import com.norterix.pd.common.bean.activity.CfgUserFixedScopeBean;
import com.norterix.pd.common.bean.activity.CfgUserRepFixedScopeOUBean;
import com.norterix.pd.common.bean.contract.CfgFixedEntitlementScopeBean;
import com.norterix.pd.common.bean.contract.FixedEmailScopeBean;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IGroupDirect;
import com.engiweb.profilemanager.common.interfaces.IHierarchyDirect;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.ap.backend.util.enums.ProcessActivityStatus;
import com.norterix.pd.backend.hbean.CfgRepUsertype;
import com.norterix.pd.backend.hbean.CfgUsertype;
import com.norterix.pd.common.bean.activity.CfgResourceFixedScopeBean;
import com.norterix.pd.common.bean.contract.FixedEntityScopeBean;
import com.norterix.pd.common.bean.process.CfgProcessActivityBean;
import java.util.HashSet;
import com.norterix.pd.backend.hbean.FixedEntityScopeNew;
import com.norterix.pd.backend.hbean.key.FixedEntityScopeKey;
import com.norterix.pd.common.handler.PMInvokerHandler;
import com.engiweb.profilemanager.common.bean.FunctionalityTypeBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import java.sql.Timestamp;
import com.norterix.ap.backend.hbean.process.CfgFixedEntitlementScope;
import com.norterix.ap.backend.util.enums.ProcessStatus;
import com.norterix.certification.common.enumeration.AccountAttributeName;
import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.common.util.AccountEntityConverter;
import com.engiweb.localizationservice.common.bean.I18nMessageBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.engiweb.profilemanager.common.enumerations.DataType;
import com.engiweb.profilemanager.common.interfaces.ILocalizationServiceDirect;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.enums.IAMSupportedLanguage;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * DAO for activity configuration, on the cntSQL, logger, converter and realm of SwimConsoleHome:
 * lookups of activities, functionalities and contexts, the fixed rules for which scope sections
 * each functionality offers, the fixed scopes and required data of an activity, validation of an
 * activity's data, inserting and updating an activity with its fixed scopes, changing the status
 * of an activity inside a process, and deleting an activity that nothing still references.
 */
public class ActivityHome extends SwimConsoleHome {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n"
			+ "(C)Copyright Example Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Only forwards the logger; the logger, cntSQL, converter and realm used throughout come from
	 * SwimConsoleHome, and many database methods here call checkProperties before first using
	 * them.
	 */
	public ActivityHome(ILogger l) {
		super(l);
	}
	
	/**
	 * Returns a new list holding GEN, AUTH and EXE in that order on every call, so a caller can
	 * change it without affecting other callers.
	 */
	public List<Mode> getAllModality(int order) throws BackendException{
		List<Mode> result = new ArrayList<Mode>();
		result.add(Mode.GEN);
		result.add(Mode.AUTH);
		result.add(Mode.EXE);
		
		return result;
	}

	/**
	 * Query-by-example search: the front-end bean is converted to a CfgActivity whose set fields
	 * become criteria for findByCriteria, and the page argument bounds the rows returned.
	 */
	public BeanList<FrontendBean> findActivity(CfgActivityBean cfgActivityBean, Paging page) throws BackendException {
		logger.debug("[findActivity] cfgActivity " + cfgActivityBean);

		this.checkProperties();

		CfgActivity cfgActivity = null;
		// A null filter becomes an empty bean, so ConverterBean.AB2HB and the criteria query
		// always receive an object.
		if (cfgActivityBean == null) {
			cfgActivityBean = new CfgActivityBean();
		}

		// The workflow status is blanked below on this converted CfgActivity, which is a different
		// object from the caller's CfgActivityBean, so the caller's bean keeps its value.
		cfgActivity = (CfgActivity) ConverterBean.AB2HB(cfgActivityBean);

		// the workflow status is not used as a search criterion
		if (cfgActivityBean.getWfStatus() != null) {
			cfgActivity.setWfStatus(null);
		}
		// Ordering by id keeps page boundaries consistent between calls made with the same filter
		// and Paging.
		cfgActivity.addOrder("id", 1);
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		// The Hibernate results are converted to front-end beans with ConverterBean before they
		// leave the DAO.
		List<BackendBean> cfgActivityList = cntSQL.cmdHome.findByCriteria(cfgActivity, page);
		result = ConverterBean.convertHBListToWBList(cfgActivityList, true);

		return result;
	}

	@Deprecated
	public int countActivityToSynchronize() throws BackendException {
		return 0;
	}
	@Deprecated
	public int countActivityToSynchronizeByFunct(List<String> functionalities) throws BackendException {
		return 0;
	}
	
	public void resetUpdatedFunctionalities() throws Exception {
		findUpdatedFunctionalities();

	}
	
	private List<Functionality> findUpdatedFunctionalities() throws Exception {
		return new ArrayList<Functionality>();
	}

	/**
	 * Same query-by-example as findActivity but without checkProperties and ordered by name; a
	 * null bean is not replaced by an empty filter as findActivity does, and an empty BeanList is
	 * returned after a warning instead.
	 */
	public BeanList<FrontendBean> checkUpdatableActivity(CfgActivityBean cfgActivityBean, Paging page)
			throws BackendException {
		logger.debug("[checkUpdatableActivity] activity " + cfgActivityBean);

		CfgActivity cfgActivity = null;

		if (cfgActivityBean == null) {
			logger.warn("No asctivity or no realm set to syncronize activity");
			return new BeanList<FrontendBean>();
		}

		// Criteria come from the bean through AB2HB with the workflow status left in place, unlike
		// findActivity, so here it does narrow the search.
		cfgActivity = (CfgActivity) ConverterBean.AB2HB(cfgActivityBean);
		cfgActivity.addOrder("name", 0);

		List<BackendBean> cfgActivityList = cntSQL.cmdHome.findByCriteria(cfgActivity, page);
		BeanList<FrontendBean> result = ConverterBean.convertHBListToWBList(cfgActivityList, true);

		return result;
	}

	/**
	 * Answers whether any CfgProcessactivity row references the activity, by querying with an
	 * example that carries only an activity whose id is set.
	 */
	public boolean isActivityInProcess(Long activityId) throws BackendException {
		this.checkProperties();
		logger.debug("[isActivityInProcess] activityId " + activityId);

		CfgActivity cfgActivity = new CfgActivity();
		// A null id is rejected with BackendException 310, the code used throughout this class for
		// missing mandatory arguments.
		if (activityId == null) {
			logger.error("Error: the activityId  is mandatory");
			throw new BackendException(310);
		}
		cfgActivity.setId(activityId);

		CfgProcessactivity processActivity = new CfgProcessactivity();
		processActivity.setCfgActivity(cfgActivity);

		List<CfgProcessactivity> listProcessActivity = cntSQL.cmdHome.findByCriteria(processActivity);
		// Only emptiness matters; the matching rows themselves are discarded.
		return !listProcessActivity.isEmpty();
	}

	/**
	 * Wraps every Functionality constant in a BeanList with a Paging sized to the list and marked
	 * single page; for example with 40 constants the Paging is built with 40 and its current page
	 * is also set to 40.
	 */
	public BeanList<Functionality> findCfgFunctionality() throws BackendException {
		List<Functionality> contexes = Arrays.asList(Functionality.values());
		BeanList<Functionality> result = new BeanList<Functionality>();
		result.addAll(contexes);
		Paging p = new Paging(result.size());
		p.setCurrentPage(result.size());
		p.setSinglePage(true);
		result.setPaging(p);
		return result;
	}
		
	/**
	 * Filters the Functionality constants in declaration order, keeping those whose context, mode
	 * and process type all equal the arguments.
	 */
	public BeanList<Functionality> findFunctionalityByModalityAndContextAndType(Mode modality, Context context,
			ProcessType processType) throws BackendException {
		logger.debug("[findFunctionalityByModalityAndContextAndType] mode " + modality);
		logger.debug("[findFunctionalityByModalityAndContextAndType] context " + context);
		logger.debug("[findFunctionalityByModalityAndContextAndType] processType " + processType);
		// Only processType is checked for null; a null modality or context is not rejected but
		// matches no functionality, because equals is invoked on the functionality's own values
		// with the argument.
		if (processType == null) {
			logger.error("Error: the functionalityType  is mandatory");
			throw new BackendException(310);
		}
		

		Functionality funct[] = Functionality.values();
		BeanList<Functionality> result = new BeanList<Functionality>();
		for (Functionality functionality : funct) {
			Context ctx = functionality.getFunctionalityContext();
			// Functionalities without a context are never offered, whatever their mode and process
			// type.
			if (ctx != null) {
				Mode m = functionality.getMode();
				ProcessType pt = functionality.getProcessType();
				if (m.equals(modality) && pt.equals(processType) && ctx.equals(context)) {
					result.add(functionality);
				}
			}
		}
		// Same single-page Paging as findCfgFunctionality, sized to the filtered count; an empty
		// result still gets a Paging built with 0.
		Paging p = new Paging(result.size());
		p.setCurrentPage(result.size());
		p.setSinglePage(true);
		result.setPaging(p);
		return result;
	}
	
	/**
	 * Lists all Context constants, paged as one page in the same way as findCfgFunctionality.
	 */
	public BeanList<Context> findFunctionalityContext() throws BackendException {
		List<Context> contexes = Arrays.asList(Context.values());
		BeanList<Context> result = new BeanList<Context>();
		result.addAll(contexes);
		Paging p = new Paging(result.size());
		p.setCurrentPage(result.size());
		p.setSinglePage(true);
		result.setPaging(p);
		return result;
	}
	
	/**
	 * Derives the distinct contexts reachable for a mode and process type from the Functionality
	 * constants, unlike findFunctionalityContext, which lists every Context.
	 */
	public BeanList<Context> findContextByModalityAndType(Mode modality, ProcessType processType)
			throws BackendException {
		logger.debug("[findContextByModalityAndType] mode " + modality);
		logger.debug("[findContextByModalityAndType] functionalityType " + processType);



		Functionality funct[] = Functionality.values();
		BeanList<Context> contexes = new BeanList<Context>();
		for (Functionality functionality : funct) {
			Context ctx = functionality.getFunctionalityContext();
			if (ctx != null) {
				Mode m = functionality.getMode();
				ProcessType pt = functionality.getProcessType();
				// The contains test keeps each context once, in the order its first functionality
				// appears; two functionalities sharing one context add it a single time. There is
				// no null check on processType here, so null simply yields an empty list.
				if (m.equals(modality) && pt.equals(processType) && !contexes.contains(ctx)) {
					contexes.add(ctx);
				}
			}
		}
		Paging p = new Paging(contexes.size());
		p.setCurrentPage(contexes.size());
		p.setSinglePage(true);
		contexes.setPaging(p);
		return contexes;
	}

	/**
	 * Maps a functionality to a ContractBean describing which scope sections the activity editor
	 * shows and which default values are offered in them; no database access is involved, only the
	 * switch and the private helpers below.
	 */
	public ContractBean findScopeByFunctionality(Functionality functionality) throws BackendException {
		logger.debug("[findContractByFunctionality] functionality " + functionality);
		

		if (functionality == null) {
			logger.error("Error: the functionality  is mandatory");
			throw new BackendException(310);
		}

	
		// Only the functionality is set before the switch, so a constant without its own case
		// returns a bean on which this method sets no section flag and attaches no default list.
		ContractBean cBean = new ContractBean();
		cBean.setFunctionality(functionality);
		switch (functionality) {
			// Offers every RequestType and RequestStatus through getRequestScopeBean, whereas
			// ACCOUNT_CHANGE_AUTH further down gets a narrower request scope.
			case REQUEST_REPORT_DIRECT: {
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				cBean.setShowRequestScope(true);
				cBean.setCfgRequestScopeBean(getRequestScopeBean(functionality));
				break;
			}
			// Only default required data is attached; getRequiredDataBeans gives it the two
			// EnableDashboard rows, with FALSE preselected.
			case DAILY_WORK: {
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			}
	
			// The only case that attaches email-scope defaults; getEmailScopeBeans returns the
			// VIEW_TEMPLATE and VIEW_SEND_TO entries only for this functionality.
			case ACCOUNT_CHANGE_GEN:{
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setShowEmailScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				cBean.setCfgEmailScopeBeans(getEmailScopeBeans(functionality));
				break;
			}
			
			// Entity defaults come from getEntityDataBeans, which maps this functionality to the
			// ACCOUNT entity rather than USER.
			case USER_ACCESS_CHANGE_GEN: {
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				break;
			}
			
			// Admin access change shows only the user and required-data sections; its 25 default
			// required-data rows include the risk-handling settings.
			case ADMIN_ACCESS_CHANGE_GEN: {
				cBean.setShowUserScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			}
			// Entity scope only; its single default row names the USER entity.
			case INSERT_USER_GEN: {
				cBean.setShowEntityScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				break;
			}
			// Update adds the user scope to the USER entity section that the insert case shows
			// alone.
			case UPDATE_USER_GEN: {
				cBean.setShowEntityScope(true);
				cBean.setShowUserScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				break;
			}
			// Besides the application and entitlement flags, an ENTITLEMENT entity row is attached
			// as the default.
			case INSERT_ENTITLEMENT_GEN: {
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				break;
			}
			// Entitlement update raises the entity and required-data sections in addition to
			// application and entitlement, with eight required-data rows.
			case UPDATE_ENTITLEMENT_GEN: {
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				cBean.setShowEntityScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				break;
			}
			// Delegation cases raise the represented scope; this admin variant omits the
			// application scope that DELEGATION_CHANGE_GEN adds.
			case ADMIN_DELEGATION_CHANGE_GEN:{
				cBean.setShowUserScope(true);
				cBean.setShowRepresentedScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			}
			// Delegation change combines user, represented and application sections with nine
			// required-data rows.
			case DELEGATION_CHANGE_GEN:{
				cBean.setShowUserScope(true);
				cBean.setShowRepresentedScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			}
	
			// Insert and update of accounts share one configuration: user and application scopes,
			// the ACCOUNT entity row and their required data, which differs between the two (16
			// rows for insert, 14 for update).
			case INSERT_ACCOUNT_GEN:
			case UPDATE_ACCOUNT_GEN:
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				
				break;
			
			// Flags only; no default lists are attached for incompatibility or redirect
			// management.
			case INCOMPATIBILITY_MANAGEMENT:
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				break;
			
			case REDIRECT_MANAGEMENT:
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				break;
			
			// The only authorization case with a request scope, limited by getRequestScopeBean to
			// password reset, password change, account block and unblock, with an empty status
			// list.
			case ACCOUNT_CHANGE_AUTH:
				cBean.setShowUserScope(true);
				cBean.setShowRedirectScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
			
				cBean.setShowRequestScope(true);
				cBean.setCfgRequestScopeBean(getRequestScopeBean(functionality));
	
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
	
			// External authorization cases raise no section flag but still receive five default
			// rows, including the ExternalAuthorization text field.
			case USER_ACCESS_CHANGE_EXTERNAL_AUTH:					
			case DELEGATION_CHANGE_EXTERNAL_AUTH:
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
				
				
			// Same flags as the admin and delegation authorization group below, plus ACCOUNT
			// entity defaults from getEntityDataBeans and a 16-row required-data list.
			case USER_ACCESS_CHANGE_AUTH:
				cBean.setShowUserScope(true);
				cBean.setShowRedirectScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));			
				break;
			// Three authorization functionalities share user, redirect, application and
			// entitlement sections and the six-row authorization list.
			case ADMIN_ACCESS_CHANGE_AUTH:
			case DELEGATION_CHANGE_AUTH:
			case ADMIN_DELEGATION_CHANGE_AUTH:
				cBean.setShowUserScope(true);
				cBean.setShowRedirectScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			// showUserScope is set explicitly to false here, while most cases simply leave flags
			// they do not need untouched.
			case INSERT_USER_AUTH:
				cBean.setShowUserScope(false);
				cBean.setShowRedirectScope(true);
				cBean.setShowEntityScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				
				break;
			case UPDATE_USER_AUTH:
				cBean.setShowUserScope(true);
				cBean.setShowRedirectScope(true);
				
				cBean.setShowEntityScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			// INSERT_ENTITLEMENT_AUTH gets four required-data rows, while UPDATE_ENTITLEMENT_AUTH
			// below gets flags only.
			case INSERT_ENTITLEMENT_AUTH:
				cBean.setShowRedirectScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			case UPDATE_ENTITLEMENT_AUTH:
				cBean.setShowRedirectScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				break;
			// Account insert and update in authorization mode add the redirect section to the
			// generation-mode account configuration and use a twelve-row required-data list.
			case INSERT_ACCOUNT_AUTH:
			case UPDATE_ACCOUNT_AUTH:
				cBean.setShowUserScope(true);
				cBean.setShowRedirectScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			// Execution-mode cases only raise scope flags and attach no default lists.
			case INSERT_USER_EXE:
				cBean.setShowUserScope(true);


				break;
			case USER_ACCESS_CHANGE_EXE:
			case ADMIN_ACCESS_CHANGE_EXE:
			case DELEGATION_CHANGE_EXE:
			case ADMIN_DELEGATION_CHANGE_EXE:
			case ACCOUNT_CHANGE_EXE:
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				break;
			// showUserScope is forced to false explicitly, with only the application scope shown.
			case UPDATE_ENTITLEMENT_EXE:
				cBean.setShowUserScope(false);
				cBean.setShowApplicationScope(true);
				break;
			case INSERT_ACCOUNT_EXE:
			case UPDATE_ACCOUNT_EXE:
				cBean.setShowApplicationScope(true);
				break;
	
			default:
				break;
		}

		
		return cBean;
	}

	
	
	/**
	 * Returns the default email-scope keys for a functionality; only ACCOUNT_CHANGE_GEN gets
	 * entries, both set to RequiredDataValues.TRUE, and every other value gets an empty list
	 * rather than null.
	 */
	private List<CfgEmailScopeBean> getEmailScopeBeans(Functionality functionality) {
		List<CfgEmailScopeBean> cfgEmailScopeBeans = new ArrayList<CfgEmailScopeBean>();
		CfgEmailScopeBean tmp = new CfgEmailScopeBean();
		switch (functionality) {
		case ACCOUNT_CHANGE_GEN:
			tmp = new CfgEmailScopeBean();
			tmp.setKey("VIEW_TEMPLATE");
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			cfgEmailScopeBeans.add(tmp);
			
			tmp = new CfgEmailScopeBean();
			tmp.setKey("VIEW_SEND_TO");
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			cfgEmailScopeBeans.add(tmp);
			
			break;
		default:
			break;
		}
		return cfgEmailScopeBeans;
	}

	/**
	 * Produces at most one CfgEntityScopeBean keyed ENTITY whose value names the entity the
	 * activity works on: ACCOUNT for access-change and account functionalities, USER for user
	 * insert and update, ENTITLEMENT for the generation-mode entitlement ones; any other
	 * functionality gets an empty list.
	 */
	private List<CfgEntityScopeBean> getEntityDataBeans(Functionality functionality) {
		List<CfgEntityScopeBean> cfgEntityScopeBeans = new ArrayList<CfgEntityScopeBean>();
		CfgEntityScopeBean tmp = new CfgEntityScopeBean();
		switch (functionality) {
			case USER_ACCESS_CHANGE_GEN:
			case INSERT_ACCOUNT_GEN:
			case UPDATE_ACCOUNT_GEN:
			case USER_ACCESS_CHANGE_AUTH:
			case INSERT_ACCOUNT_AUTH:
			case UPDATE_ACCOUNT_AUTH:
				tmp = new CfgEntityScopeBean();
				tmp.setKey("ENTITY");
				tmp.setValue(EntityRequestType.ACCOUNT.getValue());
				cfgEntityScopeBeans.add(tmp);
				break;
			case INSERT_USER_GEN:
			case UPDATE_USER_GEN:
			case INSERT_USER_AUTH:
			case UPDATE_USER_AUTH:
				tmp = new CfgEntityScopeBean();
				tmp.setKey("ENTITY");
				tmp.setValue(EntityRequestType.USER.getValue());
				cfgEntityScopeBeans.add(tmp);
				break;
			case INSERT_ENTITLEMENT_GEN:
			case UPDATE_ENTITLEMENT_GEN:
				tmp = new CfgEntityScopeBean();
				tmp.setKey("ENTITY");
				tmp.setValue(EntityRequestType.ENTITLEMENT.getValue());
				cfgEntityScopeBeans.add(tmp);
				break;
			default: break;
		}
		
		return cfgEntityScopeBeans;
	}

	/**
	 * Builds the request-type and request-status choices; functionalities other than the two cases
	 * get a bean holding only what the CfgRequestScopeBean constructor sets.
	 */
	private CfgRequestScopeBean getRequestScopeBean(Functionality functionality) {
		CfgRequestScopeBean requestScopeBean = new CfgRequestScopeBean();
		List<RequestType> types;
		switch (functionality) {

			case REQUEST_REPORT_DIRECT:
				// Arrays.asList returns fixed-size lists backed by the values arrays, so adding to
				// or removing from these two lists later throws UnsupportedOperationException.
				requestScopeBean.setRequestTypes(Arrays.asList(RequestType.values()));
				requestScopeBean.setRequestStatuses(Arrays.asList(RequestStatus.values()));
				break;
			case ACCOUNT_CHANGE_AUTH:
				types = new ArrayList<RequestType>();
				types.add(RequestType.PASSWORD_RESET);
				types.add(RequestType.PASSWORD_CHANGE);
				types.add(RequestType.ACCOUNT_BLOCK);
				types.add(RequestType.ACCOUNT_UNBLOCK);
				requestScopeBean.setRequestTypes(types);
				// Statuses get an empty, modifiable list rather than null, so callers can iterate
				// without a null check.
				requestScopeBean.setRequestStatuses(new ArrayList<RequestStatus>());

				break;
			default:
				break;
		}
		return requestScopeBean;
	}


	// Builds the default required-data configuration beans (key, value, view type, required/selected flags) for a functionality.
	private List<CfgRequiredDataBean> getRequiredDataBeans(Functionality functionality) {
		// Each key contributes one CfgRequiredDataBean per offered value, all sharing the key and
		// differing in value and flags; setSelected(1L) marks the preselected values and
		// setRequired carries 1 or 0 per row. A functionality without a case gets an empty list.
		List<CfgRequiredDataBean> listRequiredDataBeans = new ArrayList<CfgRequiredDataBean>();
		CfgRequiredDataBean tmp = new CfgRequiredDataBean();
		
		// Row counts per case: UPDATE_ACCOUNT_GEN 14, INSERT_ACCOUNT_GEN 16, INSERT_USER_AUTH and
		// UPDATE_USER_AUTH 2 each, INSERT_ENTITLEMENT_AUTH 4, INSERT_ACCOUNT_AUTH and
		// UPDATE_ACCOUNT_AUTH 12 each, UPDATE_ENTITLEMENT_GEN 8, DAILY_WORK 2,
		// USER_ACCESS_CHANGE_AUTH 16, ACCOUNT_CHANGE_GEN 22, the two external-authorization cases
		// 5, USER_ACCESS_CHANGE_GEN 59, ADMIN_ACCESS_CHANGE_GEN 25, ADMIN_DELEGATION_CHANGE_GEN 6,
		// DELEGATION_CHANGE_GEN 9 and the shared authorization group 6.
		switch (functionality) {
		// Account update: every LockType value is preselected, and the boolean keys preselect TRUE
		// except NextApprover, which preselects FALSE.
		case UPDATE_ACCOUNT_GEN:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.DeleteAccount.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.DeleteAccount.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// The six LockType rows use LISTBOX rather than SELECTFIELD and are all selected; the
			// same six-row block recurs in the other account cases.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Account insert adds password display and password-mode choices; unlike the update case,
		// ShowLockUnlock preselects FALSE.
		case INSERT_ACCOUNT_GEN:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// Four ChangePwdMode values, with only PWDBYAPPLICANT preselected.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANT.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANTNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEM.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEMNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// User insert and update in authorization mode offer only the EnableRedirect pair, with
		// TRUE preselected.
		case INSERT_USER_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		case UPDATE_USER_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		// BrOneShotApprovation preselects FALSE and gives that row required 0, while the TRUE row
		// carries required 1.
		case INSERT_ENTITLEMENT_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		// Account insert and update in authorization mode carry identical twelve-row lists.
		case INSERT_ACCOUNT_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		case UPDATE_ACCOUNT_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		// Entitlement update: BUSINESSROLE is the only RoleTypeAssignable row with required 1 and
		// DETAILS the only EntityDataType row with required 1, while all six of those rows are
		// selected.
		case UPDATE_ENTITLEMENT_GEN:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.ITROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.EXTERNAL_PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EntityDataType.getValue());
			tmp.setValue(RequiredDataValues.DETAILS.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EntityDataType.getValue());
			tmp.setValue(RequiredDataValues.STRUCTURE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// The dashboard is off by default: FALSE is the selected row.
		case DAILY_WORK:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableDashboard.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableDashboard.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// User access authorization combines the SelfAuthorization and BrOneShotApprovation pairs,
		// both preselecting FALSE, with the account attribute, lock and redirect rows.
		case USER_ACCESS_CHANGE_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.SelfAuthorization.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.SelfAuthorization.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangeAccountAttributes.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
			
		// Account change in generation mode has the widest account set: operation, identification
		// method, password display and mode, password email delivery, lock types and next
		// approver, 22 rows in all.
		case ACCOUNT_CHANGE_GEN: 
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.AccountOperation.getValue());
			tmp.setValue(RequiredDataValues.CHANGEPASSWORD.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.AccountOperation.getValue());
			tmp.setValue(RequiredDataValues.LOCKUNLOCK.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// Three identification choices with NOID preselected.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.UserIdentification.getValue());
			tmp.setValue(RequiredDataValues.NOID.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.UserIdentification.getValue());
			tmp.setValue(RequiredDataValues.SECURITYQUESTIONS.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.UserIdentification.getValue());
			tmp.setValue(RequiredDataValues.SECURITYQUESTIONSOTHER.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANT.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANTNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEM.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEMNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// Three PwdEmailConfig choices, with EMAILTOEXISTING preselected.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.PwdEmailConfig.getValue());
			tmp.setValue(RequiredDataValues.EMAILTOEXISTING.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.PwdEmailConfig.getValue());
			tmp.setValue(RequiredDataValues.EMAILTOEDITABLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.PwdEmailConfig.getValue());
			tmp.setValue(RequiredDataValues.DONOTEMAIL.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Both external authorization functionalities share one list of five rows.
		case USER_ACCESS_CHANGE_EXTERNAL_AUTH: 
		case DELEGATION_CHANGE_EXTERNAL_AUTH: 
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ExternalAuthorizationRoleSplit.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ExternalAuthorizationRoleSplit.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// The only TEXTFIELD row in this method; its value is literal text rather than a
			// RequiredDataValues constant, and it is both required and selected.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ExternalAuthorization.getValue());
			tmp.setValue("<HTTP/S URL> - JavaClass");
			tmp.setType(CfgRequiredDataBean.DATAVIEW.TEXTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
			
		// User access change in generation mode has the largest list, 59 rows, covering role
		// operations, assignable and removable role types, catalog and IT-role options, account
		// creation, password, lock, risk handling, next approver and validity date.
		case USER_ACCESS_CHANGE_GEN: 
			tmp = new CfgRequiredDataBean();
			// ASSIGN is the only RoleOperation row with required 1; REMOVE and RENEW carry
			// required 0, and all three are selected.
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.ASSIGN.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.REMOVE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.RENEW.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.ITROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.EXTERNAL_PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeRemovebleModifiable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeRemovebleModifiable.getValue());
			tmp.setValue(RequiredDataValues.ITROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeRemovebleModifiable.getValue());
			tmp.setValue(RequiredDataValues.PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeRemovebleModifiable.getValue());
			tmp.setValue(RequiredDataValues.EXTERNAL_PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ConsolidateEntitlementCatalog.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ConsolidateEntitlementCatalog.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITAutopopulateOperation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITAutopopulateOperation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITOpenFilterOperation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITOpenFilterOperation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.AllRoles.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.AllRoles.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LikeMike.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LikeMike.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableDashboard.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableDashboard.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowBusinessActivity.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowBusinessActivity.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// Three EnableAccountCreation values, with ACCOUNTHIDE preselected.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableAccountCreation.getValue());
			tmp.setValue(RequiredDataValues.ACCOUNTHIDE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableAccountCreation.getValue());
			tmp.setValue(RequiredDataValues.ACCOUNTSELECT.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableAccountCreation.getValue());
			tmp.setValue(RequiredDataValues.ACCOUNTSELECTCREATE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowPwd.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANT.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYAPPLICANTNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEM.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ChangePwdMode.getValue());
			tmp.setValue(RequiredDataValues.PWDBYSYSTEMNOOPTION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowLockUnlock.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TECHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.SECSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.TERMINATED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.AUTHSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.EXPIRED.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LockType.getValue());
			tmp.setValue(RequiredDataValues.MAINTSUSPEND.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// ShowRisk preselects Show; each of the three risk levels below offers warn, alert and
			// block, with the warning preselected.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowRisk.getValue());
			tmp.setValue(RequiredDataValues.Show.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowRisk.getValue());
			tmp.setValue(RequiredDataValues.NoShow.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			// MitigateRisk uses the mixed-case constants False and True, which are different
			// RequiredDataValues constants from FALSE and TRUE, and neither row is preselected.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MitigateRisk.getValue());
			tmp.setValue(RequiredDataValues.False.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MitigateRisk.getValue());
			tmp.setValue(RequiredDataValues.True.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			// Both ValidityDate rows carry required 0; FALSE is preselected.
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ValidityDate.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ValidityDate.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Admin access change reuses most of the generation-mode role and risk rows but offers a
		// single RoleTypeAssignable row, BUSINESSROLE, as a SELECTFIELD instead of a four-value
		// LISTBOX.
		case ADMIN_ACCESS_CHANGE_GEN:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.ASSIGN.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.REMOVE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.RENEW.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITAutopopulateOperation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITAutopopulateOperation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITOpenFilterOperation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ITOpenFilterOperation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowRisk.getValue());
			tmp.setValue(RequiredDataValues.Show.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ShowRisk.getValue());
			tmp.setValue(RequiredDataValues.NoShow.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.HighRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MediumRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.WarnuserforRiskStatus.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.Alerttheuser.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.LowRiskLevel.getValue());
			tmp.setValue(RequiredDataValues.BlockRequest.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MitigateRisk.getValue());
			tmp.setValue(RequiredDataValues.False.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.MitigateRisk.getValue());
			tmp.setValue(RequiredDataValues.True.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ValidityDate.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.ValidityDate.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Admin delegation: role operation, a single BUSINESSROLE select field and next approver,
		// six rows.
		case ADMIN_DELEGATION_CHANGE_GEN:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.ASSIGN.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.REMOVE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.RENEW.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Delegation change keeps the four-value RoleTypeAssignable listbox, nine rows in all.
		case DELEGATION_CHANGE_GEN:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.ASSIGN.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.REMOVE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleOperation.getValue());
			tmp.setValue(RequiredDataValues.RENEW.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.BUSINESSROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.ITROLE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.RoleTypeAssignable.getValue());
			tmp.setValue(RequiredDataValues.EXTERNAL_PERMISSION.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.LISTBOX.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.NextApprover.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);
			break;
		// Shared by the account change, admin delegation, admin access and delegation
		// authorization functionalities: six rows, with SelfAuthorization and BrOneShotApprovation
		// preselecting FALSE and EnableRedirect preselecting TRUE.
		case ACCOUNT_CHANGE_AUTH:
		case ADMIN_DELEGATION_CHANGE_AUTH:
		case ADMIN_ACCESS_CHANGE_AUTH:
		case DELEGATION_CHANGE_AUTH:
			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.SelfAuthorization.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.SelfAuthorization.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.BrOneShotApprovation.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(0L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.TRUE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(1L);
			listRequiredDataBeans.add(tmp);

			tmp = new CfgRequiredDataBean();
			tmp.setKey(RequiredData.EnableRedirect.getValue());
			tmp.setValue(RequiredDataValues.FALSE.getValue());
			tmp.setType(CfgRequiredDataBean.DATAVIEW.SELECTFIELD.getValue());
			tmp.setRequired(1L);
			tmp.setSelected(0L);
			listRequiredDataBeans.add(tmp);
			break;
		default:
			break;
		}
		return listRequiredDataBeans;
	}



	/**
	 * Resolves a display label for a fixed resource from the i18n message whose code is the key
	 * followed by the resource name. With a null key there is nothing to compose, so the raw name
	 * is returned. For example key RES_ and name Printer give the code RES_Printer; when no row
	 * exists the result is !RES_Printer!, which makes the missing translation visible in the
	 * label.
	 */
	private String getLocalizedFixedResourceNameMap(Session session,
			String key, String resourceName, String browserLanguage) throws BackendException {
		if (key == null)
			return resourceName;

		// checkProperties runs only after the null-key shortcut, so that path returns without
		// touching the session.
		super.checkProperties();
		String lang = browserLanguage;
		String localizedMessage = null;
		logger.info("ResourceLabels key " + key);
		logger.info("ResourceLabels filter " + resourceName);
		// Only it and en are accepted, compared ignoring case; any other value, for example de or
		// null, is logged and replaced by en.
		if (lang == null || (!lang.equalsIgnoreCase("it") && !lang.equalsIgnoreCase("en"))) {
			logger
					.warn("Recovering request type or status label. Language in use is "
							+ lang + " but is not supported; use default one-->en");
			lang = "en";
		}
		Query requestMsg = null;
		// Queried through the session passed in rather than the criteria API; language and code
		// are bound as parameters, not concatenated into the HQL.
		String hql = "select i18n.message, i18n.code.code from com.norterix.pd.backend.hbean.localization.I18nMessage i18n where i18n.language.name = :language and i18n.code.code = :code order by i18n.code.code asc";
		requestMsg = session.createQuery(hql);
		requestMsg.setString("language", lang);
		requestMsg.setString("code", key + resourceName);

		List<Object[]> result = (List<Object[]>) requestMsg.list();
		if (result.size() == 0) {
			logger.debug(">> " + key + resourceName + " is not localized !" + key + resourceName + "!");
			return ("!" + key + resourceName + "!");
		}
		// When several rows match, the loop logs each of them and leaves the last row's message as
		// the result.
		for (int i = 0; i < result.size(); i++) {
			logger.debug(">> " + key + resourceName + " localized as: " + result.get(i)[0]);
			localizedMessage = String.valueOf(result.get(i)[0]);
		}
		logger.debug("ResourceLabel " + localizedMessage);
		return localizedMessage;
	}

	/**
	 * Loads the activity with checkID and copies its fixed beneficiary OU set into a list, because
	 * convertHBListToWBList takes a list; the set's iteration order decides the output order.
	 * checkID with true is the form whose failure isActivityInMenu catches for a missing row, and
	 * here such a failure propagates to the caller.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findCfgFixedUserScopeByActivityID(
			Long activityID) throws BackendException {
		logger.debug("[findCfgFixedUserScopeByActivityID] activityID "
				+ activityID);

		if (activityID == null) {
			logger.error("Error: the activityID is mandatory");
			throw new BackendException(310);
		}

		super.checkProperties();

		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);

		// Check if activity exist in backend
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
				
		// The set is copied element by element into a list; the cast only restates the iterator's
		// element type.
		List<CfgUserScopeOu> tmp = new ArrayList<CfgUserScopeOu>();
		Iterator<CfgUserScopeOu> itr = cfgActivity.getFixedOuScope().iterator();
		while (itr.hasNext()) {
			tmp.add((CfgUserScopeOu) itr.next());
		}
		BeanList<FrontendBean> beanList = ConverterBean.convertHBListToWBList(
				tmp, false);
		return beanList;
	}

	/**
	 * Same pattern as the beneficiary reader, applied to the fixed redirect OU set.
	 */
	public BeanList<FrontendBean> findCfgFixedOURedirectScopeByActivityID(
			Long activityID) throws BackendException {
		logger
				.debug("[findCfgFixedOURedirectScopeByActivityID] activityID "
						+ activityID);

		if (activityID == null) {
			logger.error("Error: the activityID is mandatory");
			throw new BackendException(310);
		}

		super.checkProperties();

		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);

		// Check if activity exist in backend
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		
		List<CfgUserScopeOu> tmp = new ArrayList<CfgUserScopeOu>();
		Iterator<CfgUserScopeOu> itr = cfgActivity.getFixedRedirectOuScope().iterator();
		while (itr.hasNext()) {
			tmp.add((CfgUserScopeOu) itr.next());
		}
		BeanList<FrontendBean> beanList = ConverterBean.convertHBListToWBList(
				tmp, false);
		return beanList;
	}
	
	/**
	 * Unlike most readers, checkProperties runs before the null check here. Each fixed resource
	 * first takes its raw name as label and then the localized text; because null is passed as
	 * language, the lookup always uses en.
	 */
	public BeanList<FrontendBean> findCfgFixedResourceScopeByActivityID(
			Long activityID) throws BackendException {
		super.checkProperties();
		if (activityID == null) {
			logger.error("Error: the activityID is mandatory");
			throw new BackendException(310);
		}
		logger.debug("[findCfgFixedResourceScopeByActivityID] activityID "
				+ activityID);

		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);

		// Check if activity exist in backend
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		
		// Localization of the resource name
		List<CfgFixedResourceScope> tmp = new ArrayList<CfgFixedResourceScope>();
		String localizedResName = null;

		Iterator<CfgFixedResourceScope> itr = cfgActivity
				.getFixedResourceScope().iterator();
		while (itr.hasNext()) {
			CfgFixedResourceScope cfgFixedResourceScope = itr.next();
			cfgFixedResourceScope
					.setResourceLabel(cfgFixedResourceScope.getResourceName());

			localizedResName = getLocalizedFixedResourceNameMap(cntSQL.cmdHome
					.getSession(), cfgFixedResourceScope
					.getLocalizationPrefix(), cfgFixedResourceScope
					.getResourceName(), null);

			// getLocalizedFixedResourceNameMap returns the raw name for a null prefix and the
			// !...! marker when no translation exists, so this test only skips a null resource
			// name paired with a null prefix.
			if (localizedResName != null) {
				cfgFixedResourceScope.setResourceLabel(localizedResName);
			}
			tmp.add(cfgFixedResourceScope);
		}

		BeanList<FrontendBean> beanList = ConverterBean.convertHBListToWBList(
				tmp, false);
		return beanList;
	}

	/**
	 * Reads the fixed represented OU set the same way as the beneficiary and redirect readers.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findCfgFixedRepresentedUserScopeByActivityID(
			Long activityID) throws BackendException {
		logger.debug("[findCfgFixedRepresentedUserScopeByActivityID] activityID "
				+ activityID);

		if (activityID == null) {
			logger.error("Error: the activityID is mandatory");
			throw new BackendException(310);
		}

		super.checkProperties();

		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);

		// Check if activity exist in backend
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		
		List<CfgFixedRepUserScopeOu> tmp = new ArrayList<CfgFixedRepUserScopeOu>();
		Iterator<CfgFixedRepUserScopeOu> itr = cfgActivity
				.getFixedRepresentedOuScope().iterator();
		while (itr.hasNext()) {
			tmp.add((CfgFixedRepUserScopeOu) itr.next());
		}
		BeanList<FrontendBean> beanList = ConverterBean.convertHBListToWBList(
				tmp, false);
		return beanList;
	}

	/**
	 * Returns the fixed applications after re-checking each one against the profile manager, so a
	 * renamed application shows its current name and one that can no longer be found is flagged.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findCfgFixedApplicationScopeByActivityID(
			Long activityID) throws BackendException {
		logger
				.debug("[findCfgFixedApplicationScopeByActivityID] activityID "
						+ activityID);

		if (activityID == null) {
			logger.error("Error: the activityID is mandatory");
			throw new BackendException(310);
		}

		super.checkProperties();

		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);

		// Check if activity exist in backend
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		
		List<CfgUserScopeApplication> tmp = new ArrayList<CfgUserScopeApplication>();
		Set<CfgUserScopeApplication> fixedApps = cfgActivity
				.getFixedApplicationScope();
		// One application service instance is fetched and reused for every fixed application.
		IApplicationDirect iApplicationDirect = (IApplicationDirect) DirectFactory
				.getDirectInterface("profilemanager.ApplicationEJB");
		for (CfgUserScopeApplication fixedScopeApplication : fixedApps) {

			Long id = fixedScopeApplication.getApplicationId();
			String name = fixedScopeApplication.getApplicationName();
			// The lookup bean carries both the stored id and name; checkAB is called with false
			// and its result is judged only by the returned id.
			ApplicationBean a = new ApplicationBean(id.longValue());
			a.setName(name);
			a = (ApplicationBean) iApplicationDirect.checkAB(a, false, this);
			// A returned id of 1 or more counts as found; otherwise the stored name gets the
			// suffix [NOTFOUND], so Payroll becomes Payroll[NOTFOUND]. The name is changed on the
			// loaded entity itself before conversion.
			if (a.getId() != null && a.getId() >= 1) {
				fixedScopeApplication.setApplicationName(a.getName());
			} else {
				fixedScopeApplication.setApplicationName(name
						.concat("[NOTFOUND]"));
			}
			tmp.add(fixedScopeApplication);
		}

		BeanList<FrontendBean> beanList = ConverterBean.convertHBListToWBList(
				tmp, false);
		return beanList;
	}

	/**
	 * Lists the required-data rows stored for the activity; insertNewCfgActivity and
	 * updateActivity write only key, value and type into them, so the selected and required flags
	 * offered by findScopeByFunctionality are not among the stored data.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findCfgRequiredDataByActivityID(
			Long activityID) throws BackendException {
		logger.debug("CfgRequiredDataByActivityID] activityID " + activityID);

		if (activityID == null) {
			logger.error("Error: the activityID is mandatory");
			throw new BackendException(310);
		}

		super.checkProperties();

		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);

		// Check if activity exist in backend
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		
		List<CfgActivityRequiredData> tmp = new ArrayList<CfgActivityRequiredData>();
		Iterator<CfgActivityRequiredData> itr = cfgActivity
				.getFixedRequiredData().iterator();
		while (itr.hasNext()) {
			tmp.add((CfgActivityRequiredData) itr.next());
		}
		BeanList<FrontendBean> beanList = ConverterBean.convertHBListToWBList(
				tmp, false);
		return beanList;
	}
	
	/**
	 * getFixedEntityScopes is already a List, so it goes to the converter directly; updateActivity
	 * rebuilds this list only for non-account functionalities, account ones being written row by
	 * row in updateFixedEntityScopes.
	 */
	public BeanList<FrontendBean> findCfgFixedEntityScopeByActivityID(Long activityID) throws BackendException{
		logger.debug("[findCfgFixedEntityScopeByActivityID] activityID " + activityID);
		if (activityID == null) {
			logger.error("Error: the activityID is mandatory");
			throw new BackendException(310);
		}
		
		super.checkProperties();
		
		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);
		cfgActivity = (CfgActivity)cntSQL.cmdHome.checkID(cfgActivity, true);
		
		List<FixedEntityScope> tmp = cfgActivity.getFixedEntityScopes();
		BeanList<FrontendBean> beanList = ConverterBean.convertHBListToWBList(tmp, false);
		return beanList;
	} 
	
	
	/**
	 * Email scopes are a Set and use convertHBSetToWBList; insertNewCfgActivity and updateActivity
	 * store at most one entry.
	 */
	public BeanList<FrontendBean> findCfgFixedEmailScopeByActivityID(Long activityID) throws BackendException{
		logger.debug("[findCfgFixedEmailScopeByActivityID] activityID " + activityID);
		if (activityID == null) {
			logger.error("Error: the activityID is mandatory");
			throw new BackendException(310);
		}
		
		super.checkProperties();
		
		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);
		cfgActivity = (CfgActivity)cntSQL.cmdHome.checkID(cfgActivity, true);
		
		Set<FixedEmailScope> tmp = cfgActivity.getFixedEmailScopes();
		BeanList<FrontendBean> beanList = ConverterBean.convertHBSetToWBList(tmp);
		return beanList;
	} 
	
	

	/**
	 * Flattens the fixed request-type and request-status rows into the string lists of a fresh
	 * CfgRequestScopeBean, the inverse of the loops in insertNewCfgActivity and updateActivity; no
	 * checkProperties call precedes checkID here. It relies on the new bean returning non-null
	 * lists from getFixedRequestType and getFixedRequestStatus.
	 */
	@SuppressWarnings("unchecked")
	public CfgRequestScopeBean findCfgActivityRequestScopeByActivityID(
			Long activityID) throws BackendException {
		logger.debug("[findCfgRequiredDataByActivityID] activityID "
				+ activityID);

		if (activityID == null) {
			logger.error("Error: the activityID is mandatory");
			throw new BackendException(310);
		}

		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);

		// Check if activity exist in backend
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		
		CfgRequestScopeBean cfgRequestScopeBean = new CfgRequestScopeBean();

		// Each stored row contributes only its value string.
		Iterator<CfgFixedReqTypeScope> itr = cfgActivity
				.getFixedRequestTypeScope().iterator();
		while (itr.hasNext()) {
			cfgRequestScopeBean.getFixedRequestType().add(
					itr.next().getValue());
		}

		Iterator<CfgFixedReqStatusScope> itr1 = cfgActivity
				.getFixedRequestStatusScope().iterator();
		while (itr1.hasNext()) {
			cfgRequestScopeBean.getFixedRequestStatus().add(
					itr1.next().getValue());
		}
		return cfgRequestScopeBean;
	}

	/**
	 * Returns null, not an empty bean, when no OU type is configured; otherwise the first element
	 * the set yields. insertNewCfgActivity and updateActivity each add a single OU type, so that
	 * element is the configured one.
	 */
	@SuppressWarnings("unchecked")
	public CfgOUTypeBean findCfgActivityOUTypeByActivityId(Long activityID)
			throws BackendException {
		logger.debug("[findCfgActivityOUTypeByActivityId] activityID "
				+ activityID);

		super.checkProperties();

		if (activityID == null) {
			logger.error("Error: tha activity id is null");
			throw new BackendException(310);
		}

		// Check if activity exist in backend
		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		if (cfgActivity.getCfgOuTypes().isEmpty())
			return null;

		CfgOutype cfgOuType = (CfgOutype) cfgActivity.getCfgOuTypes()
				.iterator().next();
		CfgOUTypeBean ouType = (CfgOUTypeBean) ConverterBean.HB2AB(cfgOuType);
		return ouType;
	}

	/**
	 * Same rule as the beneficiary OU type: null when none, otherwise the first represented OU
	 * type.
	 */
	public CfgRepOUTypeBean findCfgActivityRepresentedOUTypeByActivityId(
			Long activityID) throws BackendException {
		logger
				.debug("[findCfgActivityRepresentedOUTypeByActivityId] activityID "
						+ activityID);

		super.checkProperties();

		if (activityID == null) {
			logger.error("Error: tha activity id is null");
			throw new BackendException(310);
		}

		// Check if activity exist in backend
		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		if (cfgActivity.getCfgRepresentedOuTypes().isEmpty())
			return null;

		CfgRepOutype cfgOuType = (CfgRepOutype) cfgActivity
				.getCfgRepresentedOuTypes().iterator().next();
		CfgRepOUTypeBean bean = (CfgRepOUTypeBean) ConverterBean.HB2AB(cfgOuType);
		return bean;
	}

	/**
	 * Returns null when the activity has no user types, otherwise all of them. The double cast
	 * through the raw ArrayList is unchecked and holds only if convertHBSetToWBList returns an
	 * ArrayList at runtime; any other List type fails with ClassCastException here.
	 */
	public ArrayList<CfgUserTypeBean> findCfgActivityUserTypeByActivityId(
			Long activityID) throws BackendException {
		logger.debug("[findCfgActivityUserTypeByActivityId] activityID "
				+ activityID);

		super.checkProperties();

		if (activityID == null) {
			logger.error("Error: tha activity id is null");
			throw new BackendException(310);
		}

		// Check if activity exist in backend
		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		
		
		if (cfgActivity.getCfgUserTypes().isEmpty())
			return null;

		
		ArrayList<CfgUserTypeBean> utBeans = (ArrayList<CfgUserTypeBean>)(ArrayList)ConverterBean.convertHBSetToWBList(cfgActivity.getCfgUserTypes());
		
		return utBeans;
	}

	/**
	 * Represented-user counterpart of findCfgActivityUserTypeByActivityId, with the same
	 * null-when-empty result and the same cast.
	 */
	public ArrayList<CfgRepUserTypeBean> findCfgActivityRepresentedUserTypeByActivityId(Long activityID)
			throws BackendException {
		logger.debug("[findCfgActivityRepresentedUserTypeByActivityId] activityID "
				+ activityID);
		
		super.checkProperties();
		
		if (activityID == null) {			
			logger.error("Error: tha activity id is null");
			throw new BackendException(310);
		}
		
		// Check if activity exist in backend
		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		if (cfgActivity.getCfgRepresentedUserTypes().isEmpty())
			return null;
		
		ArrayList<CfgRepUserTypeBean> utBeans = (ArrayList<CfgRepUserTypeBean>)(ArrayList)ConverterBean.convertHBSetToWBList(cfgActivity.getCfgRepresentedUserTypes());		
		return utBeans;
	}

	
	/**
	 * Finds the menu tree node linking a process activity to a role in the current realm; null
	 * means the role has no menu mapping or no single link matches.
	 */
	public MNTreeBean isActivityInMenu(CfgActivityBean cfgActivityBean, CfgProcessBean cfgProcessBean, EntitlementBean role)
			throws BackendException {
		
		if (cfgActivityBean == null) {			
			logger.error("Error: the activity bean is null!!");
			throw new BackendException(310);
		}
		
		if (cfgProcessBean == null || cfgProcessBean.getName() == null) {			
			logger.error("Error: the process bean is null");
			throw new BackendException(310);
		}
		
		// The role name, process name and activity bean are all mandatory because each feeds the
		// menu lookups below; the activity name itself is not checked.
		if (role == null || role.getName() == null) {			
			logger.error("Error: the role is null");
			throw new BackendException(310);
		}
		
		logger.debug("[isActivityInMenu] cfgActivity " + cfgActivityBean);
		logger.debug("[isActivityInMenu] cfgProcess " + cfgProcessBean);
		logger.debug("[isActivityInMenu] Entitlement " + role);
		logger.debug("[isActivityInMenu] realm " + realm);
		
		super.checkProperties();
		
		// The role mapping is identified by realm and role name together, so the same role name in
		// another realm maps elsewhere.
		MnRoleMapping mnRoleMapping = new MnRoleMapping();
		mnRoleMapping.setRealm(realm);
		// Role names are lowercased before the lookup, so Approver and APPROVER both look up
		// approver.
		mnRoleMapping.setRolename(role.getName().toLowerCase());
		
		// Any Throwable from checkID is taken as a missing role mapping, and the method returns
		// null instead of failing.
		try {
			mnRoleMapping = (MnRoleMapping)cntSQL.cmdHome.checkID(mnRoleMapping, true);
		} catch (Throwable e) {
			logger.debug("The role " + role.getName() + " is new for a new menu");
			return null;
		}
						
		MnLink mnLink = new MnLink();		
		mnLink.setMnRoleMapping(mnRoleMapping);
		mnLink.setProcessName(cfgProcessBean.getName());
		mnLink.setActivityName(cfgActivityBean.getName());
		
		@SuppressWarnings("unchecked")
		List<MnLink> linkList = cntSQL.cmdHome.findByCriteria(mnLink);
		MNTreeBean mnTreeBean = null;
		
		// Only a single matching link is taken as the menu entry
		if (linkList.size() == 1) {
			mnLink = linkList.get(0);
			MnTree mnTree = mnLink.getMnTree();
			mnTreeBean = (MNTreeBean) ConverterBean.HB2AB(mnTree);
			
		}		
		return mnTreeBean;
	}


	/**
	 * Checks, before any insert or update, that each fixed scope item the bean's scope types call
	 * for exists in its source system, with one BackendException code per scope family: 20111 for
	 * fixed OUs, 20112 for hierarchies, 20113 for applications, 20114 for entitlements and 20115
	 * for email templates. Scope sections whose type is null are skipped.
	 */
	public void validateActivityData(CfgActivityBean activityBean, ActivityScopeParams activityScopeParams) throws BackendException {
		if (activityBean == null) {
			logger.error("Error: the activity bean is null");
			throw new BackendException(310);
		}
		
		Long userScope = activityBean.getUserscope();
		// The beneficiary, redirect and represented blocks share one shape: the Long scope value
		// becomes a UserScopeTypes; FIXED and FIXED_WITH_HIERARCHY need a non-empty OU list
		// checked as groups; HIERARCHY needs a non-empty list checked as hierarchies; other types
		// need nothing.
		if (userScope != null) {
			// activityScopeParams and its beneficiary parameters are read here without a null
			// check, so callers must supply them whenever the bean sets a beneficiary scope.
			BeneficiaryScopeParams scopeParams = activityScopeParams.getBeneficiaryScopeParams();
			List<CfgUserFixedScopeBean> fixedDataList = scopeParams.getListOU();
			UserScopeTypes userScopeType = UserScopeTypes.get(userScope);
			
			switch(userScopeType) {
			case FIXED_WITH_HIERARCHY:
			case FIXED:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty beneficiary OU fixed list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20111);
				}
				// id is declared under the FIXED labels but is visible in the HIERARCHY branch,
				// because a switch body is one block; each branch assigns it before use.
				Long id;
				IGroupDirect iGroupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
				for (CfgUserFixedScopeBean cfgUserFixedScopeBean : fixedDataList) {
					id = cfgUserFixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null beneficiary fixed OU id");
						throw new BackendException(20111);
					}
					GroupBean groupBean = new GroupBean();
					groupBean.setId(id);
					// Existence is tested by a group search for that id with HierarchyBean(1L) and
					// a one-row page; any non-empty result passes, and the first id that finds
					// nothing stops validation.
					BeanList<GroupBean> groups = iGroupDirect.find(groupBean, new HierarchyBean(1L), null, new Paging(1), "1", this);
					if (groups.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with beneficiary fixed OU ID=" + id + " CODE=" + cfgUserFixedScopeBean.getOuCode());
						throw new BackendException(20111);
					}
				}
				break;
			case HIERARCHY:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty beneficiary fixed Hierarchy list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20112);
				}
				// The hierarchy service is fetched once for the whole list; an empty result from
				// its one-row find means the id is unknown.
				IHierarchyDirect iHierDirect = (IHierarchyDirect)DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
				for (CfgUserFixedScopeBean cfgUserFixedScopeBean : fixedDataList) {
					id = cfgUserFixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null beneficiary fixed Hierarchy id");
						throw new BackendException(20112);
					}
					HierarchyBean bean = new HierarchyBean();
					bean.setId(id);
					// For the HIERARCHY type the stored OU ids are hierarchy ids, so they are
					// looked up through the hierarchy service instead of the group service.
					BeanList<HierarchyBean> results = iHierDirect.find(bean, true, new Paging(1), this);
					if (results.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with beneficiary fixed Hierarchy ID=" + id + " CODE=" + cfgUserFixedScopeBean.getOuCode());
						throw new BackendException(20112);
					}
				}
				break;
			default:
				break;
			}
		}
		
		// The same userScope variable is reused for the redirect scope value.
		userScope = activityBean.getRedirectscope();
		if (userScope != null) {
			RedirectUserScopeParams scopeParams = activityScopeParams.getRedirectScopeParams();
			List<CfgUserFixedScopeBean> fixedDataList = scopeParams.getListOU();
			UserScopeTypes userScopeType = UserScopeTypes.get(userScope);
			
			switch(userScopeType) {
			case FIXED_WITH_HIERARCHY:
			case FIXED:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty redirect OU fixed list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20111);
				}
				Long id;
				IGroupDirect iGroupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
				for (CfgUserFixedScopeBean cfgUserFixedScopeBean : fixedDataList) {
					id = cfgUserFixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null redirect fixed OU id");
						throw new BackendException(20111);
					}
					GroupBean groupBean = new GroupBean();
					groupBean.setId(id);
					BeanList<GroupBean> groups = iGroupDirect.find(groupBean, new HierarchyBean(1L), null, new Paging(1), "1", this);
					if (groups.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with redirect fixed OU ID=" + id + " CODE=" + cfgUserFixedScopeBean.getOuCode());
						throw new BackendException(20111);
					}
				}
				break;
			case HIERARCHY:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty redirect fixed Hierarchy list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20112);
				}
				IHierarchyDirect iHierDirect = (IHierarchyDirect)DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
				for (CfgUserFixedScopeBean cfgUserFixedScopeBean : fixedDataList) {
					id = cfgUserFixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null redirect fixed Hierarchy id");
						throw new BackendException(20112);
					}
					HierarchyBean bean = new HierarchyBean();
					bean.setId(id);
					BeanList<HierarchyBean> results = iHierDirect.find(bean, true, new Paging(1), this);
					if (results.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with redirect fixed Hierarchy ID=" + id + " CODE=" + cfgUserFixedScopeBean.getOuCode());
						throw new BackendException(20112);
					}
				}
				break;
			default:
				break;
			}
		}
		
		// Represented OUs use CfgUserRepFixedScopeOUBean but follow the same checks and error
		// codes as the beneficiary and redirect lists.
		userScope = activityBean.getRepresentedscope();
		if (userScope != null) {
			RepresentedScopeParams scopeParams = activityScopeParams.getRepresentedParams();
			List<CfgUserRepFixedScopeOUBean> fixedDataList = scopeParams.getListOU();
			UserScopeTypes userScopeType = UserScopeTypes.get(userScope);
			
			switch(userScopeType) {
			case FIXED_WITH_HIERARCHY:
			case FIXED:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty represented fixed OU list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20111);
				}
				Long id;
				IGroupDirect iGroupDirect = (IGroupDirect)DirectFactory.getDirectInterface("profilemanager.GroupEJB");
				for (CfgUserRepFixedScopeOUBean fixedScopeBean : fixedDataList) {
					id = fixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null represented fixed OU id");
						throw new BackendException(20111);
					}
					GroupBean groupBean = new GroupBean();
					groupBean.setId(id);
					BeanList<GroupBean> groups = iGroupDirect.find(groupBean, new HierarchyBean(1L), null, new Paging(1), "1", this);
					if (groups.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with represented fixed OU ID=" + id + " CODE=" + fixedScopeBean.getOuCode());
						throw new BackendException(20111);
					}
				}
				break;
			case HIERARCHY:
				if (fixedDataList==null || fixedDataList.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty represented fixed Hierarchy list"
							+ " but " + userScopeType + " scope type");
					throw new BackendException(20112);
				}
				IHierarchyDirect iHierDirect = (IHierarchyDirect)DirectFactory.getDirectInterface("profilemanager.HierarchyEJB");
				for (CfgUserRepFixedScopeOUBean fixedScopeBean : fixedDataList) {
					id = fixedScopeBean.getOuId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null represented fixed Hierarchy id");
						throw new BackendException(20112);
					}
					HierarchyBean bean = new HierarchyBean();
					bean.setId(id);
					BeanList<HierarchyBean> results = iHierDirect.find(bean, true, new Paging(1), this);
					if (results.isEmpty()) {
						logger.error("Activity " + activityBean.getName() + " is not valid with represented fixed Hierarchy ID=" + id + " CODE=" + fixedScopeBean.getOuCode());
						throw new BackendException(20112);
					}
				}
				break;
			default:
				break;
			}
		}
		
		// Only the FIXED application scope type is validated; with any other value the list passed
		// in is not examined.
		Long applicationScopeType = activityBean.getAppscope();
		if (applicationScopeType != null) {
			ScopeTypes scopeType = ScopeTypes.get(applicationScopeType);
			List<CfgApplicationFixedScopeBean> fixedBeans = activityScopeParams.getFixedApplicationScopeBeans();
			
			switch(scopeType) {
			case FIXED:
				if (fixedBeans==null || fixedBeans.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty fixed Application list"
							+ " but " + scopeType + " scope type");
					throw new BackendException(20113);
				}
				Long id;
				String name;
				// One application service instance serves the whole list.
				IApplicationDirect direct = (IApplicationDirect)DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");
				for (CfgApplicationFixedScopeBean fixedScopeBean : fixedBeans) {
					id = fixedScopeBean.getApplicationId();
					name = fixedScopeBean.getApplicationName();
					// A missing name fails while a missing id does not: both are passed to
					// checkAB, and the result is judged by its returned id, where null or 0 means
					// not found.
					if (name==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null Application fixed name");
						throw new BackendException(20113);
					}
					ApplicationBean bean = new ApplicationBean();
					bean.setId(id);
					bean.setName(name);
					// checkAB is asked with false, so the returned bean, not an exception, decides
					// validity.
					bean = (ApplicationBean)direct.checkAB(bean, false, this);
					if (bean.getId()==null || bean.getId()==0) {
						logger.error("Activity " + activityBean.getName() + " is not valid with fixed Application ID=" + id + " NAME=" + name);
						throw new BackendException(20113);
					}
				}
				break;
			default:
				break;
			}
		}
		
		Long entitlementScopeType = activityBean.getEntitlscope();
		if (entitlementScopeType != null) {
			ScopeTypes scopeType = ScopeTypes.get(entitlementScopeType);
			List<CfgFixedEntitlementScopeBean> fixedBeans = activityScopeParams.getFixedEntitlementScopeBeans();
			
			switch(scopeType) {
			case FIXED:
				if (fixedBeans==null || fixedBeans.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with null or empty fixed Entitlement list"
							+ " but " + scopeType + " scope type");
					throw new BackendException(20114);
				}
				Long id;
				IEntitlementDirect direct = (IEntitlementDirect)DirectFactory.getDirectInterface("profilemanager.EntitlementEJB");
				for (CfgFixedEntitlementScopeBean fixedScopeBean : fixedBeans) {
					// Entitlements are identified by their pmId only; the stored name appears just
					// in the error log.
					id = fixedScopeBean.getPmId();
					if (id==null) {
						logger.error("Activity " + activityBean.getName() + " is not valid with null Entitlement fixed id");
						throw new BackendException(20114);
					}
					EntitlementBean bean = new EntitlementBean();
					bean.setId(id);
					bean = (EntitlementBean)direct.checkAB(bean, false, this);
					if (bean.getId()==null || bean.getId()==0) {
						logger.error("Activity " + activityBean.getName() + " is not valid with fixed Entitlement ID=" + id + " NAME=" + fixedScopeBean.getName());
						throw new BackendException(20114);
					}
				}
				break;
			default:
				break;
			}
		}
		
		// Validated whenever a fixed email scope bean is present, independent of any scope type on
		// the activity.
		FixedEmailScopeBean fixedEmailScopeBean = activityScopeParams.getFixedEmailScopeBean();
		if (fixedEmailScopeBean != null) {
			Long id = fixedEmailScopeBean.getTemplateId();
			// A separate EmailTemplateDAO is opened on the email service database and closed in
			// finally whatever the outcome.
			EmailTemplateDAO dao = new EmailTemplateDAO(logger);
			try {
				String emailApplication = IdeasApplications.EMAILSERVICE.getName();
				// Global.getDBUser gives the email application's database user for this realm,
				// which setConnection receives together with the fixed report and ReportJob
				// arguments.
				String emailDBUser = Global.getDBUser(emailApplication, this.realm);
				dao.setConnection(false, emailDBUser, "report", "ReportJob", emailApplication);
				EmailTemplateBean bean = new EmailTemplateBean();
				bean.setId(id);
				BeanList<EmailTemplateBean> beans = dao.findEmailTemplates(bean, new Paging(1));
				if (beans.isEmpty()) {
					logger.error("Activity " + activityBean.getName() + " is not valid with fixed EmailTemplate ID=" + id + " NAME=" + fixedEmailScopeBean.getTemplateName());
					throw new BackendException(20115);
				}
			} catch (Exception e) {
				// This catch also receives the 20115 thrown just above, so a missing template is
				// logged twice and surfaces with the same code as a failed lookup.
				logger.error("Error during find email template " + fixedEmailScopeBean.getTemplateName(), e);
				throw new BackendException(20115);
			} finally {
				dao.closeConnection();
			}
		}
	}

    /**
     * Creates an activity with its fixed scopes and returns the generated id, which is also
     * written back into activityBean. Validation runs first, then the duplicate check, then the
     * save; the scope collections are attached to the saved entity afterwards.
     */
    public Long insertNewCfgActivity(CfgActivityBean activityBean, ActivityScopeParams activityScopeParams) throws BackendException 
    {
	logger.debug("ActivityScopeParams " + activityScopeParams);
	validateActivityData(activityBean, activityScopeParams);

	// Get all scope params
	BeneficiaryScopeParams beneficiaryScopeParams = activityScopeParams.getBeneficiaryScopeParams();
	RepresentedScopeParams representedParams = activityScopeParams.getRepresentedParams();
	RedirectUserScopeParams redirectUserScopeParams = activityScopeParams.getRedirectScopeParams();
	List<CfgApplicationFixedScopeBean> cfgUserScopeApplicationList = activityScopeParams.getFixedApplicationScopeBeans();
	List<CfgResourceFixedScopeBean> cfgFixResourceScope = activityScopeParams.getFixedResourceScopeBeans();
	List<CfgRequiredDataBean> cfgRequiredDataBeanList = activityScopeParams.getFixedRequiredDataBeans();
	CfgRequestScopeBean requestScopeBean = activityScopeParams.getRequestScopeBean();
	List<FixedEntityScopeBean> fixedEntityScopeBeans = activityScopeParams.getFixedEntityScopeBeans();
        FixedEmailScopeBean fixedEmailScopeBean = activityScopeParams.getFixedEmailScopeBean();
        List<CfgFixedEntitlementScopeBean> fixedEntitlementScopeBeans = activityScopeParams.getFixedEntitlementScopeBeans();

	// Check the activity bean and default missing lists to empty ones
	if (activityBean == null) {
	    logger.error("Error: the activity bean is null");
	    throw new BackendException(310);
	}
	logger.debug("[insertNewCfgActivity] activityBean " + activityBean);
	// A new activity must come without an id; any positive id is refused with 703, leaving
	// existing rows to updateActivity.
	if (activityBean.getId() > 0) 
	{
	    logger.error("Error during insert the activity. Id value is not null, i cannot set it as must be null");
	    throw new BackendException(703);
	}
	// Missing lists default to empty ones so the conversions below never receive null; the
	// beneficiary, redirect, represented, request and email parameters are tested for null where
	// they are used instead.
	if (cfgUserScopeApplicationList == null) {
	    cfgUserScopeApplicationList = new ArrayList<CfgApplicationFixedScopeBean>();
	}
	if (cfgFixResourceScope == null) {
	    cfgFixResourceScope = new ArrayList<CfgResourceFixedScopeBean>();
	}
	if (cfgRequiredDataBeanList == null) {
	    cfgRequiredDataBeanList = new ArrayList<CfgRequiredDataBean>();
	}
	if (fixedEntityScopeBeans == null) {
	    fixedEntityScopeBeans = new ArrayList<FixedEntityScopeBean>();
	}
        if (fixedEntitlementScopeBeans == null) {
            fixedEntitlementScopeBeans = new ArrayList<CfgFixedEntitlementScopeBean>();
        }

	CfgActivity hCfgActivity = (CfgActivity) ConverterBean.AB2HB(activityBean);
	// Check if exist another activity with the same name, functionality and realm
	CfgActivity hCfgActivityCheck = new CfgActivity();
	hCfgActivityCheck.setName(hCfgActivity.getName());
	hCfgActivityCheck.setFunctionality(hCfgActivity.getFunctionality());
	hCfgActivityCheck.setRealm(activityBean.getRealm());
	// With false the result is inspected rather than trusted to fail: a non-null key means a row
	// with this name, functionality and realm exists, so for example a second activity named
	// Onboarding on the same functionality in the same realm is refused with 20006.
	hCfgActivityCheck = (CfgActivity) cntSQL.cmdHome.checkID(hCfgActivityCheck, false);
	if (hCfgActivityCheck.getKey() != null) 
	{
	    logger.error("Error during insert the activity. The activity with name " + hCfgActivityCheck.getName() + " already exists associated with the functionality " + hCfgActivityCheck.getFunctionality());
	    throw new BackendException(20006);
	}

	// Save or update activity
	Long id = null;
	try 
	{
	    // The id exists only after saveORupdate, which is why the workflow-status suffix and the
	    // returned id come after it; a save failure is reported as 20006, the same code as a
	    // duplicate name.
	    hCfgActivity = (CfgActivity) cntSQL.cmdHome.saveORupdate(hCfgActivity);
	    // The id is appended to the converted workflow status right after this: a status WF_ and a
	    // generated id 57 leave WF_57 on the entity.
	    id = hCfgActivity.getId();
	    logger.debug("[insertNewCfgActivity] Activity id created = " + id);

	    // After insert new activity get the ID and set WfStatus field
	    hCfgActivity.setWfStatus(hCfgActivity.getWfStatus() + String.valueOf(id));
	} 
	catch (Exception e) 
	{
	    logger.error("Error during save activity", e);
	    throw new BackendException(20006);
	}

	// Beneficiary settings apply only when the parameters object exists: user types only when the
	// list is non-empty, the OU type only when present, while the OU list is converted whenever
	// the block runs.
	if (beneficiaryScopeParams != null) 
	{
	    // Set fixed beneficiary user type
	    if (beneficiaryScopeParams.getUserType() != null && beneficiaryScopeParams.getUserType().size() != 0) 
	    {
		Set<CfgUsertype> userTypeMap = new HashSet<CfgUsertype>();
		// The user-type beans become a set of CfgUsertype rows that replaces the entity's user
		// types as a whole.
		userTypeMap = (Set<CfgUsertype>) ConverterBean.convertWBListToHBSet(beneficiaryScopeParams.getUserType());
		try 
		{
		    logger.debug("fixed beneficiary user type data " + userTypeMap);
		    hCfgActivity.setCfgUserTypes(userTypeMap);
		    logger.debug("fixed represented user type data set");
		} 
		catch (Exception e) 
		{
		    logger.error("Error during set activity userType", e);
		    throw new BackendException(20006);
		}
	    }

	    // Set fixed beneficiary ou type
	    if (beneficiaryScopeParams.getOuType() != null) {
		CfgOutype cfgOuType = (CfgOutype) ConverterBean.AB2HB(beneficiaryScopeParams.getOuType());
		try {
		    logger.debug("fixed represented ou type data " + cfgOuType);
		    // The OU type is added to the entity's existing set rather than replacing it, which
		    // relies on getCfgOuTypes returning a non-null set on the freshly saved entity.
		    hCfgActivity.getCfgOuTypes().add(cfgOuType);
		    logger.debug("fixed represented ou type data set");
		} catch (Exception e) {
		    logger.error("Error during set activity ou type", e);
		    throw new BackendException(20006);
		}
	    }

	    // Set fixed beneficiary ou scope
	    logger.debug("set ou scope data " + beneficiaryScopeParams.getListOU().size());
	    hCfgActivity.setFixedOuScope((Set) ConverterBean.convertWBListToHBSet(beneficiaryScopeParams.getListOU()));
	    logger.debug("Ou scope data set");
	}

	// Set fixed redirect ou scope
	if (redirectUserScopeParams != null) 
	{
	    // The redirect scope has no user or OU type, only the OU list.
	    logger.debug("set redirect ou scope data " + redirectUserScopeParams.getListOU().size());
	    hCfgActivity.setFixedRedirectOuScope((Set) ConverterBean.convertWBListToHBSet(redirectUserScopeParams.getListOU()));
	    logger.debug("Redirect Ou scope data set");
	}

	// Set fixed represented parameters
	if (representedParams != null) {
	    // Set represented user type data
	    if (representedParams.getUserType() != null && representedParams.getUserType().size() != 0) {
		Set<CfgRepUsertype> userTypeMap = new HashSet<CfgRepUsertype>();
		// Represented user types replace the entity's set as a whole, like the beneficiary user
		// types.
		userTypeMap = (Set<CfgRepUsertype>) ConverterBean.convertWBListToHBSet(representedParams.getUserType());
		try {
		    logger.debug("set fixed represented user type data " + userTypeMap);
		    hCfgActivity.setCfgRepresentedUserTypes(userTypeMap);
		    logger.debug("fixed represented user type data set");
		} catch (Exception e) {
		    logger.error("Error during set activity represented user type ", e);
		    throw new BackendException(20006);
		}
	    }
	    // Set represented ou type data
	    if (representedParams.getOuType() != null) {
		// Added to the existing represented OU-type set, in the same way as the beneficiary OU
		// type.
		CfgRepOutype cfgRepOuType = (CfgRepOutype) ConverterBean.AB2HB(representedParams.getOuType());
		try {
		    logger.debug("set fixed represented ou type data " + cfgRepOuType);
		    hCfgActivity.getCfgRepresentedOuTypes().add(cfgRepOuType);
		    logger.debug("fixed represented ou type data set");
		} catch (Exception e) {
		    logger.error("Error during set activity represented ou type", e);
		    throw new BackendException(20006);
		}
	    }
	    // Set represented ou data
	    logger.debug("set fixed represented ou scope data " + representedParams.getListOU().size());
	    hCfgActivity.setFixedRepresentedOuScope((Set) ConverterBean.convertWBListToHBSet(representedParams.getListOU()));
	    logger.debug("fixed represented Ou scope data set");
	}

	// Set application scope data
	hCfgActivity.setFixedApplicationScope((Set) ConverterBean.convertWBListToHBSet((List) cfgUserScopeApplicationList));
	// Set entitlement scope data
	hCfgActivity.setFixedEntitlementScope((Set) ConverterBean.convertWBListToHBSet((List) fixedEntitlementScopeBeans));
	// Set resource scope data
	hCfgActivity.setFixedResourceScope((Set) ConverterBean.convertWBListToHBSet((List) cfgFixResourceScope));
	// Set Fixed entities Scopes
	hCfgActivity.setFixedEntityScopes(ConverterBean.convertWBListToHBList((List) fixedEntityScopeBeans));
        // Set Fixed email Scopes
	if (fixedEmailScopeBean != null) {
            // Only one email scope is stored; it is wrapped in a one-element list because the
            // converter works on lists.
            List<FixedEmailScopeBean> em = new ArrayList<FixedEmailScopeBean>();
            em.add(fixedEmailScopeBean);
            hCfgActivity.setFixedEmailScopes((Set) ConverterBean.convertWBListToHBSet((List) em));
        }
	// Set required data scope
	logger.debug("set required data " + cfgRequiredDataBeanList.size());
	// Only key, value and type are copied into the persistent rows; the selected and required
	// flags carried by CfgRequiredDataBean are not stored. Rows keep the order of the incoming
	// list.
	List<CfgActivityRequiredData> fixedRequiredData = new ArrayList<CfgActivityRequiredData>();
	for (int i = 0; i < cfgRequiredDataBeanList.size(); i++) {
	    CfgActivityRequiredData cfgActivityRequiredData = new CfgActivityRequiredData();
	    cfgActivityRequiredData.setKey(cfgRequiredDataBeanList.get(i).getKey());
	    cfgActivityRequiredData.setValue(cfgRequiredDataBeanList.get(i).getValue());
	    cfgActivityRequiredData.setType(cfgRequiredDataBeanList.get(i).getType());
	    fixedRequiredData.add(cfgActivityRequiredData);
	}
	hCfgActivity.setFixedRequiredData(fixedRequiredData);
	logger.debug("required data set");

	// Set request scopeBean
	if (requestScopeBean != null) {
	    logger.debug("set request status scope " + requestScopeBean.getFixedRequestStatus());
	    logger.debug("set request type scope " + requestScopeBean.getFixedRequestType());
	    String requestScope = null;
	    // Request statuses and types arrive as list entries cast to String, each becoming its own
	    // scope row added to the entity's existing sets.
	    for (int i = 0; i < requestScopeBean.getFixedRequestStatus().size(); i++) {
		requestScope = (String) requestScopeBean.getFixedRequestStatus().get(i);
		hCfgActivity.getFixedRequestStatusScope().add(new CfgFixedReqStatusScope(requestScope));
	    }
	    for (int i = 0; i < requestScopeBean.getFixedRequestType().size(); i++) {
		requestScope = (String) requestScopeBean.getFixedRequestType().get(i);
		hCfgActivity.getFixedRequestTypeScope().add(new CfgFixedReqTypeScope(requestScope));
	    }
	}
	// The id is written back into the caller's bean as well as returned.
	activityBean.setId(id);
	return id;
    }
    
    /**
     * Sets the status of one process-activity row. All five checks throw 310; the activity must be
     * present and its id positive.
     */
    public void changeProcessActivityStatus(CfgProcessActivityBean cfgProcessActivityBean) throws BackendException {
	// Check parameters
	if (cfgProcessActivityBean == null) {
	    logger.error("Error: the param ProcessActivity is mandatory");
	    throw new BackendException(310);
	}
	if (cfgProcessActivityBean.getCfgProcessId() == null) {
	    logger.error("Error: the ProcessName  is mandatory");
	    throw new BackendException(310);
	}
	if (cfgProcessActivityBean.getCfgActivityBean() == null) {
	    logger.error("Error: the activity is mandatory");
	    throw new BackendException(310);
	}
	// The comparison with 0 also rejects an activity bean whose id was never assigned a positive
	// value, not only a missing one.
	if (cfgProcessActivityBean.getCfgActivityBean().getId() <= 0) {
	    logger.error("Error: activity id is null");
	    throw new BackendException(310);
	}
	if (cfgProcessActivityBean.getProcessActivityStatus() == null) {
	    logger.error("Error: the ProcessActivityStatus is mandatory");
	    throw new BackendException(310);
	}

	// Process id and activity id are validated and logged, but the row itself is located by the
	// bean's own id.
	Long processId = cfgProcessActivityBean.getCfgProcessId();
	Long status = cfgProcessActivityBean.getProcessActivityStatus();
	long activityId = cfgProcessActivityBean.getCfgActivityBean().getId();
	logger.debug("[changeProcessActivityStatus] processId " + processId);
	logger.debug("[changeProcessActivityStatus] status " + status);
	logger.debug("[changeProcessActivityStatus] activty id " + activityId);

	if (status > 1) {
	    logger.error("Error: the process activity status is not allowed with value " + status);
	}
	// ProcessActivityStatus.get maps the Long to the enum, and its getValue is what gets stored.
	ProcessActivityStatus pastatus = ProcessActivityStatus.get(status);

	CfgProcessactivity pa = new CfgProcessactivity();
	pa.setId(cfgProcessActivityBean.getId());
	// checkID with true loads the row; the new status is set on that loaded entity and no save
	// call follows here.
	pa = (CfgProcessactivity) cntSQL.cmdHome.checkID(pa, true);

	// set status new value
	pa.setProcessActivityStatus(pastatus.getValue());
    }

    /**
     * Deletes an activity only when no process and no menu link refers to it; the process check
     * runs first, so an activity used in both is reported with 20002.
     */
    public void deleteActivity(Long activityID) throws BackendException
    {
	logger.debug("[deleteActivity] activityID " + activityID);

	if (activityID == null) {
	    logger.error("Error: the activityID  is mandatory");
	    throw new BackendException(310);
	}
	// Fetch the entity to delete
	CfgActivity hCfgActivity = new CfgActivity();
	hCfgActivity.setId(activityID);
	super.checkProperties();
	hCfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(hCfgActivity, true);

	// Both collections are read from the loaded entity; a single element in either one blocks
	// deletion.
	if (hCfgActivity.getCfgProcessactivities().size() > 0) {
	    logger.warn("Impossible to delete activity " + hCfgActivity.getName() + " as is present in one or more processes");
	    throw new BackendException(20002);
	}

	if (hCfgActivity.getMnLinks().size() > 0) {
	    logger.warn("Impossible to delete activity " + hCfgActivity.getName() + " as is present in one or more menu link");
	    throw new BackendException(20003);
	}

	// Any Throwable from the delete, including runtime errors, becomes BackendException 20001 with
	// the cause logged.
	try {
	    cntSQL.cmdHome.delete(hCfgActivity);
	} catch (Throwable e) {
	    logger.error("Error during delete activity", e);
	    throw new BackendException(20001);
	}
    }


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

		// The parameter groups are read once up front; each scope group below is first cleared and
		// then rebuilt only from these values, so a group absent from the parameters ends up null
		// instead of keeping its old content.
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

		// The converted bean only supplies field values; the row actually written is the one
		// loaded by id below.
		CfgActivity cfgActivity = (CfgActivity) ConverterBean
				.AB2HB(activityBean);

		// The bean's id selects the row to update; name, functionality, mode, realm and workflow
		// status are not copied from the bean, so this method cannot change them.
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

		// The scope types, resource filter, application filter and entitlement filters are copied
		// unconditionally, so a null in the bean clears the stored value.
		cfgActivityLoad.setRescope(cfgActivity.getRescope());
		// ResFilter
		cfgActivityLoad.setResFilter(cfgActivity.getResFilter());
		
		cfgActivityLoad.setAppscopeFilter(cfgActivity.getAppscopeFilter());
		
		// EntitlementFilter
		cfgActivityLoad.setEntitlementFilters(cfgActivity
				.getEntitlementFilters());

		// Ownership is the only copied field that keeps its stored value when the bean's value is
		// null.
		if(cfgActivity.getOwnership()!=null)
			cfgActivityLoad.setOwnership(cfgActivity.getOwnership());

		// Every update resets the synchronization flag to 0 and stamps the current time as the
		// last synchronization.
		cfgActivityLoad.setToSynchonize(0L);
		cfgActivityLoad.setLastSynchronizationTime(new Timestamp(System
				.currentTimeMillis()));
		// The scalar changes are saved before the scope collections are replaced below; a save
		// failure is reported as 20007.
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
		// User types, OU types and OU scope are all cleared before the beneficiary parameters are
		// applied, so a null beneficiaryScopeParams leaves none of them.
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
				// Beneficiary user types are set only for a non-empty list; otherwise they stay
				// null from the reset above.
				cfgActivityLoad.setCfgUserTypes(tmpUserTypeMap);
			}

			// set configured OU TYPE
			if (beneficiaryScopeParams.getOuType() != null) {
				final CfgOutype cfgOuType = (CfgOutype) ConverterBean
						.AB2HB(beneficiaryScopeParams.getOuType());
				// A new set is created because the OU types were set to null just above; adding
				// through the getter without it would fail.
				cfgActivityLoad.setCfgOuTypes(new HashSet<CfgOutype>());
				cfgActivityLoad.getCfgOuTypes().add(cfgOuType);
			}

			logger.debug("set ou scope data "
					+ beneficiaryScopeParams.getListOU().size());
			// set configured OU
			cfgActivityLoad.setFixedOuScope((Set) ConverterBean
					.convertWBListToHBSet(beneficiaryScopeParams.getListOU()));
			logger.debug("Ou scope data set");
		}

		//Set Redirect scope
		cfgActivityLoad.setFixedRedirectOuScope(null);
		// Redirect OUs are cleared first and rebuilt only when redirect parameters are present.
		if (redirectUserScopeParams != null) {
			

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
			// A null or empty application list clears the fixed applications to null, whereas
			// insertNewCfgActivity stores the converted empty list for the same input.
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

			// Entitlements were set to null just above and are replaced only when at least one
			// bean is given.
			cfgActivityLoad.setFixedEntitlementScope((Set) ConverterBean
					.convertWBListToHBSet((List) fixedEntitlementScopeBeans));
		}

		// update FIXED RESOURCE SCOPE
		if (cfgFixResourceScope == null || cfgFixResourceScope.size() == 0)
			cfgActivityLoad.setFixedResourceScope(null);
		else {
			logger.debug("update fixed resource scope data "
					+ cfgFixResourceScope.size());
			// Resource scope follows the same rule: replaced when non-empty, otherwise null.
			cfgActivityLoad.setFixedResourceScope((Set) ConverterBean
					.convertWBListToHBSet((List) cfgFixResourceScope));
			logger.debug("fixed resource scope updated");
		}
		
		
		// update FIXED ENTITY SCOPE according to the activity functionality
		updateFixedEntityScopes(fixedEntityScopeBeans, cfgActivityLoad);
		
		//Fixed Email Scope
		cfgActivityLoad.setFixedEmailScopes(null);
		// At most one email scope, wrapped in a list for the converter, replaces whatever was
		// stored.
		if(fixedEmailScopeBean!=null){
			List<FixedEmailScopeBean> em = new ArrayList<FixedEmailScopeBean>();
			em.add(fixedEmailScopeBean);
			cfgActivityLoad.setFixedEmailScopes((Set)ConverterBean.convertWBListToHBSet((List) em));
		}
		

		// update FIXED REQUIRED DATA
		if (cfgRequiredDataBeanList != null) {
			// A non-null list, even an empty one, replaces the stored rows with copies of key,
			// value and type; only a null list clears them to null.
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
		// Represented OU types, user types and OU list are cleared together, then rebuilt from
		// representedParams when present, mirroring the beneficiary block.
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
				// A new set for the same reason as the beneficiary OU type: the collection was
				// just set to null.
				cfgActivityLoad
						.setCfgRepresentedOuTypes(new HashSet<CfgRepOutype>());
				cfgActivityLoad.getCfgRepresentedOuTypes().add(cfgOuType);
			}

			logger.debug("set fixed represented ou scope data "
					+ representedParams.getListOU().size());

			// The represented OU list is converted whenever representedParams is present, even
			// when its user-type and OU-type parts are absent.
			cfgActivityLoad.setFixedRepresentedOuScope((Set) ConverterBean
					.convertWBListToHBSet(representedParams.getListOU()));
			logger.debug("Represented Ou scope data set");
		}


		// update REQUEST SCOPE
		cfgActivityLoad.setFixedRequestTypeScope(null);
		// Request scopes are cleared and, when a request scope bean is given, rebuilt into new
		// sets from its status and type strings; a bean with empty lists leaves two empty sets
		// rather than null.
		cfgActivityLoad.setFixedRequestStatusScope(null);
		if (requestScopeBean != null) {
			logger.debug("set request status scope "
					+ requestScopeBean.getFixedRequestStatus());
			logger.debug("set request type scope "
					+ requestScopeBean.getFixedRequestType());
			// The capacity 0 is only the initial size of the HashSet; it grows as rows are added.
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

		// Account-related functionalities edit FixedEntityScopeNew rows directly through cmdHome,
		// one statement per bean, instead of replacing the activity's entity-scope list; every
		// other functionality rebuilds that list in memory from the beans already marked as
		// existing.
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
			// A null or empty bean list changes nothing for account functionalities, so rows
			// already stored for the activity stay as they are.
			if (fixedEntityScopeBeans != null && !fixedEntityScopeBeans.isEmpty()) {
				// One criteria object is reused across the loop; only its repository changes
				// between deletions.
				FixedEntityScopeNew fes = new FixedEntityScopeNew();
				// Activity id and the ACCOUNT entity form the fixed part of the delete criteria.
				fes.setCfgActivityId(cfgActivityLoad.getId());
				fes.setEntity(EntityRequestType.ACCOUNT.getValue());
				for (FixedEntityScopeBean fixedEntityScopeBean : fixedEntityScopeBeans) {
					// A bean with a repository but a null or empty field deletes every stored row
					// of that repository for this activity; any other bean is saved under the
					// composite key of activity id, ACCOUNT, repository and field. For example
					// beans (R1, blank) and (R2, login) delete R1's rows and save or update the
					// R2/login row.
					boolean repositoryExists = fixedEntityScopeBean.getRepository() != null && !"".equalsIgnoreCase(fixedEntityScopeBean.getRepository());
					boolean fieldIsNull = fixedEntityScopeBean.getField() == null || "".equalsIgnoreCase(fixedEntityScopeBean.getField());
					if(repositoryExists && fieldIsNull){
						// a repository without field removes the repository scope
						fes.setRepository(fixedEntityScopeBean.getRepository());
						cntSQL.cmdHome.deleteByCriteria(fes);
					}else{
						
						FixedEntityScopeKey key = new FixedEntityScopeKey();
						key.setId(cfgActivityLoad.getId());
						key.setEntity(EntityRequestType.ACCOUNT.getValue());
						key.setRepository(fixedEntityScopeBean.getRepository());
						key.setField(fixedEntityScopeBean.getField());
						// converter.convertFB2HB builds the row from the bean, and the composite
						// key is then set explicitly from the activity id, ACCOUNT, repository and
						// field.
						FixedEntityScopeNew fesNew = (FixedEntityScopeNew) converter.convertFB2HB(fixedEntityScopeBean);
						fesNew.setCompositeKey(key);
						cntSQL.cmdHome.saveORupdate(fesNew);
					}
				}
			}
			break;
		default:
			// Other functionalities start from a cleared list and keep only beans flagged
			// alreadyExist, so unflagged beans are dropped.
			cfgActivityLoad.setFixedEntityScopes(null);
			if (fixedEntityScopeBeans != null) {
				List<FixedEntityScopeBean> fixedEntityScopeBeans2 = new ArrayList<FixedEntityScopeBean>();
				for (FixedEntityScopeBean fixedEntityScopeBean : fixedEntityScopeBeans) {
					if (fixedEntityScopeBean.isAlreadyExist()) {
						fixedEntityScopeBeans2.add(fixedEntityScopeBean);
						// Position is the bean's index in the filtered list, taken right after it
						// is added: beans A (existing), B (new) and C (existing) give A position 0
						// and C position 1, B being left out.
						fixedEntityScopeBean.setPosition((long) fixedEntityScopeBeans2.indexOf(fixedEntityScopeBean));
					}
				}
				// The filtered beans, now carrying positions, become the activity's new list
				// through convertWBListToHBList.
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
		// Only GEN mode does anything; the relevant scope is the user scope, or the represented
		// scope for DELEGATION_CHANGE_GEN. A PUNCTUAL scope groups the permissions under SELF, any
		// other scope type under a group named after the mode value.
		Functionality functionality = Functionality.get(cfgActivity.getFunctionality());
		// The user-scope Long is mapped to UserScopeTypes and the mode Long to Mode before any
		// decision.
		UserScopeTypes userScopeTypes = UserScopeTypes.get(cfgActivity.getUserscope()); 
		Mode mode = Mode.get(cfgActivity.getMode());
		/*delegation activities use the represented scope*/
		switch (functionality) {
			case DELEGATION_CHANGE_GEN:
				// Delegation generation activities are judged by their represented scope instead
				// of the user scope.
				userScopeTypes = UserScopeTypes.get(cfgActivity.getRepresentedscope());
			default:
		}
		/*only activities that generate requests*/
		switch (mode) {
			case GEN:
				String permission = null;
				Set<CfgProcessactivity> processActivities = cfgActivity.getCfgProcessactivities();
				// A PMInvokerHandler bound to this DAO performs all profile-manager reads and
				// writes below.
				PMInvokerHandler pm = new PMInvokerHandler(logger);
				pm.setDAO(this);
				FunctionalityTypeBean functionalityTypeBean = new FunctionalityTypeBean();
				
				switch (userScopeTypes) {
					case PUNCTUAL:
						//create a new functionality type as a group of permissions
						functionalityTypeBean.setName("SELF");
						functionalityTypeBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
						
						// The group is looked up by name and application with a one-row page and
						// inserted only when absent, so repeated runs do not create it twice.
						BeanList<FunctionalityTypeBean> ftypeList =	pm.findFunctionalityType(functionalityTypeBean, new Paging(1));
						if(ftypeList.isEmpty()){
							//functionalityType not exist then insert a new group of permission
							pm.insertFuntionalityType(functionalityTypeBean);
						}
						
						for (CfgProcessactivity cfgProcessactivity : processActivities) {
							permission = cfgProcessactivity.getPermission();
							// The value returned by getPermissionName is what receives the group
							// prefix: a returned name p is stored as SELF/p.
							permission = getPermissionName(permission);
							// insert a permission prefixed by the name of the group
							cfgProcessactivity.setPermission(functionalityTypeBean.getName() + "/" +permission);
							
							// look up the EntitlementBean of type permission
							EntitlementBean pBean = new EntitlementBean();
							pBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
							pBean.setName(permission);
							// The existing permission is searched under the mode-named group and,
							// when found, reassigned to SELF; the default branch searches under
							// SELF and reassigns to the mode-named group, so the two branches move
							// permissions in opposite directions.
							pBean.setFunctionalityType_name(mode.getValue());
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



	/**
	 * Per le attività in modalità GEN aggiunge il ruolo del desk IT ai permessi associati
	 * se lo userScope è PUNCTUAL, altrimenti lo rimuove da tali permessi.
	 */
	private void checkSelfActivityITRole(final CfgActivity cfgActivity) throws BackendException {
		// Unlike checkSelfActivity, a null user scope ends the method at once, before the
		// delegation rule below could substitute the represented scope.
		final Functionality functionality = Functionality.get(cfgActivity.getFunctionality());
		UserScopeTypes userScopeTypes = UserScopeTypes.get(cfgActivity.getUserscope());
		if (userScopeTypes == null) {
			return;
		}

		Mode mode = Mode.get(cfgActivity.getMode());

		// per le deleghe generiche si considera lo scope dei rappresentati
		switch (functionality) {
		case DELEGATION_CHANGE_GEN:
			userScopeTypes = UserScopeTypes.get(cfgActivity.getRepresentedscope());
		break;
		default:
		break;
		}

		switch (mode) {
		case GEN:
			final Set<CfgProcessactivity> processActivities = ((CfgActivity) cfgActivity).getCfgProcessactivities();

			String permission = null;
			final PMInvokerHandler pm = new PMInvokerHandler(logger);
			pm.setDAO(this);
			switch (userScopeTypes) {
			case PUNCTUAL: {
				for (final CfgProcessactivity cfgProcessactivity : processActivities) {
					permission = cfgProcessactivity.getPermission();
					EntitlementBean pBean = getPermissionEntitlement(permission);
					// The administrative entitlement service is looked up anew for each process
					// activity.
					IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");

					// The children list holds the bean built by getPermissionEntitlement; it is
					// filled before checkAB reassigns pBean, so the looked-up bean serves only the
					// existence test.
					BeanList<EntitlementBean> children = new BeanList<EntitlementBean>();
					children.add(pBean);
					pBean = (EntitlementBean) iEntitlementDirect.checkAB(pBean, false, this);
					// Permissions that checkAB does not find, or finds with an id of 0 or less,
					// are skipped without error.
					if (pBean.getId() != null && pBean.getId().intValue() > 0) {
						// Each call passes a one-element children list and the parent from
						// getDeskITRole, so each process activity links or unlinks exactly one
						// permission.
						iEntitlementDirect.addEntitlementChild(children, getDeskITRole(), this);
					}
				}
			}
			break;
			default: {
				for (final CfgProcessactivity cfgProcessactivity : processActivities) {
					permission = cfgProcessactivity.getPermission();
					EntitlementBean pBean = getPermissionEntitlement(permission);
					IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");

					BeanList<EntitlementBean> children = new BeanList<EntitlementBean>();
					children.add(pBean);
					pBean = (EntitlementBean) iEntitlementDirect.checkAB(pBean, false, this);
					if (pBean.getId() != null && pBean.getId().intValue() > 0) {
						iEntitlementDirect.removeEntitlementChild(children, getDeskITRole(), this);
					}
				}
			}
			break;
			}

		default:
		break;
		}

	}

	/**
	 * Costruisce l'entitlement amministrativo della permission indicata
	 * 
	 * @return l'entitlement della permission
	 */
	private EntitlementBean getPermissionEntitlement(final String permission) throws BackendException {
		// Name and functionality type both come from the same stored permission string through
		// getPermissionName and getPermissionType; the bean also carries application
		// ACCESSREQUESTS, the PERMISSION type code and administrative set to 1, and
		// checkSelfActivityITRole passes it to the administrative EntitlementAdmEJB interface.
		EntitlementBean pBean = new EntitlementBean();
		pBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
		pBean.setName(getPermissionName(permission));
		pBean.setFunctionalityType_name(getPermissionType(permission));
		pBean.setType(EntitlementType.PERMISSION.getCode());
		pBean.setAdministrative(1L);
		return pBean;
	}

	/**
	 * Verifica che i sottoprocessi e i processi di escalation collegati alle attività del processo siano ONLINE
	 */
	public void checkSubprocessOrEscalationProcess(CfgProcessBean process) throws BackendException {

		// Loads the process by id and walks its process activities; the first subprocess whose
		// status is not ONLINE throws 30008 and the first escalation process not ONLINE throws
		// 30009. Within one activity the subprocess is checked first; across activities the set's
		// iteration order decides which failure is reported.
		CfgProcess hProcess = new CfgProcess();
		hProcess.setId(process.getId());
		hProcess = (CfgProcess)cntSQL.cmdHome.checkID(hProcess, true);
		
		Set<CfgProcessactivity> processActivities = hProcess.getCfgProcessactivities();

		CfgProcess tmp = null;

		for(Iterator<CfgProcessactivity> itr = processActivities.iterator();itr.hasNext();) {
			CfgProcessactivity processActivity = itr.next();
			if(processActivity.getSubProcess()!=null) {
				tmp = processActivity.getSubProcess();
				//Controllo che il sottoprocesso sia onLine
				if(tmp.getProcessStatus().longValue()!=ProcessStatus.ONLINE.getValue()) {
					throw new BackendException(30008);
				}
			}
			if(processActivity.getEscalationProcess()!=null) {
				tmp = processActivity.getEscalationProcess();
				//Controllo che il processo di escalation sia onLine
				if(tmp.getProcessStatus().longValue()!=ProcessStatus.ONLINE.getValue()) {
					throw new BackendException(30009);
				}
			}
		}
	}

	/**
	 * The bean is converted to a CfgActivity and loaded by checkID, so its key fields identify the
	 * row; each fixed entitlement scope is converted with HB2AB into a BeanList that gets no
	 * Paging.
	 */
	public BeanList<CfgFixedEntitlementScopeBean> findCfgFixedEntitlementScopeByActivity(CfgActivityBean cfgActivityBean) throws BackendException {
		logger.debug("findCfgFixedEntitlementScopeByActivity" + "] activityID " + cfgActivityBean);
		if (cfgActivityBean == null) {
			logger.error("Error: the activity is mandatory");
			throw new BackendException(310);
		}
		super.checkProperties();

		CfgActivity cfgActivity = (CfgActivity) ConverterBean.AB2HB(cfgActivityBean);
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		BeanList<CfgFixedEntitlementScopeBean> result = new BeanList<CfgFixedEntitlementScopeBean>();
		CfgFixedEntitlementScopeBean tt = null;
		for (Iterator<CfgFixedEntitlementScope> itr = ((CfgActivity) cfgActivity).getFixedEntitlementScope().iterator(); itr.hasNext();) {
			tt = (CfgFixedEntitlementScopeBean) ConverterBean.HB2AB(itr.next());
			result.add(tt);
		}
		return result;
	}

	/**
	 * Returns the fixed account attributes configured for an activity and account configuration,
	 * filtered by attribute type and keyed by normalized field name in stored position order, each
	 * with its rendering key and, where available, a localized label.
	 */
	public LinkedHashMap<String, FixedEntityScopeBean> findCfgFixedAccountEntityScope(final String accountConfName, final Long activityID, final String accountAttrTypeValue, final Locale locale)
			throws BackendException {

		logger.debug("[" + "findCfgFixedAccountEntityScope" + "] activityID " + activityID);

		// checkForNotNull rejects each missing argument by name; the attribute type string must
		// also resolve to an AccountAttributeType.
		DBMSException.checkForNotNull(accountConfName, "accountConfName");
		DBMSException.checkForNotNull(activityID, "activityID");
		DBMSException.checkForNotNull(accountAttrTypeValue, "accountAttrTypeValue");

		final AccountAttributeType aat = AccountAttributeType.get(accountAttrTypeValue);
		DBMSException.checkForNotNull(aat, "AccountAttributeType");

		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);
		// The loaded activity is not read afterwards; the call serves as the existence check
		// before its rows are searched.
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);

		// ricerco tra quelle fisse
		final FixedEntityScopeNew fes = new FixedEntityScopeNew();
		fes.setEntity(EntityRequestType.ACCOUNT.getValue());
		fes.setRepository(accountConfName);
		fes.setCfgActivityId(activityID.longValue());
		// The field criterion is the attribute type name wrapped in % wildcards, so any field
		// containing that name matches.
		fes.addCriteria("field", "%" + aat.getName() + "%", 3); // Cerco se presenti nella tabella dei fissi
		fes.addOrder("position", 0); // in base alla posizione ordino
		// A Paging of Integer.MAX_VALUE rows fetches every match in a single page.
		List bl = cntSQL.cmdHome.findByCriteria(fes, new Paging(Integer.MAX_VALUE));

		// Fewer than two rows give an empty map, so a single match is treated like none, since the
		// first row in position order is always dropped.
		if (bl.size() < 2) {
			return new LinkedHashMap<String, FixedEntityScopeBean>();
		}

		// ci sono almeno due elementi, tolgo il primo
		bl.remove(0);
		// The LinkedHashMap keeps the position order of the remaining rows: for rows at positions
		// 0, 1 and 2, it holds the fields of rows 1 and 2 in that order. If two rows normalize to
		// the same field, the later bean replaces the earlier value but keeps its slot.
		final LinkedHashMap<String, FixedEntityScopeBean> tmpMap = new LinkedHashMap<String, FixedEntityScopeBean>();
		// converter.convertListHB2FB turns the remaining rows into beans; each is then marked
		// alreadyExist, the flag updateFixedEntityScopes filters on for non-account
		// functionalities.
		final List<FixedEntityScopeBean> result = this.converter.convertListHB2FB(bl);
		for (final FixedEntityScopeBean fixedEntityScopeBean : result) {
			fixedEntityScopeBean.setAlreadyExist(true); // già presente in tabella
			// AccountEntityConverter.normalize rewrites the stored field for the attribute type,
			// and the normalized form is stored on the bean and used both as map key and as lookup
			// name.
			final String field = AccountEntityConverter.normalize(aat, fixedEntityScopeBean.getField());
			fixedEntityScopeBean.setField(field);

			PwdCfgAttrKeyBean pwdKey = new PwdCfgAttrKeyBean();
			// LOCAL_FIXED fields get a locally built rendering key and REMOTE fields a key read
			// from the account configuration; other types keep the empty PwdCfgAttrKeyBean created
			// above.
			switch (aat) {
			case LOCAL_FIXED:
				pwdKey = getLocalKeyConfiguration(field);
			break;
			case REMOTE:
				pwdKey = getRemoteKeyConfiguration(field, accountConfName);
			break;
			default:
			break;
			}

			// Only keys with an id are localized, so local fields, whose key from
			// getLocalKeyConfiguration has no id, never get a localized name, and neither does a
			// remote attribute missing from the configuration.
			if (pwdKey != null && pwdKey.getId() != null) {
				final String localizedName = findLocalizationForAccount(pwdKey, locale);
				fixedEntityScopeBean.setLocalizedName(localizedName);
			}
			// The key is attached even without an id, so callers still receive rendering data for
			// local fields.
			fixedEntityScopeBean.setPwdCfgAttrKeyBean(pwdKey);
			tmpMap.put(fixedEntityScopeBean.getField(), fixedEntityScopeBean);
		}
		return tmpMap;
	}

	/**
	 * Builds a key that carries only the UI rendering: a date widget for EXPIRE and a text field
	 * for every other name. A name that AccountAttributeName.get rejects is logged and treated as
	 * NAME, so it renders as a text field.
	 */
	private PwdCfgAttrKeyBean getLocalKeyConfiguration(final String name) {
		AccountAttributeName accountAttributeName = AccountAttributeName.NAME;
		try {
			accountAttributeName = AccountAttributeName.get(name);
		} catch (final BackendException e) {
			logger.error("Error while finding the AccountAttributeName");
		}

		Long uiRendering = DataType.TEXTFIELD.getValue();
		if (accountAttributeName.equals(AccountAttributeName.EXPIRE)) { // EXPIRE is rendered as a date
			uiRendering = DataType.DATE.getValue();
		}
		final PwdCfgAttrKeyBean aCKeys = new PwdCfgAttrKeyBean();
		aCKeys.setUiRendering(uiRendering);
		return aCKeys;
	}

	/**
	 * Reads the attribute key for a field from the named account configuration; the configuration
	 * must exist (310 otherwise), while a missing attribute yields an empty key without id.
	 */
	private PwdCfgAttrKeyBean getRemoteKeyConfiguration(final String field, final String pwdCfgName) throws BackendException {
		DBMSException.checkForNotNull(field, "field");
		DBMSException.checkForNotNull(pwdCfgName, "pwdCfgName");

		final IPwdCfgDirect direct = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");

		PwdCfgBean pwdCfgBean = new PwdCfgBean();
		pwdCfgBean.setName(pwdCfgName);

		// The configuration is searched by name with a one-row page.
		final BeanList<PwdCfgBean> listPwdCfg = direct.find(pwdCfgBean, new Paging(1), this);

		if (!listPwdCfg.isEmpty()) {
			// Only the first configuration with that name is taken.
			pwdCfgBean = (PwdCfgBean) PwdCfgBean.class.cast(listPwdCfg.get(0));
		}

		// When nothing matched, the bean still holds only the name, its id stays null and the
		// method stops with 310.
		if (pwdCfgBean.getId() == null) { // the account configuration must be defined
			logger.error("Error: the account configuration must be defined");
			throw new BackendException(310);
		}

		final PwdCfgAttrKeyBean filterKey = new PwdCfgAttrKeyBean();
		filterKey.setPwdCfg_id(pwdCfgBean.getId());
		filterKey.setName(field);

		// Attribute keys are searched by configuration id and field name; the first match is
		// returned.
		final BeanList<PwdCfgAttrKeyBean> list = direct.findAttrKeys(filterKey, pwdCfgBean, new Paging(1), this);
		if (list.isEmpty()) {
			return new PwdCfgAttrKeyBean();
		}
		final PwdCfgAttrKeyBean result = (PwdCfgAttrKeyBean) list.get(0);
		return result;
	}

	/**
	 * Chooses a label for an attribute key: the key's label, or its name when the label is null,
	 * unless a localization id points to a message for the locale's language and country in
	 * ACCESSGOVERNANCECORE, in which case the first such message wins.
	 */
	private String findLocalizationForAccount(final PwdCfgAttrKeyBean pwdCfgAttrKeyBean, final Locale locale) throws BackendException {

		// The fallback label is computed first, so both early returns below use it.
		final String defaultLocalization = pwdCfgAttrKeyBean.getLabel() != null ? pwdCfgAttrKeyBean.getLabel() : pwdCfgAttrKeyBean.getName();
		final Long localizationId = pwdCfgAttrKeyBean.getLocalization();
		if (localizationId == null) {
			return defaultLocalization;
		}

		final String language = locale.getLanguage() != null ? locale.getLanguage() : IAMSupportedLanguage.UNUSED.getLanguage();
		final String country = locale.getCountry() != null ? locale.getCountry() : IAMSupportedLanguage.UNUSED.getCountry();

		final I18nMessageBean filter = new I18nMessageBean();
		filter.setLocalization_id(localizationId);
		// Messages are filtered by localization id, application, language code and country
		// together, with a one-row page.
		filter.setIdeasApplication(IdeasApplications.ACCESSGOVERNANCECORE);
		filter.setLanguage_code(language);
		filter.setLanguage_country(country);

		final ILocalizationServiceDirect direct = (ILocalizationServiceDirect) DirectFactory.getDirectInterface("localizationService");
		final BeanList<I18nMessageBean> messages = direct.findI18nMessage(filter, new Paging(1), this);
		if (messages.isEmpty()) {
			return defaultLocalization;
		}
		return ((I18nMessageBean) messages.get(0)).getMessage();

	}
}
