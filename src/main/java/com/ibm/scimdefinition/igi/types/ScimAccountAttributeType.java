package com.ibm.scimdefinition.igi.types;

/**
 * Kind of an account form attribute: local to the account or remote (target attribute).
 */
public enum ScimAccountAttributeType {
	/**
	 * getValue gives the same text as name().
	 */
	LOCAL("LOCAL"),
	REMOTE("REMOTE");

	private final String value;

	ScimAccountAttributeType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
