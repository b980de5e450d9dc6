/*
 * Entitlement entry of a scope carrying pmId, name and type. Only pmId takes part in equals and
 * hashCode, so entries differing only in name or type are equal, while toString still shows all
 * three. It extends BackendBean but reports no key, so its identity comes only from the pmId
 * comparison.
 */
package com.norterix.ap.backend.hbean.process;

import java.io.Serializable;

import com.engiweb.pm.entity.BackendBean;

import org.hibernate.proxy.HibernateProxy;

/**
 * An entitlement in the fixed entitlement scope of an activity.
 */
public class CfgFixedEntitlementScope extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long pmId;
	private String name;
	private Long type;

	public CfgFixedEntitlementScope() {
	}

	public Long getPmId() {
		return pmId;
	}

	public void setPmId(Long pmId) {
		this.pmId = pmId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	/**
	 * A scope entry is a component of its activity and has no key of its own.
	 */
	@Override
	public Serializable getKey() {
		return null;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// With pmId 12 the hash is 37 * 17 + 12 = 641. A null pmId gives 629.
		result = 37 * result + (pmId == null ? 0 : pmId.hashCode());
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
		// Unwraps a lazy Hibernate proxy so that its generated subclass does not fail the
		// exact-class check below.
		if (other instanceof HibernateProxy) {
			other = ((HibernateProxy) other).getHibernateLazyInitializer().getImplementation();
		}
		if (other.getClass() != getClass()) {
			return false;
		}
		CfgFixedEntitlementScope o = (CfgFixedEntitlementScope) other;
		// Null-safe: two null pmIds match, and a null against a value does not.
		return (pmId == null ? o.pmId == null : pmId.equals(o.pmId));
	}

	@Override
	public String toString() {
		return "CfgFixedEntitlementScope[" + "pmId=" + pmId + "," + "name=" + name + "," + "type=" + type + "]";
	}
}
