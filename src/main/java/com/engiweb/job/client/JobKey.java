package com.engiweb.job.client;

/**
 * Names of the properties the scheduler hands to every job.
 */
public enum JobKey {
	/**
	 * Each value is the same text as the name of its constant.
	 */
	REALM("REALM"),
	DBUSER("DBUSER"),
	APPLICATION_NAME("APPLICATION_NAME"),
	JOB_ID("JOB_ID"),
	ARM_AUTHORIZATION_ON_DEMAND("ARM_AUTHORIZATION_ON_DEMAND");

	private final String value;

	JobKey(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
