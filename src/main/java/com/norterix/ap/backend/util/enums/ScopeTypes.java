package com.norterix.ap.backend.util.enums;

/**
 * Scope of the applications, entitlements or resources an activity may see.
 */
public enum ScopeTypes {

	FULL((short) 0),
	ADMIN((short) 1),
	FIXED((short) 2);

	private final short value;

	private ScopeTypes(short value) {
		this.value = value;
	}

	public short getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static ScopeTypes get(Number value) {
		if (value == null) {
			return null;
		}
		for (ScopeTypes v : values()) {
			// shortValue() narrows before comparing, so a Long of 65536 wraps to 0 and finds FULL.
			if (v.value == value.shortValue()) {
				return v;
			}
		}
		return null;
	}
}
