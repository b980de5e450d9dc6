/*
 * A persistent bean holding an entity's id, name, description and position, whose identity is the
 * id alone. getKey reports null for ids below 1. hashCode and equals use only the id, and equals
 * unwraps a HibernateProxy first, so a lazy proxy equals the loaded bean with the same id.
 */
package com.norterix.ap.backend.hbean.display;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;

/**
 * An entity (request, user...) whose fields the user interface lays out.
 */
public class CfgDisplayEntity extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String description;
	private Long position;

	public CfgDisplayEntity() {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}

	@Override
	public int hashCode() {
		// A bean without an id always hashes to 31, which is consistent with equals treating such
		// beans as equal only to themselves.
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
			// Unwrapping loads the proxy's target if needed. Without this, the proxy's generated
			// class would fail the getClass check below.
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CfgDisplayEntity other = (CfgDisplayEntity) obj;
		if (id == null) {
			// With no id, only the same instance is equal, so two new beans with identical fields
			// stay distinct in sets.
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		// Prints only the plain fields.
		return "CfgDisplayEntity[" + "id=" + id + "," + "name=" + name + "," + "description=" + description + "," + "position=" + position + "]";
	}
}
