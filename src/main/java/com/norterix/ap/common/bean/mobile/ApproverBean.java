/*
 * Carries one authorization step for the mobile client as a Serializable bean: a name, free-text
 * approver information, an Integer status and the time of its last change, each stored and
 * returned unchanged.
 */
package com.norterix.ap.common.bean.mobile;

import java.io.Serializable;
import java.util.Date;

/**
 * An authorization step of a request, for the mobile client.
 */
public class ApproverBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String approverInfo;
	/**
	 * An Integer status with no mapping to constants in this class; null means it was never set.
	 */
	private Integer status;
	private Date lastModificationDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApproverInfo() {
		return approverInfo;
	}

	public void setApproverInfo(String approverInfo) {
		this.approverInfo = approverInfo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	public void setLastModificationDate(Date lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
	}
}
