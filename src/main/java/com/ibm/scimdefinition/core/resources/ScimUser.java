/*
 * Plain bean for a user in list answers. It holds a numeric id, a user name and the two name
 * parts, each of which may be null, and JSON-B maps them by getter and setter name.
 */
package com.ibm.scimdefinition.core.resources;

/**
 * User (identity).
 */
public class ScimUser {

	private Long id;
	private String userName;
	private String givenName;
	private String familyName;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
}
