package com.norterix.ap.backend.util;

import com.engiweb.toolkit.common.BackendException;

/**
 * Simple utility class for asserting conditions
 *
 */
public class Assert {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Assert that an object is not <code>null</code>
	 * @param object the object to check
	 * @param message message of the thrown exception
	 * @throws BackendException if the object is <code>null</code>
	 */
	public static void notNull(Object object, String message) throws BackendException {
		// The message is passed to BackendException as is, and may be null.
		if (object == null) {
			throw new BackendException(message);
		}
	}

	/**
	 * Assert that an object is not <code>null</code>
	 * @param object the object to check
	 * @throws BackendException if the object is <code>null</code>
	 */
	public static void notNull(Object object) throws BackendException {
		if (object == null) {
			throw new BackendException("Object null");
		}
	}

	/**
	 * Assert that an object is not <code>empty</code>
	 * @param object the object to check
	 * @param message message of the thrown exception
	 * @throws BackendException if the object is <code>empty</code>
	 */
	public static void notEmpty(Object object, String message) throws BackendException {
		// This throws on null only; the argument is not otherwise inspected.
		if (object == null) {
			throw new BackendException(message);
		}
	}

	/**
	 * Assert a boolean expression, throwing a <code>BackendException</code>
	 * if the expression evaluates to <code>false</code>.
	 * <pre>
	 * Assert.isTrue(i > 0, "The value must be greater than zero");
	 * </pre>
	 * @param expression a boolean expression
	 * @throws BackendException if expression is <code>false</code>
	 */
	public static void isTrue(boolean expression) throws BackendException {
		// The single-argument form always reports the fixed text "Assertion not true".
		if (!expression) {
			throw new BackendException("Assertion not true");
		}
	}

	/**
	 * Assert a boolean expression, throwing a <code>BackendException</code>
	 * if the expression evaluates to <code>false</code>.
	 * <pre>
	 * Assert.isTrue(i > 0, "The value must be greater than zero");
	 * </pre>
	 * @param expression a boolean expression
	 * @param message message describing the problem
	 * @throws BackendException if expression is <code>false</code>
	 */
	public static void isTrue(boolean expression, String message) throws BackendException {
		if (!expression) {
			throw new BackendException(message);
		}
	}

}
