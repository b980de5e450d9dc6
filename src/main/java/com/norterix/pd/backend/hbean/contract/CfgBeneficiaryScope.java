/*
 * Describes one beneficiary visibility rule of a functionality, holding the functionality as both
 * an id string and an object. It adds Long settings for tree OU, full, fixed and admin visibility
 * (the last two with hierarchy variants) and punctual visibility. User type and user OU type each
 * come paired with a value field. Every member is a plain field with a getter and setter, so no
 * value is checked or derived here.
 */
package com.norterix.pd.backend.hbean.contract;

import com.engiweb.pm.entity.BackendBean;

/**
 * Beneficiary visibility scope of a functionality.
 */
public class CfgBeneficiaryScope extends BackendBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	private static final long serialVersionUID = 1148613470L;

	private String idFunctionality;
	private CfgFunctionality functionality;
	private Long treeOu;
	private Long visibilityFull;
	private Long visibilityFixed;
	private Long visibilityFixedHier;
	private Long visibilityAdmin;
	private Long visibilityAdminHier;
	/**
	 * userType and userTypeValue, like userOuType and userOuTypeValue, are stored independently;
	 * setting one field of a pair leaves the other as it was.
	 */
	private Long userType;
	private Long userTypeValue;
	private Long userOuType;
	private Long userOuTypeValue;
	private Long visibilityPunctual;

	public Long getTreeOu() {
		return treeOu;
	}

	public void setTreeOu(Long treeOu) {
		this.treeOu = treeOu;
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

	public String getIdFunctionality() {
		return this.idFunctionality;
	}

	/**
	 * The id is not taken from functionality, so after setFunctionality this value may still name
	 * another functionality until it is set too.
	 */
	public void setIdFunctionality(String idFunctionality) {
		this.idFunctionality = idFunctionality;
	}

	public CfgFunctionality getFunctionality() {
		return this.functionality;
	}

	/**
	 * Sets only this side; a CfgFunctionality keeps these scopes in the set reached through
	 * getCfgUserScopes, which must be updated separately.
	 */
	public void setFunctionality(CfgFunctionality functionality) {
		this.functionality = functionality;
	}

}
