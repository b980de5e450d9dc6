/*
 * A persistent bean for one field of a displayed entity: its label, whether it is shown in the
 * detail and catalog views, and its position. It points to the owning CfgDisplayEntity. Identity
 * is the id alone: getKey gives null for ids below 1, and equals unwraps a HibernateProxy before
 * comparing ids.
 */
package com.norterix.ap.backend.hbean.display;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;

/**
 * A field of a displayed entity: shown in the detail (status 1) and/or in the catalog (catalogStatus 1), at a position.
 */
public class CfgDisplayEntityField extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * The owning entity. It plays no part in hashCode, equals or toString, so fields of different
	 * entities with equal ids compare equal.
	 */
	private CfgDisplayEntity cfgDisplayEntity;
	private String field;
	private String label;
	private Long status;
	private Long catalogStatus;
	private Long position;

	public CfgDisplayEntityField() {
	}

	/**
	 * Builds a bean that carries only an id; the other fields stay null until set.
	 */
	public CfgDisplayEntityField(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CfgDisplayEntity getCfgDisplayEntity() {
		return cfgDisplayEntity;
	}

	public void setCfgDisplayEntity(CfgDisplayEntity cfgDisplayEntity) {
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

	/**
	 * Null, zero or negative ids count as not yet persisted.
	 */
	@Override
	public Serializable getKey() {
		// A bean built with an id of 0 or less reports no key, the same as one with no id.
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}

	@Override
	public int hashCode() {
		// Uses the id only. A field without an id hashes to 31, and equals then matches only the
		// same instance.
		return 31 + ((id == null) ? 0 : id.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj instanceof HibernateProxy) {
			// The proxy is replaced by its loaded target so the class comparison below sees the
			// real entity class.
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CfgDisplayEntityField other = (CfgDisplayEntityField) obj;
		if (id == null) {
			// Unsaved fields, which have a null id, are never equal to another instance.
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		// Leaves out the owning entity and prints only the field's own values.
		return "CfgDisplayEntityField[" + "id=" + id + "," + "field=" + field + "," + "label=" + label + "," + "status=" + status + "," + "catalogStatus=" + catalogStatus + "," + "position=" + position + "]";
	}
}
