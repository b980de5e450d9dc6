package com.norterix.audit.common.enums;

/**
 * Severity of an audit record; the code is the stored value.
 */
public enum SeverityKeys {

	/**
	 * The code is what gets stored: renaming a constant keeps it, changing the string does not.
	 */
	INFO("INFO"),
	WARNING("WARNING"),
	ERROR("ERROR");

	private final String code;

	private SeverityKeys(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
