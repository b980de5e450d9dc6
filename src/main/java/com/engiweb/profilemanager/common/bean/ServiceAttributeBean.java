/*
 * Holds one right of an entitlement: its name, the owning entitlement by id and name, content and
 * lookup strings, multiple and required flags, and its values as a single string and a list.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import java.util.ArrayList;
import java.util.List;

/** A right (service attribute) of an entitlement (table service_attribute). */
public class ServiceAttributeBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private Long entitlement_id;
	private String entitlement_name;
	private String content;
	private String lookup;
	/**
	 * Both flags are Long rather than boolean, so they may be null when never set.
	 */
	private Long multiple;
	private Long required;
	/**
	 * The single value and the values list are set independently; nothing here keeps them in step.
	 */
	private String value;
	/**
	 * Starts as an empty list, so getValues is non-null unless setValues was given null.
	 */
	private List<String> values = new ArrayList<String>();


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

	public Long getEntitlement_id() {
		return entitlement_id;
	}

	public void setEntitlement_id(Long entitlement_id) {
		this.entitlement_id = entitlement_id;
	}

	public String getEntitlement_name() {
		return entitlement_name;
	}

	public void setEntitlement_name(String entitlement_name) {
		this.entitlement_name = entitlement_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLookup() {
		return lookup;
	}

	public void setLookup(String lookup) {
		this.lookup = lookup;
	}

	public Long getMultiple() {
		return multiple;
	}

	public void setMultiple(Long multiple) {
		this.multiple = multiple;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the stored list itself, so callers that add to it change the bean.
	 */
	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

}
