package com.engiweb.toolkit.common;

/**
 * Data-access failure.
 */
public class DBMSException extends BackendException {

	private static final long serialVersionUID = 1L;

	/** Error code of a mandatory value that is missing. */
	public static final int NULL_VALUE = 318;

	public DBMSException(int errorCode) {
		super(errorCode);
	}

	public DBMSException(int errorCode, String message) {
		super(errorCode, message);
	}

	/**
	 * Throws a DBMSException naming the parameter when the value is null.
	 */
	public static void checkForNotNull(Object value, String name) throws DBMSException {
		// A null value gives code 318 with the message "<name> cannot be null"; a non-null value
		// passes silently.
		if (value == null) {
			throw new DBMSException(NULL_VALUE, name + " cannot be null");
		}
	}
}
