/*
 * Carries an access request in both directions: as the body posted to create a request and as the
 * answer of the request endpoints. It holds the request's ids, state codes and dates, the
 * applicant and the beneficiary (each as id, user id, name and surname), the roles to add and to
 * remove, and an extension with account and form data. Nothing here checks or defaults a field, so
 * every field, including both role lists and the extension, may be null and readers must test for
 * it.
 */
package com.ibm.scimdefinition.igi.resources.arm;

import com.ibm.scimdefinition.core.resources.ScimEntitlement;

import java.util.Date;
import java.util.List;

/**
 * Access request.
 */
public class ScimARMRequest {

	private Long id;
	/**
	 * JSON-B takes property names from the getters, so the JSON names keep the underscore, as in
	 * "parentRequest_id". Renaming a getter or setter changes the wire name.
	 */
	private Long parentRequest_id;
	private String permission;
	/**
	 * Both status and type are bare Long codes with no mapping in this class.
	 */
	private Long requestStatus;
	private Long requestType;
	private String notes;
	private Date createdOn;
	private Date expirationDate;
	/**
	 * The applicant and the beneficiary each come as four loose fields rather than a ScimUser, so
	 * a caller may fill any subset.
	 */
	private Long applicant_id;
	private String applicant_userid;
	private String applicant_name;
	private String applicant_surname;
	private Long beneficiary_id;
	private String beneficiary_userid;
	private String beneficiary_name;
	private String beneficiary_surname;
	/**
	 * Null until set, unlike ScimRequestUserAccountCreation.entityFields, which starts as an empty
	 * list.
	 */
	private List<ScimEntitlement> rolesToAdd;
	private List<ScimEntitlement> rolesToRemove;
	/**
	 * Null unless the caller sends it.
	 */
	private ScimRequestUserAccountCreation extension;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentRequest_id() {
		return parentRequest_id;
	}

	public void setParentRequest_id(Long parentRequest_id) {
		this.parentRequest_id = parentRequest_id;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public Long getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(Long requestStatus) {
		this.requestStatus = requestStatus;
	}

	public Long getRequestType() {
		return requestType;
	}

	public void setRequestType(Long requestType) {
		this.requestType = requestType;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Long getApplicant_id() {
		return applicant_id;
	}

	public void setApplicant_id(Long applicant_id) {
		this.applicant_id = applicant_id;
	}

	public String getApplicant_userid() {
		return applicant_userid;
	}

	public void setApplicant_userid(String applicant_userid) {
		this.applicant_userid = applicant_userid;
	}

	public String getApplicant_name() {
		return applicant_name;
	}

	public void setApplicant_name(String applicant_name) {
		this.applicant_name = applicant_name;
	}

	public String getApplicant_surname() {
		return applicant_surname;
	}

	public void setApplicant_surname(String applicant_surname) {
		this.applicant_surname = applicant_surname;
	}

	public Long getBeneficiary_id() {
		return beneficiary_id;
	}

	public void setBeneficiary_id(Long beneficiary_id) {
		this.beneficiary_id = beneficiary_id;
	}

	public String getBeneficiary_userid() {
		return beneficiary_userid;
	}

	public void setBeneficiary_userid(String beneficiary_userid) {
		this.beneficiary_userid = beneficiary_userid;
	}

	public String getBeneficiary_name() {
		return beneficiary_name;
	}

	public void setBeneficiary_name(String beneficiary_name) {
		this.beneficiary_name = beneficiary_name;
	}

	public String getBeneficiary_surname() {
		return beneficiary_surname;
	}

	public void setBeneficiary_surname(String beneficiary_surname) {
		this.beneficiary_surname = beneficiary_surname;
	}

	public List<ScimEntitlement> getRolesToAdd() {
		return rolesToAdd;
	}

	public void setRolesToAdd(List<ScimEntitlement> rolesToAdd) {
		this.rolesToAdd = rolesToAdd;
	}

	public List<ScimEntitlement> getRolesToRemove() {
		return rolesToRemove;
	}

	public void setRolesToRemove(List<ScimEntitlement> rolesToRemove) {
		this.rolesToRemove = rolesToRemove;
	}

	public ScimRequestUserAccountCreation getExtension() {
		return extension;
	}

	public void setExtension(ScimRequestUserAccountCreation extension) {
		this.extension = extension;
	}
}
