/*
 * Holds the configuration of one action for a process activity, as a bean that extends
 * BackendBean. The three-argument constructor and the setters for action type and action class
 * check their input before storing it, but the default constructor leaves every field null, so
 * both fields can still be null. Equality and hashing both rest on the same three fields: action
 * type, action class and description. Before comparing, equals unwraps a Hibernate proxy so that a
 * lazy reference compares by its loaded state. The remaining fields are plain values, stored and
 * returned without checks.
 */
package com.norterix.ap.backend.hbean.process;

import com.norterix.ap.backend.util.enums.ProcessActivityAction;
import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Stores information about the action to be executed for the activity
 * 
 */
@SuppressWarnings("serial")
public class CfgProcessActivityAction extends BackendBean implements Serializable, Cloneable {
	
	private static final long serialVersionUID = -2724229703220744637L;
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n"
			+ "(C)Copyright Examplesoft Inc. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.\n\n";

	// Fields
	private Long actionType;
	/**
	 * Kept non-blank by the checking constructor and setActionClass, but null after the default
	 * constructor until one of them runs.
	 */
	private String actionClass;
	private String description;
	private Long enableAction;
	private Long requestedFor;
	private Long requestedBy;
	private Long approvers;
	private Long fixedNotify;
	private String fixedNotifyList;
	
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	
	// Constructors
	
	/**
	 * Default constructor.
	 */
	public CfgProcessActivityAction() {
		
	}
	
	/**
	 * Constructor with fields.
	 * @param type - type
	 * @param className - className
	 * @param actionDescription - actionDescription
	 */
	public CfgProcessActivityAction(Long type, String className, String actionDescription) {
		// Null is rejected first so that ProcessActivityAction.get is never called with null here;
		// every check runs before any field is assigned.
		if(type == null) {
			throw new NullPointerException("Action type cannot be null");
		}
		// A type is accepted only if ProcessActivityAction.get maps it to a value; an unmapped
		// number fails with IllegalArgumentException.
		ProcessActivityAction pa = ProcessActivityAction.get(type);
		if(pa == null) {
			throw new IllegalArgumentException(type + ": action type unknown");
		}
		// A whitespace-only name counts as missing, so "  " gets the same NullPointerException as
		// null; an accepted name is stored untrimmed.
		if(className == null || className.trim().length() == 0) {
			throw new NullPointerException("Action class name cannot be null");
		}
		this.actionType = type;
		this.actionClass = className;
		this.description = actionDescription;
	}
	
	/**
	 * @return Returns the actionType.
	 */
	public Long getActionType() {
		return this.actionType;
	}

	/**
	 * @param type - type
	 */
	public void setActionType(Long type) {
		// These are the same checks as in the constructor, and they run before the assignment, so
		// a rejected type leaves the previous one in place.
		if(type == null) {
			throw new NullPointerException("Action type cannot be null");
		}
		ProcessActivityAction pa = ProcessActivityAction.get(type);
		if(pa == null) {
			throw new IllegalArgumentException(type + ": action type unknown");
		}
		this.actionType = type;
	}

	/**
	 * @return Returns the actionClass.
	 */
	public String getActionClass() {
		return this.actionClass;
	}

	/**
	 * @param name - name
	 */
	public void setActionClass(String name) {
		// Null and blank names are rejected alike, and a failed call keeps the old class name.
		if(name == null || name.trim().length() == 0) {
			throw new NullPointerException("Action class name cannot be null");
		}
		this.actionClass = name;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @param text - text
	 */
	public void setDescription(String text) {
		this.description = text;
	}
	
	/**
	 * Make a readable string for the received object
	 * @see java.lang.Object#toString()
	 * @return Returns the string representation of the received object.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CfgProcessActivityAction[");
		sb.append("actionType=");
		sb.append(this.getActionType());
		sb.append(',');
		sb.append("actionClass=");
		sb.append(this.getActionClass());
		sb.append(',');
		sb.append("description=");
		sb.append(this.getDescription());
		sb.append(']');
		return sb.toString();
	}

	/**
	 * The hash code of the received object
	 * @see java.lang.Object#hashCode()
	 * @return Returns the hash code value of the received object
	 */
	public int hashCode() {
		// Each non-null field is folded into the hash and null fields are skipped rather than
		// hashed as zero. With all three fields null the result is 31; with only actionType 5 it
		// is 31 * 31 + 5 = 966.
		int hash = 31;
		if(this.getActionType() != null) {
			hash = hash * 31 + this.getActionType().hashCode();
		}
		if(this.getActionClass() != null) {
			hash = hash * 31 + this.getActionClass().hashCode();
		}
		if(this.getDescription() != null) {
			hash = hash * 31 + this.getDescription().hashCode();
		}
		return hash;
	}

	/**
	 * The equals() implementation
	 * @see java.lang.Object#equals()
	 * @param other - object to be compared
	 * @return Returns true if both objects are equals; false otherwise.
	 */
	public boolean equals(Object other) {
		if(other == null) {
			return false;
		}
		if(this == other) {
			return true;
		}
		// A Hibernate proxy has its own runtime class, so without this unwrap the getClass check
		// below would reject a proxy of an equal bean.
		if (other instanceof HibernateProxy) {
			HibernateProxy proxy = (HibernateProxy) other;
			LazyInitializer li = proxy.getHibernateLazyInitializer();
			other = (CfgProcessActivityAction) li.getImplementation();
		}
		// The classes must match exactly, so a subclass instance never equals this one.
		if (other.getClass() != this.getClass()) {
			return false;
		}
		CfgProcessActivityAction castedOther = (CfgProcessActivityAction)other;
		// Two nulls match, but a null and a value do not. These are the same fields hashCode uses,
		// so equal beans hash alike.
		boolean areEquals = (((this.getActionType() == null) && (castedOther.getActionType() == null))
				|| ((this.getActionType() != null) && (this.getActionType().equals(castedOther.getActionType()))))
			&& (((this.getActionClass() == null) && (castedOther.getActionClass() == null))
				|| ((this.getActionClass() != null) && (this.getActionClass().equals(castedOther.getActionClass()))))
			&& (((this.getDescription() == null) && (castedOther.getDescription() == null))
				|| ((this.getDescription() != null) && (this.getDescription().equals(castedOther.getDescription()))));
		return areEquals;
	}

	/**
	 * From here down, the getters and setters store and return values as given, with no checks.
	 */
	public Long getEnableAction() {
		return enableAction;
	}

	public void setEnableAction(Long enableAction) {
		this.enableAction = enableAction;
	}

	public Long getRequestedFor() {
		return requestedFor;
	}

	public void setRequestedFor(Long requestedFor) {
		this.requestedFor = requestedFor;
	}

	public Long getRequestedBy() {
		return requestedBy;
	}

	public void setRequestedBy(Long requestedBy) {
		this.requestedBy = requestedBy;
	}

	public Long getApprovers() {
		return approvers;
	}

	public void setApprovers(Long approvers) {
		this.approvers = approvers;
	}

	public Long getFixedNotify() {
		return fixedNotify;
	}

	public void setFixedNotify(Long fixedNotify) {
		this.fixedNotify = fixedNotify;
	}

	public String getFixedNotifyList() {
		return fixedNotifyList;
	}

	public void setFixedNotifyList(String fixedNotifyList) {
		this.fixedNotifyList = fixedNotifyList;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

}
