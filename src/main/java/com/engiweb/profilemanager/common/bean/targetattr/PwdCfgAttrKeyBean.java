/*
 * Holds one attribute key definition: the pwdCfg it belongs to, its name and label, how it is
 * shown, whether it is required, its type, a default value and a current value.
 */
package com.engiweb.profilemanager.common.bean.targetattr;

import com.engiweb.pm.web.bean.AbstractBean;

/** An attribute key of an account configuration (table pwdcfg_attr_key). */
public class PwdCfgAttrKeyBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long pwdCfg_id;
	private String name;
	private String label;
	private Long localization;
	/**
	 * defaultValue and value are independent strings; nothing here falls back to defaultValue when
	 * value is null.
	 */
	private String defaultValue;
	/**
	 * Compared against DataType codes, e.g. 1 for TEXTFIELD and 2 for DATE. DataType has no lookup
	 * method, so callers match getValue() themselves.
	 */
	private Long uiRendering;
	private String value;
	/**
	 * A Long flag, not a Boolean, and it may be null.
	 */
	private Long required;
	private Long attributeType;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPwdCfg_id() {
		return pwdCfg_id;
	}

	public void setPwdCfg_id(Long pwdCfg_id) {
		this.pwdCfg_id = pwdCfg_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Long getLocalization() {
		return localization;
	}

	public void setLocalization(Long localization) {
		this.localization = localization;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Long getUiRendering() {
		return uiRendering;
	}

	public void setUiRendering(Long uiRendering) {
		this.uiRendering = uiRendering;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public Long getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(Long attributeType) {
		this.attributeType = attributeType;
	}

}
