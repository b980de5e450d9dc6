package com.norterix.ap.common.external.enums;

/**
 * State of a request notification handled by the notification job.
 */
public enum JobStatus {

	PENDING(0),
	EXECUTING(1),
	EXECUTED(2),
	SKIPPED(3),
	ERROR(4);

	private final Integer code;

	private JobStatus(Integer code) {
		this.code = code;
	}

	public Integer getCode() {
		return code;
	}

	/**
	 * The constant with the given code, or null when the code is null or unknown.
	 */
	public static JobStatus get(Integer code) {
		if (code == null) {
			return null;
		}
		for (JobStatus v : values()) {
			// Integer codes are compared with equals, since == on boxed values is reliable only
			// inside the small value cache.
			if (v.code.equals(code)) {
				return v;
			}
		}
		return null;
	}
}
