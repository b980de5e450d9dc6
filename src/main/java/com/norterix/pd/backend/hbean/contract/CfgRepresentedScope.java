/*
 * Carries ten boxed Long settings through matching getters and setters: five visibility values, a
 * punctual visibility value, and a userType and a userOuType, each paired with its own Value
 * field. No constructor is declared, so only the implicit no-argument one exists and every field
 * starts null. Callers fill the bean through the setters and must treat any unset value as null
 * rather than zero.
 */
package com.norterix.pd.backend.hbean.contract;

import com.engiweb.pm.entity.BackendBean;

public class CfgRepresentedScope extends BackendBean {

    public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5725-T18\n" +
        "(C)Copyright IBM Corp. 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final long serialVersionUID = -5042283724774239939L;

	/**
	 * All fields are Long rather than long, so unboxing an unset value into a primitive throws
	 * NullPointerException.
	 */
	private Long visibilityFull;
	private Long visibilityFixed;
	private Long visibilityFixedHier;
	private Long visibilityAdmin;
	private Long visibilityAdminHier;
	/**
	 * userType and userOuType each have a separate Value field; the accessors keep them
	 * independent, so setting one member of a pair never changes the other.
	 */
	private Long userType;
    private Long userTypeValue;
    private Long userOuType;
    private Long userOuTypeValue;
	private Long visibilityPunctual;

	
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
