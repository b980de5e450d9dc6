package com.ibm.interfaces;

import com.engiweb.toolkit.rest.bean.RestResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

/**
 * Writes a {@link RestResponse} as <code>{"response": ..., "token": ...}</code>, the response
 * written by its runtime type (the JSON-B provider would write a list or map held in the generic
 * field as a plain object).
 */
@Provider
@Produces(MediaType.APPLICATION_JSON)
public class RestResponseWriter implements MessageBodyWriter<RestResponse<?>> {

	/**
	 * One JSON-B instance shared by all writes.
	 */
	private static final Jsonb JSONB = JsonbBuilder.create();

	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// Matches subclasses of RestResponse too.
		return RestResponse.class.isAssignableFrom(type);
	}

	@Override
	public long getSize(RestResponse<?> t, Class<?> type, Type genericType, Annotation[] annotations,
			MediaType mediaType) {
		// -1 leaves the length unknown to the runtime.
		return -1;
	}

	@Override
	public void writeTo(RestResponse<?> restResponse, Class<?> type, Type genericType, Annotation[] annotations,
			MediaType mediaType, MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
			throws IOException {
		// Insertion order keeps "response" before "token" in the output.
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		// Put in a map so JSON-B writes the value by its runtime type.
		body.put("response", restResponse.getResponse());
		body.put("token", restResponse.getToken());
		// Written as UTF-8; the stream is left open for the runtime.
		entityStream.write(JSONB.toJson(body).getBytes(StandardCharsets.UTF_8));
	}
}
