package com.ibm.scimdefinition.core.exceptions;

import com.ibm.scimdefinition.core.ScimError.ScimErrorType;

import javax.ws.rs.core.Response;

/**
 * A value given by the caller is missing or refers to nothing.
 */
public class ScimInvalidValueException extends ScimException {

	private static final long serialVersionUID = 1L;

	/**
	 * Kind of invalid value: the HTTP status and the detail text.
	 */
	public static final class Type {
		private final Response.Status status;
		private final String detail;

		/**
		 * Private, so the factories below are the only kinds.
		 */
		private Type(Response.Status status, String detail) {
			this.status = status;
			this.detail = detail;
		}

		public static Type OBJECT_NOT_FOUND(String name) {
			// E.g. OBJECT_NOT_FOUND("user") answers 404 with "Object not found: user".
			return new Type(Response.Status.NOT_FOUND, "Object not found: " + name);
		}

		public static Type QUERY_PARAM_REQUIRED(String name) {
			return new Type(Response.Status.BAD_REQUEST, "Required parameter missing: " + name);
		}
	}

	public ScimInvalidValueException(Type type) {
		// scimType is always invalidValue; only status and detail vary.
		super(type.status, ScimErrorType.INVALID_VALUE, type.detail);
	}
}
