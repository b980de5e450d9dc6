/*
 * Wraps one request type value. equals and hashCode depend only on that value, so duplicate types
 * collapse into one in hash-based collections.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * Request type an activity's request scope is fixed to.
 */
public class CfgFixedReqTypeScope extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	public CfgFixedReqTypeScope() {
	}

	public CfgFixedReqTypeScope(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof is false for null, so comparing with null gives false, while two beans whose
		// values are both null are equal.
		return other instanceof CfgFixedReqTypeScope && (value == null ? ((CfgFixedReqTypeScope) other).value == null : value.equals(((CfgFixedReqTypeScope) other).value));
	}

	@Override
	public int hashCode() {
		// A null value hashes to 0, which agrees with equals treating two nulls as equal.
		return value == null ? 0 : value.hashCode();
	}
}
