/*
 * Holds a represented scope's numeric settings: full, fixed and admin visibility, the
 * visibilityFixedHier and visibilityAdminHier companions, user-type and unit-type settings each
 * with a paired value, and punctual visibility. Every field is a boxed Long that starts null and
 * is stored unchecked. Unlike CfgUserScopeBean it carries no functionality id or treeOu, so an
 * instance does not by itself say which functionality it belongs to.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Represented scope a functionality offers; the fields mirror CfgRepresentedScope.
 */
public class CfgRepresentedScopeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long visibilityFull;
	/**
	 * visibilityFixed and visibilityFixedHier are set separately; the bean does not keep them
	 * consistent, and the same holds for the admin pair.
	 */
	private Long visibilityFixed;
	private Long visibilityFixedHier;
	private Long visibilityAdmin;
	private Long visibilityAdminHier;
	/**
	 * userType and userTypeValue form a pair, as do userOuType and userOuTypeValue; each value can
	 * be set without its partner.
	 */
	private Long userType;
	private Long userTypeValue;
	private Long userOuType;
	private Long userOuTypeValue;
	private Long visibilityPunctual;

	public CfgRepresentedScopeBean() {
	}

	public Long getVisibilityFull() {
		return visibilityFull;
	}

	public void setVisibilityFull(Long visibilityFull) {
		this.visibilityFull = visibilityFull;
	}

	public Long getVisibilityFixed() {
		return visibilityFixed;
	}

	public void setVisibilityFixed(Long visibilityFixed) {
		this.visibilityFixed = visibilityFixed;
	}

	public Long getVisibilityFixedHier() {
		return visibilityFixedHier;
	}

	public void setVisibilityFixedHier(Long visibilityFixedHier) {
		this.visibilityFixedHier = visibilityFixedHier;
	}

	public Long getVisibilityAdmin() {
		return visibilityAdmin;
	}

	public void setVisibilityAdmin(Long visibilityAdmin) {
		this.visibilityAdmin = visibilityAdmin;
	}

	public Long getVisibilityAdminHier() {
		return visibilityAdminHier;
	}

	public void setVisibilityAdminHier(Long visibilityAdminHier) {
		this.visibilityAdminHier = visibilityAdminHier;
	}

	public Long getUserType() {
		return userType;
	}

	public void setUserType(Long userType) {
		this.userType = userType;
	}

	public Long getUserTypeValue() {
		return userTypeValue;
	}

	public void setUserTypeValue(Long userTypeValue) {
		this.userTypeValue = userTypeValue;
	}

	public Long getUserOuType() {
		return userOuType;
	}

	public void setUserOuType(Long userOuType) {
		this.userOuType = userOuType;
	}

	public Long getUserOuTypeValue() {
		return userOuTypeValue;
	}

	public void setUserOuTypeValue(Long userOuTypeValue) {
		this.userOuTypeValue = userOuTypeValue;
	}

	public Long getVisibilityPunctual() {
		return visibilityPunctual;
	}

	public void setVisibilityPunctual(Long visibilityPunctual) {
		this.visibilityPunctual = visibilityPunctual;
	}
}
