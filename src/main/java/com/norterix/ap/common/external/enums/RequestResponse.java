package com.norterix.ap.common.external.enums;

/**
 * Answer of an external authorization service (the service answers with the code).
 */
public enum RequestResponse {

	AUTHORIZED(1),
	REJECTED(2),
	ESCALATION(3),
	INCOMPATIBILITY(4),
	WAITING_SYNCHRONOUS(5),
	WAITING_ASYNCHRONOUS(6);

	private final int code;

	private RequestResponse(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The constant with the given code, or null when the code is null or unknown.
	 */
	public static RequestResponse get(Integer code) {
		if (code == null) {
			return null;
		}
		for (RequestResponse v : values()) {
			// code is a primitive int, so == after intValue compares values; an answer of 0 or 7
			// matches nothing and gives null.
			if (v.code == code.intValue()) {
				return v;
			}
		}
		return null;
	}
}
