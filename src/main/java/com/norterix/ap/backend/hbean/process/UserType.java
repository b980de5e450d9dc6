package com.norterix.ap.backend.hbean.process;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Value object identified only by its user type name.
 */
@SuppressWarnings("serial")
public class UserType implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n"
			+ "(C)Copyright Examplesoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	private static final long serialVersionUID = -5473989697986082624L;
	
	private String userTypeName;

	public UserType() {

	}
	
	/**
	 * Constructor with fields.
	 * @param typeName - typeName
	 */
	public UserType(String typeName) {
		this.userTypeName = typeName;
	}
	
	/**
	 * @return Returns the userTypeName.
	 */
	public String getUserTypeName() {
		return this.userTypeName;
	}
	
	/**
	 * @param typeName - typeName
	 */
	public void setUserTypeName(String typeName) {
		this.userTypeName = typeName;
	}

	/**
	 * The equals() implementation
	 * @see java.lang.Object#equals()
	 * @param other - object to be compared
	 * @return Returns true if both objects are equals; false otherwise.
	 */
	public boolean equals(Object other) {
		if(this == other) {
			return true;
		}
		if(other == null) {
			return false;
		}
        // The proxy is unwrapped so a lazily loaded UserType compares by its real name value.
        if (other instanceof HibernateProxy) {
            HibernateProxy proxy = (HibernateProxy) other;
            LazyInitializer li = proxy.getHibernateLazyInitializer();
            other = (UserType) li.getImplementation();
        }
		// instanceof, unlike the exact-class checks in the Cfg beans, also lets subclasses compare
		// equal.
		if (!(other instanceof UserType)) {
			return false;
		}
		UserType castedOther = (UserType)other;
		// This object's name must be non-null or this throws NullPointerException. A null name on
		// the other side gives false.
		boolean areEquals = (
			this.userTypeName.equals(castedOther.getUserTypeName())
		);
		return areEquals;
	}
	
	/**
	 * The hash code of the received object
	 * @see java.lang.Object#hashCode()
	 * @return Returns the hash code value of the received object
	 */
	public int hashCode() {
		int result = 17;
		// Depends only on the name, consistent with equals. For a name whose hashCode is h the
		// result is 629 + h.
		result = 37 * result + this.userTypeName.hashCode();
		return result;
	}
	
	/**
	 * Make a readable string for the received object
	 * @see java.lang.Object#toString()
	 * @return Returns the string representation of the received object.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("UserType[");
		sb.append("userTypeName=");
		sb.append(this.userTypeName);
		sb.append("]");
		return sb.toString();
	}

}
