package com.norterix.ap.common.external.enums;

/**
 * What happens to a request whose workflow expires.
 */
public enum ExpirationAction {

	NO_ACTION(0L),
	APPROVE(1L),
	REJECT(2L),
	REDIRECT(3L);

	private final Long code;

	private ExpirationAction(Long code) {
		this.code = code;
	}

	public Long getCode() {
		return code;
	}

	/**
	 * The constant with the given code, or null when the code is null or unknown.
	 */
	public static ExpirationAction get(Long code) {
		if (code == null) {
			return null;
		}
		for (ExpirationAction v : values()) {
			// Every constant has a non-null code, so equals is called on it rather than on the
			// argument.
			if (v.code.equals(code)) {
				return v;
			}
		}
		return null;
	}
}
