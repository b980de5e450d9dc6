package com.norterix.ap.backend.util.enums;

/**
 * Scope of the users an activity may see.
 */
public enum UserScopeTypes {

	FULL(0),
	ADMIN(1),
	ADMIN_WITH_HIERARCHY(2),
	FIXED(3),
	FIXED_WITH_HIERARCHY(4),
	PUNCTUAL(5),
	HIERARCHY(6);

	private final long value;

	private UserScopeTypes(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static UserScopeTypes get(Number value) {
		if (value == null) {
			return null;
		}
		for (UserScopeTypes v : values()) {
			// Compared as long, so large codes are not narrowed. A fraction still truncates: 3.9
			// finds FIXED.
			if (v.value == value.longValue()) {
				return v;
			}
		}
		return null;
	}
}
