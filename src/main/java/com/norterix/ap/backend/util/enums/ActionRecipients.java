package com.norterix.ap.backend.util.enums;

/**
 * How a group of recipients receives a notification.
 */
public enum ActionRecipients {

	UNSELECTED(0),
	TO(1),
	CC(2),
	BCC(3),
	SMS(4);

	private final long value;

	private ActionRecipients(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static ActionRecipients get(Number value) {
		if (value == null) {
			return null;
		}
		for (ActionRecipients v : values()) {
			// Compared as long, so any Number works. A fractional 1.7 is truncated to 1 and yields
			// TO.
			if (v.value == value.longValue()) {
				return v;
			}
		}
		return null;
	}
}
