package com.norterix.ap.backend.util.enums;

/**
 * How the approvers of a step decide (CfgProcessactivity.authmode).
 */
public enum AuthorizationMode {

	SERIAL(0),
	PARALLEL(1);

	private final int value;

	private AuthorizationMode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static AuthorizationMode get(Number value) {
		if (value == null) {
			return null;
		}
		for (AuthorizationMode v : values()) {
			// Compared as int, so a Long beyond int range wraps before matching, and 2.9 matches
			// PARALLEL's 1 only after truncation to 2.
			if (v.value == value.intValue()) {
				return v;
			}
		}
		return null;
	}
}
