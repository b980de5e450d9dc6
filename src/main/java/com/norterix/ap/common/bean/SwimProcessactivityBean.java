/*
 * Holds one permission entry: its id, permission code, activity name and mode, process name, two
 * optional flags and a list of entitlement names that starts empty.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import java.util.ArrayList;
import java.util.List;

/**
 * A permission (process activity) as the menus and the REST services list it.
 */
public class SwimProcessactivityBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String permission;
	private String activityName;
	private String activityMode;
	private String processName;
	/**
	 * Both flags are boxed Booleans and stay null until set, so code that unboxes them must handle
	 * null.
	 */
	private Boolean isReport;
	private Boolean daily;
	/**
	 * Entitlements are plain strings in a live list, so callers can add to it through the getter.
	 */
	private List<String> entitlements = new ArrayList<String>();

	/**
	 * Returns the same field as getDaily; while daily is unset it returns null, and using it in a
	 * boolean test then throws NullPointerException.
	 */
	public Boolean isDaily() {
		return daily;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityMode() {
		return activityMode;
	}

	public void setActivityMode(String activityMode) {
		this.activityMode = activityMode;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public Boolean getIsReport() {
		return isReport;
	}

	public void setIsReport(Boolean isReport) {
		this.isReport = isReport;
	}

	public Boolean getDaily() {
		return daily;
	}

	public void setDaily(Boolean daily) {
		this.daily = daily;
	}

	public List<String> getEntitlements() {
		return entitlements;
	}

	public void setEntitlements(List<String> entitlements) {
		this.entitlements = entitlements;
	}
}
