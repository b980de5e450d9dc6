/*
 * Holds one localized message: its text tied to a Language and a LocalizationCode, plus an id, a
 * message type and a deprecated realm. Equality and hashing use only the language name, the code
 * and the message. Two instances with different ids or types therefore compare equal when those
 * three match, which matters when they are put in hash-based collections.
 */
package com.norterix.pd.backend.hbean.localization;

import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;

public class I18nMessage extends BackendBean implements Serializable {

	public static final String COPYRIGHT = 
			"Licensed Materials - Property of IBM\n" +
			"5725-T18\n" +
			"(C)Copyright IBM Corp. 2014-2016.\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final long serialVersionUID = -4051324385703619964L;

	/*
	 * Attributes
	 */
	
	private Long id;

	private Language language;

	private LocalizationCode code;

	private String message;
	/**
	 * Still read and written through the deprecated accessors.
	 */
	@Deprecated
	private String realm;
	
	/**
	 * Boxed Long, so null means no message type was set.
	 */
	private Long messageType;

	public I18nMessage() {

	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public LocalizationCode getCode() {
		return code;
	}

	public void setCode(LocalizationCode code) {
		this.code = code;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Checks instanceof first, so null or another type gives false, then identity gives true.
	 * Otherwise this bean's language, code and message must all be non-null and must match the
	 * other's, with languages compared by name. Two distinct beans with a null message are
	 * therefore never equal, even to each other.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof I18nMessage)) {
			return false;
		}
		I18nMessage castedOther = (I18nMessage) other;
		if (this == castedOther) {
			return true;
		}
		return language != null
				&& castedOther.getLanguage() != null
				&& language.getName().equals(
						castedOther.getLanguage().getName())
				&& code != null
				&& code.equals(castedOther.getCode())
				&& message != null
				&& message.equals(castedOther.getMessage());
	}

	 public int hashCode() {
	        // Starts from serialVersionUID and folds in, with factor 37, each non-null field that
	        // equals compares (the language by its name); a null field is skipped entirely.
	        long result = serialVersionUID;
	        if (language != null && language.getName() != null)
	            result = 37L * result + language.getName().hashCode();
	        if (code != null)
	            result = 37L * result + code.hashCode();
	        if (message != null)
	            result = 37L * result + message.hashCode();
	        // The 64-bit sum wraps on overflow, and intValue keeps only its low 32 bits; with
	        // every field null the result is just serialVersionUID narrowed to int.
	        return Long.valueOf(result).intValue();
	    }

	public Long getMessageType() {
		return messageType;
	}

	public void setMessageType(Long messageType) {
		this.messageType = messageType;
	}

	@Deprecated
	public String getRealm() {
		return realm;
	}

	@Deprecated
	public void setRealm(String realm) {
		
		this.realm = realm;
	}

	

}
