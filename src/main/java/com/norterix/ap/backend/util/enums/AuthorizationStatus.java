package com.norterix.ap.backend.util.enums;

/**
 * State of one authorization step (Authorization.state).
 */
public enum AuthorizationStatus {

	NOT_AUTHORIZABLE(0),
	AUTHORIZABLE(1),
	APPROVED(2),
	SUSPENDED(3),
	REJECTED(4),
	SEND_TO_NEXT_APPROVER(5),
	ENHANCED_AUTHORIZATION(6),
	PARTIALLY_APPROVED(7),
	APPROVED_FOR_EXPIRATION(8),
	APPROVED_FOR_REDIRECT(9),
	REJECTED_FOR_EXPIRATION(10),
	REJECTED_FOR_REDIRECT(11);

	private final int code;

	private AuthorizationStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static AuthorizationStatus get(Number code) {
		if (code == null) {
			return null;
		}
		for (AuthorizationStatus v : values()) {
			// Lookup goes by code, not by ordinal, so reordering the constants never changes what
			// is stored; only the codes must stay fixed.
			if (v.code == code.intValue()) {
				return v;
			}
		}
		return null;
	}
}
