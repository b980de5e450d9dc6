package com.engiweb.passwordservice.common.policies;

import com.engiweb.toolkit.common.BackendException;

/** Outcome of checking a password against a password policy. */
public class PasswordPolicy {

	/** The checks a password can fail; VALID when it passes them all. */
	public enum State {
		/**
		 * The error code becomes the code of the thrown BackendException. VALID's 0 is never
		 * thrown.
		 */
		VALID(0), TOO_SHORT(20401), TOO_LONG(20402), NO_DIGIT(20403), NO_LETTER(20404), CONTAINS_USER_DATA(20405), REUSED(20406);

		private final int errorCode;

		private State(int errorCode) {
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}

	private PasswordPolicy() {
	}

	/** Throws the BackendException of a failed check; does nothing for VALID. */
	public static void throwsException(State state, String message) throws BackendException {
		// Null is treated like VALID, so a missing check result never raises an error.
		if (state == null || state == State.VALID) {
			return;
		}
		throw new BackendException(state.getErrorCode(), message);
	}
}
