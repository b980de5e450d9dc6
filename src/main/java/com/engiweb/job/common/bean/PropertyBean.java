/*
 * Serializable name/value pair. The no-argument constructor leaves every field null; the other
 * sets name and value.
 */
package com.engiweb.job.common.bean;

import java.io.Serializable;

/**
 * A name/value property stored with a queued job.
 */
public class PropertyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String value;

	public PropertyBean() {
	}

	/**
	 * Leaves id null; only setId assigns it.
	 */
	public PropertyBean(String name, String value) {
		this.name = name;
		this.value = value;
	}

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
