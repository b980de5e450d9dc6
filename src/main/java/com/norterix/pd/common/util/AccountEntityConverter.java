package com.norterix.pd.common.util;

import com.norterix.certification.common.enumeration.AccountAttributeType;

/**
 * Reads the bare attribute name out of an account entity field such as "REMOTE.mail" or
 * "LOCAL_FIXED.code.text".
 */
public final class AccountEntityConverter {

	private AccountEntityConverter() {
	}

	/**
	 * The attribute name of field for the given attribute type: the part after "TYPE." up to the next
	 * dot. A field without that prefix is returned unchanged.
	 */
	public static String normalize(AccountAttributeType type, String field) {
		if (type == null || field == null) {
			return field;
		}
		// For a type whose getName() is "REMOTE", prefix is "REMOTE."; "REMOTE.mail" gives "mail".
		String prefix = type.getName() + ".";
		if (!field.startsWith(prefix)) {
			return field;
		}
		return getAttributeByPattern(prefix, field);
	}

	/**
	 * The part of field that follows pattern, up to the next dot; field itself when pattern does
	 * not occur in it.
	 */
	public static String getAttributeByPattern(String pattern, String field) {
		if (field == null || pattern == null) {
			return field;
		}
		// indexOf is used rather than startsWith, so the pattern may occur anywhere; its first
		// occurrence counts.
		int start = field.indexOf(pattern);
		if (start < 0) {
			return field;
		}
		String rest = field.substring(start + pattern.length());
		// Only the first segment after the pattern is kept: "LOCAL_FIXED.code.text" with
		// "LOCAL_FIXED." gives "code"; the field "REMOTE." alone gives "".
		int end = rest.indexOf('.');
		return end < 0 ? rest : rest.substring(0, end);
	}
}
