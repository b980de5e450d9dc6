/*
 * Converts workflow ids to and from text. encode writes URL-safe Base64 without padding. decode
 * accepts either alphabet: it maps '-' and '_' to '+' and '/', then pads with '=' to a multiple of
 * four before standard decoding. Null passes through both as null, and bytes are read and written
 * as UTF-8.
 */
package com.ibm.scimdefinition.rest.v2.utils;

import com.ibm.scimdefinition.core.ScimError.ScimErrorType;
import com.ibm.scimdefinition.core.exceptions.ScimException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.ws.rs.core.Response;

/**
 * Decoding of the Base64 workflow ids of the SCIM paths (URL-safe or standard alphabet, padding
 * optional).
 */
public final class Base64Utils {

	private Base64Utils() {
	}

	public static String decode(String value) throws ScimException {
		if (value == null) {
			return null;
		}
		String normalized = value.trim().replace('-', '+').replace('_', '/');
		// Example: a 6-character id gets two '=' to reach 8. Input the decoder rejects becomes a
		// 400 ScimException.
		while (normalized.length() % 4 != 0) {
			normalized += "=";
		}
		try {
			return new String(Base64.getDecoder().decode(normalized), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new ScimException(Response.Status.BAD_REQUEST, ScimErrorType.INVALID_VALUE,
					"Invalid Base64 workflow id: " + value);
		}
	}

	public static String encode(String value) {
		if (value == null) {
			return null;
		}
		return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}
}
