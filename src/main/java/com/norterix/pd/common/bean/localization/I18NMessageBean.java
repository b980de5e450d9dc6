/*
 * Mutable holder of one localized message: the code with its type and two usage numbers, the
 * language and its status, the message text, a realm, and a flag marking an empty message. It adds
 * only getters and setters to FrontendBean.
 */
package com.norterix.pd.common.bean.localization;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Localized message of a code in one language.
 */
public class I18NMessageBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	/**
	 * id, messageType and the two usage values are Long, so each may be null where a primitive
	 * could not be.
	 */
	private Long id;
	private String code;
	private Long messageType;
	private Long codeLocationUsage;
	private Long codeRealmUsage;
	private String language;
	/**
	 * This is the only field with an explicit initial value: it reads -1 until set, while the Long
	 * fields read null.
	 */
	private int languageStatus = -1;
	private String message;
	private String realm;
	/**
	 * Kept apart from message, so a bean can carry text and still be flagged empty; nothing in
	 * this class keeps the two in step.
	 */
	private boolean emptyMessage;

	public I18NMessageBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getMessageType() {
		return messageType;
	}

	public void setMessageType(Long messageType) {
		this.messageType = messageType;
	}

	public Long getCodeLocationUsage() {
		return codeLocationUsage;
	}

	public void setCodeLocationUsage(Long codeLocationUsage) {
		this.codeLocationUsage = codeLocationUsage;
	}

	public Long getCodeRealmUsage() {
		return codeRealmUsage;
	}

	public void setCodeRealmUsage(Long codeRealmUsage) {
		this.codeRealmUsage = codeRealmUsage;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getLanguageStatus() {
		return languageStatus;
	}

	public void setLanguageStatus(int languageStatus) {
		this.languageStatus = languageStatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	public boolean isEmptyMessage() {
		return emptyMessage;
	}

	public void setEmptyMessage(boolean emptyMessage) {
		this.emptyMessage = emptyMessage;
	}
}
