/*
 * Declares the activity-side operations: lookups of modes, contexts, functionalities and activity
 * scope data, plus insert, update, status change and delete of activities. Every method ends with
 * an InitializationParms and a DAO supplied by the caller and declares BackendException. The
 * caller therefore decides which connection the work runs on, and receives failures as that
 * checked exception. Many lookups return BeanList<FrontendBean>, so callers cast the elements to
 * the bean they expect.
 */
package com.norterix.pd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.ActivityScopeParams;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepUserTypeBean;
import com.norterix.pd.common.bean.activity.CfgRequestScopeBean;
import com.norterix.pd.common.bean.activity.CfgUserTypeBean;
import com.norterix.pd.common.bean.contract.CfgFixedEntitlementScopeBean;
import com.norterix.pd.common.bean.contract.ContractBean;
import com.norterix.pd.common.bean.contract.FixedEntityScopeBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.process.CfgProcessActivityBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Operations of the ActivityDirect facade (looked up through DirectFactory).
 */
public interface IActivityDirect {

	/**
	 * order is a plain int whose accepted values this signature does not fix; the result is a List
	 * of the Mode enum.
	 */
	List<Mode> getAllModality(int order, InitializationParms ip, DAO connDAO) throws BackendException;

	BeanList<FrontendBean> findActivity(CfgActivityBean cfgActivityBean, Paging p, InitializationParms ip, DAO connDAO) throws BackendException;

	void resetUpdatedFunctionalities(InitializationParms ip, DAO connDAO) throws BackendException;

	BeanList<FrontendBean> checkUpdatableActivity(CfgActivityBean cfgActivityBean, Paging page, InitializationParms ip, DAO connDAO) throws BackendException;

	/**
	 * Returns a primitive boolean, so a result is always true or false, and a failure arrives only
	 * as BackendException.
	 */
	boolean isActivityInProcess(Long actId, InitializationParms ip, DAO connDAO) throws BackendException;

	/**
	 * The findCfgFixed...ByActivityID lookups share one shape: an activity id goes in and an
	 * untyped BeanList comes out, with one lookup for each kind of fixed scope.
	 */
	BeanList<FrontendBean> findCfgFixedUserScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException;

	BeanList<FrontendBean> findCfgFixedOURedirectScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException;

	BeanList<FrontendBean> findCfgFixedResourceScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException;

	BeanList<FrontendBean> findCfgFixedRepresentedUserScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException;

	BeanList<FrontendBean> findCfgFixedApplicationScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException;

	BeanList<FrontendBean> findCfgFixedRequiredDataByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException;

	/**
	 * Returns a LinkedHashMap keyed by String, so iteration follows insertion order. Unlike the
	 * other scope lookups, it also takes a configuration name, an entity type and a Locale.
	 */
	LinkedHashMap<String, FixedEntityScopeBean> findCfgFixedAccountEntityScope(String confName, Long activityID, String entityType, Locale locale, InitializationParms ip, DAO connDAO) throws BackendException;

	BeanList<FrontendBean> findCfgFixedEntityScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException;

	CfgRequestScopeBean findCfgActivityRequestScopeByActivityID(Long activityID, InitializationParms ip, DAO connDAO) throws BackendException;

	CfgOUTypeBean findCfgActivityOUTypeByActivityId(Long activityID, InitializationParms ip, DAO connDAO) throws BackendException;

	CfgRepOUTypeBean findCfgActivityRepresentedOUTypeByActivityId(Long activityID, InitializationParms ip, DAO connDAO) throws BackendException;

	/**
	 * The two user-type lookups return a concrete ArrayList, while the two OU-type lookups above
	 * return a single bean.
	 */
	ArrayList<CfgUserTypeBean> findCfgActivityUserTypeByActivityId(Long activityID, InitializationParms ip, DAO connDAO) throws BackendException;

	ArrayList<CfgRepUserTypeBean> findCfgActivityRepresentedUserTypeByActivityId(Long activityID, InitializationParms ip, DAO connDAO) throws BackendException;

	/**
	 * Despite the is-prefix, it returns an MNTreeBean rather than a boolean. It needs the
	 * activity, the process and an EntitlementBean role together.
	 */
	MNTreeBean isActivityInMenu(CfgActivityBean activity, CfgProcessBean process, EntitlementBean role, InitializationParms ip, DAO connDAO) throws BackendException;

	/**
	 * Returns a Long rather than the bean, and takes the scope settings as a separate
	 * ActivityScopeParams; updateActivity takes the same pair.
	 */
	Long insertActivity(CfgActivityBean cfgactivityBean, ActivityScopeParams activityScopeParams, InitializationParms ip, DAO connDAO) throws BackendException;

	void changeProcessActivityStatus(CfgProcessActivityBean cfgProcessActivityBean, InitializationParms ip, DAO connDAO) throws BackendException;

	void updateActivity(CfgActivityBean cfgactivityBean, ActivityScopeParams activityScopeParams, InitializationParms ip, DAO connDAO) throws BackendException;

	/**
	 * Returns nothing, so its outcome can only surface as a BackendException or through changes to
	 * processBean.
	 */
	void checkSubprocessOrEscalationProcess(CfgProcessBean processBean, InitializationParms ip, DAO connDAO) throws BackendException;

	void deleteActivity(CfgActivityBean activity, InitializationParms ip, DAO connDAO) throws BackendException;

	BeanList<FrontendBean> findCfgFixedEmailScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException;

	/**
	 * Unlike the untyped scope lookups, it returns a BeanList already typed to
	 * CfgFixedEntitlementScopeBean.
	 */
	BeanList<CfgFixedEntitlementScopeBean> findCfgFixedEntitlementScopeByActivity(CfgActivityBean cast, InitializationParms ip, DAO connDAO) throws BackendException;

	/**
	 * These three calls chain by type. A Mode and a ProcessType give Contexts; a Mode, a Context
	 * and a ProcessType give Functionalities; and a Functionality gives a ContractBean.
	 */
	BeanList<Context> findContextByModalityAndType(Mode modality, ProcessType functionalityType, InitializationParms ip, DAO connDAO) throws BackendException;

	BeanList<Functionality> findFunctionalityByModalityAndContextAndType(Mode modality, Context context, ProcessType processType, InitializationParms ip, DAO connDAO) throws BackendException;

	ContractBean findScopeByFunctionality(Functionality functionality, InitializationParms ip, DAO connDAO) throws BackendException;

}
