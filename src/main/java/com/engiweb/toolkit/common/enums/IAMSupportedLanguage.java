package com.engiweb.toolkit.common.enums;

/**
 * Language and country pairs the identity platform supports for its messages. UNUSED stands for
 * a locale without language or country.
 */
public enum IAMSupportedLanguage {

	ENGLISH("en", "US"),
	ITALIAN("it", "IT"),
	GERMAN("de", "DE"),
	FRENCH("fr", "FR"),
	SPANISH("es", "ES"),
	NORWEGIAN("no", "NO"),
	/**
	 * Empty language and country, so a Locale built from this constant has neither.
	 */
	UNUSED("", "");

	private final String language;
	private final String country;

	private IAMSupportedLanguage(String language, String country) {
		this.language = language;
		this.country = country;
	}

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}
}
