package com.engiweb.profilemanager.common.enumerations;

/** State of an account with respect to its owner (accounts.state). */
public enum AccountType {

	/**
	 * The only constant; its value 1 is the stored state code.
	 */
	MATCHED(1L);

	private final Long value;

	private AccountType(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}
}
