package com.engiweb.profilemanager.common.enumerations;

/** How an account attribute key is rendered (pwdcfg_attr_key.ui_rendering). */
public enum DataType {

	/**
	 * There is no lookup from a code here, and values other than 1 or 2 have no constant.
	 */
	TEXTFIELD(1L), DATE(2L);

	private final Long value;

	private DataType(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}
}
