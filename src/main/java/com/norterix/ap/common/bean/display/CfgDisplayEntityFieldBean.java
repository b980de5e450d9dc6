/*
 * Describes one field of a displayed entity as a mutable bean on AbstractBean. It links back to
 * its CfgDisplayEntityBean and carries the field key, a label, two status values and a position.
 * The getters and setters store and return values unchanged, with no checks.
 */
package com.norterix.ap.common.bean.display;

import com.engiweb.pm.web.bean.AbstractBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;

/**
 * A field of a displayed entity: where and whether a form shows it.
 */
public class CfgDisplayEntityFieldBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Holds the parent entity bean itself, not its id; the setter keeps the caller's object, so
	 * later changes to that object show through here.
	 */
	private CfgDisplayEntityBean cfgDisplayEntity;
	private String field;
	private String label;
	private Long status;
	private Long catalogStatus;
	private Long position;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CfgDisplayEntityBean getCfgDisplayEntity() {
		return cfgDisplayEntity;
	}

	public void setCfgDisplayEntity(CfgDisplayEntityBean cfgDisplayEntity) {
		this.cfgDisplayEntity = cfgDisplayEntity;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public Long getCatalogStatus() {
		return catalogStatus;
	}

	public void setCatalogStatus(Long catalogStatus) {
		this.catalogStatus = catalogStatus;
	}

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}
}
