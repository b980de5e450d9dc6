/*
 * Holds one stored message row as plain fields behind getters and setters, on top of the
 * framework's BackendBean. Recipients are kept as single strings per list rather than as
 * collections. The only logic is getKey, which gives the id back as the entity key only once it is
 * a positive number.
 */
package com.norterix.email.backend.hbean;

import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;
import java.util.Date;

/**
 * Table EMAIL_MESSAGE: a submitted e-mail or SMS with its sender, recipients and resolved text,
 * kept with status 0 (stored, to be delivered).
 */
public class EmailMessage extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String notificationType;
	private String application;
	private String codOperation;
	private String templateName;
	private String sender;
	/**
	 * To, CC and BCC are each one String column here, unlike the List fields of EmailDataBean, so
	 * any list of addresses has to be turned into one string before it is set.
	 */
	private String toAddresses;
	private String ccAddresses;
	private String bccAddresses;
	private String subject;
	private String body;
	private String language;
	private String applicant;
	/**
	 * Boxed Long, so a freshly built bean has a null status until a caller sets one.
	 */
	private Long status;
	/**
	 * The Date is stored and returned as the same object without a copy, so a caller who changes
	 * it afterwards changes this bean's value too.
	 */
	private Date creationTime;

	/**
	 * The key is null both for a missing id and for one below 1, so an id of 0 counts as "no key"
	 * just like null does.
	 */
	@Override
	public Serializable getKey() {
		// Example: an id of 0 or -3 gives null, and an id of 42 gives 42.
		return (id == null || id.longValue() < 1) ? null : id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getCodOperation() {
		return codOperation;
	}

	public void setCodOperation(String codOperation) {
		this.codOperation = codOperation;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getToAddresses() {
		return toAddresses;
	}

	public void setToAddresses(String toAddresses) {
		this.toAddresses = toAddresses;
	}

	public String getCcAddresses() {
		return ccAddresses;
	}

	public void setCcAddresses(String ccAddresses) {
		this.ccAddresses = ccAddresses;
	}

	public String getBccAddresses() {
		return bccAddresses;
	}

	public void setBccAddresses(String bccAddresses) {
		this.bccAddresses = bccAddresses;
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

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}
}
