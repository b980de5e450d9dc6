/*
 * Holds one notification setting: which template to use and which groups of recipients to include.
 * A process or a priority points to one of these. The recipient fields mirror those of
 * CfgProcessActivityAction, and getKey gives back the id only when it is positive.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import com.norterix.email.backend.hbean.TemplateLight;
import java.io.Serializable;

/**
 * Notification settings (template and recipients) of a process or a priority.
 */
public class CfgNotification extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Holds the template object itself rather than an id, so callers can read the template's id,
	 * name, type and SMS flag directly from here.
	 */
	private TemplateLight template;
	private Long approvers;
	private Long fixedNotify;
	/**
	 * A single string next to the numeric fixedNotify field. Its format is not parsed anywhere in
	 * this class.
	 */
	private String fixedNotifyList;
	private Long requestedBy;
	private Long requestedFor;

	public CfgNotification() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TemplateLight getTemplate() {
		return template;
	}

	public void setTemplate(TemplateLight template) {
		this.template = template;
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

	/**
	 * A null id or one below 1 (for example 0) gives a null key, so a setting that has not been
	 * saved has no key.
	 */
	@Override
	public Serializable getKey() {
		// ids below 1 yield no key
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}
}
