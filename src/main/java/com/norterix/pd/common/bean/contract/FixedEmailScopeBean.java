/*
 * Holds a template's numeric id and name with a numeric sendTo setting; all three start null and
 * are stored unchecked.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * E-mail template an activity is fixed to.
 */
public class FixedEmailScopeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long templateId;
	private String templateName;
	/**
	 * Boxed; the bean neither checks the id and name against each other nor interprets sendTo.
	 */
	private Long sendTo;

	public FixedEmailScopeBean() {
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
}
