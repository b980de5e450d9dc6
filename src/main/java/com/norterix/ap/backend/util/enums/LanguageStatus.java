package com.norterix.ap.backend.util.enums;

/**
 * Status of a language.
 */
public enum LanguageStatus {

	NOT_ACTIVE(0),
	ACTIVE(1),
	DEFAULT(2);

	private final long value;

	private LanguageStatus(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static LanguageStatus get(Number value) {
		if (value == null) {
			return null;
		}
		for (LanguageStatus v : values()) {
			// Compared as long; any code other than 0, 1 or 2 yields null.
			if (v.value == value.longValue()) {
				return v;
			}
		}
		return null;
	}
}
