package com.norterix.ap.backend.util.enums;

/**
 * Processing status of an application of a request.
 */
public enum ApplicationStatus {

	READY(0),
	FORMALIZED(1),
	APPROVED(2),
	REMOVED(3),
	ADDED_AND_FORMALIZED(4);

	private final int code;

	private ApplicationStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static ApplicationStatus get(Number code) {
		if (code == null) {
			return null;
		}
		for (ApplicationStatus v : values()) {
			// Compared as int. A Long outside int range wraps, for example 4294967297 becomes 1
			// and yields FORMALIZED.
			if (v.code == code.intValue()) {
				return v;
			}
		}
		return null;
	}
}
