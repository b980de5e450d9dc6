/*
 * Wraps java.util.logging loggers and caches one shared wrapper per name in a concurrent map. Each
 * level method calls log, which maps debug to FINE, info to INFO, and warn to WARNING. Both error
 * and fatal map to SEVERE.
 */
package com.engiweb.logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;

/**
 * ILogger over java.util.logging. Instances are cached by name.
 */
public class Logger implements ILogger {

	private static final ConcurrentMap<String, Logger> CACHE = new ConcurrentHashMap<String, Logger>();

	private final java.util.logging.Logger delegate;

	protected Logger(String name) {
		this.delegate = java.util.logging.Logger.getLogger(name);
	}

	public static ILogger getImpl(Class<?> type) {
		// A null class, like a null name, falls back to the "com.engiweb" logger.
		return getImpl(type == null ? "com.engiweb" : type.getName());
	}

	public static ILogger getImpl(String name) {
		String key = name == null ? "com.engiweb" : name;
		Logger logger = CACHE.get(key);
		if (logger == null) {
			Logger created = new Logger(key);
			// If another thread stored a logger for the key first, putIfAbsent returns that one
			// and created is dropped, so each name keeps a single Logger.
			logger = CACHE.putIfAbsent(key, created);
			if (logger == null) logger = created;
		}
		return logger;
	}

	private void log(Level level, Object message, Throwable t) {
		// A Throwable passed as the message also becomes the thrown value; for example, error(e)
		// logs e's text together with its stack trace.
		if (t == null && message instanceof Throwable) {
			t = (Throwable) message;
		}
		// Checking the level first skips String.valueOf on messages that would be dropped.
		if (delegate.isLoggable(level)) {
			if (t == null) {
				delegate.log(level, String.valueOf(message));
			} else {
				delegate.log(level, String.valueOf(message), t);
			}
		}
	}

	public void debug(Object message) {
		log(Level.FINE, message, null);
	}

	public void debug(Object message, Throwable t) {
		log(Level.FINE, message, t);
	}

	public void info(Object message) {
		log(Level.INFO, message, null);
	}

	public void info(Object message, Throwable t) {
		log(Level.INFO, message, t);
	}

	public void warn(Object message) {
		log(Level.WARNING, message, null);
	}

	public void warn(Object message, Throwable t) {
		log(Level.WARNING, message, t);
	}

	public void error(Object message) {
		log(Level.SEVERE, message, null);
	}

	public void error(Object message, Throwable t) {
		log(Level.SEVERE, message, t);
	}

	public void fatal(Object message) {
		// java.util.logging has no fatal level, so this logs at SEVERE with a "FATAL " prefix; a
		// null message becomes "FATAL null".
		log(Level.SEVERE, "FATAL " + message, null);
	}

	public void fatal(Object message, Throwable t) {
		log(Level.SEVERE, "FATAL " + message, t);
	}

	public boolean isDebugEnabled() {
		return delegate.isLoggable(Level.FINE);
	}
}
