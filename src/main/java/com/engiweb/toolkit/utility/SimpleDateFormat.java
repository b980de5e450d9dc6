/*
 * Formats and parses dates with a fixed pattern, either one of the named patterns or any pattern
 * text; the no-argument constructor uses day/month/year with seconds.
 */
package com.engiweb.toolkit.utility;

import java.text.ParseException;
import java.util.Date;

/**
 * Date format of the platform's patterns. Unlike java.text.SimpleDateFormat it is safe to share
 * between threads.
 */
public class SimpleDateFormat {

	/** Patterns in use. */
	public enum DatePattern {
		DATE("dd/MM/yyyy"),
		DATE_AND_TIME("dd/MM/yyyy HH:mm"),
		DATE_AND_TIME_SECONDS("dd/MM/yyyy HH:mm:ss"),
		ISO_DATE_AND_TIME("yyyy-MM-dd'T'HH:mm:ss");

		private final String pattern;

		private DatePattern(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

	private final String pattern;

	public SimpleDateFormat() {
		this(DatePattern.DATE_AND_TIME_SECONDS);
	}

	public SimpleDateFormat(String pattern) {
		this.pattern = pattern;
	}

	public SimpleDateFormat(DatePattern pattern) {
		this(pattern.getPattern());
	}

	public String format(Date date) {
		// A fresh java.text formatter is built on each call, so no state is shared between
		// threads, and the default time zone and locale are read at that call.
		return new java.text.SimpleDateFormat(pattern).format(date);
	}

	public Date parse(String text) throws ParseException {
		return new java.text.SimpleDateFormat(pattern).parse(text);
	}

	public String toPattern() {
		return pattern;
	}
}
