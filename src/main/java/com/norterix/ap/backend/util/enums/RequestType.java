package com.norterix.ap.backend.util.enums;

/**
 * Type of a request (Request.reqtype). The first group types the parent (informal) requests, the
 * others the child (formal) requests generated under them.
 */
public enum RequestType {

	/**
	 * Codes are grouped by tens, with the parent types below 10. Numbers in the gaps between
	 * groups, such as 8 or 16, are unknown, and get() returns null for them.
	 */
	USER_ACCESS_CHANGE(1),
	ADMIN_ACCESS_CHANGE(2),
	DELEGATION_CHANGE(3),
	ADMIN_DELEGATION_CHANGE(4),
	ENTITLEMENT_MANAGEMENT(5),
	USER_MANAGEMENT(6),
	ACCOUNT_MANAGEMENT(7),

	ROLE_ASSIGN(10),
	ROLE_REMOVAL(11),
	ROLE_RENEWAL(12),
	DELEGATION_ASSIGN(13),
	DELEGATION_REMOVAL(14),
	DELEGATION_RENEWAL(15),

	PASSWORD_RESET(20),
	PASSWORD_CHANGE(21),
	ACCOUNT_CREATE(22),
	ACCOUNT_UPDATE(23),
	ACCOUNT_DELETE(24),
	ACCOUNT_BLOCK(25),
	ACCOUNT_UNBLOCK(26),

	USER_CREATE(30),
	USER_UPDATE(31),
	USER_DELETE(32),

	ENTITLEMENT_CREATE(40),
	ENTITLEMENT_UPDATE(41),
	ENTITLEMENT_DELETE(42),

	APPLICATION_CREATE(50),
	APPLICATION_UPDATE(51),
	APPLICATION_DELETE(52);

	private final int code;

	private RequestType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static RequestType get(Number code) {
		if (code == null) {
			return null;
		}
		for (RequestType v : values()) {
			if (v.code == code.intValue()) {
				return v;
			}
		}
		return null;
	}
}
