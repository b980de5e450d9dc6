package com.engiweb.profilemanager.common.util;

/** Options of the roles assigned to a group (group_entitlement columns). */
public class EntitlementStatusOption implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean defaultOption;
	private Long enabled;
	private Long visibilityViolation;

	public Boolean getDefaultOption() {
		return defaultOption;
	}

	public void setDefaultOption(Boolean defaultOption) {
		this.defaultOption = defaultOption;
	}

	public Long getEnabled() {
		return enabled;
	}

	public void setEnabled(Long enabled) {
		this.enabled = enabled;
	}

	public Long getVisibilityViolation() {
		return visibilityViolation;
	}

	public void setVisibilityViolation(Long visibilityViolation) {
		this.visibilityViolation = visibilityViolation;
	}
}
