package com.engiweb.profilemanager.common.enumerations;

/** Kind of lock set on a position of an account's block code. */
public enum LockType {

	/**
	 * The code is the character '1', not the number 1.
	 */
	TECHNICAL('1');

	private final char code;

	private LockType(char code) {
		this.code = code;
	}

	public char getCode() {
		return code;
	}
}
