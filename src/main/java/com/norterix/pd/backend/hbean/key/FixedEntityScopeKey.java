/*
 * Composite identity of FixedEntityScopeNew: an activity id plus entity, repository and field
 * names, compared by value.
 */
package com.norterix.pd.backend.hbean.key;

import java.io.Serializable;

/**
 * Composite key of FixedEntityScopeNew.
 */
public class FixedEntityScopeKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String entity;
	private String repository;
	private String field;

	public FixedEntityScopeKey() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	/**
	 * Null-safe through String.valueOf, which maps null to the text "null". So a null entity
	 * equals another null entity, and it also equals the literal string "null".
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof FixedEntityScopeKey))
			return false;
		FixedEntityScopeKey o = (FixedEntityScopeKey) other;
		return id == o.id && String.valueOf(entity).equals(String.valueOf(o.entity)) && String.valueOf(repository).equals(String.valueOf(o.repository))
				&& String.valueOf(field).equals(String.valueOf(o.field));
	}

	/**
	 * Builds the same text that equals compares. For example, id 5, entity "A", repository null
	 * and field "F" give "5|A|null|F", so equal keys always hash alike.
	 */
	@Override
	public int hashCode() {
		return (id + "|" + entity + "|" + repository + "|" + field).hashCode();
	}
}
