package com.norterix.certification.common.enumeration;

import com.engiweb.toolkit.common.BackendException;

/**
 * Fixed local attributes of an account; the name is the account bean attribute.
 */
public enum AccountAttributeName {
	NAME("NAME"), CODE("CODE"), EXPIRE("EXPIRE"), IDENTITY_UID("IDENTITY_UID"), IS_DEFAULT("IS_DEFAULT");

	private final String name;

	AccountAttributeName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The attribute with the given name (case-insensitive).
	 * 
	 * @throws BackendException
	 *             when no attribute has that name
	 */
	public static AccountAttributeName get(String name) throws BackendException {
		if (name != null) {
			for (AccountAttributeName attribute : values()) {
				// Matching ignores case, so "code" finds CODE.
				if (attribute.name.equalsIgnoreCase(name)) {
					return attribute;
				}
			}
		}
		// Both a null name and an unknown one throw code 310; this method never returns null.
		throw new BackendException(310, "Unknown account attribute " + name);
	}
}
