package com.norterix.ap.backend.util.enums;

/**
 * Provisioning link of an application (ApplicationBean.target_sync).
 */
public enum ConnectorizationStatus {

	NOT_CONNECTED(0),
	AUTOMATICALLY_CONNECTED(1),
	MANUALLY_CONNECTED(2),
	NO_CONNECTORIZATION_INFO(3);

	private final int code;

	private ConnectorizationStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static ConnectorizationStatus get(Number code) {
		if (code == null) {
			return null;
		}
		for (ConnectorizationStatus v : values()) {
			if (v.code == code.intValue()) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Looks the code up from its text form; null when blank, not a number or unknown.
	 */
	public static ConnectorizationStatus get(String code) {
		// Blank text counts as no status.
		if (code == null || code.trim().length() == 0) {
			return null;
		}
		try {
			// Surrounding spaces are trimmed, so " 2 " gives MANUALLY_CONNECTED. "2.0" is not a
			// whole number and gives null.
			return get(Long.valueOf(code.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
