package com.norterix.ap.backend.util.enums;

/**
 * Functional context of a process (CfgProcess.processContext).
 */
public enum Context {

	USER_ACCESS_REQUEST("USER_ACCESS_REQUEST"),
	ADMIN_ACCESS_CHANGE("ADMIN_ACCESS_CHANGE"),
	ACCOUNT_CHANGE("ACCOUNT_CHANGE"),
	DELEGATION_CHANGE("DELEGATION_CHANGE"),
	ADMIN_DELEGATION_CHANGE("ADMIN_DELEGATION_CHANGE"),
	ENTITLEMENT_MANAGEMENT("ENTITLEMENT_MANAGEMENT"),
	USER_MANAGEMENT("USER_MANAGEMENT"),
	INCOMPATIBILITY_MANAGEMENT("INCOMPATIBILITY_MANAGEMENT"),
	REDIRECT("REDIRECT"),
	REQUEST_REPORT("REQUEST_REPORT"),
	DAILY_WORK("DAILY_WORK");

	/**
	 * The stored value equals the constant name. Lookup uses this value, so a constant may be
	 * renamed only if its string stays the same.
	 */
	private final String value;

	private Context(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the constant with this value, or null when the value is null or unknown
	 */
	public static Context get(String value) {
		if (value == null) {
			return null;
		}
		// Trimmed and compared ignoring case, so " user_access_request " yields
		// USER_ACCESS_REQUEST.
		String v = value.trim();
		for (Context c : values()) {
			if (c.value.equalsIgnoreCase(v)) {
				return c;
			}
		}
		return null;
	}
}
