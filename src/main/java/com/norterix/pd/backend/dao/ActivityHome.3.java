package com.norterix.pd.backend.dao;

import com.norterix.pd.backend.hbean.CfgActivity;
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
import com.norterix.pd.common.ConverterBean;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepUserTypeBean;
import com.norterix.pd.common.bean.activity.CfgRequestScopeBean;
import com.norterix.pd.common.bean.activity.CfgUserTypeBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;

import common.direct.DirectFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;

public class ActivityHome extends SwimConsoleHome {

	private String getLocalizedFixedResourceNameMap(Session session,
			String key, String resourceName, String browserLanguage) throws BackendException {
		// Without a prefix there is nothing to look up, so the raw resource name is returned as
		// the label.
		if (key == null)
			return resourceName;

		super.checkProperties();
		String lang = browserLanguage;
		String localizedMessage = null;
		logger.info("ResourceLabels key " + key);
		logger.info("ResourceLabels filter " + resourceName);
		// Only "it" and "en" are accepted, ignoring case. Null or any other language falls back to
		// "en".
		if (lang == null || (!lang.equalsIgnoreCase("it") && !lang.equalsIgnoreCase("en"))) {
			logger
					.warn("Recovering request type or status label. Language in use is "
							+ lang + " but is not supported; use default one-->en");
			lang = "en";
		}
		Query requestMsg = null;
		String hql = "select i18n.message, i18n.code.code from com.norterix.pd.backend.hbean.localization.I18nMessage i18n where i18n.language.language = :language and i18n.code.code = :code order by i18n.code.code asc";
		requestMsg = session.createQuery(hql);
		requestMsg.setString("language", lang);
		// The lookup code is the prefix and the name joined with no separator. Prefix "A." with
		// name "B" gives "A.B".
		requestMsg.setString("code", key + resourceName);

		List<Object[]> result = (List<Object[]>) requestMsg.list();
		if (result.size() == 0) {
			logger.debug(">> " + key + resourceName + " is not localized !" + key + resourceName + "!");
			// An unlocalized code comes back wrapped in exclamation marks, for example "!A.B!",
			// not null. Callers therefore never get null for a non-null key.
			return ("!" + key + resourceName + "!");
		}
		// With several matching rows the loop keeps overwriting, so the message of the last row
		// wins.
		for (int i = 0; i < result.size(); i++) {
			logger.debug(">> " + key + resourceName + " localized as: " + result.get(i)[0]);
			// String.valueOf turns a null message column into the text "null" rather than
			// returning null.
			localizedMessage = String.valueOf(result.get(i)[0]);
		}
		logger.debug("ResourceLabel " + localizedMessage);
		return localizedMessage;
	}

	@SuppressWarnings("unchecked")
	public BeanList<FrontendBean> findCfgFixedUserScopeByActivityID(
			Long activityID) throws BackendException {
		logger.debug("[findCfgFixedUserScopeByActivityID] activityID "
				+ activityID);

		// A null activity id is rejected with code 310 before any lookup. Every method here uses
		// the same code for missing arguments.
		if (activityID == null) {
			logger.error("Error: the activityID is mandatory");
			throw new BackendException(310);
		}

		super.checkProperties();

		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);

		// Check if activity exist in backend
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
				
		// The converter takes a List, so the fixed OU scope entries are copied into one in
		// iteration order.
		List<CfgUserScopeOu> tmp = new ArrayList<CfgUserScopeOu>();
		Iterator<CfgUserScopeOu> itr = cfgActivity.getFixedOuScope().iterator();
		while (itr.hasNext()) {
			tmp.add((CfgUserScopeOu) itr.next());
		}
		BeanList<FrontendBean> beanList = ConverterBean.convertHBListToWBList(
				tmp, false);
		return beanList;
	}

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
		
		// The redirect OU scope entries are copied into a List for the converter, in iteration
		// order.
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
	 * Each fixed resource scope gets a display label: its localized name when the prefix and name
	 * resolve, otherwise the "!…!" marker or the raw name.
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
			// The raw name is set first so the label keeps it if the lookup returns null.
			cfgFixedResourceScope
					.setResourceLabel(cfgFixedResourceScope.getResourceName());

			// A null browser language always resolves to "en" inside the lookup.
			localizedResName = getLocalizedFixedResourceNameMap(cntSQL.cmdHome
					.getSession(), cfgFixedResourceScope
					.getLocalizationPrefix(), cfgFixedResourceScope
					.getResourceName(), null);

			if (localizedResName != null) {
				cfgFixedResourceScope.setResourceLabel(localizedResName);
			}
			tmp.add(cfgFixedResourceScope);
		}

		BeanList<FrontendBean> beanList = ConverterBean.convertHBListToWBList(
				tmp, false);
		return beanList;
	}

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
		
		// The represented OU scope entries are copied into a List for the converter, in iteration
		// order.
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
		// The application interface is looked up once and reused for every fixed application.
		IApplicationDirect iApplicationDirect = (IApplicationDirect) DirectFactory
				.getDirectInterface("profilemanager.ApplicationEJB");
		for (CfgUserScopeApplication fixedScopeApplication : fixedApps) {

			Long id = fixedScopeApplication.getApplicationId();
			String name = fixedScopeApplication.getApplicationName();
			// The stored application id must be non-null, since longValue() is called on it.
			ApplicationBean a = new ApplicationBean(id.longValue());
			a.setName(name);
			a = (ApplicationBean) iApplicationDirect.checkAB(a, false, this);
			// The application counts as found only when the check returns an id of 1 or more.
			// Otherwise the stored name gets the suffix "[NOTFOUND]", for example "App" becomes
			// "App[NOTFOUND]".
			if (a.getId() != null && a.getId() >= 1) {
				// The stored application name is replaced with the current one returned by the
				// check.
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
		
		// The required data entries are copied into a List for the converter, in iteration order.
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
		
		// Entity scopes already come as a List and go to the converter as they are.
		List<FixedEntityScope> tmp = cfgActivity.getFixedEntityScopes();
		BeanList<FrontendBean> beanList = ConverterBean.convertHBListToWBList(tmp, false);
		return beanList;
	} 
	
	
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
		
		// Email scopes are a Set, so the set converter is used instead of the list one.
		Set<FixedEmailScope> tmp = cfgActivity.getFixedEmailScopes();
		BeanList<FrontendBean> beanList = ConverterBean.convertHBSetToWBList(tmp);
		return beanList;
	} 
	
	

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
		
		// Request types and statuses are flattened to their values. Both lists stay empty when the
		// activity has no such scope.
		CfgRequestScopeBean cfgRequestScopeBean = new CfgRequestScopeBean();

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
		// With no OU type this returns null, not an empty bean. Only the first element the set's
		// iterator yields is converted, so with several types the choice follows iteration order.
		if (cfgActivity.getCfgOuTypes().isEmpty())
			return null;

		CfgOutype cfgOuType = (CfgOutype) cfgActivity.getCfgOuTypes()
				.iterator().next();
		CfgOUTypeBean ouType = (CfgOUTypeBean) ConverterBean.HB2AB(cfgOuType);
		return ouType;
	}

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
		// With no represented OU type this returns null. Otherwise only the first element from the
		// iterator is converted.
		if (cfgActivity.getCfgRepresentedOuTypes().isEmpty())
			return null;

		CfgRepOutype cfgOuType = (CfgRepOutype) cfgActivity
				.getCfgRepresentedOuTypes().iterator().next();
		CfgRepOUTypeBean bean = (CfgRepOUTypeBean) ConverterBean.HB2AB(cfgOuType);
		return bean;
	}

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
		
		
		// An empty user type set gives null rather than an empty list, so callers must check for
		// null.
		if (cfgActivity.getCfgUserTypes().isEmpty())
			return null;

		
		// This cast throws ClassCastException unless the converter's result is an ArrayList.
		ArrayList<CfgUserTypeBean> utBeans = (ArrayList<CfgUserTypeBean>)ConverterBean.convertHBSetToWBList(cfgActivity.getCfgUserTypes());
		
		return utBeans;
	}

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
		// An empty represented user type set gives null rather than an empty list.
		if (cfgActivity.getCfgRepresentedUserTypes().isEmpty())
			return null;
		
		ArrayList<CfgRepUserTypeBean> utBeans = (ArrayList<CfgRepUserTypeBean>)ConverterBean.convertHBSetToWBList(cfgActivity.getCfgRepresentedUserTypes());		
		return utBeans;
	}

	
	/**
	 * Returns the menu tree node linked to this role, process and activity. Returns null when the
	 * role has no mapping in the realm, or when the links are not exactly one. The activity must
	 * be non-null, and the process and role must have names. Otherwise it throws BackendException
	 * 310.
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
		
		if (role == null || role.getName() == null) {			
			logger.error("Error: the role is null");
			throw new BackendException(310);
		}
		
		logger.debug("[isActivityInMenu] cfgActivity " + cfgActivityBean);
		logger.debug("[isActivityInMenu] cfgProcess " + cfgProcessBean);
		logger.debug("[isActivityInMenu] Entitlement " + role);
		logger.debug("[isActivityInMenu] realm " + realm);
		
		super.checkProperties();
		
		MnRoleMapping mnRoleMapping = new MnRoleMapping();
		mnRoleMapping.setRealm(realm);
		// Role names are stored lowercased per realm, so the lookup lowercases them too.
		mnRoleMapping.setRolename(role.getName().toLowerCase());
		
		// Any Throwable from the role mapping lookup ends here with null, not only a missing
		// mapping.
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
		// This stays null unless exactly one link matches. Zero or several matches both give null.
		MNTreeBean mnTreeBean = null;
		
		// Only a single matching link is taken as the menu entry
		if (linkList.size() == 1) {
			mnLink = linkList.get(0);
			MnTree mnTree = mnLink.getMnTree();
			mnTreeBean = (MNTreeBean) ConverterBean.HB2AB(mnTree);
			
		}		
		return mnTreeBean;
	}
}
