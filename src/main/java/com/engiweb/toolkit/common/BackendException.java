package com.engiweb.toolkit.common;

/**
 * Checked exception of the backend layers. The error code selects the message family the front
 * end shows; 0 is the generic error.
 */
public class BackendException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0, the generic error, for the constructors that take no code.
	 */
	protected int errorCode;

	private Exception causedBy;

	public BackendException() {
		super();
	}

	public BackendException(int errorCode) {
		// The message names the code, e.g. "Error code 401".
		super("Error code " + errorCode);
		this.errorCode = errorCode;
	}

	public BackendException(String message) {
		super(message);
	}

	public BackendException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Exception getCausedBy() {
		return causedBy;
	}

	public void setCausedBy(Exception causedBy) {
		this.causedBy = causedBy;
		// initCause throws if a cause is already set or is the exception itself; the guard avoids
		// that, and causedBy is kept either way.
		if (causedBy != null && getCause() == null && causedBy != this) {
			initCause(causedBy);
		}
	}
}
