/*
 * Holds one outbound event's id, a numeric ercStatus and a trace string, all nullable and set
 * through plain accessors.
 */
package com.engiweb.profilemanager.common.bean.event;

import com.engiweb.pm.web.bean.AbstractBean;

/** An outbound provisioning event (table event_out). */
public class EventOutBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long ercStatus;
	/**
	 * Any string is accepted as trace, including null or empty; no length or content check is
	 * made.
	 */
	private String trace;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getErcStatus() {
		return ercStatus;
	}

	public void setErcStatus(Long ercStatus) {
		this.ercStatus = ercStatus;
	}

	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

}
