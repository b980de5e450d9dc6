/*
 * Maps each configured required-data key string to a constant and resolves a stored key back to
 * its constant with a lenient lookup that ignores surrounding blanks and letter case.
 */
package com.norterix.ap.backend.util.enums;

/**
 * Keys of the required data an activity is configured with (CfgRequiredData.key).
 */
public enum RequiredData {

	AccountOperation("accountOperation"),
	AllRoles("allRoles"),
	BrOneShotApprovation("brOneShotApprovation"),
	ChangeAccountAttributes("changeAccountAttributes"),
	ChangePwdMode("changePwdMode"),
	ConsolidateEntitlementCatalog("consolidateEntitlementCatalog"),
	DeleteAccount("deleteAccount"),
	EnableAccountCreation("enableAccountCreation"),
	EnableDashboard("enableDashboard"),
	EnableRedirect("enableRedirect"),
	EntityDataType("entityDataType"),
	ExternalAuthorization("externalAuthorization"),
	ExternalAuthorizationRoleSplit("externalAuthorizationRoleSplit"),
	HighRiskLevel("highRiskLevel"),
	ITAutopopulateOperation("iTAutopopulateOperation"),
	ITOpenFilterOperation("iTOpenFilterOperation"),
	LikeMike("likeMike"),
	LockType("lockType"),
	LowRiskLevel("lowRiskLevel"),
	MediumRiskLevel("mediumRiskLevel"),
	MitigateRisk("mitigateRisk"),
	/**
	 * This value is upper case unlike the others, but get compares ignoring case, so this spelling
	 * does not change lookups.
	 */
	NO_REQUIRED_APPROVERS("NO_REQUIRED_APPROVERS"),
	NextApprover("nextApprover"),
	PwdEmailConfig("pwdEmailConfig"),
	RoleOperation("roleOperation"),
	RoleTypeAssignable("roleTypeAssignable"),
	RoleTypeRemovebleModifiable("roleTypeRemovebleModifiable"),
	SelfAuthorization("selfAuthorization"),
	ShowBusinessActivity("showBusinessActivity"),
	ShowLockUnlock("showLockUnlock"),
	ShowPwd("showPwd"),
	ShowRisk("showRisk"),
	UserIdentification("userIdentification"),
	ValidityDate("validityDate");

	private final String value;

	private RequiredData(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the constant with this value, or null when the value is null or unknown
	 */
	public static RequiredData get(String value) {
		if (value == null) {
			return null;
		}
		// Trimming first lets a stored key such as " showPwd " still resolve to ShowPwd.
		String v = value.trim();
		for (RequiredData c : values()) {
			// Matching ignores case, so "SHOWPWD" also finds ShowPwd; no two values here differ
			// only by case, so at most one constant can match.
			if (c.value.equalsIgnoreCase(v)) {
				return c;
			}
		}
		return null;
	}
}
