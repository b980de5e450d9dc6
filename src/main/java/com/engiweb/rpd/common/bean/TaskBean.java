/*
 * Serializable bean with a task's id, code and name, passed to the user and org unit searches to
 * narrow results by task and returned from task searches.
 */
package com.engiweb.rpd.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** A task (table task). */
public class TaskBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private String name;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
