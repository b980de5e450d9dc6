/*
 * Same shape as CfgRepUsertype: a user type name with an optional Long id, where only the name
 * decides equality, hashing and printing. Changing userTypeId never affects equals or hashCode,
 * while changing the name of an instance already held in a hash set leaves it under its old hash.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;

/**
 * User type entity.
 */
public class CfgUsertype extends BackendBean implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	private static final long serialVersionUID = 1148613476L;

	public CfgUsertype() {
	}

	public CfgUsertype(String id) {
		this.userTypeName = id;
	}

	private String userTypeName;
	private Long userTypeId;

	public String getUserTypeName() {
		return userTypeName;
	}

	public void setUserTypeName(String id) {
		this.userTypeName = id;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof CfgUsertype))
			return false;
		CfgUsertype castedOther = (CfgUsertype) other;
		// The other side's name is read through its getter; this instance's name must be non-null,
		// as it is dereferenced directly.
		boolean areEquals = userTypeName.equals(castedOther.getUserTypeName());
		return areEquals;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// For name "admin" this gives 629 plus "admin".hashCode(); any two instances with equal
		// names get the same result whatever their ids.
		result = 37 * result + this.userTypeName.hashCode();
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// e.g. name "admin" prints "UserType[userTypeName=admin]", the same prefix CfgRepUsertype
		// prints.
		sb.append("UserType[");
		sb.append("userTypeName=");
		sb.append(this.userTypeName);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Returns a value that could identify the user type
	 * 
	 * @return The value passed as identifier
	 */
	public Long getUserTypeId() {
		return userTypeId;
	}

	/**
	 * Sets an identifier
	 * 
	 * @param userTypeId
	 *            the identifier
	 */
	public void setUserTypeId(Long userTypeId) {
		this.userTypeId = userTypeId;
	}

}
