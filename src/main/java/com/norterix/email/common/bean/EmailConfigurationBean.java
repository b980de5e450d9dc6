/*
 * Holds one name/value pair of the configuration as a plain Serializable bean. It does not extend
 * BackendBean and has no key method, unlike the hbean classes.
 */
package com.norterix.email.common.bean;

import java.io.Serializable;

/**
 * A name/value row of the e-mail configuration.
 */
public class EmailConfigurationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String value;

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
