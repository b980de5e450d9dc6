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

/**
 * Configuration lookups for activities, and the fixed rules for which scope sections each
 * functionality offers.
 */
public class ActivityHome extends SwimConsoleHome {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n"
			+ "(C)Copyright Example Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	public ActivityHome(ILogger l) {
		super(l);
	}
	
	/**
	 * Always returns the three modes in the order GEN, AUTH, EXE, whatever order is passed.
	 */
	public List<Mode> getAllModality(int order) throws BackendException{
		List<Mode> result = new ArrayList<Mode>();
		result.add(Mode.GEN);
		result.add(Mode.AUTH);
		result.add(Mode.EXE);
		
		return result;
	}

	/**
	 * A null filter is replaced by an empty bean, so the search then runs with no criteria and
	 * returns every activity the page allows.
	 */
	public BeanList<FrontendBean> findActivity(CfgActivityBean cfgActivityBean, Paging page) throws BackendException {
		logger.debug("[findActivity] cfgActivity " + cfgActivityBean);

		this.checkProperties();

		CfgActivity cfgActivity = null;
		if (cfgActivityBean == null) {
			cfgActivityBean = new CfgActivityBean();
		}

		// The filter is converted before the workflow status is cleared, so clearing it on the
		// converted copy leaves the caller's bean unchanged.
		cfgActivity = (CfgActivity) ConverterBean.AB2HB(cfgActivityBean);

		// the workflow status is not used as a search criterion
		if (cfgActivityBean.getWfStatus() != null) {
			cfgActivity.setWfStatus(null);
		}
		// Results are ordered by id so that paging is stable between calls.
		cfgActivity.addOrder("id", 1);
		BeanList<FrontendBean> result = new BeanList<FrontendBean>();
		List<BackendBean> cfgActivityList = cntSQL.cmdHome.findByCriteria(cfgActivity, page);
		result = ConverterBean.convertHBListToWBList(cfgActivityList, true);

		return result;
	}

	/**
	 * Kept for callers; always reports 0.
	 */
	@Deprecated
	public int countActivityToSynchronize() throws BackendException {
		return 0;
	}
	/**
	 * Kept for callers; always reports 0 for any list of functionalities.
	 */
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
	 * Unlike findActivity, a null filter yields an empty list instead of a search over all
	 * activities.
	 */
	public BeanList<FrontendBean> checkUpdatableActivity(CfgActivityBean cfgActivityBean, Paging page)
			throws BackendException {
		logger.debug("[checkUpdatableActivity] activity " + cfgActivityBean);

		CfgActivity cfgActivity = null;

		if (cfgActivityBean == null) {
			logger.warn("No asctivity or no realm set to syncronize activity");
			return new BeanList<FrontendBean>();
		}

		cfgActivity = (CfgActivity) ConverterBean.AB2HB(cfgActivityBean);
		// Results are ordered by name.
		cfgActivity.addOrder("name", 0);

		List<BackendBean> cfgActivityList = cntSQL.cmdHome.findByCriteria(cfgActivity, page);
		BeanList<FrontendBean> result = ConverterBean.convertHBListToWBList(cfgActivityList, true);

		return result;
	}

	/**
	 * True when at least one process-activity row points to this activity; only the id is used as
	 * a criterion.
	 */
	public boolean isActivityInProcess(Long activityId) throws BackendException {
		this.checkProperties();
		logger.debug("[isActivityInProcess] activityId " + activityId);

		CfgActivity cfgActivity = new CfgActivity();
		// A null id is rejected with code 310, the same code the other lookups here use for a
		// missing mandatory argument.
		if (activityId == null) {
			logger.error("Error: the activityId  is mandatory");
			throw new BackendException(310);
		}
		cfgActivity.setId(activityId);

		CfgProcessactivity processActivity = new CfgProcessactivity();
		processActivity.setCfgActivity(cfgActivity);

		List<CfgProcessactivity> listProcessActivity = cntSQL.cmdHome.findByCriteria(processActivity);
		return !listProcessActivity.isEmpty();
	}

	/**
	 * Returns every functionality in enum declaration order, as one page.
	 */
	public BeanList<Functionality> findCfgFunctionality() throws BackendException {
		List<Functionality> contexes = Arrays.asList(Functionality.values());
		BeanList<Functionality> result = new BeanList<Functionality>();
		result.addAll(contexes);
		// The page size is set to the number of entries, so the whole list fits in a single page;
		// for example, 12 functionalities give a Paging of 12.
		Paging p = new Paging(result.size());
		p.setCurrentPage(result.size());
		p.setSinglePage(true);
		result.setPaging(p);
		return result;
	}
		
	/**
	 * Returns the functionalities whose mode, process type and context all match the arguments.
	 */
	public BeanList<Functionality> findFunctionalityByModalityAndContextAndType(Mode modality, Context context,
			ProcessType processType) throws BackendException {
		logger.debug("[findFunctionalityByModalityAndContextAndType] mode " + modality);
		logger.debug("[findFunctionalityByModalityAndContextAndType] context " + context);
		logger.debug("[findFunctionalityByModalityAndContextAndType] processType " + processType);
		// Only processType is checked here; a null context matches nothing, because a Context
		// constant never equals null.
		if (processType == null) {
			logger.error("Error: the functionalityType  is mandatory");
			throw new BackendException(310);
		}
		

		Functionality funct[] = Functionality.values();
		BeanList<Functionality> result = new BeanList<Functionality>();
		for (Functionality functionality : funct) {
			Context ctx = functionality.getFunctionalityContext();
			// Functionalities with no context are left out of every result.
			if (ctx != null) {
				Mode m = functionality.getMode();
				ProcessType pt = functionality.getProcessType();
				if (m.equals(modality) && pt.equals(processType) && ctx.equals(context)) {
					result.add(functionality);
				}
			}
		}
		Paging p = new Paging(result.size());
		p.setCurrentPage(result.size());
		p.setSinglePage(true);
		result.setPaging(p);
		return result;
	}
	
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
	 * Returns each distinct context used by functionalities with this mode and process type;
	 * unlike the lookup above, a null processType is not rejected.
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
				// The contains check drops repeats, so each context appears once, in the order its
				// first functionality is declared.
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
	 * Builds the contract describing which scope sections are shown for a functionality and which
	 * default entries they contain.
	 */
	public ContractBean findScopeByFunctionality(Functionality functionality) throws BackendException {
		logger.debug("[findContractByFunctionality] functionality " + functionality);
		

		if (functionality == null) {
			logger.error("Error: the functionality  is mandatory");
			throw new BackendException(310);
		}

	
		// A functionality without a case below gets a bean that carries only the functionality.
		ContractBean cBean = new ContractBean();
		cBean.setFunctionality(functionality);
		switch (functionality) {
			case REQUEST_REPORT_DIRECT: {
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				cBean.setShowRequestScope(true);
				cBean.setCfgRequestScopeBean(getRequestScopeBean(functionality));
				break;
			}
			case DAILY_WORK: {
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			}
	
			case ACCOUNT_CHANGE_GEN:{
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setShowEmailScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				cBean.setCfgEmailScopeBeans(getEmailScopeBeans(functionality));
				break;
			}
			
			case USER_ACCESS_CHANGE_GEN: {
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				break;
			}
			
			case ADMIN_ACCESS_CHANGE_GEN: {
				cBean.setShowUserScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			}
			case INSERT_USER_GEN: {
				cBean.setShowEntityScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				break;
			}
			case UPDATE_USER_GEN: {
				cBean.setShowEntityScope(true);
				cBean.setShowUserScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				break;
			}
			case INSERT_ENTITLEMENT_GEN: {
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				break;
			}
			case UPDATE_ENTITLEMENT_GEN: {
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				cBean.setShowEntityScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				break;
			}
			case ADMIN_DELEGATION_CHANGE_GEN:{
				cBean.setShowUserScope(true);
				cBean.setShowRepresentedScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			}
			case DELEGATION_CHANGE_GEN:{
				cBean.setShowUserScope(true);
				cBean.setShowRepresentedScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			}
	
			// Insert and update account generation share the same scope.
			case INSERT_ACCOUNT_GEN:
			case UPDATE_ACCOUNT_GEN:
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				
				break;
			
			case INCOMPATIBILITY_MANAGEMENT:
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				break;
			
			case REDIRECT_MANAGEMENT:
				cBean.setShowUserScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				break;
			
			// Authorising an account change is the only case limited to a fixed subset of request
			// types.
			case ACCOUNT_CHANGE_AUTH:
				cBean.setShowUserScope(true);
				cBean.setShowRedirectScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
			
				cBean.setShowRequestScope(true);
				cBean.setCfgRequestScopeBean(getRequestScopeBean(functionality));
	
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
	
			case USER_ACCESS_CHANGE_EXTERNAL_AUTH:					
			case DELEGATION_CHANGE_EXTERNAL_AUTH:
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
				
				
			case USER_ACCESS_CHANGE_AUTH:
				cBean.setShowUserScope(true);
				cBean.setShowRedirectScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));			
				break;
			case ADMIN_ACCESS_CHANGE_AUTH:
			case DELEGATION_CHANGE_AUTH:
			case ADMIN_DELEGATION_CHANGE_AUTH:
				cBean.setShowUserScope(true);
				cBean.setShowRedirectScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setShowEntitlementScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
			// User scope is set to false here, while the user update case below turns it on.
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
			case INSERT_ACCOUNT_AUTH:
			case UPDATE_ACCOUNT_AUTH:
				cBean.setShowUserScope(true);
				cBean.setShowRedirectScope(true);
				cBean.setShowApplicationScope(true);
				cBean.setCfgEntityScopeBeans(getEntityDataBeans(functionality));
				cBean.setShowRequiredDataScope(true);
				cBean.setCfgRequiredDataBeans(getRequiredDataBeans(functionality));
				break;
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
			// User scope is set to false here, while the other change executions turn it on.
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
	 * Only ACCOUNT_CHANGE_GEN gets entries, two of them, VIEW_TEMPLATE and VIEW_SEND_TO, both set
	 * to the TRUE value; every other functionality gets an empty list.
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
	 * Returns at most one ENTITY entry, whose value names the kind of entity the functionality
	 * acts on; functionalities not listed get an empty list.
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
	 * Functionalities other than the two below get a bean with neither request types nor statuses
	 * set.
	 */
	private CfgRequestScopeBean getRequestScopeBean(Functionality functionality) {
		CfgRequestScopeBean requestScopeBean = new CfgRequestScopeBean();
		List<RequestType> types;
		switch (functionality) {

			case REQUEST_REPORT_DIRECT:
				// The direct request report covers every request type and every status.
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
				// An empty status list is set here, unlike the default case, which leaves the
				// statuses unset.
				requestScopeBean.setRequestStatuses(new ArrayList<RequestStatus>());

				break;
			default:
				break;
		}
		return requestScopeBean;
	}

}
