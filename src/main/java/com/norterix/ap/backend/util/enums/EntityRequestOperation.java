package com.norterix.ap.backend.util.enums;

/**
 * Operation requested on an entity or a role (Role.operation).
 */
public enum EntityRequestOperation {

	ADD(1),
	UPDATE(2),
	REMOVE(3);

	private final long value;

	private EntityRequestOperation(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static EntityRequestOperation get(Number value) {
		if (value == null) {
			return null;
		}
		for (EntityRequestOperation v : values()) {
			// Codes start at 1, so 0 has no operation and yields null.
			if (v.value == value.longValue()) {
				return v;
			}
		}
		return null;
	}
}
