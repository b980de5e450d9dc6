package com.ibm.interfaces;

import com.engiweb.toolkit.common.AuthorizationException;
import com.engiweb.toolkit.common.BackendException;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Answers a {@link BackendException} of the request and dashboard services with
 * <code>{"errorCode": n, "message": "..."}</code>: 401 for a missing or bad token, 403 for any other
 * authorization refusal, 500 otherwise.
 */
@Provider
public class BackendExceptionMapper implements ExceptionMapper<BackendException> {

	@Override
	public Response toResponse(BackendException exception) {
		Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
		if (exception instanceof AuthorizationException) {
			// Only an AuthorizationException with code 401 gets 401. Its other codes give 403, and
			// every other BackendException gives 500 whatever its code.
			status = exception.getErrorCode() == 401 ? Response.Status.UNAUTHORIZED : Response.Status.FORBIDDEN;
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("errorCode", exception.getErrorCode());
		// The code also goes in the body, so clients can tell backend errors apart beyond the HTTP
		// status.
		body.put("message", exception.getMessage());
		return Response.status(status).entity(body).type(MediaType.APPLICATION_JSON).build();
	}
}
