/*
 * Maps each fixed job frequency to a six-field cron expression through a read-only table built
 * once when the enum loads.
 */
package com.engiweb.toolkit.common.cron;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Fixed job frequencies and their cron expressions (seconds minutes hours day month weekday).
 */
public enum FrequencyType {

	ONE_MINUTE,
	FIVE_MINUTES,
	FIFTEEN_MINUTES,
	THIRTY_MINUTES,
	HOURLY,
	DAILY;

	public static final Map<FrequencyType, String> frequencyStrings;

	static {
		Map<FrequencyType, String> m = new EnumMap<FrequencyType, String>(FrequencyType.class);
		m.put(ONE_MINUTE, "0 * * * * ?");
		// The 0/5 minute field fires at minutes 0, 5, 10 and so on up to 55, at second 0.
		m.put(FIVE_MINUTES, "0 0/5 * * * ?");
		m.put(FIFTEEN_MINUTES, "0 0/15 * * * ?");
		m.put(THIRTY_MINUTES, "0 0/30 * * * ?");
		m.put(HOURLY, "0 0 * * * ?");
		m.put(DAILY, "0 0 0 * * ?");
		// Read-only so callers cannot change the shared table.
		frequencyStrings = Collections.unmodifiableMap(m);
	}
}
