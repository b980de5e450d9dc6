/*
 * Reports a server-side failure as HTTP 500 with no SCIM type. The detail is either the given text
 * or text built from a cause.
 */
package com.ibm.scimdefinition.core.exceptions;

import com.engiweb.toolkit.common.BackendException;

import javax.ws.rs.core.Response;

/**
 * Internal error of a SCIM service (HTTP 500), from a backend failure or a message.
 */
public class ScimInternalException extends ScimException {

	private static final long serialVersionUID = 1L;

	public ScimInternalException(String detail) {
		super(Response.Status.INTERNAL_SERVER_ERROR, null, detail);
	}

	public ScimInternalException(Throwable cause) {
		super(Response.Status.INTERNAL_SERVER_ERROR, null, describe(cause), cause);
	}

	/**
	 * A BackendException gives "Backend error <code>: <message>", with the message part dropped
	 * when null. Any other cause gives its toString, and a null cause gives a null detail.
	 */
	private static String describe(Throwable cause) {
		if (cause instanceof BackendException) {
			BackendException be = (BackendException) cause;
			String message = be.getMessage();
			return "Backend error " + be.getErrorCode() + (message == null ? "" : ": " + message);
		}
		return cause == null ? null : cause.toString();
	}
}
