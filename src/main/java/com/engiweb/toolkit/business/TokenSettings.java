package com.engiweb.toolkit.business;

import com.engiweb.pm.dao.db.Global;

/**
 * Settings of the token: the HMAC secret and the lifetime, from the general settings
 * (ideas.properties; a JVM system property of the same name overrides).
 */
final class TokenSettings {

	static final String SECRET_KEY = "token.secret";
	static final String LIFETIME_KEY = "token.lifetime.minutes";

	private static final long DEFAULT_LIFETIME_MINUTES = 480L;

	private TokenSettings() {
	}

	static String getSecret() {
		String secret = value(SECRET_KEY);
		// SecretKeySpec rejects an empty key, so an empty secret is refused here with a message
		// that names the setting.
		if (secret == null || secret.length() == 0) {
			throw new IllegalStateException("No token secret configured (" + SECRET_KEY + ")");
		}
		return secret;
	}

	static long getLifetimeMinutes() {
		String lifetime = value(LIFETIME_KEY);
		if (lifetime == null || lifetime.trim().length() == 0) {
			return DEFAULT_LIFETIME_MINUTES;
		}
		// A non-numeric value throws NumberFormatException out of Token.sign.
		return Long.parseLong(lifetime.trim());
	}

	/**
	 * Read on every call with no caching, so setting changes apply at once.
	 */
	private static String value(String key) {
		return Global.getSetting(key);
	}
}
