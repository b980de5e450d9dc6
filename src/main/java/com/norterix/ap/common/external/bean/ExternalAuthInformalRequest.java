package com.norterix.ap.common.external.bean;

import java.util.List;

/**
 * Body of an informal external authorization call: adds the roles to remove and to renew.
 */
public class ExternalAuthInformalRequest extends ExternalAuthRequest {

	/**
	 * Has its own version id; each class in the hierarchy is checked separately when
	 * deserializing.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both lists start as null, not empty; readers must check before iterating.
	 */
	private List<EntitlementDetail> rolesToRemove;
	private List<EntitlementDetail> rolesToRenew;

	public List<EntitlementDetail> getRolesToRemove() {
		return rolesToRemove;
	}

	public void setRolesToRemove(List<EntitlementDetail> rolesToRemove) {
		this.rolesToRemove = rolesToRemove;
	}

	public List<EntitlementDetail> getRolesToRenew() {
		return rolesToRenew;
	}

	public void setRolesToRenew(List<EntitlementDetail> rolesToRenew) {
		this.rolesToRenew = rolesToRenew;
	}
}
