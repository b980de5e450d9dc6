package com.norterix.ap.backend.util.enums;

/**
 * Kind of action attached to a process activity (CfgProcessActivityAction.actionType).
 */
public enum ProcessActivityAction {

	/**
	 * Codes run 0 to 4 in declaration order, but lookup uses the code, so new constants need a new
	 * code rather than a position.
	 */
	PREACTION(0),
	POSTACTION(1),
	EMAILACTION(2),
	SMSACTION(3),
	ESCALATION(4);

	private final long value;

	private ProcessActivityAction(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static ProcessActivityAction get(Number value) {
		if (value == null) {
			return null;
		}
		for (ProcessActivityAction v : values()) {
			if (v.value == value.longValue()) {
				return v;
			}
		}
		return null;
	}
}
