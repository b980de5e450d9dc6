/*
 * Plain holder of a role's name and alias. Prerequisite.toXml writes them as Name and Alias, and
 * the Role export bean copies both through its constructor.
 */
package com.norterix.pd.common.bean.export.prerequisite.required;

import java.io.Serializable;

/**
 * Role the destination must hold.
 */
public class RequiredRole implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String alias;

	public RequiredRole() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
