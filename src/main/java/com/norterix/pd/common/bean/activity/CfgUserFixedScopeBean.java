/*
 * Carries one organizational unit's numeric id, code and hier value; all three start null and the
 * setters store any value unchecked.
 */
package com.norterix.pd.common.bean.activity;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Fixed organizational unit of a beneficiary or redirect scope.
 */
public class CfgUserFixedScopeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long ouId;
	private String ouCode;
	/**
	 * Boxed Long, so an unset hier reads as null rather than zero, and unboxing it then throws
	 * NullPointerException.
	 */
	private Long hier;

	public CfgUserFixedScopeBean() {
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
}
