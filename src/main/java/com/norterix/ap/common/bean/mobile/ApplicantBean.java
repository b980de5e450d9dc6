/*
 * Carries a request applicant's name, last name, user ID and group as Serializable strings for the
 * mobile client; each setter stores its value unchanged, and every field is null until set.
 */
package com.norterix.ap.common.bean.mobile;

import java.io.Serializable;

/**
 * Applicant of a request, for the mobile client.
 */
public class ApplicantBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String lastName;
	private String userID;
	private String group;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
