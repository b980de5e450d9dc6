package com.engiweb.profilemanager.common.enumerations;

/** Column type of a field of an external user repository. */
public enum DBColumnType {

	STRING(0L), NUMBER(1L), DATE(2L), BOOLEAN(3L);

	private final Long value;

	private DBColumnType(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

	/** The type with the given code or name; STRING when none matches. */
	public static DBColumnType get(Object code) {
		if (code != null) {
			for (DBColumnType t : values()) {
				// Numbers match by value and anything else by name, ignoring case. get(2) and
				// get("date") give DATE, but get("2") gives STRING.
				if (code instanceof Number ? t.value.longValue() == ((Number) code).longValue()
						: t.name().equalsIgnoreCase(code.toString())) {
					return t;
				}
			}
		}
		return STRING;
	}
}
