/*
 * Carries an escalation link as four boxed fields: the id of a first escalation activity, and the
 * id, name and status of the escalation process. It has no checks or derived values.
 */
package com.norterix.pd.common.bean.process;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Escalation process linked to a process activity.
 */
public class CfgProcessEscalationBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long firstEscalationActivityId;
	private Long escalationProcessId;
	/**
	 * The name is stored separately from escalationProcessId, and nothing here keeps the two in
	 * step.
	 */
	private String escalationProcessName;
	/**
	 * Stored as a Long, so null stays distinct from 0, and unboxing an unset status throws
	 * NullPointerException.
	 */
	private Long escalationStatus;

	public CfgProcessEscalationBean() {
	}

	public Long getFirstEscalationActivityId() {
		return firstEscalationActivityId;
	}

	public void setFirstEscalationActivityId(Long firstEscalationActivityId) {
		this.firstEscalationActivityId = firstEscalationActivityId;
	}

	public Long getEscalationProcessId() {
		return escalationProcessId;
	}

	public void setEscalationProcessId(Long escalationProcessId) {
		this.escalationProcessId = escalationProcessId;
	}

	public String getEscalationProcessName() {
		return escalationProcessName;
	}

	public void setEscalationProcessName(String escalationProcessName) {
		this.escalationProcessName = escalationProcessName;
	}

	public Long getEscalationStatus() {
		return escalationStatus;
	}

	public void setEscalationStatus(Long escalationStatus) {
		this.escalationStatus = escalationStatus;
	}
}
