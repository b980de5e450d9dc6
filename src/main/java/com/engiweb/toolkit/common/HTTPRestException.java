package com.engiweb.toolkit.common;

/**
 * Failure of a call to an outside REST service.
 */
public class HTTPRestException extends BackendException {

	private static final long serialVersionUID = 1L;

	/**
	 * Without a message, BackendException uses "Error code <code>".
	 */
	public HTTPRestException(int errorCode) {
		super(errorCode);
	}

	public HTTPRestException(int errorCode, String message) {
		super(errorCode, message);
	}
}
