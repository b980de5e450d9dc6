package com.engiweb.profilemanager.common.bean;

import com.engiweb.profilemanager.common.enumerations.LockType;

/**
 * The block code of an account: one character per technical block, '0' unlocked, any other digit
 * locked; in a requested code '_' leaves the position as it is.
 */
public class Block implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is only the starting length; parse and setLock can change it.
	 */
	public static final int SIZE = 6;

	private char[] code;

	public Block() {
		code = new char[SIZE];
		java.util.Arrays.fill(code, '0');
	}

	/** Reads a block code string. */
	public void parse(String value) {
		if (value == null) {
			return;
		}
		// Replaces both the code and its length; null keeps the current code.
		code = value.trim().toCharArray();
	}

	/** The block code as stored (accounts.block). */
	public String getInsert() {
		return new String(code);
	}

	/** The positions as numbers; a position left as it is ('_') gives -1. */
	public int[] getIntBlock() {
		int[] r = new int[code.length];
		for (int i = 0; i < code.length; i++) {
			r[i] = Character.isDigit(code[i]) ? code[i] - '0' : -1;
		}
		return r;
	}

	public void setLock(LockType lock, int position) {
		if (position >= code.length) {
			// Growing leaves char 0 in the new slots, and the loop turns them into '0'. Position 8
			// on a six-char code gives nine chars.
			code = java.util.Arrays.copyOf(code, position + 1);
			for (int i = 0; i < code.length; i++) {
				if (code[i] == 0) {
					code[i] = '0';
				}
			}
		}
		code[position] = lock.getCode();
	}

	/** This code applied over a stored one: positions marked '_' keep the stored value. */
	public String mergeInto(String stored) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < code.length; i++) {
			if (code[i] == '_') {
				// '1_' over "05" gives "15"; with no stored char at that position the result is
				// '0'.
				sb.append(stored != null && i < stored.length() ? stored.charAt(i) : '0');
			} else {
				sb.append(code[i]);
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getInsert();
	}
}
