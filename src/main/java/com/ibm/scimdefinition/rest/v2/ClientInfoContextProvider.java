/*
 * Supplies the ClientInfo that resources receive through CXF's ContextProvider hook. createContext
 * reads the Authorization header from the message's protocol headers and passes the raw value to
 * AutoFillParamsFilter.buildClientInfo. A blank header, a null result or a BackendException is
 * turned into a 401 WebApplicationException carrying a JSON ScimError and a WWW-Authenticate:
 * Bearer header.
 */
package com.ibm.scimdefinition.rest.v2;

import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.rest.filters.AutoFillParamsFilter;
import com.ibm.scimdefinition.core.ScimError;

import java.util.List;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.apache.cxf.jaxrs.ext.ContextProvider;
import org.apache.cxf.message.Message;

/**
 * Gives the services' <code>@Context ClientInfo</code> parameter: the client information of the
 * token in the request's Authorization header. A missing or bad token is answered 401.
 */
@Provider
public class ClientInfoContextProvider implements ContextProvider<ClientInfo> {

	@Override
	public ClientInfo createContext(Message message) {
		// The whole header value goes to buildClientInfo, including any "Bearer " prefix.
		// Whitespace-only values are rejected just like an absent header.
		String authorization = header(message, HttpHeaders.AUTHORIZATION);
		if (authorization == null || authorization.trim().isEmpty()) {
			throw unauthorized("Missing token (Authorization: Bearer <token>)");
		}
		try {
			ClientInfo clientInfo = AutoFillParamsFilter.buildClientInfo(authorization);
			if (clientInfo == null) {
				throw unauthorized("Invalid token");
			}
			return clientInfo;
		} catch (BackendException e) {
			// Only the backend error code goes into the response text; the exception's message and
			// cause are not sent.
			throw unauthorized("Invalid token (error " + e.getErrorCode() + ")");
		}
	}

	@SuppressWarnings("unchecked")
	private static String header(Message message, String name) {
		// Header names are matched ignoring case, so "authorization" also matches. Entries with a
		// null or empty value list are skipped, and the first value of the first usable entry is
		// returned.
		Map<String, List<String>> headers = (Map<String, List<String>>) message.get(Message.PROTOCOL_HEADERS);
		if (headers == null) {
			return null;
		}
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
				return entry.getValue().get(0);
			}
		}
		return null;
	}

	/**
	 * Builds the exception but does not throw it; each caller throws it. The ScimError has status
	 * 401, no error type and the given detail.
	 */
	private static WebApplicationException unauthorized(String detail) {
		return new WebApplicationException(Response.status(Response.Status.UNAUTHORIZED)
				.entity(new ScimError(Response.Status.UNAUTHORIZED.getStatusCode(), null, detail))
				.type(MediaType.APPLICATION_JSON).header(HttpHeaders.WWW_AUTHENTICATE, "Bearer").build());
	}
}
