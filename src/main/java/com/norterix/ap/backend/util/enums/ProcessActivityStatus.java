package com.norterix.ap.backend.util.enums;

/**
 * Status of a process activity (CfgProcessactivity.status).
 */
public enum ProcessActivityStatus {

	DISABLED(0),
	ENABLED(1);

	private final long value;

	private ProcessActivityStatus(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static ProcessActivityStatus get(Number value) {
		if (value == null) {
			return null;
		}
		for (ProcessActivityStatus v : values()) {
			// Compared as long; anything other than 0 or 1 yields null.
			if (v.value == value.longValue()) {
				return v;
			}
		}
		return null;
	}
}
