/*
 * Holds one authorization step of a request: its approver type as code and name, its order and
 * state, two timestamps, a single approver, a list of candidate users and a list of per-user rows.
 * Both lists start empty and are returned live, so callers fill them through the getters.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An authorization step of a request.
 */
public class SwimAuthorizationBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long requestId;
	/**
	 * Code and name of the approver type are stored side by side; setting one does not change the
	 * other.
	 */
	private Long approverType_code;
	private String approverType_name;
	/**
	 * Nothing here sorts by seqOrder, so the order of steps in a request's list is the order the
	 * caller stored them in.
	 */
	private Integer seqOrder;
	private Integer state;
	/**
	 * Both dates are java.util.Date objects held by reference, so changing one obtained from its
	 * getter changes the stored value.
	 */
	private Date lastManagedOn;
	private Date lastApproverCalculation;
	private Integer calculationRequested;
	/**
	 * approverBean is a single user kept apart from the approvers list, and neither is derived
	 * from the other.
	 */
	private SwimUserBean approverBean;
	private List<SwimUserBean> approvers = new ArrayList<SwimUserBean>();
	private List<SwimAuthUserBean> swimUserAuths = new ArrayList<SwimAuthUserBean>();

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

	public Long getApproverType_code() {
		return approverType_code;
	}

	public void setApproverType_code(Long approverType_code) {
		this.approverType_code = approverType_code;
	}

	public String getApproverType_name() {
		return approverType_name;
	}

	public void setApproverType_name(String approverType_name) {
		this.approverType_name = approverType_name;
	}

	public Integer getSeqOrder() {
		return seqOrder;
	}

	public void setSeqOrder(Integer seqOrder) {
		this.seqOrder = seqOrder;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Date getLastManagedOn() {
		return lastManagedOn;
	}

	public void setLastManagedOn(Date lastManagedOn) {
		this.lastManagedOn = lastManagedOn;
	}

	public Date getLastApproverCalculation() {
		return lastApproverCalculation;
	}

	public void setLastApproverCalculation(Date lastApproverCalculation) {
		this.lastApproverCalculation = lastApproverCalculation;
	}

	public Integer getCalculationRequested() {
		return calculationRequested;
	}

	public void setCalculationRequested(Integer calculationRequested) {
		this.calculationRequested = calculationRequested;
	}

	public SwimUserBean getApproverBean() {
		return approverBean;
	}

	public void setApproverBean(SwimUserBean approverBean) {
		this.approverBean = approverBean;
	}

	public List<SwimUserBean> getApprovers() {
		return approvers;
	}

	/**
	 * Stores the given list itself, not a copy; passing null makes getApprovers return null.
	 */
	public void setApprovers(List<SwimUserBean> approvers) {
		this.approvers = approvers;
	}

	public List<SwimAuthUserBean> getSwimUserAuths() {
		return swimUserAuths;
	}

	public void setSwimUserAuths(List<SwimAuthUserBean> swimUserAuths) {
		this.swimUserAuths = swimUserAuths;
	}
}
