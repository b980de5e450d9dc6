/*
 * Serializable declaration of one job property. It is built empty or with all four fields at once,
 * and isMandatory turns the stored Long flag into a boolean.
 */
package com.engiweb.job.common.bean;

import java.io.Serializable;

/**
 * A property a job declares: its type (WorkPropType value), whether it is mandatory (1) or
 * not (0), its name and its default value.
 */
public class WorkPropBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Convert this code back to a type with WorkPropType.get, which returns null for a code it
	 * does not know.
	 */
	private Long type;
	private Long mandatory;
	private String name;
	private String defaultValue;

	public WorkPropBean() {
	}

	public WorkPropBean(Long type, Long mandatory, String name, String defaultValue) {
		this.type = type;
		this.mandatory = mandatory;
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getMandatory() {
		return mandatory;
	}

	public void setMandatory(Long mandatory) {
		this.mandatory = mandatory;
	}

	/**
	 * A null flag, or any value but 1, counts as not mandatory; for example, mandatory = 2 gives
	 * false.
	 */
	public boolean isMandatory() {
		return mandatory != null && mandatory.longValue() == 1L;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
