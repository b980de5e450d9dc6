/*
 * A value object holding one request type number, kept in CfgActivity's fixed request type set.
 * Equality and hash use only that number, so duplicate types collapse to one entry in a hash set.
 * A Hibernate proxy passed to equals is compared through its unwrapped implementation.
 */
package com.norterix.ap.backend.hbean.process;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class CfgFixedRequestTypeScope implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Sample Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final long serialVersionUID = 6778890325566402541L;

	// Fields

	private Integer requestType;

	/**
	 * @return the requestType
	 */
	public Integer getRequestType() {
		return requestType;
	}

	/**
	 * @param status
	 *            the requestType to set
	 */
	public void setRequestType(Integer status) {
		this.requestType = status;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CfgFixedRequestTypeScope[");
		sb.append("requestType=").append(this.getRequestType());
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
		// The hash follows the same 17/37 scheme as the request status scope. A null type gives
		// 17, and type 2 gives 629 + 2 = 631.
		int result = 17;
		if (this.getRequestType() != null)
			result = 37 * result + (this.getRequestType()).hashCode();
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
		// The proxy is unwrapped before the class test, because the generated proxy class never
		// equals this class.
		if (other instanceof HibernateProxy) {
			HibernateProxy proxy = (HibernateProxy) other;
			LazyInitializer li = proxy.getHibernateLazyInitializer();
			other = (CfgFixedRequestTypeScope) li.getImplementation();
		}
		if (other.getClass() != this.getClass())
			return false;
		boolean areEquals = false;
		CfgFixedRequestTypeScope castedOther = (CfgFixedRequestTypeScope) other;
		// Equal when both types are null, or when this type is set and Integer.equals matches.
		areEquals = (this.getRequestType() == null && castedOther.getRequestType() == null)
				|| (this.getRequestType() != null && this.getRequestType().equals(castedOther.getRequestType()));
		return areEquals;
	}
}
