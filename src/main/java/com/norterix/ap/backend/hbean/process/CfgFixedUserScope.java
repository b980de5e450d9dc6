/*
 * Holds one organizational unit reference (id, code and a hierarchy flag) for CfgActivity's fixed
 * user, delegant and redirect scope sets. equals and hashCode combine all three fields, so two
 * entries count as equal only when id, code and flag all match. Unlike its sibling scope classes,
 * it expects every field to be set before it is hashed or compared.
 */
package com.norterix.ap.backend.hbean.process;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public class CfgFixedUserScope implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Sample Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final long serialVersionUID = 7023108303160021186L;

	// Fields

	private Long ouId;

	private String ouCode;

	/**
	 * A Boolean rather than a boolean, so it is null until setHierarchy is called.
	 */
	private Boolean hierarchy;

	/**
	 * @return the ouId
	 */
	public Long getOuId() {
		return ouId;
	}

	/**
	 * @param id
	 *            the ouId to set
	 */
	public void setOuId(Long id) {
		this.ouId = id;
	}

	/**
	 * @return the ouCode
	 */
	public String getOuCode() {
		return ouCode;
	}

	/**
	 * @param code
	 *            the ouCode to set
	 */
	public void setOuCode(String code) {
		this.ouCode = code;
	}

	/**
	 * @return the hierarchy
	 */
	public Boolean isHierarchy() {
		return hierarchy;
	}

	/**
	 * @param hier
	 *            the hierarchy to set
	 */
	public void setHierarchy(Boolean hier) {
		this.hierarchy = hier;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CfgFixedUserScope[");
		sb.append("ouId=").append(this.ouId);
		sb.append(",ouCode=").append(this.ouCode);
		sb.append(",hierarchy=").append(this.hierarchy);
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
		// The hash dereferences all three fields with no null checks, and the flag is unboxed, so
		// each field must be non-null. Example: ouId 5, ouCode "A" and hierarchy true give
		// 629+5=634, then 37*634+65=23523, then 37*23523+1=870352.
		int result = 17;
		result = 37 * result + this.ouId.hashCode();
		result = 37 * result + this.ouCode.hashCode();
		result = 37 * result + (this.hierarchy?1:0);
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
		// The proxy is unwrapped so the exact class check compares real instances.
		if (other instanceof HibernateProxy) {
			HibernateProxy proxy = (HibernateProxy) other;
			LazyInitializer li = proxy.getHibernateLazyInitializer();
			other = (CfgFixedUserScope) li.getImplementation();
		}
		if (other.getClass() != this.getClass())
			return false;
		boolean areEquals = false;
		CfgFixedUserScope castedOther = (CfgFixedUserScope) other;
		// This object's fields must be non-null. A null field on the other object only makes the
		// comparison false, because equals on the wrapper types returns false for null.
		areEquals = this.ouId.equals(castedOther.getOuId())
				&& this.ouCode.equals(castedOther.getOuCode())
				&& this.hierarchy.equals(castedOther.isHierarchy());
		return areEquals;
	}
}
