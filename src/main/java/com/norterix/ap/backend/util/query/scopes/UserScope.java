/*
 * Holds the users an activity may address, as sets of organizational units, unit types and user
 * types, under a UserScopeTypes value fixed at construction.
 */
package com.norterix.ap.backend.util.query.scopes;

import java.io.Serializable;
import java.util.Set;
import com.norterix.ap.backend.util.enums.UserScopeTypes;

/**
 * Users (beneficiaries, delegants or redirect targets) an activity may address.
 */
public class UserScope implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ScopeElement counts hierarchy in equals, so the same unit with and without sub-units can
	 * appear twice here; all three sets start null.
	 */
	private Set<ScopeElement> orgUnits;
	private Set<String> ouTypes;
	private Set<String> userTypes;

	/**
	 * No setter exists, so the type stays as built.
	 */
	private UserScopeTypes type;

	public UserScope(UserScopeTypes type) {
		this.type = type;
	}

	public UserScopeTypes getType() {
		return type;
	}

	public Set<ScopeElement> getOrgUnits() {
		return orgUnits;
	}

	public void setOrgUnits(Set<ScopeElement> orgUnits) {
		this.orgUnits = orgUnits;
	}

	public Set<String> getOuTypes() {
		return ouTypes;
	}

	public void setOuTypes(Set<String> ouTypes) {
		this.ouTypes = ouTypes;
	}

	public Set<String> getUserTypes() {
		return userTypes;
	}

	public void setUserTypes(Set<String> userTypes) {
		this.userTypes = userTypes;
	}

	@Override
	public String toString() {
		return "UserScope[" + "orgUnits=" + orgUnits + ", " + "ouTypes=" + ouTypes + ", " + "userTypes=" + userTypes + "]";
	}
}
