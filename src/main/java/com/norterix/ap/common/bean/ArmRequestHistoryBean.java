/*
 * Records one entitlement operation as plain values: the entitlement's id, name and type plus an
 * operation code, each stored and returned unchanged.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/**
 * An entitlement operation recorded in the history of a request.
 */
public class ArmRequestHistoryBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * The entitlement's id, name and type are separate fields; nothing here looks up the name or
	 * keeps it in step with the id.
	 */
	private Long agcEntitlement;
	private String agcEntitlementName;
	private Long agcEntitlementType;
	/**
	 * Numeric operation code, null until set; this class gives its values no meaning.
	 */
	private Long operation;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getAgcEntitlement() {
		return agcEntitlement;
	}

	public void setAgcEntitlement(Long agcEntitlement) {
		this.agcEntitlement = agcEntitlement;
	}

	public String getAgcEntitlementName() {
		return agcEntitlementName;
	}

	public void setAgcEntitlementName(String agcEntitlementName) {
		this.agcEntitlementName = agcEntitlementName;
	}

	public Long getAgcEntitlementType() {
		return agcEntitlementType;
	}

	public void setAgcEntitlementType(Long agcEntitlementType) {
		this.agcEntitlementType = agcEntitlementType;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}
}
