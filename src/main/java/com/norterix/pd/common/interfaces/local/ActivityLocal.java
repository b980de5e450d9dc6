/*
 * Declares the activity-design operations as an EJB local business interface: methods that return
 * Mode, Functionality and Context values, fixed-scope lookups keyed by a Long activity id, and
 * methods that insert, update or delete a CfgActivityBean. Every method ends with a token string
 * and a realm string and declares BackendException, so a caller passes the same two strings
 * through on each call. ActivityRemote declares the same methods with the same signatures, so a
 * signature change here has to be repeated there to keep the two views aligned. Depending on the
 * method, results come back as a BeanList, an ArrayList, a LinkedHashMap, a count or a single
 * bean.
 */
package com.norterix.pd.common.interfaces.local;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ProcessType;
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
import javax.ejb.Local;

/**
 * Local view of ActivityDesignerEJB.
 */
@Local
public interface ActivityLocal {

	/**
	 * Returns a plain List of Mode rather than a BeanList, unlike findCfgFunctionality and
	 * findFunctionalityContext, which return their enum values in a BeanList.
	 */
	List<Mode> getAllModality(int order, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findActivity(CfgActivityBean cfgActivityBean, Paging paging, String token, String realm) throws BackendException;

	int countActivityToSynchronize(String token, String realm) throws BackendException;

	/**
	 * Takes the functionalities as a List of String rather than the Functionality enum used
	 * elsewhere in this interface, and returns an int in the same way as
	 * countActivityToSynchronize.
	 */
	int updateAndcountActivityToSynchronizeByFunct(List<String> functionalities, String token, String realm) throws BackendException;

	/**
	 * Takes only token and realm and returns nothing, so the caller passes in nothing that says
	 * what gets reset.
	 */
	void resetUpdatedFunctionalities(String token, String realm) throws BackendException;

	BeanList<FrontendBean> checkUpdatableActivity(CfgActivityBean cfgActivityBean, Paging page, String token, String realm) throws BackendException;

	boolean isActivityInProcess(Long activityId, String token, String realm) throws BackendException;

	BeanList<Functionality> findCfgFunctionality(String token, String realm) throws BackendException;

	BeanList<Functionality> findFunctionalityByModalityAndContextAndType(Mode modality, Context context, ProcessType processType, String token, String realm) throws BackendException;

	BeanList<Context> findFunctionalityContext(String token, String realm) throws BackendException;

	BeanList<Context> findContextByModalityAndType(Mode modality, ProcessType functionalityType, String token, String realm) throws BackendException;

	/**
	 * Returns a single ContractBean for one Functionality value rather than a list.
	 */
	ContractBean findScopeByFunctionality(Functionality functionality, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findCfgFixedUserScopeByActivityID(Long activityID, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findCfgFixedOURedirectScopeByActivityID(Long activityID, String token, String realm) throws BackendException;

	/**
	 * Takes a browserLanguage string besides the activity id, as
	 * findCfgActivityRequestScopeByActivityID also does, while most of the other fixed-scope
	 * lookups take only the id.
	 */
	BeanList<FrontendBean> findCfgFixedResourceScopeByActivityID(Long activityID, String browserLanguage, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findCfgFixedRepresentedUserScopeByActivityID(Long activityID, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findCfgFixedApplicationScopeByActivityID(Long activityID, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findCfgFixedRequiredDataByActivityID(Long activityID, String token, String realm) throws BackendException;

	/**
	 * Returns a LinkedHashMap keyed by String, so iteration follows insertion order. Unlike the
	 * other scope lookups, it takes a Locale object rather than a language string, along with
	 * accountConfName and accountAttrTypeValue.
	 */
	LinkedHashMap<String, FixedEntityScopeBean> findCfgFixedAccountEntityScope(String accountConfName, Long activityID, String accountAttrTypeValue, Locale locale, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findCfgFixedEntityScopeByActivityID(Long activityID, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findCfgFixedEmailScopeByActivityID(Long activityID, String token, String realm) throws BackendException;

	CfgRequestScopeBean findCfgActivityRequestScopeByActivityID(Long activityID, String browserLanguage, String token, String realm) throws BackendException;

	CfgOUTypeBean findCfgActivityOUTypeByActivityId(Long activityID, String token, String realm) throws BackendException;

	CfgRepOUTypeBean findCfgActivityRepresentedOUTypeByActivityId(Long activityID, String token, String realm) throws BackendException;

	/**
	 * Returns a concrete ArrayList, as the represented-user-type lookup does, while the two OU
	 * type lookups above each return a single bean.
	 */
	ArrayList<CfgUserTypeBean> findCfgActivityUserTypeByActivityId(Long activityID, String token, String realm) throws BackendException;

	ArrayList<CfgRepUserTypeBean> findCfgActivityRepresentedUserTypeByActivityId(Long activityID, String token, String realm) throws BackendException;

	/**
	 * Despite the "is" prefix, this returns an MNTreeBean rather than a boolean, and it needs the
	 * activity, the process and the role together.
	 */
	MNTreeBean isActivityInMenu(CfgActivityBean cfgActivityBean, CfgProcessBean cfgProcessBean, EntitlementBean role, String token, String realm) throws BackendException;

	/**
	 * Returns a Long, while updateActivity returns nothing. Both take an ActivityScopeParams next
	 * to the CfgActivityBean.
	 */
	Long insertActivity(CfgActivityBean activityBean, ActivityScopeParams activityScopeParams, String token, String realm) throws BackendException;

	void changeProcessActivityStatus(CfgProcessActivityBean cfgProcessActivityBean, String token, String realm) throws BackendException;

	void deleteActivity(CfgActivityBean activity, String token, String realm) throws BackendException;

	void updateActivity(CfgActivityBean activityBean, ActivityScopeParams activityScopeParams, String token, String realm) throws BackendException;

	void checkSubprocessOrEscalationProcess(CfgProcessBean process, String token, String realm) throws BackendException;

	/**
	 * Takes the whole CfgActivityBean rather than a Long id, unlike the other fixed-scope lookups,
	 * and its BeanList is typed to CfgFixedEntitlementScopeBean instead of FrontendBean.
	 */
	BeanList<CfgFixedEntitlementScopeBean> findCfgFixedEntitlementScopeByActivity(CfgActivityBean activity, String token, String realm) throws BackendException;

}
