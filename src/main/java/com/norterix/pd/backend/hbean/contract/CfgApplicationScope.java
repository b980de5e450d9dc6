/*
 * Describes one application visibility rule of a functionality: an id string, the CfgFunctionality
 * object, and five Long settings. The string id and the object reference are separate fields that
 * the setters never sync, so code changing one must change the other as well.
 */
package com.norterix.pd.backend.hbean.contract;

import com.engiweb.pm.entity.BackendBean;

/**
 * Application visibility scope of a functionality.
 */
public class CfgApplicationScope extends BackendBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	/**
	 * Same value as CfgBeneficiaryScope and CfgFunctionality; serialization compares it per class,
	 * so sharing it has no effect.
	 */
	private static final long serialVersionUID = 1148613470L;

	private String idFunctionality;
	private CfgFunctionality functionality;
	private Long applicationVisibility;
	private Long visibilityFull;
	private Long visibilityFixed;
	private Long visibilityAdmin;
	private Long applicationFilter;

	public Long getApplicationVisibility() {
		return applicationVisibility;
	}

	public void setApplicationVisibility(Long applicationVisibility) {
		this.applicationVisibility = applicationVisibility;
	}

	public Long getVisibilityFull() {
		return this.visibilityFull;
	}

	public void setVisibilityFull(Long visibilityFull) {
		this.visibilityFull = visibilityFull;
	}

	public Long getVisibilityFixed() {
		return this.visibilityFixed;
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

	public String getIdFunctionality() {
		return this.idFunctionality;
	}

	public void setIdFunctionality(String idFunctionality) {
		this.idFunctionality = idFunctionality;
	}

	public CfgFunctionality getFunctionality() {
		return this.functionality;
	}

	/**
	 * Sets only this side; the scope is not added to the functionality's cfgApplicationScopes set,
	 * which callers must update so both directions match.
	 */
	public void setFunctionality(CfgFunctionality functionality) {
		this.functionality = functionality;
	}

}
