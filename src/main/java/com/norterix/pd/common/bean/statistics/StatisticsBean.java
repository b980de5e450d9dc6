/*
 * Holds one statistics row either as a single name/value pair of Strings or as a map of several
 * values, with no logic linking the two forms.
 */
package com.norterix.pd.common.bean.statistics;

import com.engiweb.toolkit.common.FrontendBean;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Statistics row: a message key with a value, or several values keyed by message key.
 */
public class StatisticsBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	/**
	 * Starts as an empty LinkedHashMap, so entries iterate in insertion order. setMultyValue
	 * accepts any Map, including one without that ordering, or null.
	 */
	private Map<String, String> multyValue = new LinkedHashMap<String, String>();

	public StatisticsBean() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Map<String, String> getMultyValue() {
		return multyValue;
	}

	public void setMultyValue(Map<String, String> multyValue) {
		this.multyValue = multyValue;
	}
}
