/*
 * Holds one process configuration as mutable properties behind plain getter/setter pairs, with no
 * logic or checks of its own. Scalar settings sit beside nested priority and email/SMS
 * notification beans, a link to another CfgProcessBean, and four lists. The lists start as empty
 * ArrayLists, so their getters return a usable list until a setter replaces it. Every getter hands
 * out the stored object itself, so changes made through it are seen by every holder of this bean.
 */
package com.norterix.pd.common.bean.process;

import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.settings.CfgNotificationBean;
import com.norterix.pd.common.bean.settings.CfgPriorityBean;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Process (workflow) with its activities, notifications and priority.
 */
public class CfgProcessBean extends FrontendBean {

	/**
	 * Fixed at 1, so Java serialization treats every shape of this class as compatible: fields
	 * missing from the stream come back as null, and extra fields in the stream are ignored.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String code;
	private String functionalityContext;
	private String description;
	/**
	 * Type, status and the flags below are boxed Long values, so null (never set) stays distinct
	 * from 0, and unboxing a null one throws NullPointerException.
	 */
	private Long processType;
	private Long processStatus;
	private Timestamp creationDate;
	private String realm;
	private Long extendedEscalation;
	private Long updatable;
	private Timestamp updateTime;
	private Long isProduct;
	private Long expirationAction;
	private Long notificationEnable;
	private Long priorityOverrideEnable;
	private Long authmode;
	private CfgPriorityBean cfgPriority;
	private CfgNotificationBean cfgNotificationEMAIL;
	private CfgNotificationBean cfgNotificationSMS;
	/**
	 * Has the same type as this class, so beans can chain or even point back to themselves.
	 * Nothing here stops a cycle, so code that follows this link repeatedly needs its own stop
	 * condition.
	 */
	private CfgProcessBean cfgExpirationProcess;
	/**
	 * Starts empty rather than null, but setProcessActivitiesList can still store null, after
	 * which iterating the getter's result throws.
	 */
	private List<CfgProcessActivityBean> processActivitiesList = new ArrayList<CfgProcessActivityBean>();
	private List<CfgActivityBean> cfgActivityBeanList = new ArrayList<CfgActivityBean>();
	/**
	 * Holds Integer elements, whereas processStatus is a Long; Long.equals on an Integer is always
	 * false, so mixing the two needs an explicit conversion.
	 */
	private List<Integer> notStatusFind = new ArrayList<Integer>();
	private List<Integer> orStatusFind = new ArrayList<Integer>();

	public CfgProcessBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFunctionalityContext() {
		return functionalityContext;
	}

	public void setFunctionalityContext(String functionalityContext) {
		this.functionalityContext = functionalityContext;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getProcessType() {
		return processType;
	}

	public void setProcessType(Long processType) {
		this.processType = processType;
	}

	public Long getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(Long processStatus) {
		this.processStatus = processStatus;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public Long getExtendedEscalation() {
		return extendedEscalation;
	}

	public void setExtendedEscalation(Long extendedEscalation) {
		this.extendedEscalation = extendedEscalation;
	}

	public Long getUpdatable() {
		return updatable;
	}

	public void setUpdatable(Long updatable) {
		this.updatable = updatable;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	public Long getIsProduct() {
		return isProduct;
	}

	public void setIsProduct(Long isProduct) {
		this.isProduct = isProduct;
	}

	public Long getExpirationAction() {
		return expirationAction;
	}

	public void setExpirationAction(Long expirationAction) {
		this.expirationAction = expirationAction;
	}

	public Long getNotificationEnable() {
		return notificationEnable;
	}

	public void setNotificationEnable(Long notificationEnable) {
		this.notificationEnable = notificationEnable;
	}

	public Long getPriorityOverrideEnable() {
		return priorityOverrideEnable;
	}

	public void setPriorityOverrideEnable(Long priorityOverrideEnable) {
		this.priorityOverrideEnable = priorityOverrideEnable;
	}

	public Long getAuthmode() {
		return authmode;
	}

	public void setAuthmode(Long authmode) {
		this.authmode = authmode;
	}

	public CfgPriorityBean getCfgPriority() {
		return cfgPriority;
	}

	public void setCfgPriority(CfgPriorityBean cfgPriority) {
		this.cfgPriority = cfgPriority;
	}

	public CfgNotificationBean getCfgNotificationEMAIL() {
		return cfgNotificationEMAIL;
	}

	public void setCfgNotificationEMAIL(CfgNotificationBean cfgNotificationEMAIL) {
		this.cfgNotificationEMAIL = cfgNotificationEMAIL;
	}

	public CfgNotificationBean getCfgNotificationSMS() {
		return cfgNotificationSMS;
	}

	public void setCfgNotificationSMS(CfgNotificationBean cfgNotificationSMS) {
		this.cfgNotificationSMS = cfgNotificationSMS;
	}

	public CfgProcessBean getCfgExpirationProcess() {
		return cfgExpirationProcess;
	}

	/**
	 * Stores the reference as given, so passing this same bean makes it its own expiration
	 * process.
	 */
	public void setCfgExpirationProcess(CfgProcessBean cfgExpirationProcess) {
		this.cfgExpirationProcess = cfgExpirationProcess;
	}

	public List<CfgProcessActivityBean> getProcessActivitiesList() {
		return processActivitiesList;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later edits to that list show here; passing
	 * null replaces the default empty list.
	 */
	public void setProcessActivitiesList(List<CfgProcessActivityBean> processActivitiesList) {
		this.processActivitiesList = processActivitiesList;
	}

	public List<CfgActivityBean> getCfgActivityBeanList() {
		return cfgActivityBeanList;
	}

	public void setCfgActivityBeanList(List<CfgActivityBean> cfgActivityBeanList) {
		this.cfgActivityBeanList = cfgActivityBeanList;
	}

	public List<Integer> getNotStatusFind() {
		return notStatusFind;
	}

	public void setNotStatusFind(List<Integer> notStatusFind) {
		this.notStatusFind = notStatusFind;
	}

	public List<Integer> getOrStatusFind() {
		return orStatusFind;
	}

	public void setOrStatusFind(List<Integer> orStatusFind) {
		this.orStatusFind = orStatusFind;
	}
}
