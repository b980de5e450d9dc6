package com.engiweb.pm.dao.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/**
 * Platform-wide settings read from the settings folder ($IDEAS_HOME, or $ENGIWEB_HOME):
 * the general settings file ideas.properties with the database connection, the database type and
 * the realm → database user (schema) map.
 */
public final class Global {

	public static final String SETTINGS_FILE = "ideas.properties";

	private static final ILogger LOGGER = Logger.getImpl(Global.class);
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Volatile so settings published by initialize are seen by readers that do not take the lock.
	 */
	private static volatile Properties settings;

	private Global() {
	}

	/**
	 * The settings folder: system property IDEAS_HOME, else ENGIWEB_HOME, else the environment
	 * variables of the same names. Null when none is set.
	 */
	public static String getHome() {
		String[] names = { "IDEAS_HOME", "ENGIWEB_HOME" };
		for (String n : names) {
			String v = System.getProperty(n);
			// Blank values are skipped; all system properties are checked before any environment
			// variable.
			if (v != null && v.trim().length() > 0) return v.trim();
		}
		for (String n : names) {
			String v = System.getenv(n);
			if (v != null && v.trim().length() > 0) return v.trim();
		}
		return null;
	}

	/**
	 * (Re)reads the general settings file.
	 */
	public static synchronized void initialize() {
		Properties p = new Properties();
		String home = getHome();
		if (home == null) {
			LOGGER.warn("Neither IDEAS_HOME nor ENGIWEB_HOME is set: no settings read");
		} else {
			File f = new File(home, SETTINGS_FILE);
			if (f.isFile()) {
				InputStream in = null;
				try {
					in = new FileInputStream(f);
					p.load(in);
				} catch (IOException e) {
					LOGGER.error("Cannot read " + f, e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							LOGGER.warn("Cannot close " + f, e);
						}
					}
				}
			} else {
				LOGGER.warn("Settings file " + f + " not found");
			}
		}
		// Replaced even when reading failed, so an unreadable file leaves empty settings and
		// settings() does not retry.
		settings = p;
	}

	private static Properties settings() {
		Properties p = settings;
		if (p == null) {
			initialize();
			p = settings;
		}
		return p;
	}

	/**
	 * A general setting: the system property of that name, else the settings file; null when
	 * missing.
	 */
	public static String getSetting(String key) {
		if (key == null) return null;
		// A system property is returned as is; only file values are trimmed.
		String v = System.getProperty(key);
		if (v != null) return v;
		v = settings().getProperty(key);
		return v == null ? null : v.trim();
	}

	public static String getSetting(String key, String defaultValue) {
		String v = getSetting(key);
		// An empty value counts as missing.
		return v == null || v.length() == 0 ? defaultValue : v;
	}

	/**
	 * The database user (schema) of the application in the realm: key realm.&lt;REALM&gt;.&lt;app&gt;,
	 * else realm.&lt;REALM&gt;. A null realm means realm.default. Null when the realm is unknown.
	 */
	public static String getDBUser(String application, String realm) {
		String r = realm;
		if (r == null || r.trim().length() == 0) {
			r = getSetting("realm.default");
			if (r == null) return null;
		}
		r = r.trim();
		Properties p = settings();
		if (application != null) {
			// For realm "Corp" and application "ap": realm.Corp.ap first, then realm.Corp, both
			// ignoring case.
			String v = lookupIgnoreCase(p, "realm." + r + "." + application);
			if (v != null) return v;
		}
		String v = lookupIgnoreCase(p, "realm." + r);
		if (v == null) {
			LOGGER.warn("No database user for realm " + r + " and application " + application);
		}
		return v;
	}

	public static String getDBUser(IdeasApplications application, String realm) {
		return getDBUser(application == null ? null : application.getName(), realm);
	}

	public static String getDBUser(String realm) {
		return getDBUser((String) null, realm);
	}

	/**
	 * The realm whose database user, for the application, is the given one (ignoring case); null when
	 * none.
	 */
	public static String getRealmName(String application, String dbUser) {
		if (dbUser == null) return null;
		Properties p = settings();
		String found = null;
		// Properties iterate in no fixed order, so when several plain realm keys hold this user,
		// which one is returned can vary.
		for (Map.Entry<Object, Object> e : p.entrySet()) {
			String k = String.valueOf(e.getKey());
			// realm.default names a realm, not a database user, so it is skipped.
			if (!k.startsWith("realm.") || k.equals("realm.default")) continue;
			if (!dbUser.equalsIgnoreCase(String.valueOf(e.getValue()).trim())) continue;
			String rest = k.substring("realm.".length());
			int dot = rest.indexOf('.');
			if (dot < 0) {
				// A plain realm match is only remembered; an application-specific match returns at
				// once.
				if (found == null) found = rest;
			} else if (application != null && application.equalsIgnoreCase(rest.substring(dot + 1))) {
				return rest.substring(0, dot);
			}
		}
		return found;
	}

	private static String lookupIgnoreCase(Properties p, String key) {
		// Exact key first; the case-insensitive scan is linear in the number of settings.
		String v = p.getProperty(key);
		if (v == null) {
			for (Map.Entry<Object, Object> e : p.entrySet()) {
				if (key.equalsIgnoreCase(String.valueOf(e.getKey()))) {
					v = String.valueOf(e.getValue());
					break;
				}
			}
		}
		return v == null ? null : v.trim();
	}

	public static DBType getDBType() {
		String t = getSetting("db.type", DBType.POSTGRE.name());
		try {
			// Case is ignored: "oracle" gives ORACLE.
			return DBType.valueOf(t.toUpperCase());
		} catch (IllegalArgumentException e) {
			LOGGER.warn("Unknown db.type " + t + ", using " + DBType.POSTGRE);
			return DBType.POSTGRE;
		}
	}

	public static boolean isDBType(DBType type) {
		return getDBType() == type;
	}

	public static Random generateRandom() {
		// Every call returns the same shared SecureRandom instance.
		return RANDOM;
	}
}
