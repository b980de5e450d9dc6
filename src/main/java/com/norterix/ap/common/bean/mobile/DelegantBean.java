/*
 * Carries a request delegant's identity for the mobile client as four Serializable strings. Unlike
 * ApplicantBean and BeneficiaryBean, the given name is held as firstName, so code copying between
 * these beans must use the different accessor.
 */
package com.norterix.ap.common.bean.mobile;

import java.io.Serializable;

/**
 * Delegant of a request, for the mobile client.
 */
public class DelegantBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String firstName;
	private String lastName;
	private String userID;
	private String group;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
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
