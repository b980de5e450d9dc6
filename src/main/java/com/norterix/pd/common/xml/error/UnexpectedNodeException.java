package com.norterix.pd.common.xml.error;

/**
 * Raised when an XML node is missing or does not have the name the reader expects at its position.
 */
public class UnexpectedNodeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a checked exception: every reader calling consistencyNodeCheck must declare or
	 * handle it.
	 */
	public UnexpectedNodeException(String message) {
		super(message);
	}
}
