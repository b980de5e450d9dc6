/*
 * Encrypts and decrypts strings with AES-GCM under a key derived from a setting, and builds light
 * tokens from user claims. Each encryption draws a fresh 12-byte IV and stores it in front of the
 * cipher text, so decryption needs only the encoded string and an instance built from the same
 * setting.
 */
package com.engiweb.toolkit.utility;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.engiweb.pm.dao.db.Global;
import com.engiweb.toolkit.business.Token;

/**
 * Reversible encryption of short secrets (passwords kept on requests, request tokens): AES-GCM
 * with the key of the setting crypto.key. The result is the URL-safe Base64 of IV and cipher
 * text.
 */
public class CryptoUtil {

	public static final String KEY_SETTING = "crypto.key";

	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final SecretKeySpec key;

	public CryptoUtil() {
		String secret = Global.getSetting(KEY_SETTING);
		if (secret == null || secret.length() == 0) {
			throw new IllegalStateException("Setting " + KEY_SETTING + " is missing");
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
			// The SHA-256 digest has 32 bytes, and keeping the first 16 gives a 128-bit AES key,
			// so a secret of any length yields a valid key.
			key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String plain) throws GeneralSecurityException {
		if (plain == null) return null;
		byte[] iv = new byte[IV_LENGTH];
		// A new IV on each call makes two encryptions of the same text differ; GCM needs a
		// distinct IV for each encryption under one key.
		RANDOM.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
		byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[iv.length + enc.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(enc, 0, out, iv.length, enc.length);
		// The layout is 12 IV bytes, then the cipher text with its 16-byte tag. For example, 5
		// bytes of text give 12+5+16 = 33 bytes, which encode to 44 characters without padding.
		return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
	}

	public String decrypt(String encrypted) throws GeneralSecurityException {
		if (encrypted == null) return null;
		byte[] in;
		try {
			in = Base64.getUrlDecoder().decode(encrypted);
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("Not an encrypted value", e);
		}
		// A value of 12 bytes or fewer cannot hold an IV plus data. A wrong key or altered bytes
		// fail later, in doFinal, when the tag does not match.
		if (in.length <= IV_LENGTH) {
			throw new GeneralSecurityException("Not an encrypted value");
		}
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
		byte[] dec = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
		return new String(dec, StandardCharsets.UTF_8);
	}

	/**
	 * A new light token for the user: it names the user and the account configuration only and
	 * carries no roles.
	 */
	public static String refreshTokenLight(String userid, String accountCfgName) {
		// Optional claims are left out rather than stored as null, while sub is always put, even
		// for a null userid.
		Map<String, String> claims = new LinkedHashMap<String, String>();
		claims.put("sub", userid);
		if (accountCfgName != null) claims.put("acc", accountCfgName);
		String realm = Global.getSetting("realm.default");
		if (realm != null) claims.put("realm", realm);
		return Token.sign(claims);
	}
}
