/*
 * Holds one resource with its name, an attr2 value, and the names of its family and type.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** A resource (table resource). */
public class ResourceBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String attr2;
	/**
	 * Family and type are carried by name only, with no id, so they cannot be joined back by key
	 * from this bean alone.
	 */
	private String resourcefamily_name;
	private String resourcetype_name;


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

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getResourcefamily_name() {
		return resourcefamily_name;
	}

	public void setResourcefamily_name(String resourcefamily_name) {
		this.resourcefamily_name = resourcefamily_name;
	}

	public String getResourcetype_name() {
		return resourcetype_name;
	}

	public void setResourcetype_name(String resourcetype_name) {
		this.resourcetype_name = resourcetype_name;
	}

}
