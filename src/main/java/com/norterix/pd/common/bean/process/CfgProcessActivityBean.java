/*
 * Mutable record of one step in a configured process. It points to its process by cfgProcessId, to
 * the activity it runs through a CfgActivityBean, and to the following step by
 * cfgNextProcessactivityId. Steps therefore form a chain by id rather than by object reference.
 * Each step may also carry an escalation bean, a sub-process bean and up to four actions, any of
 * which may be null.
 */
package com.norterix.pd.common.bean.process;

import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.pd.common.bean.activity.CfgActivityBean;

/**
 * Activity step of a process with its escalation, sub-process and actions.
 */
public class CfgProcessActivityBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long cfgProcessId;
	private CfgActivityBean cfgActivityBean;
	private Long authmode;
	/**
	 * The next step is held only as an id, so following the chain needs a lookup of that id among
	 * the process's steps.
	 */
	private Long cfgNextProcessactivityId;
	private Long processActivityStatus;
	private String permission;
	/**
	 * Starts as Boolean.FALSE, but the setter accepts null. Callers that unbox the getter's result
	 * can then get a NullPointerException.
	 */
	private Boolean approverRequired = Boolean.FALSE;
	/**
	 * approver is kept apart from approverRequired, and nothing in this class keeps them
	 * consistent, so a step can require an approver and have none set.
	 */
	private String approver;
	private CfgProcessEscalationBean cfgEscalationBean;
	private CfgSubProcessBean cfgSubProcessBean;
	/**
	 * The four action slots share one type and are independent of each other. Each may stay null,
	 * so a step without an SMS action simply leaves smsActionBean unset.
	 */
	private CfgProcessActivityActionBean preActionBean;
	private CfgProcessActivityActionBean postActionBean;
	private CfgProcessActivityActionBean emailActionBean;
	private CfgProcessActivityActionBean smsActionBean;

	public CfgProcessActivityBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCfgProcessId() {
		return cfgProcessId;
	}

	public void setCfgProcessId(Long cfgProcessId) {
		this.cfgProcessId = cfgProcessId;
	}

	public CfgActivityBean getCfgActivityBean() {
		return cfgActivityBean;
	}

	public void setCfgActivityBean(CfgActivityBean cfgActivityBean) {
		this.cfgActivityBean = cfgActivityBean;
	}

	public Long getAuthmode() {
		return authmode;
	}

	public void setAuthmode(Long authmode) {
		this.authmode = authmode;
	}

	public Long getCfgNextProcessactivityId() {
		return cfgNextProcessactivityId;
	}

	public void setCfgNextProcessactivityId(Long cfgNextProcessactivityId) {
		this.cfgNextProcessactivityId = cfgNextProcessactivityId;
	}

	public Long getProcessActivityStatus() {
		return processActivityStatus;
	}

	public void setProcessActivityStatus(Long processActivityStatus) {
		this.processActivityStatus = processActivityStatus;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public Boolean getApproverRequired() {
		return approverRequired;
	}

	public void setApproverRequired(Boolean approverRequired) {
		this.approverRequired = approverRequired;
	}

	public String getApprover() {
		return approver;
	}

	public void setApprover(String approver) {
		this.approver = approver;
	}

	public CfgProcessEscalationBean getCfgEscalationBean() {
		return cfgEscalationBean;
	}

	public void setCfgEscalationBean(CfgProcessEscalationBean cfgEscalationBean) {
		this.cfgEscalationBean = cfgEscalationBean;
	}

	public CfgSubProcessBean getCfgSubProcessBean() {
		return cfgSubProcessBean;
	}

	public void setCfgSubProcessBean(CfgSubProcessBean cfgSubProcessBean) {
		this.cfgSubProcessBean = cfgSubProcessBean;
	}

	public CfgProcessActivityActionBean getPreActionBean() {
		return preActionBean;
	}

	public void setPreActionBean(CfgProcessActivityActionBean preActionBean) {
		this.preActionBean = preActionBean;
	}

	public CfgProcessActivityActionBean getPostActionBean() {
		return postActionBean;
	}

	public void setPostActionBean(CfgProcessActivityActionBean postActionBean) {
		this.postActionBean = postActionBean;
	}

	public CfgProcessActivityActionBean getEmailActionBean() {
		return emailActionBean;
	}

	public void setEmailActionBean(CfgProcessActivityActionBean emailActionBean) {
		this.emailActionBean = emailActionBean;
	}

	public CfgProcessActivityActionBean getSmsActionBean() {
		return smsActionBean;
	}

	public void setSmsActionBean(CfgProcessActivityActionBean smsActionBean) {
		this.smsActionBean = smsActionBean;
	}
}
