package com.ibm.interfaces;

import com.ibm.scimdefinition.core.ScimError;
import com.ibm.scimdefinition.core.ScimError.ScimErrorType;

import javax.json.bind.JsonbException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Answers a request body that is not valid JSON for the expected bean with 400 and an error body.
 */
@Provider
public class JsonbExceptionMapper implements ExceptionMapper<JsonbException> {

	/**
	 * JsonbException does not extend JsonException, so binding failures need this mapper of their
	 * own.
	 */
	@Override
	public Response toResponse(JsonbException exception) {
		// Same answer as JsonExceptionMapper: 400, invalidValue, and the binder message in the
		// detail.
		return Response.status(Response.Status.BAD_REQUEST)
				.entity(new ScimError(Response.Status.BAD_REQUEST.getStatusCode(), ScimErrorType.INVALID_VALUE,
						"Malformed JSON body: " + exception.getMessage()))
				.type(MediaType.APPLICATION_JSON).build();
	}
}
