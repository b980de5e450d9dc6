package com.engiweb.profilemanager.backend.business.direct;

import common.utils.annotation.Direct;

/** The entitlement services under the name the administrative callers look up. */
@Direct(name = "profilemanager.administrative.EntitlementAdmEJB")
public class EntitlementAdmDirect extends EntitlementDirect {

	/**
	 * Adds nothing; only the lookup name differs from EntitlementDirect.
	 */
	public EntitlementAdmDirect() {
	}
}
