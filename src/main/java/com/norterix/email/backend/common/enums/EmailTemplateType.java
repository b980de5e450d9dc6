/*
 * Maps each template type to its numeric code, and a code back to its type.
 */
package com.norterix.email.backend.common.enums;

/**
 * Type of an e-mail template (EMAIL_TEMPLATE.TYPE).
 */
public enum EmailTemplateType {
	ACCESSREQUEST(1L),
	REMINDER(2L);

	private final Long value;

	EmailTemplateType(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

	public static EmailTemplateType get(Long value) {
		if (value == null) {
			return null;
		}
		for (EmailTemplateType t : values()) {
			// Compares primitive values, so two equal Long codes match even when they are
			// different objects; a null or unknown code returns null.
			if (t.value.longValue() == value.longValue()) {
				return t;
			}
		}
		return null;
	}
}
