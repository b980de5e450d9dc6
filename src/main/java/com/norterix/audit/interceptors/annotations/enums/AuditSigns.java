package com.norterix.audit.interceptors.annotations.enums;

/**
 * Where the audit interceptor takes an object of the audit record from.
 */
public enum AuditSigns {
	/** The first argument of the call. */
	FIRST,
	/** The third argument of the call. */
	THIRD,
	/** The value the call returned. */
	OBJ_RETURN,
	/** The signed-in user. */
	USER_LOGGED,
	/** Nothing. */
	NONE
}
