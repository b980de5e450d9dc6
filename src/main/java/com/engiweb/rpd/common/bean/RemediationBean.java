/*
 * Carries one remediation's id, code and name plus the name and type of its risk as plain strings,
 * for passing in lists such as those the user and remediation interfaces exchange.
 */
package com.engiweb.rpd.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** A remediation (mitigating control) of a risk (table remediation). */
public class RemediationBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private String name;
	/**
	 * The risk appears only as name and type strings, with no risk id field, unlike RiskBean,
	 * which holds a riskType_id.
	 */
	private String riskName;
	private String riskType;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRiskName() {
		return riskName;
	}

	public void setRiskName(String riskName) {
		this.riskName = riskName;
	}

	public String getRiskType() {
		return riskType;
	}

	public void setRiskType(String riskType) {
		this.riskType = riskType;
	}

}
