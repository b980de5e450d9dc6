/*
 * A value object holding one request status number, kept in CfgActivity's fixed request status
 * set. Its equality and hash depend only on that number, so instances with the same status, or
 * both without one, collapse to one set entry. Both equals and hashCode read the field through its
 * getter.
 */
package com.norterix.ap.backend.hbean.process;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class CfgFixedRequestStatusScope implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Sample Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final long serialVersionUID = -2748184570824929593L;

	// Fields

	private Integer requestStatus;

	/**
	 * @return the requestStatus
	 */
	public Integer getRequestStatus() {
		return requestStatus;
	}

	/**
	 * @param status
	 *            the requestStatus to set
	 */
	public void setRequestStatus(Integer status) {
		this.requestStatus = status;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CfgFixedRequestStatusScope[");
		sb.append("requestStatus=").append(this.getRequestStatus());
		sb.append(']');
		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash starts at 17 and, when a status is set, becomes 37*17 plus the status hash. A
		// null status leaves 17, and status 3 gives 629 + 3 = 632.
		int result = 17;
		if (this.getRequestStatus() != null)
			result = 37 * result + (this.getRequestStatus()).hashCode();
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null)
			return false;
		if (this == other)
			return true;
		// A Hibernate proxy is a generated subclass, so it is unwrapped to the real instance
		// first; otherwise the exact class check below would reject a proxy of an equal object.
		if (other instanceof HibernateProxy) {
			HibernateProxy proxy = (HibernateProxy) other;
			LazyInitializer li = proxy.getHibernateLazyInitializer();
			other = (CfgFixedRequestStatusScope) li.getImplementation();
		}
		if (other.getClass() != this.getClass())
			return false;
		boolean areEquals = false;
		CfgFixedRequestStatusScope castedOther = (CfgFixedRequestStatusScope) other;
		// Two null statuses are equal; otherwise Integer.equals decides, and it returns false
		// against a null.
		areEquals = (this.getRequestStatus() == null && castedOther.getRequestStatus() == null)
				|| (this.getRequestStatus() != null && this.getRequestStatus().equals(castedOther.getRequestStatus()));
		return areEquals;
	}
}
