/*
 * A serializable bean holding an environment's id, name and a Long working value, with getters and
 * setters and no logic.
 */
package com.engiweb.rpd.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** A risk analysis environment (table environment). */
public class EnvironmentBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	/**
	 * working is a Long, not a Boolean, and stays null until it is set.
	 */
	private Long working;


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

	public Long getWorking() {
		return working;
	}

	public void setWorking(Long working) {
		this.working = working;
	}

}
