package com.engiweb.profilemanager.common.bean;

import java.util.LinkedHashMap;
import java.util.Map;

import com.engiweb.pm.web.bean.AbstractBean;

/** The profile-manager settings (table pm_configuration): one attribute per setting name. */
public class ConfigurationBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps the settings in the order they were first set.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** The value of the setting, null when it is not set. */
	@Override
	public Object getAttribute(String name) {
		// Names are upper-cased on both get and set, so lookups ignore case; a null name throws.
		return values.get(name.toUpperCase());
	}

	@Override
	public void setAttribute(String name, Object value) {
		values.put(name.toUpperCase(), value);
	}

	/** Every setting, by upper-case name. */
	public Map<String, Object> getValues() {
		return values;
	}
}
