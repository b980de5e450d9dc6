/*
 * Lists the configured values a required-data key can hold and resolves a stored value string back
 * to its constant with an exact, case-sensitive lookup after trimming blanks.
 */
package com.norterix.ap.backend.util.enums;

/**
 * Values of the required data an activity is configured with (CfgRequiredData.value).
 */
public enum RequiredDataValues {

	ACCOUNTHIDE("ACCOUNTHIDE"),
	ACCOUNTSELECT("ACCOUNTSELECT"),
	ACCOUNTSELECTCREATE("ACCOUNTSELECTCREATE"),
	ASSIGN("ASSIGN"),
	AUTHSUSPEND("AUTHSUSPEND"),
	Alerttheuser("Alerttheuser"),
	BUSINESSROLE("BUSINESSROLE"),
	BlockRequest("BlockRequest"),
	CHANGEPASSWORD("CHANGEPASSWORD"),
	DETAILS("DETAILS"),
	DONOTEMAIL("DONOTEMAIL"),
	EMAILTOEDITABLE("EMAILTOEDITABLE"),
	EMAILTOEXISTING("EMAILTOEXISTING"),
	EXPIRED("EXPIRED"),
	EXTERNAL_PERMISSION("EXTERNAL_PERMISSION"),
	ITROLE("ITROLE"),
	LOCKUNLOCK("LOCKUNLOCK"),
	MAINTSUSPEND("MAINTSUSPEND"),
	NOID("NOID"),
	NoShow("NoShow"),
	PERMISSION("PERMISSION"),
	PWDBYAPPLICANT("PWDBYAPPLICANT"),
	PWDBYAPPLICANTNOOPTION("PWDBYAPPLICANTNOOPTION"),
	PWDBYSYSTEM("PWDBYSYSTEM"),
	PWDBYSYSTEMNOOPTION("PWDBYSYSTEMNOOPTION"),
	REMOVE("REMOVE"),
	RENEW("RENEW"),
	SECSUSPEND("SECSUSPEND"),
	SECURITYQUESTIONS("SECURITYQUESTIONS"),
	SECURITYQUESTIONSOTHER("SECURITYQUESTIONSOTHER"),
	STRUCTURE("STRUCTURE"),
	Show("Show"),
	TECHSUSPEND("TECHSUSPEND"),
	TERMINATED("TERMINATED"),
	WarnuserforRiskStatus("WarnuserforRiskStatus"),
	/**
	 * The four boolean spellings are separate constants because lookup keeps case: get("true")
	 * gives TRUE, get("True") gives True, and get("TRUE") gives null.
	 */
	TRUE("true"),
	FALSE("false"),
	True("True"),
	False("False");

	private final String value;

	private RequiredDataValues(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the constant with this value, or null when the value is null or unknown
	 */
	public static RequiredDataValues get(String value) {
		if (value == null) {
			return null;
		}
		String v = value.trim();
		for (RequiredDataValues c : values()) {
			// Unlike RequiredData.get, this comparison is case-sensitive, so " REMOVE " finds
			// REMOVE but "remove" does not.
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Null here also covers a value written in a different case from its constant.
		return null;
	}
}
