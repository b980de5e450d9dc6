/*
 * Summarizes one request for the mobile list and for push notifications as a Serializable bean;
 * RequestBean embeds it as the head of the full detail. Status, type, beneficiary and workflow
 * priority are held as display strings rather than enum constants or codes, and this class does no
 * conversion.
 */
package com.norterix.ap.common.bean.mobile;

import java.io.Serializable;
import java.util.Date;

/**
 * Summary of a request as the mobile client lists it and the push notification carries it.
 */
public class RequestLightBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long requestID;
	/**
	 * Nullable like requestID; the class sets no relation between the two values.
	 */
	private Long subRequestID;
	private String businessRole;
	private Date createdOn;
	private String note;
	private String status;
	private String type;
	private String beneficiary;
	/**
	 * A free string here, while WorkflowPriority holds a priority as a Long code, so the two do
	 * not match without an explicit mapping.
	 */
	private String workflowPriority;
	private String permission;

	public Long getRequestID() {
		return requestID;
	}

	public void setRequestID(Long requestID) {
		this.requestID = requestID;
	}

	public Long getSubRequestID() {
		return subRequestID;
	}

	public void setSubRequestID(Long subRequestID) {
		this.subRequestID = subRequestID;
	}

	public String getBusinessRole() {
		return businessRole;
	}

	public void setBusinessRole(String businessRole) {
		this.businessRole = businessRole;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBeneficiary() {
		return beneficiary;
	}

	public void setBeneficiary(String beneficiary) {
		this.beneficiary = beneficiary;
	}

	public String getWorkflowPriority() {
		return workflowPriority;
	}

	public void setWorkflowPriority(String workflowPriority) {
		this.workflowPriority = workflowPriority;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}
