package com.engiweb.profilemanager.common.enumerations;

/** Kinds of entitlement; the code is the entitlement.type column (and entitlement_flat_hier.parent_int_type). */
public enum EntitlementType {

	PERMISSION(1L), ITROLE(2L), BUSINESS_ROLE(3L), EXTERNAL_ROLE(4L), GROUP(5L);

	private final Long code;

	private EntitlementType(Long code) {
		this.code = code;
	}

	public Long getCode() {
		return code;
	}

	/** The type with the given code, null when none has it. */
	public static EntitlementType get(Number code) {
		if (code == null) {
			return null;
		}
		for (EntitlementType t : values()) {
			// Compares longValue, so Integer 3 and Long 3 both give BUSINESS_ROLE, and a Double
			// 3.9 is truncated to 3 as well.
			if (t.code.longValue() == code.longValue()) {
				return t;
			}
		}
		return null;
	}
}
