package com.norterix.pd.backend.dao;
import com.norterix.ap.backend.util.enums.ProcessActivityStatus;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgActivityRequiredData;
import com.norterix.pd.backend.hbean.CfgFixedReqStatusScope;
import com.norterix.pd.backend.hbean.CfgFixedReqTypeScope;
import com.norterix.pd.backend.hbean.CfgOutype;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.backend.hbean.CfgRepOutype;
import com.norterix.pd.backend.hbean.CfgRepUsertype;
import com.norterix.pd.backend.hbean.CfgUsertype;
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
import com.norterix.pd.common.bean.process.CfgProcessActivityBean;
import com.engiweb.toolkit.common.BackendException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Data access for activity configuration: inserting an activity with its fixed scopes, changing
 * the status of an activity inside a process, and deleting an activity that nothing still
 * references.
 */
public class ActivityHome extends SwimConsoleHome 
{
    /**
     * Saves a new activity, attaches every scope given in activityScopeParams to the saved object,
     * writes the new id back into activityBean and returns it. A duplicate name, functionality and
     * realm, or any save failure, ends with code 20006.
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
	// Only an id of zero or below counts as new. Any positive id is rejected, so a caller must not
	// reuse a bean that was already inserted.
	if (activityBean.getId() > 0) 
	{
	    logger.error("Error during insert the activity. Id value is not null, i cannot set it as must be null");
	    throw new BackendException(703);
	}
	// Missing lists become empty ones, so the scope conversions below always receive a list. An
	// absent scope is stored as an empty scope.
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
	// The duplicate check uses the name and functionality of the converted entity but the realm of
	// the incoming bean. A non-null key on the returned object means a match exists.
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
	    hCfgActivity = (CfgActivity) cntSQL.cmdHome.saveORupdate(hCfgActivity);
	    id = hCfgActivity.getId();
	    logger.debug("[insertNewCfgActivity] Activity id created = " + id);

	    // After insert new activity get the ID and set WfStatus field
	    hCfgActivity.setWfStatus(hCfgActivity.getWfStatus() + String.valueOf(id));
	} 
	catch (Exception e) 
	{
	    logger.error("Error during save activity", e);
	    // Save failures reuse the duplicate-name code, so a caller cannot tell the two cases apart
	    // from the code alone.
	    throw new BackendException(20006);
	}

	if (beneficiaryScopeParams != null) 
	{
	    // Set fixed beneficiary user type
	    if (beneficiaryScopeParams.getUserType() != null && beneficiaryScopeParams.getUserType().size() != 0) 
	    {
		Set<CfgUsertype> userTypeMap = new HashSet<CfgUsertype>();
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
		    // The ou type is added to the existing collection rather than replacing it, so
		    // getCfgOuTypes() must not return null here.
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
	    logger.debug("set redirect ou scope data " + redirectUserScopeParams.getListOU().size());
	    hCfgActivity.setFixedRedirectOuScope((Set) ConverterBean.convertWBListToHBSet(redirectUserScopeParams.getListOU()));
	    logger.debug("Redirect Ou scope data set");
	}

	// Set fixed represented parameters
	if (representedParams != null) {
	    // Set represented user type data
	    if (representedParams.getUserType() != null && representedParams.getUserType().size() != 0) {
		Set<CfgRepUsertype> userTypeMap = new HashSet<CfgRepUsertype>();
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
            // The single email scope is wrapped in a one-element list so the shared list-to-set
            // converter can be used.
            List<FixedEmailScopeBean> em = new ArrayList<FixedEmailScopeBean>();
            em.add(fixedEmailScopeBean);
            hCfgActivity.setFixedEmailScopes((Set) ConverterBean.convertWBListToHBSet((List) em));
        }
	// Set required data scope
	logger.debug("set required data " + cfgRequiredDataBeanList.size());
	// Each required data entry is copied field by field (key, value, type) into a new entity, in
	// the order of the input list.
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
	    // Both request lists are read without a null check and each entry is cast to String. A
	    // non-String entry fails with ClassCastException.
	    for (int i = 0; i < requestScopeBean.getFixedRequestStatus().size(); i++) {
		requestScope = (String) requestScopeBean.getFixedRequestStatus().get(i);
		hCfgActivity.getFixedRequestStatusScope().add(new CfgFixedReqStatusScope(requestScope));
	    }
	    for (int i = 0; i < requestScopeBean.getFixedRequestType().size(); i++) {
		requestScope = (String) requestScopeBean.getFixedRequestType().get(i);
		hCfgActivity.getFixedRequestTypeScope().add(new CfgFixedReqTypeScope(requestScope));
	    }
	}
	// The caller's bean carries the generated id after this call.
	activityBean.setId(id);
	return id;
    }
    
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
	// An id of zero or below is treated as missing, matching the insert rule that only positive
	// ids exist.
	if (cfgProcessActivityBean.getCfgActivityBean().getId() <= 0) {
	    logger.error("Error: activity id is null");
	    throw new BackendException(310);
	}
	if (cfgProcessActivityBean.getProcessActivityStatus() == null) {
	    logger.error("Error: the ProcessActivityStatus is mandatory");
	    throw new BackendException(310);
	}

	Long processId = cfgProcessActivityBean.getCfgProcessId();
	Long status = cfgProcessActivityBean.getProcessActivityStatus();
	long activityId = cfgProcessActivityBean.getCfgActivityBean().getId();
	logger.debug("[changeProcessActivityStatus] processId " + processId);
	logger.debug("[changeProcessActivityStatus] status " + status);
	logger.debug("[changeProcessActivityStatus] activty id " + activityId);

	if (status > 1) {
	    logger.error("Error: the process activity status is not allowed with value " + status);
	}
	ProcessActivityStatus pastatus = ProcessActivityStatus.get(status);

	CfgProcessactivity pa = new CfgProcessactivity();
	// The row is found by the process-activity bean's own id. processId and activityId are only
	// logged.
	pa.setId(cfgProcessActivityBean.getId());
	pa = (CfgProcessactivity) cntSQL.cmdHome.checkID(pa, true);

	// set status new value
	pa.setProcessActivityStatus(pastatus.getValue());
    }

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

	// Deletion is refused while the activity is used by any process (20002) or menu link (20003).
	// These checks run before delete so no such links are left pointing at a removed activity.
	if (hCfgActivity.getCfgProcessactivities().size() > 0) {
	    logger.warn("Impossible to delete activity " + hCfgActivity.getName() + " as is present in one or more processes");
	    throw new BackendException(20002);
	}

	if (hCfgActivity.getMnLinks().size() > 0) {
	    logger.warn("Impossible to delete activity " + hCfgActivity.getName() + " as is present in one or more menu link");
	    throw new BackendException(20003);
	}

	try {
	    cntSQL.cmdHome.delete(hCfgActivity);
	} catch (Throwable e) {
	    logger.error("Error during delete activity", e);
	    throw new BackendException(20001);
	}
    }
  }
