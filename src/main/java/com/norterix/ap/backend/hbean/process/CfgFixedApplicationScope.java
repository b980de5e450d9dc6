/*
 * Value holder naming one application by id. Equality and hashing rest on applicationId alone, so
 * two entries with the same id count as one in a hash set, and a Hibernate proxy is unwrapped
 * before the exact-class comparison.
 */
package com.norterix.ap.backend.hbean.process;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;

/**
 * An application in the fixed application scope of an activity.
 */
public class CfgFixedApplicationScope implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long applicationId;

	public CfgFixedApplicationScope() {
	}

	public Long getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Long applicationId) {
		this.applicationId = applicationId;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// Starts at 17 and folds in with factor 37. An id of 5 gives 37 * 17 + 5 = 634. A null id
		// gives 629 for every such entry.
		result = 37 * result + (applicationId == null ? 0 : applicationId.hashCode());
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
		// A proxy's runtime class is a generated subclass, so without this unwrapping the
		// exact-class check below would reject it. getImplementation initializes the proxy if
		// needed.
		if (other instanceof HibernateProxy) {
			other = ((HibernateProxy) other).getHibernateLazyInitializer().getImplementation();
		}
		if (other.getClass() != getClass()) {
			return false;
		}
		CfgFixedApplicationScope o = (CfgFixedApplicationScope) other;
		return (applicationId == null ? o.applicationId == null : applicationId.equals(o.applicationId));
	}

	@Override
	public String toString() {
		return "CfgFixedApplicationScope[" + "applicationId=" + applicationId + "]";
	}
}
