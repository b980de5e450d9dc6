package com.engiweb.toolkit.common;

/**
 * The caller is not allowed to perform the operation.
 */
public class AuthorizationException extends BackendException {

	private static final long serialVersionUID = 1L;

	/**
	 * Token uses 401 and AuthInterceptor uses 403.
	 */
	public AuthorizationException(int errorCode) {
		super(errorCode);
	}

	public AuthorizationException(int errorCode, String message) {
		super(errorCode, message);
	}
}
