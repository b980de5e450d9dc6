/*
 * Keeps one IdeasLogger per application name in a static concurrent map, creating it on the first
 * request and returning the same instance afterwards.
 */
package com.norterix.audit;

import com.norterix.audit.loggingutils.IdeasLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the audit writer of each application.
 */
public final class AuditLogger {

	private static final ConcurrentHashMap<String, IdeasLogger> INSTANCES = new ConcurrentHashMap<String, IdeasLogger>();

	private AuditLogger() {
	}

	/**
	 * The audit writer of the application (IdeasApplications.getName()).
	 */
	public static IdeasLogger getAuditInstance(String applicationName) {
		IdeasLogger instance = INSTANCES.get(applicationName);
		if (instance == null) {
			instance = new IdeasLogger(applicationName);
			// putIfAbsent settles a race between two first callers: the loser drops its new logger
			// and uses the one already stored, so each name keeps a single logger.
			IdeasLogger previous = INSTANCES.putIfAbsent(applicationName, instance);
			if (previous != null) {
				instance = previous;
			}
		}
		return instance;
	}
}
