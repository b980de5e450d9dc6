/*
 * Holds one organizational unit with code, name, parent, hierarchy and type ids, and identifies
 * beans by id for equals and hashCode.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** An organizational unit (table organizational_unit). */
public class OrgUnitBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private String name;
	/**
	 * Only ids link to the parent, hierarchy and type; a null parent_id is allowed by the field.
	 */
	private Long parent_id;
	private Long hierarchy_id;
	private Long outype_id;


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

	public Long getParent_id() {
		return parent_id;
	}

	public void setParent_id(Long parent_id) {
		this.parent_id = parent_id;
	}

	public Long getHierarchy_id() {
		return hierarchy_id;
	}

	public void setHierarchy_id(Long hierarchy_id) {
		this.hierarchy_id = hierarchy_id;
	}

	public Long getOutype_id() {
		return outype_id;
	}

	public void setOutype_id(Long outype_id) {
		this.outype_id = outype_id;
	}

	/** Beans with an id are equal when their ids are; without an id only to themselves. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Returns false for a null id on this bean, so two unsaved units never compare equal
		// unless they are the same object.
		if (!(o instanceof OrgUnitBean) || id == null) {
			return false;
		}
		return id.equals(((OrgUnitBean) o).id);
	}

	@Override
	public int hashCode() {
		// An id-less unit hashes by identity; once an id is set the hash changes, so set the id
		// before adding the bean to a hash set or map.
		return id != null ? id.hashCode() : System.identityHashCode(this);
	}

}
