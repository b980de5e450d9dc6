package com.norterix.crossreport.common.enums;

/**
 * Chart used to draw a dashboard.
 */
public enum ReportChartType {

	/**
	 * get() looks up these codes; keep them unique, because the first match wins.
	 */
	TABLE(0),
	PIE(1),
	BAR(2);

	private final int code;

	private ReportChartType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * The constant with the given code, or null when the code is null or unknown.
	 */
	public static ReportChartType get(Integer code) {
		if (code == null) {
			return null;
		}
		for (ReportChartType v : values()) {
			if (v.code == code.intValue()) {
				return v;
			}
		}
		return null;
	}
}
