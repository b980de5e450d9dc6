/*
 * Mutable record of a menu link. It names the role by id and name, the configured activity by id
 * and name, and the process by name and status, alongside a flowid and the viewlink and viewrole
 * values.
 */
package com.norterix.pd.common.bean.menu;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Menu link of a role to an activity.
 */
public class MNLinkBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String flowid;
	/**
	 * viewlink and viewrole are Long here, while MNTreeBean keeps its view values as boolean.
	 * Moving data between the two therefore needs a conversion and a decision about null.
	 */
	private Long viewlink;
	private Long viewrole;
	/**
	 * Role and activity are each carried twice, by id and by name, and no code in this class
	 * checks that each pair matches.
	 */
	private Long roleId;
	private String roleName;
	private Long cfgActivityId;
	private String cfgActivityName;
	private String processName;
	private Long processStatus;

	public MNLinkBean() {
	}

	public String getFlowid() {
		return flowid;
	}

	public void setFlowid(String flowid) {
		this.flowid = flowid;
	}

	public Long getViewlink() {
		return viewlink;
	}

	public void setViewlink(Long viewlink) {
		this.viewlink = viewlink;
	}

	public Long getViewrole() {
		return viewrole;
	}

	public void setViewrole(Long viewrole) {
		this.viewrole = viewrole;
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Long getCfgActivityId() {
		return cfgActivityId;
	}

	public void setCfgActivityId(Long cfgActivityId) {
		this.cfgActivityId = cfgActivityId;
	}

	public String getCfgActivityName() {
		return cfgActivityName;
	}

	public void setCfgActivityName(String cfgActivityName) {
		this.cfgActivityName = cfgActivityName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public Long getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(Long processStatus) {
		this.processStatus = processStatus;
	}
}
