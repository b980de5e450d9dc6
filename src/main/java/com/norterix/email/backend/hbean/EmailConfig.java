/*
 * Hibernate-mapped row holding one named setting, read by EmailConfigurationDAO and copied into
 * frontend beans.
 */
package com.norterix.email.backend.hbean;

import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;

/**
 * Table EMAIL_CONFIGURATION: a name/value setting of the e-mail service.
 */
public class EmailConfig extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String value;

	@Override
	public Serializable getKey() {
		// An id that is null, zero or negative reports no key, so, for example, id 0 counts as not
		// yet stored.
		return (id == null || id.longValue() < 1) ? null : id;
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
