/*
 * Holds three option values for roles assigned to a group in a plain serializable bean with
 * getters and setters and no logic.
 */
package com.engiweb.profilemanager.common.util;

/** Options of the roles assigned to a group (group_entitlement columns). */
public class EntitlementStatusOption implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each field is a boxed Boolean left null until it is set, so readers must handle null before
	 * unboxing, because unboxing a null throws NullPointerException.
	 */
	private Boolean defaultOption;
	private Boolean enabled;
	private Boolean visibilityViolation;

	public Boolean getDefaultOption() {
		return defaultOption;
	}

	public void setDefaultOption(Boolean defaultOption) {
		this.defaultOption = defaultOption;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getVisibilityViolation() {
		return visibilityViolation;
	}

	public void setVisibilityViolation(Boolean visibilityViolation) {
		this.visibilityViolation = visibilityViolation;
	}
}
