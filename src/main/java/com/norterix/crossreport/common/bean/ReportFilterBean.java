/*
 * Serializable frontend holder of one dashboard filter, with plain getters and setters and no
 * checks of its own.
 */
package com.norterix.crossreport.common.bean;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * A filter of a dashboard: name, value and how it is shown.
 */
public class ReportFilterBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String filter;
	private String value;
	/**
	 * type, visible and mandatory are kept as raw Long codes; this class converts none of them to
	 * an enum or boolean, so null is a possible value.
	 */
	private Long type;
	private Long visible;
	private Long mandatory;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getVisible() {
		return visible;
	}

	public void setVisible(Long visible) {
		this.visible = visible;
	}

	public Long getMandatory() {
		return mandatory;
	}

	public void setMandatory(Long mandatory) {
		this.mandatory = mandatory;
	}
}
