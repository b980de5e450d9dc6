package com.norterix.email.backend.common.enums;

/**
 * Names of the rows of EMAIL_CONFIGURATION.
 */
public enum EmailConfiguration {
	/** Sender address of every message, and the To address of a message that has only CC or BCC recipients. */
	FIXED_FROM
}
