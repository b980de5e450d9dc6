package com.engiweb.job.backend.scheduler;

import java.util.Calendar;
import java.util.Date;

/**
 * Next fire time of a cron expression "sec min hour day month weekday". Seconds, minutes and
 * hours accept "*", a number, "a/b" and "*&#47;b"; the other fields are taken as "every".
 */
final class CronExpression {

	private CronExpression() {
	}

	static Date next(String cron, Date from) {
		String[] f = cron.trim().split("\\s+");
		Calendar c = Calendar.getInstance();
		c.setTime(from);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.SECOND, 1);
		// two days of seconds bound the search for any expression of this form
		for (int i = 0; i < 2 * 24 * 3600; i++) {
			// A missing seconds field means second 0. Missing minutes and hours mean every. Fields
			// after the hour are never read.
			if (matches(f.length > 0 ? f[0] : "0", c.get(Calendar.SECOND))
					&& matches(f.length > 1 ? f[1] : "*", c.get(Calendar.MINUTE))
					&& matches(f.length > 2 ? f[2] : "*", c.get(Calendar.HOUR_OF_DAY))) {
				return c.getTime();
			}
			c.add(Calendar.SECOND, 1);
		}
		// A pattern that never matches, such as second 75, falls back to 15 minutes after from.
		return new Date(from.getTime() + 15 * 60 * 1000L);
	}

	/**
	 * "5/15" matches 5, 20, 35 and 50. A step of 0 never matches. "?" means every. Any other
	 * non-numeric part throws NumberFormatException.
	 */
	private static boolean matches(String field, int value) {
		if ("*".equals(field) || "?".equals(field)) {
			return true;
		}
		for (String part : field.split(",")) {
			int slash = part.indexOf('/');
			if (slash >= 0) {
				String start = part.substring(0, slash);
				int base = "*".equals(start) ? 0 : Integer.parseInt(start);
				int step = Integer.parseInt(part.substring(slash + 1));
				if (value >= base && step > 0 && (value - base) % step == 0) {
					return true;
				}
			} else if (Integer.parseInt(part) == value) {
				return true;
			}
		}
		return false;
	}
}
