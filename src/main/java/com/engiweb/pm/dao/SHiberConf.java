/*
 * Builds and caches one Hibernate Configuration per application, keyed by the upper-cased name, so
 * "ap" and "AP" share one entry. getHConfiguration checks the cache and, on a miss, reads the XML
 * file named by getConfigFile, then build overlays the connection settings from Global.
 * setConfigFile registers a path and drops the cached configuration, so the next lookup reads the
 * new file.
 */
package com.engiweb.pm.dao;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.cfg.Configuration;

import com.engiweb.pm.dao.db.Global;

/**
 * Hibernate configurations by application. Each application uses the configuration file
 * registered for it (CmdHome.setCmdHome), by default
 * $IDEAS_HOME/accessprovisioning/backend/db/ap.hiber.xml. Connection settings come from the
 * general settings (db.url, db.user, db.password, db.driver, db.pool.size).
 */
public final class SHiberConf {

	public static final String DEFAULT_CONFIG = "accessprovisioning/backend/db/ap.hiber.xml";

	private static final Map<String, String> CONFIG_FILES = new ConcurrentHashMap<String, String>();
	private static final Map<String, Configuration> CONFIGURATIONS = new ConcurrentHashMap<String, Configuration>();

	private SHiberConf() {
	}

	private static String key(String application) {
		return application == null ? "" : application.toUpperCase();
	}

	static void setConfigFile(String application, String path) {
		CONFIG_FILES.put(key(application), path);
		// Only the cache entry is dropped; a Configuration already returned to callers keeps its
		// old settings.
		CONFIGURATIONS.remove(key(application));
	}

	/**
	 * Path of the Hibernate configuration file of the application.
	 */
	public static String getConfigFile(String application) {
		String path = CONFIG_FILES.get(key(application));
		if (path != null) return path;
		String home = Global.getHome();
		// With no home folder set, the default path is resolved against the working directory.
		return new File(home == null ? "." : home, DEFAULT_CONFIG).getPath();
	}

	/**
	 * The Hibernate configuration of the application (any case), read once.
	 */
	public static Configuration getHConfiguration(String application) {
		String k = key(application);
		Configuration cfg = CONFIGURATIONS.get(k);
		if (cfg == null) {
			synchronized (CONFIGURATIONS) {
				// The second lookup under the lock makes concurrent misses on the same key build
				// the file once; a thread that waited sees the entry put by the first.
				cfg = CONFIGURATIONS.get(k);
				if (cfg == null) {
					cfg = build(getConfigFile(application));
					CONFIGURATIONS.put(k, cfg);
				}
			}
		}
		return cfg;
	}

	private static Configuration build(String path) {
		Configuration cfg = new Configuration().configure(new File(path));
		override(cfg, "hibernate.connection.driver_class", Global.getSetting("db.driver"));
		override(cfg, "hibernate.connection.url", Global.getSetting("db.url"));
		override(cfg, "hibernate.connection.username", Global.getSetting("db.user"));
		override(cfg, "hibernate.connection.password", Global.getSetting("db.password"));
		override(cfg, "hibernate.connection.pool_size", Global.getSetting("db.pool.size"));
		// The default of 128 applies only when the XML file does not set a batch size.
		if (cfg.getProperty("hibernate.jdbc.batch_size") == null) {
			cfg.setProperty("hibernate.jdbc.batch_size", "128");
		}
		return cfg;
	}

	private static void override(Configuration cfg, String name, String value) {
		// A missing or empty setting keeps the value from the XML file.
		if (value != null && value.length() > 0) {
			cfg.setProperty(name, value);
		}
	}
}
