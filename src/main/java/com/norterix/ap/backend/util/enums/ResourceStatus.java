package com.norterix.ap.backend.util.enums;

/**
 * Processing status of a resource of a request.
 */
public enum ResourceStatus {

	READY(0),
	FORMALIZED(1),
	APPROVED(2),
	REMOVED(3),
	ADDED_AND_FORMALIZED(4);

	private final int code;

	private ResourceStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static ResourceStatus get(Number code) {
		if (code == null) {
			return null;
		}
		for (ResourceStatus v : values()) {
			// Any code outside 0 to 4 yields null. Fractions are truncated first, so 2.7 finds
			// APPROVED.
			if (v.code == code.intValue()) {
				return v;
			}
		}
		return null;
	}
}
