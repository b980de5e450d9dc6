/*
 * Carries one field of a user or account form in both directions: in the Attributes list answers
 * and inside ScimRequestUserAccountCreation.entityFields of a posted request. Each instance holds
 * the field's rules and both its old and its new value.
 */
package com.ibm.scimdefinition.igi.types;

/**
 * Field of an entity form (user or account attributes) with its rules and its old and new value.
 */
public class ScimEntityScopeFieldBean {

	private String field;
	private String entityType;
	private String repository;
	/**
	 * Plain text, so any value is accepted.
	 */
	private String attributeType;
	/**
	 * editable is a nullable Boolean, while mandatory is a primitive that stays false when the
	 * JSON omits it. Its getter isMandatory still gives the property name "mandatory".
	 */
	private Boolean editable;
	private boolean mandatory;
	/**
	 * visible and uiRendering are Long, and editable here is Boolean while ScimPwdCfgAttrKeyBean
	 * keeps editable as Long, so copying between the two needs a conversion.
	 */
	private Long visible;
	private Long uiRendering;
	private String localization;
	private String defaultValue;
	/**
	 * oldValue and newValue are independent, and nothing here checks that they differ or that
	 * either one is set.
	 */
	private String oldValue;
	private String newValue;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(String attributeType) {
		this.attributeType = attributeType;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public Long getVisible() {
		return visible;
	}

	public void setVisible(Long visible) {
		this.visible = visible;
	}

	public Long getUiRendering() {
		return uiRendering;
	}

	public void setUiRendering(Long uiRendering) {
		this.uiRendering = uiRendering;
	}

	public String getLocalization() {
		return localization;
	}

	public void setLocalization(String localization) {
		this.localization = localization;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}
}
