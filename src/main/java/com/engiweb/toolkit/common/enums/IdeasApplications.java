package com.engiweb.toolkit.common.enums;

/**
 * The applications of the platform. The name is the application key used to pick the database
 * user, the Hibernate configuration and the logger; the acronym prefixes operation codes.
 */
public enum IdeasApplications {

	/**
	 * Audit classes are named by plain strings, so renaming those classes is not caught when
	 * compiling.
	 */
	ACCESSREQUESTS("AccessRequests", "AR", "com.norterix.ap.common.audit.APAuditLogger"),
	PROCESSDESIGNER("ProcessDesigner", "PD", "com.norterix.pd.common.audit.PDAuditLogger"),
	ACCESSGOVERNANCECORE("AccessGovernanceCore", "AGC", null),
	SCHEDULER("Scheduler", "SCH", null),
	EMAILSERVICE("EmailService", "ES", null),
	ACCESSCERTIFIER("AccessCertifier", "AC", null),
	IDEAS_DESK("IdeasDesk", "DESK", null),
	JOB("Job", "JOB", null);

	private final String name;
	private final String acronym;
	private final String auditImplementation;

	private IdeasApplications(String name, String acronym, String auditImplementation) {
		this.name = name;
		this.acronym = acronym;
		this.auditImplementation = auditImplementation;
	}

	public String getName() {
		return name;
	}

	public String getAcronym() {
		return acronym;
	}

	/**
	 * Class name of the audit implementation of the application, or null when it has none.
	 */
	public String getAuditImplementation() {
		return auditImplementation;
	}

	/**
	 * The application with the given name (or constant name, or acronym), ignoring case; null when
	 * none matches.
	 */
	public static IdeasApplications get(String name) {
		if (name == null) return null;
		for (IdeasApplications a : values()) {
			// "AccessRequests", "ACCESSREQUESTS" and "ar" all give ACCESSREQUESTS. The first match
			// in declaration order wins.
			if (a.name.equalsIgnoreCase(name) || a.name().equalsIgnoreCase(name) || a.acronym.equalsIgnoreCase(name)) {
				return a;
			}
		}
		return null;
	}
}
