package com.engiweb.toolkit.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import com.engiweb.logger.ILogger;
import com.engiweb.logger.Logger;

/**
 * Password hashes stored as "{ALGORITHM}" followed by the Base64 of the digest of the UTF-8
 * text, e.g. "{SHA-256}..."; a value without the prefix is plain text.
 */
public class HashUtil {

	public static final String PLAIN = "PLAIN";

	private final ILogger logger;

	public HashUtil(ILogger logger) {
		this.logger = logger != null ? logger : Logger.getImpl(HashUtil.class);
	}

	/**
	 * The algorithm of the stored hash ("SHA-256", "SHA-1", "MD5", ...), or PLAIN.
	 */
	public String getAlgorithm(String storedHash) {
		if (storedHash != null && storedHash.startsWith("{")) {
			int end = storedHash.indexOf('}');
			// An empty "{}" or a missing closing brace counts as plain text. The name is
			// upper-cased, so "{sha-256}" reads as SHA-256.
			if (end > 1) return storedHash.substring(1, end).toUpperCase();
		}
		return PLAIN;
	}

	/**
	 * The hash of the text with the algorithm, in the stored form.
	 */
	public String hash(String plain, String algorithm) throws NoSuchAlgorithmException {
		if (plain == null) return null;
		// PLAIN returns the text itself, so a stored plain password is compared as it is.
		if (algorithm == null || PLAIN.equals(algorithm)) return plain;
		byte[] digest = MessageDigest.getInstance(algorithm).digest(plain.getBytes(StandardCharsets.UTF_8));
		return "{" + algorithm + "}" + Base64.getEncoder().encodeToString(digest);
	}

	/**
	 * The hash of the text when it matches the stored one, null otherwise.
	 */
	public String checkDefaultHash(String plain, String storedHash) {
		if (plain == null || storedHash == null) return null;
		String algorithm = getAlgorithm(storedHash);
		try {
			String computed = hash(plain, algorithm);
			// The whole stored form, prefix included, is compared, with MessageDigest.isEqual
			// instead of String.equals.
			if (MessageDigest.isEqual(computed.getBytes(StandardCharsets.UTF_8), storedHash.getBytes(StandardCharsets.UTF_8))) {
				return computed;
			}
			return null;
		} catch (NoSuchAlgorithmException e) {
			// An algorithm unknown to the JVM is logged and counts as a mismatch.
			logger.error("Unknown hash algorithm " + algorithm, e);
			return null;
		}
	}
}
