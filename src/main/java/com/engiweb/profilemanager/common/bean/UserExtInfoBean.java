/*
 * Pairs a name with its value, held both as a String and as an arbitrary Object; unlike most beans
 * here, it does not extend AbstractBean.
 */
package com.engiweb.profilemanager.common.bean;


/** One name/value of an external user record. */
public class UserExtInfoBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	/**
	 * Set independently of value: neither setter updates the other, so the two can disagree.
	 */
	private Object objectValue;


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Object getObjectValue() {
		return objectValue;
	}

	public void setObjectValue(Object objectValue) {
		this.objectValue = objectValue;
	}

}
