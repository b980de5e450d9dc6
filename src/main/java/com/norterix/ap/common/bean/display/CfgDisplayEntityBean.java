/*
 * Describes one displayed entity as a mutable bean on AbstractBean, with an id, name, description
 * and position that are stored and returned unchanged and stay null until set.
 */
package com.norterix.ap.common.bean.display;

import com.engiweb.pm.web.bean.AbstractBean;

/**
 * An entity (user, account, entitlement) whose fields a form shows.
 */
public class CfgDisplayEntityBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String description;
	/**
	 * A nullable Long with no ordering rule applied here, so code that sorts by it must handle
	 * null.
	 */
	private Long position;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}
}
