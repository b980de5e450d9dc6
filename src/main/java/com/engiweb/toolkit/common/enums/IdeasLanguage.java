package com.engiweb.toolkit.common.enums;

import java.util.Locale;

/**
 * Languages of the platform's localised texts.
 */
public enum IdeasLanguage {

	ENGLISH("en"),
	ITALIAN("it"),
	GERMAN("de"),
	FRENCH("fr"),
	SPANISH("es");

	private final String code;

	private IdeasLanguage(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public Locale getLocale() {
		// A Locale with the language only and no country.
		return new Locale(code);
	}

	/**
	 * The language with the given code or constant name, ignoring case; a tag such as "en_US" is
	 * matched on its language part. Null when none matches.
	 */
	public static IdeasLanguage get(String code) {
		if (code == null) return null;
		String c = code.trim();
		for (IdeasLanguage l : values()) {
			if (l.code.equalsIgnoreCase(c) || l.name().equalsIgnoreCase(c)) return l;
		}
		// The later of '_' or '-' is used, and the recursion strips one part at a time, e.g.
		// "de-CH" gives GERMAN and "pt_BR" gives null.
		int sep = Math.max(c.indexOf('_'), c.indexOf('-'));
		if (sep > 0) return get(c.substring(0, sep));
		return null;
	}
}
