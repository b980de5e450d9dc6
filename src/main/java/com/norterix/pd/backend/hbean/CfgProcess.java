/*
 * Holds one process definition as a mutable bean: identity fields, status and flag codes, email
 * and SMS notification settings, a priority, an optional expiration process of the same type, and
 * sets of its process-activity rows and of other processes. Equality and hashing use only name,
 * processType and realm, so two instances with different ids or descriptions still compare equal
 * when those three match. Apart from equals and hashCode, every method only reads or stores a
 * field.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

public class CfgProcess extends BackendBean {
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n" + 
			"5725-T18\n" + 
			"(C)Copyright Example Corp. 2014-2016.\n" + 
			"US Government Users Restricted Rights - Use, duplication or\n" + 
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" ;
	
	/**
	 * Boxed Long, so a process built by the no-argument constructor or either name-based
	 * constructor has a null id until setId is called.
	 */
	private Long id;
	private String name;
	public String code;
	private String functionalityContext;
	private String description;
	private Long processType;
	private Long processStatus;
	private Long extendedEscalation;
	private Timestamp creationDate;
	@Deprecated
	private String realm;
	private Long updatable;
	
	private Timestamp updateTime;
	
	private Long isProduct;
	
	private CfgNotification cfgNotificationEMAIL;
	private CfgNotification cfgNotificationSMS;
	private CfgPriority cfgPriority;
	/**
	 * Has the same type as the enclosing class, so processes can form chains through this
	 * reference.
	 */
	private CfgProcess cfgExpirationProcess;
	private Long expirationAction;
	private Long notificationEnable;
	private Long priorityOverrideEnable;
	
	private Set<CfgProcessactivity> cfgProcessactivities = new HashSet<CfgProcessactivity>(0);
	/**
	 * Membership follows the equals method below, so two processes with the same name, processType
	 * and realm cannot both be kept in this set.
	 */
	private Set<CfgProcess> cfgProcesses = new HashSet<CfgProcess>(0);

	public CfgProcess() {
	}

	public CfgProcess(Long id) {
		this.id = id;
	}
	
	/**
	 * Sets exactly the three fields that equals and hashCode read, plus functionalityContext. Note
	 * that realm comes second and functionalityContext third in the parameter list.
	 */
	public CfgProcess(String name, String realm, String functionalityContext, Long processType) {
		this.name = name;
		this.functionalityContext = functionalityContext;
		this.realm = realm;
		this.processType = processType;
	}
	
	/**
	 * pclass is stored as functionalityContext, and the given set replaces the empty default as
	 * is. Passing null therefore makes getCfgProcessactivities return null.
	 */
	public CfgProcess(String name, String pclass, String description, Set<CfgProcessactivity> cfgProcessactivities) {
		this.name = name;
		this.functionalityContext = pclass;
		this.description = description;
		this.cfgProcessactivities = cfgProcessactivities;
	}
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public Set<CfgProcessactivity> getCfgProcessactivities() {
		return cfgProcessactivities;
	}

	public void setCfgProcessactivities(Set<CfgProcessactivity> cfgProcessactivities) {
		this.cfgProcessactivities = cfgProcessactivities;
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

	@Deprecated
	public String getRealm() {
		return realm;
	}

	@Deprecated
	public void setRealm(String realm) {
		this.realm = realm;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getExtendedEscalation() {
		return extendedEscalation;
	}

	public void setExtendedEscalation(Long extendedEscalation) {
		this.extendedEscalation = extendedEscalation;
	}

	/**
	 * Combines name, processType and realm with the multiplier 31, each null field contributing 0.
	 * With all three null the result is 31*(31*(31*1+0)+0)+0 = 29791. Because these fields have
	 * public setters, changing one while the process sits in a HashSet such as cfgProcesses
	 * changes its hash, and the set can no longer find it.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((processType == null) ? 0 : processType.hashCode());
		result = prime * result + ((realm == null) ? 0 : realm.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes, so an instance of a subclass never equals a plain
		// CfgProcess, even when the three fields match.
		if (getClass() != obj.getClass())
			return false;
		CfgProcess other = (CfgProcess) obj;
		// Each of the three fields treats two nulls as equal and a null against a non-null as
		// different. The id, description and every other field never take part in the comparison.
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (processType == null) {
			if (other.processType != null)
				return false;
		} else if (!processType.equals(other.processType))
			return false;
		if (realm == null) {
			if (other.realm != null)
				return false;
		} else if (!realm.equals(other.realm))
			return false;
		return true;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getIsProduct() {
		return isProduct;
	}

	public void setIsProduct(Long isProduct) {
		this.isProduct = isProduct;
	}
	
	public CfgPriority getCfgPriority() {
		return cfgPriority;
	}

	public void setCfgPriority(CfgPriority cfgPriority) {
		this.cfgPriority = cfgPriority;
	}

	public CfgProcess getCfgExpirationProcess() {
		return cfgExpirationProcess;
	}

	public void setCfgExpirationProcess(CfgProcess cfgExpirationProcess) {
		this.cfgExpirationProcess = cfgExpirationProcess;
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

	public Set<CfgProcess> getCfgProcesses() {
		return cfgProcesses;
	}

	public void setCfgProcesses(Set<CfgProcess> cfgProcesses) {
		this.cfgProcesses = cfgProcesses;
	}

	public CfgNotification getCfgNotificationEMAIL() {
		return cfgNotificationEMAIL;
	}

	public void setCfgNotificationEMAIL(CfgNotification cfgNotificationEMAIL) {
		this.cfgNotificationEMAIL = cfgNotificationEMAIL;
	}

	public CfgNotification getCfgNotificationSMS() {
		return cfgNotificationSMS;
	}

	public void setCfgNotificationSMS(CfgNotification cfgNotificationSMS) {
		this.cfgNotificationSMS = cfgNotificationSMS;
	}
	
}
