/*
 * Five severity levels, each with and without a Throwable, plus isDebugEnabled to skip building a
 * debug message that would be dropped.
 */
package com.engiweb.logger;

/**
 * Logging interface of the platform.
 */
public interface ILogger {

	void debug(Object message);

	void debug(Object message, Throwable t);

	void info(Object message);

	void info(Object message, Throwable t);

	void warn(Object message);

	void warn(Object message, Throwable t);

	void error(Object message);

	void error(Object message, Throwable t);

	void fatal(Object message);

	void fatal(Object message, Throwable t);

	boolean isDebugEnabled();
}
