/*
 * Holds one resource type with its id, its name and the name of the family it belongs to.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** A resource type (table resource_type). */
public class ResourceTypeBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	/**
	 * The family is kept by name only, with no family id alongside it.
	 */
	private String resourcefamily_name;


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

	public String getResourcefamily_name() {
		return resourcefamily_name;
	}

	public void setResourcefamily_name(String resourcefamily_name) {
		this.resourcefamily_name = resourcefamily_name;
	}

}
