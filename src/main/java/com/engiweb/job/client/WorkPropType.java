/*
 * Maps a job property type to the Long code it is stored as, and maps a code back to its type.
 */
package com.engiweb.job.client;

/**
 * Type of a job property.
 */
public enum WorkPropType {
	STRING(1L),
	INT(2L);

	private final Long value;

	WorkPropType(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

	/**
	 * Scans both constants; a null or unknown code returns null.
	 */
	public static WorkPropType get(Long value) {
		for (WorkPropType t : values()) {
			if (t.value.equals(value)) {
				return t;
			}
		}
		return null;
	}
}
