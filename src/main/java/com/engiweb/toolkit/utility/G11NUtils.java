package com.engiweb.toolkit.utility;

/**
 * Helpers for message templates formatted with java.text.MessageFormat, where a single
 * apostrophe starts a quoted section: it is doubled before formatting and restored after.
 */
public final class G11NUtils {

	private G11NUtils() {
	}

	/** Doubles every single apostrophe, leaving already doubled ones alone. */
	public static String replaceApostrophe(String text) {
		if (text == null) return null;
		// Collapsing first makes the call repeatable: "it's" and "it''s" both become "it''s".
		return text.replace("''", "'").replace("'", "''");
	}

	/** Turns doubled apostrophes left in a formatted text back into single ones. */
	public static String restoreApostrophe(String text) {
		if (text == null) return null;
		return text.replace("''", "'");
	}
}
