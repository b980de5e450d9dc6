package com.engiweb.toolkit.rest.bean;

import java.io.Serializable;

/**
 * Envelope of a REST answer: the response and, when the service refreshed it, a new token for
 * the client.
 */
public class RestResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T response;
	/**
	 * Null unless the service set a refreshed token.
	 */
	private String token;

	/**
	 * The no-argument constructor lets serializers create the envelope and then fill it through
	 * the setters.
	 */
	public RestResponse() {
	}

	public RestResponse(T response) {
		this.response = response;
	}

	public T getResponse() {
		return response;
	}

	public void setResponse(T response) {
		this.response = response;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
