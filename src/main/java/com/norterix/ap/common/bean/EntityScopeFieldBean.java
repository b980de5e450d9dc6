/*
 * Describes one field of an entity as a request sees it: the entity type, the field name, its old,
 * new and default values, and display hints such as position, column type, editability and whether
 * it is required. Every value is stored and returned as given. Nothing here compares old with new
 * or fills newValue from defaultValue.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import com.norterix.ap.backend.util.enums.EntityRequestType;

/**
 * A field of a user, account or entitlement that a request reads or changes.
 */
public class EntityScopeFieldBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * The entity kind is an enum and stays null until set.
	 */
	private EntityRequestType entityTypeEnum;
	private String field;
	/**
	 * Old and new values are both kept as strings whatever the column type, so any parsing is left
	 * to the caller.
	 */
	private String oldValue;
	private String newValue;
	private String repository;
	private String localization;
	private String defaultValue;
	/**
	 * editable is a nullable Long code, while mandatory below is a primitive boolean that starts
	 * false.
	 */
	private Long editable;
	private boolean mandatory;
	/**
	 * Position is only stored; nothing here sorts fields by it, so list order is whatever the
	 * caller built.
	 */
	private Long position;
	private Long columnType;
	/**
	 * Five generic string slots with no meaning assigned here.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public EntityRequestType getEntityTypeEnum() {
		return entityTypeEnum;
	}

	public void setEntityTypeEnum(EntityRequestType entityTypeEnum) {
		this.entityTypeEnum = entityTypeEnum;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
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

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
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

	public Long getEditable() {
		return editable;
	}

	public void setEditable(Long editable) {
		this.editable = editable;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public Long getColumnType() {
		return columnType;
	}

	public void setColumnType(Long columnType) {
		this.columnType = columnType;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}
}
