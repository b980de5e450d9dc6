package com.engiweb.toolkit.common.enums;

import com.engiweb.pm.dao.db.Global;

/**
 * Environment settings of the platform. The name is the key of the JVM system property (or
 * environment variable, or general setting) that carries the value.
 */
public enum IdeasEnvironments {

	IDEAS_HOME("IDEAS_HOME"),
	IDEAS_DB_SERVICE_SCHEMA("IDEAS_DB_SERVICE_SCHEMA"),
	IDEAS_MOBILE_PUSH_DEVICE("IDEAS_MOBILE_PUSH_DEVICE");

	private final String name;

	private IdeasEnvironments(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The value from the system property, else the environment variable, else the general
	 * settings file; null when none is set.
	 */
	public String getValue() {
		String value = System.getProperty(name);
		// An empty property counts as unset.
		if (value == null || value.length() == 0) {
			value = System.getenv(name);
		}
		// IDEAS_HOME is never taken from the general settings, only from the property or the
		// environment.
		if ((value == null || value.length() == 0) && this != IDEAS_HOME) {
			value = Global.getSetting(name);
		}
		return value;
	}
}
