/*
 * Holds one notification setting as flat properties: the Long fields approvers, fixedNotify,
 * requestedBy and requestedFor, a fixed list held as a single String, and the template's id, type
 * and name instead of a nested template bean. Setters store values as given, and nothing ties the
 * fields to each other.
 */
package com.norterix.pd.common.bean.settings;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Notification settings; the fields mirror CfgNotification, the template is carried by id, type and name.
 */
public class CfgNotificationBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long approvers;
	private Long fixedNotify;
	/**
	 * Held as a single String, not a list, so its separator and format are set by whoever writes
	 * it, not by this class.
	 */
	private String fixedNotifyList;
	private Long requestedBy;
	private Long requestedFor;
	/**
	 * The three template fields are independent values, so changing template_id does not update
	 * template_type or template_name.
	 */
	private Long template_id;
	private Long template_type;
	private String template_name;

	public CfgNotificationBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getApprovers() {
		return approvers;
	}

	public void setApprovers(Long approvers) {
		this.approvers = approvers;
	}

	public Long getFixedNotify() {
		return fixedNotify;
	}

	public void setFixedNotify(Long fixedNotify) {
		this.fixedNotify = fixedNotify;
	}

	public String getFixedNotifyList() {
		return fixedNotifyList;
	}

	public void setFixedNotifyList(String fixedNotifyList) {
		this.fixedNotifyList = fixedNotifyList;
	}

	public Long getRequestedBy() {
		return requestedBy;
	}

	public void setRequestedBy(Long requestedBy) {
		this.requestedBy = requestedBy;
	}

	public Long getRequestedFor() {
		return requestedFor;
	}

	public void setRequestedFor(Long requestedFor) {
		this.requestedFor = requestedFor;
	}

	public Long getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(Long template_id) {
		this.template_id = template_id;
	}

	public Long getTemplate_type() {
		return template_type;
	}

	public void setTemplate_type(Long template_type) {
		this.template_type = template_type;
	}

	public String getTemplate_name() {
		return template_name;
	}

	public void setTemplate_name(String template_name) {
		this.template_name = template_name;
	}
}
