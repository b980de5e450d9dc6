/*
 * Resource entry identified by the triple family, type and name. All three take part in equals and
 * hashCode, so a hash set keeps one entry per distinct triple, with nulls treated as ordinary
 * values. The three-argument constructor fills the triple in one step, while the no-argument one
 * leaves all three null until the setters run.
 */
package com.norterix.ap.backend.hbean.process;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;

/**
 * A resource in the fixed resource scope of an activity: family/type/name.
 */
public class CfgFixedResourceScope implements Serializable {

	private static final long serialVersionUID = 1L;

	private String family;
	private String type;
	private String name;

	public CfgFixedResourceScope() {
	}

	public CfgFixedResourceScope(String family, String type, String name) {
		this.family = family;
		this.type = type;
		this.name = name;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Each field folds in as result = 37 * result + hash, with null counting as 0. An all-null
		// entry therefore hashes to 17 * 37 * 37 * 37 = 861101. Any equal pair yields the same
		// value because the same fields are used in the same order.
		result = 37 * result + (family == null ? 0 : family.hashCode());
		result = 37 * result + (type == null ? 0 : type.hashCode());
		result = 37 * result + (name == null ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		// Replaces a Hibernate proxy with its real instance, so its generated subclass passes the
		// exact-class check that follows.
		if (other instanceof HibernateProxy) {
			other = ((HibernateProxy) other).getHibernateLazyInitializer().getImplementation();
		}
		if (other.getClass() != getClass()) {
			return false;
		}
		CfgFixedResourceScope o = (CfgFixedResourceScope) other;
		// Each field is compared null-safely: null matches only null, and a value matches an equal
		// value. All three must match.
		return (family == null ? o.family == null : family.equals(o.family))
				&& (type == null ? o.type == null : type.equals(o.type))
				&& (name == null ? o.name == null : name.equals(o.name));
	}

	@Override
	public String toString() {
		return "CfgFixedResourceScope[" + "family=" + family + "," + "type=" + type + "," + "name=" + name + "]";
	}
}
