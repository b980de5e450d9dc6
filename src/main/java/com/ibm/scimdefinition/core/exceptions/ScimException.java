package com.ibm.scimdefinition.core.exceptions;

import com.ibm.scimdefinition.core.ScimError;
import com.ibm.scimdefinition.core.ScimError.ScimErrorType;

import javax.ws.rs.core.Response;

/**
 * Error of a SCIM service: the HTTP status and the SCIM error body answered to the caller
 * (see {@link ScimExceptionMapper}).
 */
public class ScimException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Must not be null: getError reads its code.
	 */
	private final Response.Status status;
	private final ScimErrorType scimType;

	/**
	 * The detail becomes both the exception message and the error body detail.
	 */
	public ScimException(Response.Status status, ScimErrorType scimType, String detail) {
		super(detail);
		this.status = status;
		this.scimType = scimType;
	}

	protected ScimException(Response.Status status, ScimErrorType scimType, String detail, Throwable cause) {
		super(detail, cause);
		this.status = status;
		this.scimType = scimType;
	}

	public Response.Status getStatus() {
		return status;
	}

	public ScimErrorType getScimType() {
		return scimType;
	}

	/**
	 * A new body on each call, built from status, type and message.
	 */
	public ScimError getError() {
		return new ScimError(status.getStatusCode(), scimType, getMessage());
	}
}
