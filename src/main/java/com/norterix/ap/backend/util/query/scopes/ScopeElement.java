/*
 * One organizational unit in a user scope, known by id and code, with a flag for including its
 * sub-units, usable as a set member through its equals and hashCode.
 */
package com.norterix.ap.backend.util.query.scopes;

import java.io.Serializable;

/**
 * An organizational unit of a fixed user scope, with or without its sub-units.
 */
public class ScopeElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long ouId;
	private String ouCode;
	private Boolean hierarchy;

	public ScopeElement(Long ouId, String ouCode, Boolean hierarchy) {
		this.ouId = ouId;
		this.ouCode = ouCode;
		this.hierarchy = hierarchy;
	}

	public Long getOuId() {
		return ouId;
	}

	public void setOuId(Long ouId) {
		this.ouId = ouId;
	}

	public String getOuCode() {
		return ouCode;
	}

	public void setOuCode(String ouCode) {
		this.ouCode = ouCode;
	}

	public Boolean getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(Boolean hierarchy) {
		this.hierarchy = hierarchy;
	}

	@Override
	public int hashCode() {
		// Hashes id and code only, with null counting as 0: ouId 5 with ouCode null gives
		// 5*31+0=155. Elements differing only in hierarchy hash alike yet are unequal, so a set
		// keeps both; changing id or code while the element sits in a hash set hides it from
		// lookups.
		return (ouId == null ? 0 : ouId.hashCode()) * 31 + (ouCode == null ? 0 : ouCode.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ScopeElement)) {
			return false;
		}
		ScopeElement other = (ScopeElement) obj;
		return (ouId == null ? other.ouId == null : ouId.equals(other.ouId))
				&& (ouCode == null ? other.ouCode == null : ouCode.equals(other.ouCode))
				&& (hierarchy == null ? other.hierarchy == null : hierarchy.equals(other.hierarchy));
	}

	@Override
	public String toString() {
		return "ScopeElement[" + "ouId=" + ouId + ", " + "ouCode=" + ouCode + ", " + "hierarchy=" + hierarchy + "]";
	}
}
