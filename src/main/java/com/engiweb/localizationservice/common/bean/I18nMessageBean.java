/*
 * Serializable AbstractBean holding one localized message text with its language code, language
 * country, owning application and localization id, with accessors only and no logic.
 */
package com.engiweb.localizationservice.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/** A localized message (table i18n_message). */
public class I18nMessageBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The accessors keep the underscores of the fields, as in getLanguage_code, so the bean
	 * properties are named localization_id, language_code and language_country.
	 */
	private Long localization_id;
	/**
	 * Held as the IdeasApplications enum, so only its constants can be set here, or null.
	 */
	private IdeasApplications ideasApplication;
	private String language_code;
	private String language_country;
	private String message;


	public Long getLocalization_id() {
		return localization_id;
	}

	public void setLocalization_id(Long localization_id) {
		this.localization_id = localization_id;
	}

	public IdeasApplications getIdeasApplication() {
		return ideasApplication;
	}

	public void setIdeasApplication(IdeasApplications ideasApplication) {
		this.ideasApplication = ideasApplication;
	}

	public String getLanguage_code() {
		return language_code;
	}

	public void setLanguage_code(String language_code) {
		this.language_code = language_code;
	}

	public String getLanguage_country() {
		return language_country;
	}

	public void setLanguage_country(String language_country) {
		this.language_country = language_country;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
