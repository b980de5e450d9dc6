/*
 * Links one approver to a request by id and holds the approver, a status code and three further
 * user references, each left null when not set. Nothing here checks that the users differ.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/**
 * A possible approver of an authorization step, with whom he represents or was redirected by.
 */
public class SwimAuthUserBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Only the request id is kept, not the request itself.
	 */
	private Long requestId;
	private SwimUserBean approver;
	/**
	 * Numeric status code with no meaning assigned in this class.
	 */
	private Long approverStatus;
	/**
	 * Three independent references; any of them may be null, and setting one does not require or
	 * change another.
	 */
	private SwimUserBean representedBy;
	private SwimUserBean redirectedBy;
	private SwimUserBean redirectedRepresentedBy;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRequestId() {
		return requestId;
	}

	public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}

	public SwimUserBean getApprover() {
		return approver;
	}

	public void setApprover(SwimUserBean approver) {
		this.approver = approver;
	}

	public Long getApproverStatus() {
		return approverStatus;
	}

	public void setApproverStatus(Long approverStatus) {
		this.approverStatus = approverStatus;
	}

	public SwimUserBean getRepresentedBy() {
		return representedBy;
	}

	public void setRepresentedBy(SwimUserBean representedBy) {
		this.representedBy = representedBy;
	}

	public SwimUserBean getRedirectedBy() {
		return redirectedBy;
	}

	public void setRedirectedBy(SwimUserBean redirectedBy) {
		this.redirectedBy = redirectedBy;
	}

	public SwimUserBean getRedirectedRepresentedBy() {
		return redirectedRepresentedBy;
	}

	public void setRedirectedRepresentedBy(SwimUserBean redirectedRepresentedBy) {
		this.redirectedRepresentedBy = redirectedRepresentedBy;
	}
}
