/*
 * Carries a sub-process link as four boxed properties: the id of the linked activity, the
 * sub-process id and name, and its status. Setters store each value exactly as given.
 */
package com.norterix.pd.common.bean.process;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Sub-process linked to a process activity.
 */
public class CfgSubProcessBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long linkedActivityId;
	private Long processId;
	/**
	 * processName is not derived from processId, and nothing here keeps the two matching when one
	 * of them changes.
	 */
	private String processName;
	private Long subProcessStatus;

	public CfgSubProcessBean() {
	}

	public Long getLinkedActivityId() {
		return linkedActivityId;
	}

	public void setLinkedActivityId(Long linkedActivityId) {
		this.linkedActivityId = linkedActivityId;
	}

	public Long getProcessId() {
		return processId;
	}

	public void setProcessId(Long processId) {
		this.processId = processId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public Long getSubProcessStatus() {
		return subProcessStatus;
	}

	public void setSubProcessStatus(Long subProcessStatus) {
		this.subProcessStatus = subProcessStatus;
	}
}
