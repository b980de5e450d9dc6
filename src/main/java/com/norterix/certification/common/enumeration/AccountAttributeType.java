package com.norterix.certification.common.enumeration;

/**
 * Kind of an account attribute shown by an activity: a fixed local attribute of the account or an
 * attribute of the remote account configuration. Entity fields carry it as a prefix, for example
 * "REMOTE.mail" or "LOCAL_FIXED.code.text".
 */
public enum AccountAttributeType {
	LOCAL_FIXED("LOCAL_FIXED"), REMOTE("REMOTE");

	private final String name;

	AccountAttributeType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The type with the given name (case-insensitive), or null.
	 */
	public static AccountAttributeType get(String name) {
		// Unlike AccountAttributeName.get, a null or unknown name gives null rather than an
		// exception, so callers must check the result. For example, "remote" gives REMOTE.
		if (name == null) {
			return null;
		}
		for (AccountAttributeType type : values()) {
			if (type.name.equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
