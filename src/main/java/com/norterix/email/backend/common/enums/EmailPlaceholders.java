package com.norterix.email.backend.common.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Placeholders a template text may carry as ${KEY}; the key is the constant's name.
 */
public enum EmailPlaceholders {
	BENEFICIARY_NAME,
	BENEFICIARY_SURNAME,
	BENEFICIARY_USERID,
	APPLICANT_NAME,
	APPLICANT_SURNAME,
	APPLICANT_USERID,
	DELEGANT_NAME,
	DELEGANT_SURNAME,
	DELEGANT_USERID,
	REQUEST_ID,
	SUBREQUEST_ID,
	REQUEST_ACCOUNT_NAME,
	REQUEST_ACCOUNT_PASSWORD,
	REQUEST_STATUS,
	REQUEST_TYPE,
	REQUEST_ROLES_NAME;

	/**
	 * The key is the constant's name, so renaming a constant changes the ${KEY} that templates
	 * must carry.
	 */
	public String getKey() {
		return name();
	}

	/**
	 * The placeholders of a template type: every one for access-request and reminder templates.
	 */
	public static List<EmailPlaceholders> get(EmailTemplateType type) {
		// A null type gives an empty list; any other type gives every constant. Both lists are new
		// and may be changed by the caller.
		if (type == null) {
			return new ArrayList<EmailPlaceholders>();
		}
		return new ArrayList<EmailPlaceholders>(Arrays.asList(values()));
	}
}
