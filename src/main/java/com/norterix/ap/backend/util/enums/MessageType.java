package com.norterix.ap.backend.util.enums;

/**
 * Origin of a localized message: shipped or written by the customer.
 */
public enum MessageType {

	DEFAULT(0),
	CUSTOM(1);

	private final long value;

	private MessageType(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static MessageType get(Number value) {
		if (value == null) {
			return null;
		}
		for (MessageType v : values()) {
			// Compared as long; only 0 and 1 are known, any other code yields null.
			if (v.value == value.longValue()) {
				return v;
			}
		}
		return null;
	}
}
