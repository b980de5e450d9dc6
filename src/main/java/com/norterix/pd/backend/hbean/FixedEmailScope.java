/*
 * Holds the e-mail template an activity uses, by id and name, together with a sendTo value.
 * Identity rests only on templateId, so in a set each template can appear once whatever its
 * sendTo.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * E-mail template an activity is fixed to.
 */
public class FixedEmailScope extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long templateId;
	private String templateName;
	/**
	 * A bare Long. Its codes are not interpreted in this class, and it does not take part in
	 * equals.
	 */
	private Long sendTo;

	public FixedEmailScope() {
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public Long getSendTo() {
		return sendTo;
	}

	public void setSendTo(Long sendTo) {
		this.sendTo = sendTo;
	}

	@Override
	public boolean equals(Object other) {
		// Only templateId is compared, through String.valueOf. For example, template 4 with sendTo
		// 1 equals template 4 with sendTo 2.
		return other instanceof FixedEmailScope && String.valueOf(templateId).equals(String.valueOf(((FixedEmailScope) other).templateId));
	}

	@Override
	public int hashCode() {
		// Hashes the text form of templateId, so a null id hashes like "null", in step with
		// equals.
		return String.valueOf(templateId).hashCode();
	}
}
