package com.norterix.ap.backend.util.enums;

/**
 * Names of the user extended-information entries written when a user is created or updated.
 */
public enum UserErcReporsitory {

	/**
	 * Each value equals its constant name, and get() also accepts lower case and blanks. "
	 * swim_email " finds SWIM_EMAIL, where valueOf() would throw.
	 */
	SWIM_ADDRESS("SWIM_ADDRESS"),
	SWIM_BIRTHDAY("SWIM_BIRTHDAY"),
	SWIM_BIRTHPLACE("SWIM_BIRTHPLACE"),
	SWIM_CITY("SWIM_CITY"),
	SWIM_COUNTRY("SWIM_COUNTRY"),
	SWIM_CREATED_ON("SWIM_CREATED_ON"),
	SWIM_EMAIL("SWIM_EMAIL"),
	SWIM_FIRSTNAME("SWIM_FIRSTNAME"),
	SWIM_FISCALCODE("SWIM_FISCALCODE"),
	SWIM_LASTNAME("SWIM_LASTNAME"),
	SWIM_REALM("SWIM_REALM"),
	SWIM_SEX("SWIM_SEX"),
	SWIM_TELEPHONE("SWIM_TELEPHONE"),
	SWIM_USERID("SWIM_USERID"),
	SWIM_USERSTATUS("SWIM_USERSTATUS"),
	SWIM_USER_TYPE("SWIM_USER_TYPE"),
	DESTINATION_OU_CODE("DESTINATION_OU_CODE"),
	ACCOUNT_EXPIRY_DATE("ACCOUNT_EXPIRY_DATE"),
	USERERC_ID("USERERC_ID");

	private final String value;

	private UserErcReporsitory(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the constant with this value, or null when the value is null or unknown
	 */
	public static UserErcReporsitory get(String value) {
		if (value == null) {
			return null;
		}
		String v = value.trim();
		for (UserErcReporsitory c : values()) {
			if (c.value.equalsIgnoreCase(v)) {
				return c;
			}
		}
		return null;
	}
}
