/*
 * Bean for one risk with its id, name, description and risk type, serializable so it can be
 * returned from risk searches and carried inside RiskInfo lists.
 */
package com.engiweb.rpd.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** A segregation-of-duties risk (table risk). */
public class RiskBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String description;
	/**
	 * The risk type is stored twice, as an id and as a name; the underscore in both names is kept
	 * in their getters and setters, so property-based code must use these exact names.
	 */
	private Long riskType_id;
	private String riskType_name;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getRiskType_id() {
		return riskType_id;
	}

	public void setRiskType_id(Long riskType_id) {
		this.riskType_id = riskType_id;
	}

	public String getRiskType_name() {
		return riskType_name;
	}

	public void setRiskType_name(String riskType_name) {
		this.riskType_name = riskType_name;
	}

}
