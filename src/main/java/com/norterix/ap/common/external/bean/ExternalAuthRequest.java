/*
 * Bundles what an external authorization call sends: the RequestDetail, the roles as
 * EntitlementDetail entries, and the applicant and beneficiary as UserDetail.
 * ExternalAuthInformalRequest extends it, so fields added here reach both kinds of call.
 */
package com.norterix.ap.common.external.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a formal external authorization call: the request, the roles and the two users.
 */
public class ExternalAuthRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private RequestDetail request;
	/**
	 * Starts as null, not an empty list, so readers must check for null before iterating.
	 */
	private List<EntitlementDetail> roles;
	private UserDetail applicant;
	private UserDetail beneficiary;

	public RequestDetail getRequest() {
		return request;
	}

	public void setRequest(RequestDetail request) {
		this.request = request;
	}

	public List<EntitlementDetail> getRoles() {
		return roles;
	}

	public void setRoles(List<EntitlementDetail> roles) {
		this.roles = roles;
	}

	public UserDetail getApplicant() {
		return applicant;
	}

	public void setApplicant(UserDetail applicant) {
		this.applicant = applicant;
	}

	public UserDetail getBeneficiary() {
		return beneficiary;
	}

	public void setBeneficiary(UserDetail beneficiary) {
		this.beneficiary = beneficiary;
	}
}
