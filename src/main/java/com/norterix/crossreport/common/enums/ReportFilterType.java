package com.norterix.crossreport.common.enums;

/**
 * Kind of a dashboard filter value.
 */
public enum ReportFilterType {

	/**
	 * get() looks up these codes; keep them unique, because the first match wins.
	 */
	TEXT(0),
	NUMBER(1),
	DATE(2);

	private final int code;

	private ReportFilterType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The constant with the given code, or null when the code is null or unknown.
	 */
	public static ReportFilterType get(Integer code) {
		if (code == null) {
			return null;
		}
		for (ReportFilterType v : values()) {
			if (v.code == code.intValue()) {
				return v;
			}
		}
		return null;
	}
}
