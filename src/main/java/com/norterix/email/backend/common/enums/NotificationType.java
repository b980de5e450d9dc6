/*
 * Maps each notification kind to an int code and back.
 */
package com.norterix.email.backend.common.enums;

/**
 * Kind of a submitted notification.
 */
public enum NotificationType {
	EMAIL(1),
	SMS(2);

	private final int code;

	NotificationType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static NotificationType get(int code) {
		for (NotificationType t : values()) {
			if (t.code == code) {
				return t;
			}
		}
		// Reached for any unmatched code, for example 3, so callers must handle null.
		return null;
	}
}
