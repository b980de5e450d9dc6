/*
 * Holds the header data of a template without its localized texts, and is the type that
 * CfgNotification points to. getKey gives back the id only when it is positive, and toString
 * prints only id, name and type.
 */
package com.norterix.email.backend.hbean;

import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;

/**
 * Table EMAIL_TEMPLATE without its texts: id, name, type (EmailTemplateType value) and SMS flag.
 */
public class TemplateLight extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private Long type;
	private String description;
	/**
	 * Boxed Long, so the value stays null until a caller sets it.
	 */
	private Long enableSMS;

	@Override
	public Serializable getKey() {
		// A null id or one below 1 gives a null key, so an id of 0 counts as unsaved.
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

	/** 1 when the template's SMS text may be sent. */
	public Long getEnableSMS() {
		return enableSMS;
	}

	public void setEnableSMS(Long enableSMS) {
		this.enableSMS = enableSMS;
	}

	@Override
	public String toString() {
		// description and enableSMS are left out, so two templates that differ only in those
		// fields print the same.
		return "TemplateLight[id=" + id + ", name=" + name + ", type=" + type + "]";
	}
}
