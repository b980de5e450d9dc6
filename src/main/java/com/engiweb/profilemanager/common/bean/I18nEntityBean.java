/*
 * Pairs an entity of any type with the language of its localized form.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.toolkit.common.enums.IdeasLanguage;

/** The localized form of an entity in one language. */
public class I18nEntityBean<T> implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private IdeasLanguage language;
	/**
	 * T is unbounded, so serializing this bean throws NotSerializableException when the entity
	 * does not implement Serializable.
	 */
	private T entity;

	public IdeasLanguage getLanguage() {
		return language;
	}

	public void setLanguage(IdeasLanguage language) {
		this.language = language;
	}

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}
}
