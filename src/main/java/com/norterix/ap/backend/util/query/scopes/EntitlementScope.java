/*
 * Holds the entitlements an activity may address, both as entitlement beans and as criteria
 * strings, under a scope type chosen when the object is built.
 */
package com.norterix.ap.backend.util.query.scopes;

import java.io.Serializable;
import java.util.Set;
import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;

/**
 * Entitlements an activity may address.
 */
public class EntitlementScope implements Serializable {

	private static final long serialVersionUID = 1L;

	private Set<EntitlementBean> entitlements;
	private Set<String> entitlementCriteria;

	/**
	 * Only the constructor assigns the type, as there is no setter; both sets stay null until
	 * their setters run, so readers must allow for null.
	 */
	private ScopeTypes type;

	public EntitlementScope(ScopeTypes type) {
		this.type = type;
	}

	public ScopeTypes getType() {
		return type;
	}

	public Set<EntitlementBean> getEntitlements() {
		return entitlements;
	}

	public void setEntitlements(Set<EntitlementBean> entitlements) {
		this.entitlements = entitlements;
	}

	public Set<String> getEntitlementCriteria() {
		return entitlementCriteria;
	}

	public void setEntitlementCriteria(Set<String> entitlementCriteria) {
		this.entitlementCriteria = entitlementCriteria;
	}

	@Override
	public String toString() {
		return "EntitlementScope[" + "entitlements=" + entitlements + ", " + "entitlementCriteria=" + entitlementCriteria + "]";
	}
}
