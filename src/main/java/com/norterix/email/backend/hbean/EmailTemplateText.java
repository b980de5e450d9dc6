/*
 * Holds the localized texts of one template for one language, with the subject, an HTML body and a
 * separate SMS text. The texts refer to their template through templateId, and getKey gives back
 * the row id only when it is positive.
 */
package com.norterix.email.backend.hbean;

import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;

/**
 * Table EMAIL_TEMPLATE_TEXT: subject, HTML body and SMS text of a template in one language.
 */
public class EmailTemplateText extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * This is a plain numeric reference, not a TemplateLight object, so loading the parent
	 * template is up to the caller.
	 */
	private Long templateId;
	private String language;
	private String subject;
	private String body;
	private String smsText;

	@Override
	public Serializable getKey() {
		// A null id or one below 1 (for example 0) gives a null key; 7 gives 7.
		return (id == null || id.longValue() < 1) ? null : id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSmsText() {
		return smsText;
	}

	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}
}
