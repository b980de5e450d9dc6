package com.norterix.ap.backend.hbean.process;

import com.norterix.ap.backend.hbean.request.ApproverType;
import com.norterix.ap.backend.hbean.request.RequestNotification;
import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Links an activity into a process, with optional next, escalation and subprocess targets.
 * Identity is based on id and authmode.
 */
@SuppressWarnings("serial")
public class CfgProcessactivity extends BackendBean implements Serializable, Cloneable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n"
			+ "(C)Copyright Examplesoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	private static final long serialVersionUID = 5730500142011258838L;

	// Primary Key
	
	private Long id;

	// Fields

	private CfgActivity activity;
	private CfgProcess process;

	
	// Fields in case of link to next activity
	private CfgActivity nextActivity;
	
	// Fields in case of escalation
	private CfgProcess escalationProcess;
	private CfgActivity escalationActivity;
	
	// Fields in case of subprocess
	private CfgProcess subProcess;
	private CfgActivity subActivity;
	
	private Integer authmode;
	private Integer counter;
	
	private ApproverType approver;

	// Number of approvers required for this activity
	private Long approverRequired;
	
	// Collections

	private Set<CfgProcessActivityAction> processActivityActions;
	
	/**
	 * Both notification sets start empty, so their getters return a usable set until a setter
	 * replaces it, possibly with null.
	 */
	private Set<RequestNotification> requestNotificationsForPaNotification = new HashSet<RequestNotification>(0);
	private Set<RequestNotification> requestNotificationsForPaWorking = new HashSet<RequestNotification>(0);

	private String permission;

	private Long status;
	
	// Constructors
		

	/**
	 * Default constructor.
	 */
	public CfgProcessactivity() {
	}

	/**
	 * Constructor with primary key.
	 * @param id - id
	 */
	public CfgProcessactivity(Long id) {
		this.id = id;
	}

	/**
	 * Constructor with primary key values.
	 * @param process - process
	 * @param activity - activity
	 */
	public CfgProcessactivity(CfgProcess process, CfgActivity activity) {
		// No id is set here. Until setId is called, equals treats the bean as equal only to
		// itself.
		this.process = process;
		this.activity = activity;
	}

	/**
	 * @return Returns the process activity id.
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * @param id - id
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return Returns the activity.
	 */
	public CfgActivity getActivity() {
		return this.activity;
	}

	/**
	 * @param cfgActivity - cfgActivity
	 */
	public void setActivity(CfgActivity cfgActivity) {
		this.activity = cfgActivity;
	}

	/**
	 * @return Returns the process.
	 */
	public CfgProcess getProcess() {
		return this.process;
	}

	/**
	 * @param cfgProcess - cfgProcess
	 */
	public void setProcess(CfgProcess cfgProcess) {
		this.process = cfgProcess;
	}

	/**
	 * @return Returns the nextActivity.
	 */
	public CfgActivity getNextActivity() {
		return this.nextActivity;
	}

	/**
	 * @param nextActivity - nextActivity
	 */
	public void setNextActivity(CfgActivity nextActivity) {
		this.nextActivity = nextActivity;
	}

	/**
	 * @return Returns the escalationProcess.
	 */
	public CfgProcess getEscalationProcess() {
		return this.escalationProcess;
	}

	/**
	 * @param escalationProcess - escalationProcess
	 */
	public void setEscalationProcess(CfgProcess escalationProcess) {
		this.escalationProcess = escalationProcess;
	}

	/**
	 * @return Returns the escalationActivity.
	 */
	public CfgActivity getEscalationActivity() {
		return this.escalationActivity;
	}

	/**
	 * @param escalationActivity - escalationActivity
	 */
	public void setEscalationActivity(CfgActivity escalationActivity) {
		this.escalationActivity = escalationActivity;
	}

	/**
	 * @return Returns the subProcess.
	 */
	public CfgProcess getSubProcess() {
		return this.subProcess;
	}

	/**
	 * @param subProcess - subProcess
	 */
	public void setSubProcess(CfgProcess subProcess) {
		this.subProcess = subProcess;
	}

	/**
	 * @return Returns the subActivity.
	 */
	public CfgActivity getSubActivity() {
		return this.subActivity;
	}

	/**
	 * @param subActivity - subActivity
	 */
	public void setSubActivity(CfgActivity subActivity) {
		this.subActivity = subActivity;
	}

	/**
	 * @return Returns the authmode.
	 */
	public Integer getAuthmode() {
		return this.authmode;
	}

	/**
	 * @param authmode - authmode
	 */
	public void setAuthmode(Integer authmode) {
		this.authmode = authmode;
	}

	/**
	 * @return Returns the approver.
	 */
	public ApproverType getApprover() {
		return this.approver;
	}	
	
	
	/**
	 * @param approverType - approverType
	 */
	public void setApprover(ApproverType approverType) {
		this.approver = approverType;
	}

	/**
	 * @return Returns the processActivityActions.
	 */
	public Set<CfgProcessActivityAction> getProcessActivityActions() {
		return this.processActivityActions;
	}

	/**
	 * @param actions - actions
	 */
	public void setProcessActivityActions(Set<CfgProcessActivityAction> actions) {
		this.processActivityActions = actions;
	}

	/**
	 * Make a readable string for the received object
	 * @see java.lang.Object#toString()
	 * @return Returns the string representation of the received object.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CfgProcessactivity[id=");
		sb.append(this.id);
		sb.append(",authmode=");
		sb.append(this.authmode);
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
		// Id and authmode add to the hash only when present.
		if(this.id != null) {
			result = 37 * result + this.id.hashCode();
		}
		if(this.authmode != null) {
			result = 37 * result + this.authmode.hashCode();
		}
		return result;
	}

	/**
	 * @see BackendBean#getKey()
	 */
	@Override
	public Serializable getKey() {
		// A null id falls through and is returned as null; ids below 1 are also reported as no
		// key.
		if(this.id != null && this.id.longValue() < 1) {
			return null;
		}
		return this.id;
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
        // The proxy is unwrapped so the exact-class check compares real entity classes.
        if (other instanceof HibernateProxy) {
            HibernateProxy proxy = (HibernateProxy) other;
            LazyInitializer li = proxy.getHibernateLazyInitializer();
            other = (CfgProcessactivity) li.getImplementation();
        }
		// The classes must match exactly, so subclasses never compare equal.
		if (other.getClass() != this.getClass()) {
			return false;
		}
		boolean areEquals = false;
		CfgProcessactivity castedOther = (CfgProcessactivity)other;
		// Equality uses only id and authmode. Process, activity, targets, approver and the action
		// sets are ignored.
		areEquals = (this.id != null && this.id.equals(castedOther.getId()))
			&& (((this.authmode != null)
					&& (this.authmode.equals(castedOther.getAuthmode())))
					|| ((this.authmode == null)
							&& (castedOther.getAuthmode() == null)));
		return areEquals;
	}

	
	/**
	 * @return Returns the counter.
	 */
	public Integer getCounter() {
		return this.counter;
	}

	
	/**
	 * @param count - count
	 */
	public void setCounter(Integer count) {
		this.counter = count;
	}
	
	/**
	 * super.clone already copies every field by reference. The two escalation assignments keep
	 * those same references, and all sets stay shared with the original.
	 */
	@Override
	public Object clone() {
       CfgProcessactivity other;
		try {
			other = (CfgProcessactivity) super.clone();
			other.escalationActivity = escalationActivity;
			other.escalationProcess = escalationProcess;
		} catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone is not expected to throw here.
            throw new InternalError();
        }
		return other;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public Long getApproverRequired() {
		return approverRequired;
	}

	public void setApproverRequired(Long approverRequired) {
		this.approverRequired = approverRequired;
	}

	public Set<RequestNotification>getRequestNotificationsForPaNotification() {
			return this.requestNotificationsForPaNotification;
	}

	public void setRequestNotificationsForPaNotification(Set<RequestNotification> requestNotifications) {
			this.requestNotificationsForPaNotification = requestNotifications;
	}

	public Set<RequestNotification>getRequestNotificationsForPaWorking() {
			return this.requestNotificationsForPaWorking;
	}

	public void setRequestNotificationsForPaWorking(Set<RequestNotification> requestNotifications) {
			this.requestNotificationsForPaWorking = requestNotifications;
	}

	
	
}
