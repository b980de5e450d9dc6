/*
 * Holds one person type's id and name through plain accessors; both start as null and are stored
 * exactly as set.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** A person type (table persontype). */
public class UserTypeBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;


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

}
