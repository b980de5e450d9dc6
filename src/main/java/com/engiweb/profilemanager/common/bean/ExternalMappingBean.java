/*
 * Holds one column mapping of an external repository: a name, a label, a visibility value and the
 * id of the repository it belongs to.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** A column mapping of an external user repository (table external_mapping). */
public class ExternalMappingBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String label;
	/**
	 * A Long rather than a boolean, so it may also be null when never set.
	 */
	private Long visible;
	/**
	 * Only the repository's id is kept; its name or table has to be looked up elsewhere.
	 */
	private Long repository_id;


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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Long getVisible() {
		return visible;
	}

	public void setVisible(Long visible) {
		this.visible = visible;
	}

	public Long getRepository_id() {
		return repository_id;
	}

	public void setRepository_id(Long repository_id) {
		this.repository_id = repository_id;
	}

}
