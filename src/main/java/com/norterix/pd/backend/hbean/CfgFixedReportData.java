/*
 * Holds one key/value/type report item of an activity. It does not override equals or hashCode, so
 * two items with the same fields are still different objects in sets and in remove calls.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * Report data item fixed on an activity.
 */
public class CfgFixedReportData extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;
	private Long type;

	public CfgFixedReportData() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}
}
