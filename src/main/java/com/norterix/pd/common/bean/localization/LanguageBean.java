/*
 * Mutable language record whose equality and hash code depend on the name alone.
 */
package com.norterix.pd.common.bean.localization;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Language; the fields mirror Language. Two beans with the same name are equal.
 */
public class LanguageBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String country;
	private Long languageStatus;

	public LanguageBean() {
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
	 * Compares names through String.valueOf, so two beans with null names are equal, and a null
	 * name also equals the name "null". id, country and status are ignored.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof LanguageBean && String.valueOf(name).equals(String.valueOf(((LanguageBean) other).name));
	}

	/**
	 * Hashes the same String.valueOf form that equals compares. Changing name while the bean is a
	 * key in a hash map changes its hash, so lookups stop finding it.
	 */
	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode();
	}
}
