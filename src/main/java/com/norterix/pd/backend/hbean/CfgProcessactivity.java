/*
 * Links one CfgActivity to one CfgProcess and carries that step's routing and approval settings:
 * the next activity, an escalation process and activity, a sub-process and sub-activity, counter
 * and status codes, approver settings, actions and menu links. It holds both object references and
 * separate Long ids for the activity and for the next activity. The setters never keep an id in
 * line with its matching reference. Every method only reads or stores a field.
 */
package com.norterix.pd.backend.hbean;

import com.norterix.pd.backend.hbean.menu.MnLink;
import com.engiweb.pm.entity.BackendBean;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("serial")
public class CfgProcessactivity extends BackendBean {
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n" + 
			"5725-T18\n" + 
			"(C)Copyright Example Corp. 2014-2016.\n" + 
			"US Government Users Restricted Rights - Use, duplication or\n" + 
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" ;
	
	private static final long serialVersionUID = 1148613474;
	private Long id;
	/**
	 * Stored independently of cfgActivity; setting one leaves the other unchanged, so code that
	 * changes the activity has to set both wherever both are read.
	 */
	private Long activityId;
	/**
	 * Kept apart from cfgNextActivity in the same way; neither setter updates the other field.
	 */
	private Long processActivityNextActivityId;
	private CfgActivity cfgNextActivity;
	private CfgProcess escalationProcess;
	private CfgActivity escalationActivity;
	private CfgProcess subProcess;
	private CfgActivity subActivity;

	private CfgProcess cfgProcess;
	/**
	 * Counterpart of CfgActivity.cfgProcessactivities. Setting it does not add this row to that
	 * set or remove it from the previous activity's set.
	 */
	private CfgActivity cfgActivity;

	private Long authmode;
	private Long counter;
	private Long processActivityStatus;
	private ApproverTypes approverTypes;
	private Long approverRequired;
	private String permission;
	

	/**
	 * Both sets start empty at construction, so getProcessActivityActions and getMnLinks return
	 * non-null sets until a setter replaces them.
	 */
	private Set<CfgProcessActivityAction> processActivityActions = new HashSet<CfgProcessActivityAction>(0);

	private Set<MnLink> mnLinks = new HashSet<MnLink>(0);

	public CfgProcess getCfgProcess() {
		return cfgProcess;
	}

	public void setCfgProcess(CfgProcess cfgProcess) {
		this.cfgProcess = cfgProcess;
	}

	public CfgActivity getCfgActivity() {
		return cfgActivity;
	}

	public void setCfgActivity(CfgActivity cfgActivity) {
		this.cfgActivity = cfgActivity;
	}

	public Long getActivityId() {
		return activityId;
	}

	public void setActivityId(Long activityId) {
		this.activityId = activityId;
	}

	public Long getAuthmode() {
		return authmode;
	}

	public void setAuthmode(Long authmode) {
		this.authmode = authmode;
	}

	public Long getProcessActivityNextActivityId() {
		return processActivityNextActivityId;
	}

	public void setProcessActivityNextActivityId(Long processActivityNextActivityId) {
		this.processActivityNextActivityId = processActivityNextActivityId;
	}

	public Long getCounter() {
		return counter;
	}

	public void setCounter(Long counter) {
		this.counter = counter;
	}

	public Long getProcessActivityStatus() {
		return processActivityStatus;
	}

	public void setProcessActivityStatus(Long processActivityStatus) {
		this.processActivityStatus = processActivityStatus;
	}

	public Set<CfgProcessActivityAction> getProcessActivityActions() {
		return processActivityActions;
	}

	/**
	 * Stores the given set as the actions set, whatever its parameter name says. Passing null
	 * replaces the empty default.
	 */
	public void setProcessActivityActions(Set<CfgProcessActivityAction> cfgActivityParmeters) {
		this.processActivityActions = cfgActivityParmeters;
	}

	public ApproverTypes getApproverTypes() {
		return approverTypes;
	}

	public void setApproverTypes(ApproverTypes approverTypes) {
		this.approverTypes = approverTypes;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CfgActivity getCfgNextActivity() {
		return cfgNextActivity;
	}

	public void setCfgNextActivity(CfgActivity cfgNextActivity) {
		this.cfgNextActivity = cfgNextActivity;
	}

	public CfgProcess getEscalationProcess() {
		return escalationProcess;
	}

	public void setEscalationProcess(CfgProcess escalationProcess) {
		this.escalationProcess = escalationProcess;
	}

	public CfgActivity getEscalationActivity() {
		return escalationActivity;
	}

	public void setEscalationActivity(CfgActivity escalationActivity) {
		this.escalationActivity = escalationActivity;
	}

	public CfgProcess getSubProcess() {
		return subProcess;
	}

	public void setSubProcess(CfgProcess subProcess) {
		this.subProcess = subProcess;
	}

	public CfgActivity getSubActivity() {
		return subActivity;
	}

	public void setSubActivity(CfgActivity subActivity) {
		this.subActivity = subActivity;
	}

	public Long getApproverRequired() {
		return approverRequired;
	}

	public void setApproverRequired(Long approverRequired) {
		this.approverRequired = approverRequired;
	}

	public Set<MnLink> getMnLinks() {
		return mnLinks;
	}

	public void setMnLinks(Set<MnLink> mnLinks) {
		this.mnLinks = mnLinks;
	}

}
