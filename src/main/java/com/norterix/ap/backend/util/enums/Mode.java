package com.norterix.ap.backend.util.enums;

/**
 * Mode of an activity, also the prefix of its permission (MODE/activity$process).
 */
public enum Mode {

	GEN("GEN"),
	AUTH("AUTH"),
	EXE("EXE"),
	MOD("MOD");

	/**
	 * The value equals the constant name and is also the permission prefix, so it must not change
	 * once permissions exist.
	 */
	private final String value;

	private Mode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the constant with this value, or null when the value is null or unknown
	 */
	public static Mode get(String value) {
		if (value == null) {
			return null;
		}
		// Trimmed and compared ignoring case, so "auth" yields AUTH.
		String v = value.trim();
		for (Mode c : values()) {
			if (c.value.equalsIgnoreCase(v)) {
				return c;
			}
		}
		return null;
	}
}
