package com.norterix.ap.backend.util.enums;

/**
 * Status of a process (CfgProcess.status).
 */
public enum ProcessStatus {

	/**
	 * Declaration order differs from the codes and 2 to 4 are unused. Never store ordinal(); codes
	 * 2, 3 and 4 yield null.
	 */
	ONLINE(1),
	OFFLINE(0),
	MAINTENANCE(6),
	INTERRUPTED(5);

	private final long value;

	private ProcessStatus(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static ProcessStatus get(Number value) {
		if (value == null) {
			return null;
		}
		for (ProcessStatus v : values()) {
			if (v.value == value.longValue()) {
				return v;
			}
		}
		return null;
	}
}
