/*
 * A menu link that ties a role mapping and a menu tree node to an activity and a process activity.
 * The process name, activity name and flow id are kept as text, and there are two Long view
 * settings.
 */
package com.norterix.pd.backend.hbean.menu;

import com.engiweb.pm.entity.BackendBean;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import java.io.Serializable;

/**
 * Menu link of a role to a process activity.
 */
public class MnLink extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A new link has a null id, so getKey returns null until an id of 1 or more is set.
	 */
	private Long id;
	/**
	 * References are set one by one; setting mnRoleMapping does not add this link to that
	 * mapping's mnLinks set.
	 */
	private MnRoleMapping mnRoleMapping;
	private MnTree mnTree;
	private CfgActivity cfgActivity;
	private CfgProcessactivity cfgProcessactivity;
	/**
	 * These names are stored apart from cfgActivity and cfgProcessactivity, and no setter derives
	 * one from the other.
	 */
	private String processName;
	private String activityName;
	private String flowid;
	/**
	 * Nullable Long settings; auto-unboxing a null one throws NullPointerException.
	 */
	private Long viewlink;
	private Long viewrole;

	public MnLink() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public MnRoleMapping getMnRoleMapping() {
		return mnRoleMapping;
	}

	public void setMnRoleMapping(MnRoleMapping mnRoleMapping) {
		this.mnRoleMapping = mnRoleMapping;
	}

	public MnTree getMnTree() {
		return mnTree;
	}

	public void setMnTree(MnTree mnTree) {
		this.mnTree = mnTree;
	}

	public CfgActivity getCfgActivity() {
		return cfgActivity;
	}

	public void setCfgActivity(CfgActivity cfgActivity) {
		this.cfgActivity = cfgActivity;
	}

	public CfgProcessactivity getCfgProcessactivity() {
		return cfgProcessactivity;
	}

	public void setCfgProcessactivity(CfgProcessactivity cfgProcessactivity) {
		this.cfgProcessactivity = cfgProcessactivity;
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

	@Override
	public Serializable getKey() {
		// ids below 1 yield no key
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}
}
