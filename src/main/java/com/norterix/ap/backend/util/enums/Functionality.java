/*
 * Catalogue of activity functionalities. Each constant carries a process Context, a Mode and a
 * ProcessType, while its name is the stored identifier. get parses a stored name back into a
 * constant, getFunctionalityHash derives a stable number from that name, and getEmailPlaceHolders
 * reports the e-mail placeholders an activity may use. Because the stored form is the constant
 * name, renaming a constant breaks both lookup and hash for existing data.
 */
package com.norterix.ap.backend.util.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.norterix.email.backend.common.enums.EmailPlaceholders;

/**
 * Functionality of an activity (CfgActivity.functionality holds the name): what the activity does,
 * in which process context, with which mode and in which type of process.
 */
public enum Functionality {

	/**
	 * The triple does not identify a constant. USER_ACCESS_CHANGE_AUTH and
	 * USER_ACCESS_CHANGE_EXTERNAL_AUTH carry identical values, so only the name tells them apart.
	 */
	USER_ACCESS_CHANGE_GEN(Context.USER_ACCESS_REQUEST, Mode.GEN, ProcessType.WORKFLOW),
	USER_ACCESS_CHANGE_AUTH(Context.USER_ACCESS_REQUEST, Mode.AUTH, ProcessType.WORKFLOW),
	USER_ACCESS_CHANGE_EXE(Context.USER_ACCESS_REQUEST, Mode.EXE, ProcessType.WORKFLOW),
	USER_ACCESS_CHANGE_EXTERNAL_AUTH(Context.USER_ACCESS_REQUEST, Mode.AUTH, ProcessType.WORKFLOW),
	ADMIN_ACCESS_CHANGE_GEN(Context.ADMIN_ACCESS_CHANGE, Mode.GEN, ProcessType.WORKFLOW),
	ADMIN_ACCESS_CHANGE_AUTH(Context.ADMIN_ACCESS_CHANGE, Mode.AUTH, ProcessType.WORKFLOW),
	ADMIN_ACCESS_CHANGE_EXE(Context.ADMIN_ACCESS_CHANGE, Mode.EXE, ProcessType.WORKFLOW),
	DELEGATION_CHANGE_GEN(Context.DELEGATION_CHANGE, Mode.GEN, ProcessType.WORKFLOW),
	DELEGATION_CHANGE_AUTH(Context.DELEGATION_CHANGE, Mode.AUTH, ProcessType.WORKFLOW),
	DELEGATION_CHANGE_EXE(Context.DELEGATION_CHANGE, Mode.EXE, ProcessType.WORKFLOW),
	DELEGATION_CHANGE_EXTERNAL_AUTH(Context.DELEGATION_CHANGE, Mode.AUTH, ProcessType.WORKFLOW),
	ADMIN_DELEGATION_CHANGE_GEN(Context.ADMIN_DELEGATION_CHANGE, Mode.GEN, ProcessType.WORKFLOW),
	ADMIN_DELEGATION_CHANGE_AUTH(Context.ADMIN_DELEGATION_CHANGE, Mode.AUTH, ProcessType.WORKFLOW),
	ADMIN_DELEGATION_CHANGE_EXE(Context.ADMIN_DELEGATION_CHANGE, Mode.EXE, ProcessType.WORKFLOW),
	ACCOUNT_CHANGE_GEN(Context.ACCOUNT_CHANGE, Mode.GEN, ProcessType.WORKFLOW),
	ACCOUNT_CHANGE_AUTH(Context.ACCOUNT_CHANGE, Mode.AUTH, ProcessType.WORKFLOW),
	ACCOUNT_CHANGE_EXE(Context.ACCOUNT_CHANGE, Mode.EXE, ProcessType.WORKFLOW),
	/**
	 * INSERT_ACCOUNT_* and UPDATE_ACCOUNT_* share the ACCOUNT_CHANGE context with
	 * ACCOUNT_CHANGE_*, so context and mode alone cannot separate them.
	 */
	INSERT_ACCOUNT_GEN(Context.ACCOUNT_CHANGE, Mode.GEN, ProcessType.WORKFLOW),
	INSERT_ACCOUNT_AUTH(Context.ACCOUNT_CHANGE, Mode.AUTH, ProcessType.WORKFLOW),
	INSERT_ACCOUNT_EXE(Context.ACCOUNT_CHANGE, Mode.EXE, ProcessType.WORKFLOW),
	UPDATE_ACCOUNT_GEN(Context.ACCOUNT_CHANGE, Mode.GEN, ProcessType.WORKFLOW),
	UPDATE_ACCOUNT_AUTH(Context.ACCOUNT_CHANGE, Mode.AUTH, ProcessType.WORKFLOW),
	UPDATE_ACCOUNT_EXE(Context.ACCOUNT_CHANGE, Mode.EXE, ProcessType.WORKFLOW),
	INSERT_USER_GEN(Context.USER_MANAGEMENT, Mode.GEN, ProcessType.WORKFLOW),
	INSERT_USER_AUTH(Context.USER_MANAGEMENT, Mode.AUTH, ProcessType.WORKFLOW),
	INSERT_USER_EXE(Context.USER_MANAGEMENT, Mode.EXE, ProcessType.WORKFLOW),
	UPDATE_USER_GEN(Context.USER_MANAGEMENT, Mode.GEN, ProcessType.WORKFLOW),
	UPDATE_USER_AUTH(Context.USER_MANAGEMENT, Mode.AUTH, ProcessType.WORKFLOW),
	INSERT_ENTITLEMENT_GEN(Context.ENTITLEMENT_MANAGEMENT, Mode.GEN, ProcessType.WORKFLOW),
	INSERT_ENTITLEMENT_AUTH(Context.ENTITLEMENT_MANAGEMENT, Mode.AUTH, ProcessType.WORKFLOW),
	UPDATE_ENTITLEMENT_GEN(Context.ENTITLEMENT_MANAGEMENT, Mode.GEN, ProcessType.WORKFLOW),
	UPDATE_ENTITLEMENT_AUTH(Context.ENTITLEMENT_MANAGEMENT, Mode.AUTH, ProcessType.WORKFLOW),
	UPDATE_ENTITLEMENT_EXE(Context.ENTITLEMENT_MANAGEMENT, Mode.EXE, ProcessType.WORKFLOW),
	/**
	 * Escalation functionalities run in AUTH mode, while direct ones use MOD.
	 */
	INCOMPATIBILITY_MANAGEMENT(Context.INCOMPATIBILITY_MANAGEMENT, Mode.AUTH, ProcessType.ESCALATION),
	REDIRECT_MANAGEMENT(Context.REDIRECT, Mode.AUTH, ProcessType.ESCALATION),
	DAILY_WORK(Context.DAILY_WORK, Mode.MOD, ProcessType.DIRECT),
	REQUEST_REPORT_DIRECT(Context.REQUEST_REPORT, Mode.MOD, ProcessType.DIRECT);

	private final Context functionalityContext;
	private final Mode mode;
	private final ProcessType processType;

	private Functionality(Context functionalityContext, Mode mode, ProcessType processType) {
		this.functionalityContext = functionalityContext;
		this.mode = mode;
		this.processType = processType;
	}

	/**
	 * @return the name stored in CfgActivity.functionality
	 */
	public String getName() {
		// Returns the constant name itself, which is the value that get matches against.
		return name();
	}

	public Context getFunctionalityContext() {
		return functionalityContext;
	}

	public Mode getMode() {
		return mode;
	}

	public ProcessType getProcessType() {
		return processType;
	}

	/**
	 * @return a hash that stays the same across releases: the one of the name
	 */
	public int getFunctionalityHash() {
		// String.hashCode is defined by the language from the characters, so the same name gives
		// the same number on every JVM, unlike the identity hash of the enum instance.
		return name().hashCode();
	}

	/**
	 * @return the placeholders an e-mail of an activity with this functionality may use; none for
	 *         a null functionality
	 */
	public static List<EmailPlaceholders> getEmailPlaceHolders(Functionality functionality) {
		// A null functionality gets an empty list. Any other value gets every EmailPlaceholders
		// constant, in a new mutable list on each call, so callers may change it freely.
		if (functionality == null) {
			return new ArrayList<EmailPlaceholders>();
		}
		return new ArrayList<EmailPlaceholders>(Arrays.asList(EmailPlaceholders.values()));
	}

	/**
	 * @return the functionality with this name, or null when the name is null or unknown
	 */
	public static Functionality get(String name) {
		if (name == null) {
			return null;
		}
		// Matching trims the input and ignores case, so " user_access_change_gen " resolves to
		// USER_ACCESS_CHANGE_GEN. An unrecognized or empty name gives null.
		String n = name.trim();
		for (Functionality f : values()) {
			if (f.name().equalsIgnoreCase(n)) {
				return f;
			}
		}
		return null;
	}
}
