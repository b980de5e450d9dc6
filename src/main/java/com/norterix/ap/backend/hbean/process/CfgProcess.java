package com.norterix.ap.backend.hbean.process;

import com.norterix.pd.backend.hbean.CfgNotification;
import com.norterix.pd.backend.hbean.CfgPriority;
import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Configured process definition: a named process with its activities, notification settings,
 * priority and expiration handling. Equality and hashing cover only id, name, realm,
 * processContext, processType and description.
 */
@SuppressWarnings("serial")
public class CfgProcess extends BackendBean implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n"
			+ "(C)Copyright Examplesoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	private static final long serialVersionUID = 510667852098660689L;

	// Primary Key
	private Long id;

	// Fields
	private String name;

	@Deprecated
	private String realm;

	private String processContext;
	
	private Integer processType;

	private String description;
	
	private Long status;
	
	private CfgNotification cfgNotificationEMAIL;
	
	private CfgNotification cfgNotificationSMS;
	
	//Configurable priorities
	private CfgPriority cfgPriority;
	
	//Process to be invoked when the request expires
	private CfgProcess cfgExpirationProcess;
	
	//Action on Request Expiration
	private Long expirationAction;
	
	//Expiration notification
	private Long notificationEnable;
	
	//Priority Override
	private Long priorityOverrideEnable;

	// Collections

	private Set<CfgProcessactivity> activities;

	// Constructors
	
	/**
	 * Default constructor.
	 */
	public CfgProcess() {
	}

	/**
	 * Constructor with primary key.
	 * @param processId - processId
	 */
	public CfgProcess(Long processId) {
		// Only the key is set; name and realm stay null, so hashCode and equals on this object
		// throw NullPointerException until both are assigned.
		this.id = processId;
	}

	// Property accessors

	/**
	 * @return Returns the processId.
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * @param processId - processId
	 */
	public void setId(Long processId) {
		this.id = processId;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param processName - processName
	 */
	public void setName(String processName) {
		this.name = processName;
	}

	/**
	 * @deprecated
	 * @return Returns the realm.
	 */
	@Deprecated
	public String getRealm() {
		return this.realm;
	}

	/**
	 * @deprecated
	 * @param processRealm - processRealm
	 */
	@Deprecated
	public void setRealm(String processRealm) {
		this.realm = processRealm;
	}

	/**
	 * @return Returns the processContext.
	 */
	public String getProcessContext() {
		return processContext;
	}

	/**
	 * @param context - context
	 */
	public void setProcessContext(String context) {
		this.processContext = context;
	}

	/**
	 * @return Returns the processType.
	 */
	public Integer getProcessType() {
		return processType;
	}

	/**
	 * @param type - type
	 */
	public void setProcessType(Integer type) {
		this.processType = type;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @param text - text
	 */
	public void setDescription(String text) {
		this.description = text;
	}

	/**
	 * @return Returns the activities.
	 */
	public Set<CfgProcessactivity> getProcessActivities() {
		return this.activities;
	}

	/**
	 * @param procActivities - procActivities
	 */
	public void setProcessActivities(Set<CfgProcessactivity> procActivities) {
		this.activities = procActivities;
	}

	/**
	 * Add a new process activity into the activities collection
	 * @param step - step
	 */
	public void addProcessStep(CfgProcessactivity step) {
		// The set is created on first add, so a process built with the default constructor can
		// take steps without a prior setProcessActivities call.
		if(this.activities == null) {
			this.activities = new HashSet<CfgProcessactivity>();
		}
		// A HashSet drops a step that equals one already present. Changing a step's id or authmode
		// after adding it leaves it in the wrong hash bucket.
		this.activities.add(step);
	}
	
	/**
	 * Make a readable string for the received object
	 * @see java.lang.Object#toString()
	 * @return Returns the string representation of the received object.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CfgProcess[id=");
		sb.append(this.getId());
		sb.append(",name=");
		sb.append(this.getName());
		sb.append(",realm=");
		sb.append(this.getRealm());
		sb.append(",processContext=");
		sb.append(this.processContext);
		sb.append(",processType=");
		sb.append(this.processType);
		sb.append(",description=");
		sb.append(this.description);
		sb.append(']');
		return sb.toString();
	}

	/**
	 * The hash code of the received object
	 * @see java.lang.Object#hashCode()
	 * @return Returns the hash code value of the received object
	 */
	public int hashCode() {
		int result = 17;
		// The id is unboxed here, so a null id throws NullPointerException. The XOR folds the high
		// 32 bits into the low ones; for id 5 the high half is 0, so the result is 37 * 5 = 185.
		result = 37 * (int)(this.getId() ^ (this.getId() >>> 32));
		// Name and realm are dereferenced without a check, so both must be non-null before
		// hashing.
		result = 37 * result + this.getName().hashCode();
		result = 37 * result + this.getRealm().hashCode();
		// Nullable fields are skipped when null. A null field and an empty one therefore hash
		// differently, which matches equals.
		if(this.processContext != null) {
			result = 37 * result + this.processContext.hashCode();
		}
		if(this.processType != null) {
			result = 37 * result + this.processType.hashCode();
		}
		if(this.description != null) {
			result = 37 * result + this.description.hashCode();
		}
		return result;
	}

	/**
	 * @see BackendBean#getKey()
	 */
	@Override
	public Serializable getKey() {
		// Only ids of 1 or more count as a key. A null, zero or negative id yields null and is
		// treated as having no key.
		if(this.id != null && this.id.longValue() >= 1) {
			return this.id;
		}
		return null;
	}

	/**
	 * The equals() implementation
	 * @see java.lang.Object#equals()
	 * @param other - object to be compared
	 * @return Returns true if both objects are equals; false otherwise.
	 */
	public boolean equals(Object other) {
		if(other == null) {
			return false;
		}
		if(this == other) {
			return true;
		}
		// A lazy proxy is replaced by its loaded target. Otherwise the exact-class check below
		// would see the proxy subclass and reject an equal entity.
		if (other instanceof HibernateProxy) {
			HibernateProxy proxy = (HibernateProxy) other;
			LazyInitializer li = proxy.getHibernateLazyInitializer();
			other = (CfgProcess) li.getImplementation();
		}
		// The classes must match exactly, so a subclass instance never equals a CfgProcess.
		if (other.getClass() != this.getClass()) {
			return false;
		}
		boolean areEquals = false;
		CfgProcess castedOther = (CfgProcess)other;
		// Id, name and realm on this object must be non-null or this throws NullPointerException.
		// Each nullable field matches when both sides are null or both are equal. Status,
		// notifications, priority, expiration settings and activities do not affect equality.
		areEquals = (this.getId().equals(castedOther.getId()))
			&& (this.getName().equals(castedOther.getName()))
			&& (this.getRealm().equals(castedOther.getRealm()))
			&& (((this.processContext != null)
					&& (this.processContext.equals(castedOther.getProcessContext())))
					|| ((this.processContext == null)
							&& (castedOther.getProcessContext() == null)))
			&& (((this.processType != null)
					&& (this.processType.equals(castedOther.getProcessType())))
					|| ((this.processType == null)
							&& (castedOther.getProcessType() == null)))
			&& (((this.description != null)
					&& (this.description.equals(castedOther.getDescription())))
					|| ((this.description == null)
							&& (castedOther.getDescription() == null)));
		return areEquals;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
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
