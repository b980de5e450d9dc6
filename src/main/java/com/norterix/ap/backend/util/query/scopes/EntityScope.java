/*
 * Names the entity and repository an activity works with and keeps the list of entity fields it
 * shows or asks for.
 */
package com.norterix.ap.backend.util.query.scopes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.norterix.ap.common.bean.EntityScopeFieldBean;

/**
 * Entity fields an activity shows or asks for.
 */
public class EntityScope implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entity;
	private String repository;
	/**
	 * Starts as an empty list, so getFields is never null unless setFields(null) is called;
	 * setFields swaps in the caller's list rather than copying it.
	 */
	private List<EntityScopeFieldBean> fields = new ArrayList<EntityScopeFieldBean>();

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

	public List<EntityScopeFieldBean> getFields() {
		return fields;
	}

	public void setFields(List<EntityScopeFieldBean> fields) {
		this.fields = fields;
	}

	@Override
	public String toString() {
		return "EntityScope[" + "entity=" + entity + ", " + "repository=" + repository + ", " + "fields=" + fields + "]";
	}
}
