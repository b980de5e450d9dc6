package com.engiweb.toolkit.common;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/**
 * Logger of an application working on a database user (schema). The logger name is
 * "ideas.&lt;application&gt;.&lt;dbUser&gt;" so the output of each tenant can be routed apart;
 * instances are cached.
 */
public final class Log {

	private Log() {
	}

	public static ILogger getLog(String dbUser, IdeasApplications application) {
		StringBuilder name = new StringBuilder("ideas.");
		// A null application logs under "ideas.common".
		name.append(application == null ? "common" : application.getName());
		if (dbUser != null && dbUser.length() > 0) {
			// Lower-cased with the default locale; e.g. ("SCOTT", SCHEDULER) gives
			// "ideas.Scheduler.scott". An empty dbUser adds no suffix.
			name.append('.').append(dbUser.toLowerCase());
		}
		return Logger.getImpl(name.toString());
	}
}
