package com.engiweb.profilemanager.common.enumerations;

/** Internal resources an entitlement assignment can be scoped on (employment_resource.int_resource, resource_owner.int_resource). */
public enum IntResource {

	APPLICATION(1L), ORGUNIT(2L), JOBROLE(3L), RISK(4L), GROUP_SCOPE(5L), TASK(6L);

	private final Long code;

	private IntResource(Long code) {
		this.code = code;
	}

	public Long getCode() {
		return code;
	}

	/** The resource with the given code, null when none has it. */
	public static IntResource get(Number code) {
		// Null in gives null out, as for unknown codes. A switch on a null result throws
		// NullPointerException.
		if (code == null) {
			return null;
		}
		for (IntResource r : values()) {
			if (r.code.longValue() == code.longValue()) {
				return r;
			}
		}
		return null;
	}
}
