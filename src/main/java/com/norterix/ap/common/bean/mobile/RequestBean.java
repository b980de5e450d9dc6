/*
 * Assembles the full detail of one request for the mobile client. It holds the summary
 * RequestLightBean, the applicant, beneficiary and delegant beans, the requested roles and the
 * authorization steps, plus a note and a permission string. The nested beans are references that
 * the setters keep as given, with no copying.
 */
package com.norterix.ap.common.bean.mobile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail of a request for the mobile client.
 */
public class RequestBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private RequestLightBean requestLightBean;
	private ApplicantBean applicantBean;
	private BeneficiaryBean beneficiaryBean;
	private DelegantBean delegantBean;
	/**
	 * Both lists start empty rather than null, so a caller can add to getRoles() or getApprovers()
	 * without a null check. A setter replaces the list object itself, and passing null brings the
	 * null case back.
	 */
	private List<RoleBean> roles = new ArrayList<RoleBean>();
	private List<ApproverBean> approvers = new ArrayList<ApproverBean>();
	private String note;
	private String permission;

	public RequestLightBean getRequestLightBean() {
		return requestLightBean;
	}

	public void setRequestLightBean(RequestLightBean requestLightBean) {
		this.requestLightBean = requestLightBean;
	}

	public ApplicantBean getApplicantBean() {
		return applicantBean;
	}

	public void setApplicantBean(ApplicantBean applicantBean) {
		this.applicantBean = applicantBean;
	}

	public BeneficiaryBean getBeneficiaryBean() {
		return beneficiaryBean;
	}

	public void setBeneficiaryBean(BeneficiaryBean beneficiaryBean) {
		this.beneficiaryBean = beneficiaryBean;
	}

	public DelegantBean getDelegantBean() {
		return delegantBean;
	}

	public void setDelegantBean(DelegantBean delegantBean) {
		this.delegantBean = delegantBean;
	}

	public List<RoleBean> getRoles() {
		return roles;
	}

	public void setRoles(List<RoleBean> roles) {
		this.roles = roles;
	}

	public List<ApproverBean> getApprovers() {
		return approvers;
	}

	public void setApprovers(List<ApproverBean> approvers) {
		this.approvers = approvers;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}
