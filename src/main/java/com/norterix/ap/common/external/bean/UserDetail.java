/*
 * Describes an applicant or beneficiary for an external authorization service as three
 * Serializable strings, the user id, name and surname, stored and returned unchanged.
 */
package com.norterix.ap.common.external.bean;

import java.io.Serializable;

/**
 * A user (applicant or beneficiary) as sent to an external authorization service.
 */
public class UserDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The accessors are getUserid and setUserid with a lower-case i, so bean-based mapping sees
	 * the property as userid.
	 */
	private String userid;
	private String name;
	private String surname;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}
}
