package com.norterix.ap.common.external.enums;

/**
 * Unit of a priority or reminder interval.
 */
public enum MeasureUnit {

	HOUR(0L),
	DAY(1L);

	private final Long code;

	private MeasureUnit(Long code) {
		this.code = code;
	}

	public Long getCode() {
		return code;
	}

	/**
	 * The constant with the given code, or null when the code is null or unknown.
	 */
	public static MeasureUnit get(Long code) {
		if (code == null) {
			return null;
		}
		for (MeasureUnit v : values()) {
			if (v.code.equals(code)) {
				return v;
			}
		}
		// An unknown code, for example 2, gives null rather than an exception, so callers must
		// check.
		return null;
	}
}
