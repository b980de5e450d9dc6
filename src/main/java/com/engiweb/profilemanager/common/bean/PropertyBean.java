/*
 * Holds one property value, naming its key by id and by name, with an inheritable flag, a single
 * value and two lists of values.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import java.util.ArrayList;
import java.util.List;

/** A property value of an entitlement or application (table properties). */
public class PropertyBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long propertyKey_id;
	private String propertyKey_name;
	/**
	 * A Boolean, so besides true and false it is null when never set, and unboxing it then throws
	 * a NullPointerException.
	 */
	private Boolean propertyKey_multiple;
	private Long inheritable;
	private String value;
	/**
	 * Both lists start empty, so their getters return a non-null list until a setter is given
	 * null.
	 */
	private List<String> values = new ArrayList<String>();
	private List<String> multiValue = new ArrayList<String>();


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPropertyKey_id() {
		return propertyKey_id;
	}

	public void setPropertyKey_id(Long propertyKey_id) {
		this.propertyKey_id = propertyKey_id;
	}

	public String getPropertyKey_name() {
		return propertyKey_name;
	}

	public void setPropertyKey_name(String propertyKey_name) {
		this.propertyKey_name = propertyKey_name;
	}

	public Boolean getPropertyKey_multiple() {
		return propertyKey_multiple;
	}

	public void setPropertyKey_multiple(Boolean propertyKey_multiple) {
		this.propertyKey_multiple = propertyKey_multiple;
	}

	public Long getInheritable() {
		return inheritable;
	}

	public void setInheritable(Long inheritable) {
		this.inheritable = inheritable;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the live list, so additions made through it change the bean directly.
	 */
	public List<String> getValues() {
		return values;
	}

	/**
	 * Replaces the list with the caller's own instance instead of copying it.
	 */
	public void setValues(List<String> values) {
		this.values = values;
	}

	public List<String> getMultiValue() {
		return multiValue;
	}

	public void setMultiValue(List<String> multiValue) {
		this.multiValue = multiValue;
	}

}
