/*
 * Holds one entity field's configuration: the owning activity id, entity, repository and field
 * names, visibility, mandatory and editable settings, column type, default value, position, five
 * free attribute strings, an alreadyExist flag, a localized name and a PwdCfgAttrKeyBean. It
 * extends AbstractBean rather than FrontendBean like the other beans here, and every field is
 * stored as given.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.engiweb.pm.web.bean.AbstractBean;

/**
 * Entity field shown by an activity, with its rendering data.
 */
public class FixedEntityScopeBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	/**
	 * id is a boxed Long that can be null, while cfgActivityId below is a primitive long that
	 * defaults to 0.
	 */
	private Long id;
	/**
	 * Primitive: an unset activity id reads as 0, not null, so 0 cannot be told apart from a
	 * missing value.
	 */
	private long cfgActivityId;
	private String entity;
	private String repository;
	private String field;
	/**
	 * visible, mandatory and editable are boxed Longs; a caller treating them as flags must handle
	 * null before comparing.
	 */
	private Long visible;
	private Long mandatory;
	private String localization;
	/**
	 * columnType and defaultValue are plain strings; nothing here parses defaultValue against
	 * columnType.
	 */
	private String columnType;
	private String defaultValue;
	private Long editable;
	/**
	 * Boxed position; the bean does not order or renumber fields, so uniqueness across an
	 * activity's fields is not checked here.
	 */
	private Long position;
	/**
	 * attr1 to attr5 are five untyped strings stored as given.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	/**
	 * Primitive boolean, false on a new instance.
	 */
	private boolean alreadyExist;
	/**
	 * Separate from localization; neither setter fills the other.
	 */
	private String localizedName;
	/**
	 * Referenced, not copied; changes to the PwdCfgAttrKeyBean object are seen through this bean.
	 */
	private PwdCfgAttrKeyBean pwdCfgAttrKeyBean;

	public FixedEntityScopeBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getCfgActivityId() {
		return cfgActivityId;
	}

	/**
	 * Takes a primitive, so passing a null Long auto-unboxes and throws NullPointerException.
	 */
	public void setCfgActivityId(long cfgActivityId) {
		this.cfgActivityId = cfgActivityId;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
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

	public String getLocalization() {
		return localization;
	}

	public void setLocalization(String localization) {
		this.localization = localization;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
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

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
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

	public boolean isAlreadyExist() {
		return alreadyExist;
	}

	public void setAlreadyExist(boolean alreadyExist) {
		this.alreadyExist = alreadyExist;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	public PwdCfgAttrKeyBean getPwdCfgAttrKeyBean() {
		return pwdCfgAttrKeyBean;
	}

	public void setPwdCfgAttrKeyBean(PwdCfgAttrKeyBean pwdCfgAttrKeyBean) {
		this.pwdCfgAttrKeyBean = pwdCfgAttrKeyBean;
	}
}
