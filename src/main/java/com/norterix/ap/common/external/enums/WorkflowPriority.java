package com.norterix.ap.common.external.enums;

/**
 * Priority of a workflow (stored as the type of its priority configuration).
 */
public enum WorkflowPriority {

	/**
	 * UNASSIGNED has code 0, so get(0L) returns a constant; only null or codes outside 0 to 4 give
	 * null.
	 */
	UNASSIGNED(0L),
	LOW(1L),
	MEDIUM(2L),
	HIGH(3L),
	URGENT(4L);

	private final Long code;

	private WorkflowPriority(Long code) {
		this.code = code;
	}

	public Long getCode() {
		return code;
	}

	/**
	 * The constant with the given code, or null when the code is null or unknown.
	 */
	public static WorkflowPriority get(Long code) {
		if (code == null) {
			return null;
		}
		for (WorkflowPriority v : values()) {
			if (v.code.equals(code)) {
				return v;
			}
		}
		return null;
	}
}
