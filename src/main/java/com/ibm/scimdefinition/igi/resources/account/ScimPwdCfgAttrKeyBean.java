/*
 * Describes one attribute of an account configuration with its form rules. JSON-B reads and writes
 * it through its getters and setters.
 */
package com.ibm.scimdefinition.igi.resources.account;

/**
 * Attribute of an account configuration with its form rules (flags 1/0).
 */
public class ScimPwdCfgAttrKeyBean {

	private Long id;
	private String name;
	private String label;
	private String localization;
	private String value;
	private String defaultValue;
	/**
	 * required, visible, editable and uiRendering are boxed Long, not boolean. A missing value is
	 * null and unboxing it throws NullPointerException, so test for null first or compare with
	 * equals.
	 */
	private Long required;
	private Long visible;
	private Long editable;
	private Long uiRendering;
	/**
	 * Plain text rather than an enum, so any value is accepted as it stands.
	 */
	private String attributeType;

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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLocalization() {
		return localization;
	}

	public void setLocalization(String localization) {
		this.localization = localization;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public Long getVisible() {
		return visible;
	}

	public void setVisible(Long visible) {
		this.visible = visible;
	}

	public Long getEditable() {
		return editable;
	}

	public void setEditable(Long editable) {
		this.editable = editable;
	}

	public Long getUiRendering() {
		return uiRendering;
	}

	public void setUiRendering(Long uiRendering) {
		this.uiRendering = uiRendering;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}
}
