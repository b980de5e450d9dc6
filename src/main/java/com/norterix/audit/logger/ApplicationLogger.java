/*
 * Hands the audit code one logger, looked up by the fixed name in NAME each time getLogger is
 * called.
 */
package com.norterix.audit.logger;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;

/**
 * Logger of the audit framework itself.
 */
public final class ApplicationLogger {

	private static final String NAME = "ideas.audit";

	private ApplicationLogger() {
	}

	public static ILogger getLogger() {
		return Logger.getImpl(NAME);
	}
}
