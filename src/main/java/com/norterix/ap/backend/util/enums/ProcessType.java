package com.norterix.ap.backend.util.enums;

/**
 * Type of a process or an activity (CfgProcess.processType, CfgActivity.activityType).
 */
public enum ProcessType {

	/**
	 * Declaration order differs from the codes, with DIRECT at 3 and ESCALATION at 2, so ordinal()
	 * is not the stored value.
	 */
	WORKFLOW(1),
	DIRECT(3),
	ESCALATION(2);

	private final long value;

	private ProcessType(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static ProcessType get(Number value) {
		if (value == null) {
			return null;
		}
		for (ProcessType v : values()) {
			if (v.value == value.longValue()) {
				return v;
			}
		}
		return null;
	}
}
