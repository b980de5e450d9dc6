package com.engiweb.toolkit.business.interceptors;

/**
 * Keys (by name()) of the call data the toolkit interceptors share through
 * InvocationContext.getContextData().
 */
public enum SharedData {
	/** The token of the caller, as passed. */
	TOKEN,
	/** The client information XML of the caller, as passed (null if none). */
	XML,
	/** The realm of the call. */
	REALM,
	/** The language the client asked for (null if none). */
	CLIENT_LANGUAGE
}
