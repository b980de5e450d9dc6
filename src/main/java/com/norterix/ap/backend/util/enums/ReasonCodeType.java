package com.norterix.ap.backend.util.enums;

/**
 * Reason code set on a request that could not be completed normally.
 */
public enum ReasonCodeType {

	INCOMPATIBILITY(1),
	ENTITY_CREATE_EXCEPTION(2),
	ENTITY_UPDATE_EXCEPTION(3),
	ENTITY_DELETE_EXCEPTION(4),
	ADD_ROLE_EXCEPTION(5),
	REMOVE_ROLE_EXCEPTION(6),
	RENEW_ROLE_EXCEPTION(7),
	RESET_PASSWORD_EXCEPTION(8),
	ACCOUNT_UPDATE_EXCEPTION(9);

	private final int value;

	private ReasonCodeType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static ReasonCodeType get(Number value) {
		if (value == null) {
			return null;
		}
		for (ReasonCodeType v : values()) {
			// Compared as int, so a Long outside int range wraps before matching. Codes start at
			// 1, so 0 yields null.
			if (v.value == value.intValue()) {
				return v;
			}
		}
		return null;
	}
}
