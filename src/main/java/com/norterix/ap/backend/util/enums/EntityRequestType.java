package com.norterix.ap.backend.util.enums;

/**
 * Kind of entity whose fields a request changes (EntityFields.entity).
 */
public enum EntityRequestType {

	USER("USER"),
	ACCOUNT("ACCOUNT"),
	ENTITLEMENT("ENTITLEMENT"),
	ENTITLEMENT_PROPERTIES("ENTITLEMENT_PROPERTIES"),
	ENTITLEMENT_LOCALIZATION("ENTITLEMENT_LOCALIZATION");

	private final String value;

	private EntityRequestType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the constant with this value, or null when the value is null or unknown
	 */
	public static EntityRequestType get(String value) {
		if (value == null) {
			return null;
		}
		// Trimmed and compared ignoring case, so " account " yields ACCOUNT.
		String v = value.trim();
		for (EntityRequestType c : values()) {
			if (c.value.equalsIgnoreCase(v)) {
				return c;
			}
		}
		return null;
	}
}
