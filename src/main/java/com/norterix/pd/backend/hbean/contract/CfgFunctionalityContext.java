/*
 * Named context with a description and the set of functionalities that belong to it.
 */
package com.norterix.pd.backend.hbean.contract;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Context (request, redirect, report ...) a functionality belongs to.
 */
public class CfgFunctionalityContext extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	/**
	 * Starts as an empty HashSet, so the getter returns a usable set before any setter call;
	 * membership relies on CfgFunctionality's equals and hashCode.
	 */
	private Set<CfgFunctionality> functionalities = new HashSet<CfgFunctionality>(0);

	public CfgFunctionalityContext() {
	}

	/**
	 * Sets only the name, and the description stays null.
	 */
	public CfgFunctionalityContext(String name) {
		this.name = name;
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

	public Set<CfgFunctionality> getFunctionalities() {
		return functionalities;
	}

	public void setFunctionalities(Set<CfgFunctionality> functionalities) {
		this.functionalities = functionalities;
	}
}
