/*
 * Pairs a user type's display name with its numeric id; both start null and nothing checks that
 * they belong together.
 */
package com.norterix.pd.common.bean.activity;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * User type of a beneficiary scope.
 */
public class CfgUserTypeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String userTypeName;
	/**
	 * Boxed, so an unset id is null, distinct from an id of zero.
	 */
	private Long userTypeId;

	public CfgUserTypeBean() {
	}

	public String getUserTypeName() {
		return userTypeName;
	}

	public void setUserTypeName(String userTypeName) {
		this.userTypeName = userTypeName;
	}

	public Long getUserTypeId() {
		return userTypeId;
	}

	public void setUserTypeId(Long userTypeId) {
		this.userTypeId = userTypeId;
	}
}
