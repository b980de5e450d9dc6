package com.ibm.scimdefinition.core.exceptions;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Answers a {@link ScimException} with its HTTP status and the SCIM error body.
 */
@Provider
public class ScimExceptionMapper implements ExceptionMapper<ScimException> {

	@Override
	public Response toResponse(ScimException exception) {
		// Status and body both come from the exception, so each subclass chooses the HTTP code.
		return Response.status(exception.getStatus()).entity(exception.getError()).type(MediaType.APPLICATION_JSON)
				.build();
	}
}
