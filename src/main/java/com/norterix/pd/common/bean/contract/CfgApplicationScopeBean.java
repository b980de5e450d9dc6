/*
 * Stores a functionality's string id with five numeric application-scope settings. Each setting is
 * a boxed Long that stays null until set; the class holds values only and applies no rule to them.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Application scope a functionality offers; the fields mirror CfgApplicationScope.
 */
public class CfgApplicationScopeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The functionality id is a String, while every other field here is numeric.
	 */
	private String idFunctionality;
	/**
	 * The visibility and filter values are neither checked nor combined here; a caller unboxing
	 * any of them must first rule out null, or the unboxing throws NullPointerException.
	 */
	private Long applicationVisibility;
	private Long visibilityFull;
	private Long visibilityFixed;
	private Long visibilityAdmin;
	private Long applicationFilter;

	public CfgApplicationScopeBean() {
	}

	public String getIdFunctionality() {
		return idFunctionality;
	}

	public void setIdFunctionality(String idFunctionality) {
		this.idFunctionality = idFunctionality;
	}

	public Long getApplicationVisibility() {
		return applicationVisibility;
	}

	public void setApplicationVisibility(Long applicationVisibility) {
		this.applicationVisibility = applicationVisibility;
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

	public Long getVisibilityAdmin() {
		return visibilityAdmin;
	}

	public void setVisibilityAdmin(Long visibilityAdmin) {
		this.visibilityAdmin = visibilityAdmin;
	}

	public Long getApplicationFilter() {
		return applicationFilter;
	}

	public void setApplicationFilter(Long applicationFilter) {
		this.applicationFilter = applicationFilter;
	}
}
