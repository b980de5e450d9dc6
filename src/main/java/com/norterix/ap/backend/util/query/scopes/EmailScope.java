/*
 * Carries three nullable e-mail settings for an activity: a beneficiary value and a template given
 * both by id and by name, with no checks between them.
 */
package com.norterix.ap.backend.util.query.scopes;

import java.io.Serializable;

/**
 * Whom an activity e-mails and with which template.
 */
public class EmailScope implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long fields start null, so an unset beneficiary or template id reads as null rather
	 * than zero; id and name are not kept consistent here.
	 */
	private Long beneficiary;
	private Long templateId;
	private String templateName;

	public Long getBeneficiary() {
		return beneficiary;
	}

	public void setBeneficiary(Long beneficiary) {
		this.beneficiary = beneficiary;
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

	@Override
	public String toString() {
		return "EmailScope[" + "beneficiary=" + beneficiary + ", " + "templateId=" + templateId + ", " + "templateName=" + templateName + "]";
	}
}
