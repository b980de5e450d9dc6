/*
 * A language row with an optional id, a name, a country and a Long status, compared by name alone.
 */
package com.norterix.pd.backend.hbean.localization;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * Language of the localized messages; name is the language code, languageStatus a LanguageStatus value.
 */
public class Language extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String country;
	private Long languageStatus;

	public Language() {
	}

	public Language(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Long getLanguageStatus() {
		return languageStatus;
	}

	public void setLanguageStatus(Long languageStatus) {
		this.languageStatus = languageStatus;
	}

	/**
	 * Ignores id, country and status, so two languages with the same name are equal even with
	 * different ids. Two null names are also equal, because String.valueOf turns each into "null".
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof Language && String.valueOf(name).equals(String.valueOf(((Language) other).name));
	}

	/**
	 * Hashes the same valueOf text, so it agrees with equals.
	 */
	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode();
	}

	@Override
	public Serializable getKey() {
		// ids below 1 yield no key
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}
}
