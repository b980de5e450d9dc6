/*
 * Holds one group with code and name plus its hierarchy's id, name and description, and identifies
 * beans by id for equals and hashCode.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** A group of persons inside a hierarchy (table groups). */
public class GroupBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private String name;
	/**
	 * The three hierarchy fields copy values from the hierarchy into the group bean; changing the
	 * hierarchy elsewhere does not update them.
	 */
	private Long hierarchy_id;
	private String hierarchy_name;
	private String hierarchy_description;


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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getHierarchy_id() {
		return hierarchy_id;
	}

	public void setHierarchy_id(Long hierarchy_id) {
		this.hierarchy_id = hierarchy_id;
	}

	public String getHierarchy_name() {
		return hierarchy_name;
	}

	public void setHierarchy_name(String hierarchy_name) {
		this.hierarchy_name = hierarchy_name;
	}

	public String getHierarchy_description() {
		return hierarchy_description;
	}

	public void setHierarchy_description(String hierarchy_description) {
		this.hierarchy_description = hierarchy_description;
	}

	/** Beans with an id are equal when their ids are; without an id only to themselves. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A null id on this bean returns false even against another id-less bean, and the
		// instanceof test lets a subclass with the same id compare equal.
		if (!(o instanceof GroupBean) || id == null) {
			return false;
		}
		return id.equals(((GroupBean) o).id);
	}

	@Override
	public int hashCode() {
		// Keeps the equals contract: an id-less bean hashes by identity, so assigning its id while
		// it sits in a hash-based collection strands it under the old hash.
		return id != null ? id.hashCode() : System.identityHashCode(this);
	}

}
