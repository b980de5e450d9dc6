/*
 * Holds a template as passed around by callers: id, name, type and description. It has the same
 * four fields as TemplateLight but leaves out the SMS flag and has no key method.
 */
package com.norterix.email.common.bean;

import java.io.Serializable;

/**
 * An e-mail template as the callers see it.
 */
public class EmailTemplateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private Long type;
	private String description;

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

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
