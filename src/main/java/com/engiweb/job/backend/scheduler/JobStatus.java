/*
 * Maps the four job states to the Long stored in JOB.STATE; get returns null for a null or unknown
 * value.
 */
package com.engiweb.job.backend.scheduler;

/**
 * Values of JOB.STATE.
 */
public enum JobStatus {
	JOB_QUEUED(0L),
	JOB_RUNNING(1L),
	JOB_EXECUTED(2L),
	JOB_ERROR(3L);

	private final Long value;

	JobStatus(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

	public static JobStatus get(Long value) {
		for (JobStatus s : values()) {
			if (s.value.equals(value)) {
				return s;
			}
		}
		return null;
	}
}
