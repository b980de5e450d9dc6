/*
 * Plain holder of a resource's family, type and name. ActivityPrerequisite.toXml writes one
 * Resource element per instance, with Family, Type and Name children in that order.
 */
package com.norterix.pd.common.bean.export.prerequisite.required;

import java.io.Serializable;

/**
 * Resource the destination must hold.
 */
public class RequiredResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String family;
	private String type;
	private String name;

	public RequiredResource() {
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
