package com.ibm.scimdefinition.igi.resources.arm;

/**
 * Workflow (permission) the caller may use; the id is the Base64 (URL-safe) of the permission.
 */
public class ScimWorkflow {

	/**
	 * Derived from permission, so the two must change together; this id is what the {workflowId}
	 * paths take.
	 */
	private String id;
	private String permission;
	private String processName;
	private String activityName;
	/**
	 * Boolean, so an absent value stays null rather than false.
	 */
	private Boolean report;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public Boolean getReport() {
		return report;
	}

	public void setReport(Boolean report) {
		this.report = report;
	}
}
