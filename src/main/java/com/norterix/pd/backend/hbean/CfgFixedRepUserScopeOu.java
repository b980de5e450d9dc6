/*
 * Holds one fixed organizational unit of a represented-user scope: its id, its code and the hier
 * flag. Equality and hashing cover all three fields, so the same unit with a different hier value
 * counts as a separate entry.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * Fixed organizational unit of a represented (delegator) scope; hier 1 includes the sub-units.
 */
public class CfgFixedRepUserScopeOu extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long ouId;
	private String ouCode;
	private Long hier;

	public CfgFixedRepUserScopeOu() {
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

	public Long getHier() {
		return hier;
	}

	public void setHier(Long hier) {
		this.hier = hier;
	}

	/**
	 * Null fields match only null fields, and all of ouId, ouCode and hier must match.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof CfgFixedRepUserScopeOu))
			return false;
		CfgFixedRepUserScopeOu o = (CfgFixedRepUserScopeOu) other;
		return (ouId == null ? o.ouId == null : ouId.equals(o.ouId)) && (ouCode == null ? o.ouCode == null : ouCode.equals(o.ouCode))
				&& (hier == null ? o.hier == null : hier.equals(o.hier));
	}

	@Override
	public int hashCode() {
		// Counts each null field as 0 and mixes the fields with factor 37. Example: ouId 2, ouCode
		// null, hier 1 gives 37*(37*2+0)+1 = 2739.
		return 37 * (37 * (ouId == null ? 0 : ouId.hashCode()) + (ouCode == null ? 0 : ouCode.hashCode())) + (hier == null ? 0 : hier.hashCode());
	}
}
