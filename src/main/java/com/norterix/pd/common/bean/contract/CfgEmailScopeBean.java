/*
 * Holds one key and value together with numeric type, required and selected settings; its shape
 * matches CfgEntityScopeBean, but the two share no supertype beyond FrontendBean, so a field added
 * to one is not reflected in the other.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * One option row of an e-mail-scope key offered by a functionality.
 */
public class CfgEmailScopeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;
	/**
	 * Type, required and selected are boxed and stay null until set.
	 */
	private Long type;
	private Long required;
	private Long selected;

	public CfgEmailScopeBean() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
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

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public Long getSelected() {
		return selected;
	}

	public void setSelected(Long selected) {
		this.selected = selected;
	}
}
