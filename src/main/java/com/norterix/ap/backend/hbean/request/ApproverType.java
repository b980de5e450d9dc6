/*
 * Persistent record pairing an id with a name. Once the id is set it is the whole identity, while
 * an instance without an id equals only itself. getKey reports ids below 1 as no key.
 */
package com.norterix.ap.backend.hbean.request;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;

/**
 * Kind of approver an authorization step asks for (e.g. the user manager, the application owner).
 */
public class ApproverType extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;

	public ApproverType() {
	}

	/**
	 * Leaves id null, so the new instance equals only itself until an id is assigned.
	 */
	public ApproverType(String name) {
		this.name = name;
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
		// For id 4 this gives 35, and every instance with a null id gives 31. Because the hash
		// changes once the id is set, an instance put in a hash set before it has an id is not
		// found by contains afterwards.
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
			// Unwraps a Hibernate proxy so the exact-class check compares real classes.
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ApproverType other = (ApproverType) obj;
		// A null id falls back to reference identity, so two instances without ids never match. A
		// non-null id, including 0, is compared by value.
		if (id == null) {
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		return "ApproverType[" + "id=" + id + "," + "name=" + name + "]";
	}
}
