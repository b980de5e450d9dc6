/*
 * Groups the fixed organizational units, the unit type and the user types that make up a
 * beneficiary scope.
 */
package com.norterix.pd.common;

import com.norterix.pd.common.bean.activity.CfgOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgUserFixedScopeBean;
import com.norterix.pd.common.bean.activity.CfgUserTypeBean;
import java.io.Serializable;
import java.util.List;

/**
 * Beneficiary scope of an activity: fixed units, unit type and user types.
 */
public class BeneficiaryScopeParams implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null; RedirectUserScopeParams reuses the same CfgUserFixedScopeBean type for its
	 * units.
	 */
	private List<CfgUserFixedScopeBean> listOU;
	private CfgOUTypeBean ouType;
	/**
	 * Holds a list of user types even though the name is singular, while ouType holds a single
	 * bean.
	 */
	private List<CfgUserTypeBean> userType;

	public BeneficiaryScopeParams() {
	}

	public List<CfgUserFixedScopeBean> getListOU() {
		return listOU;
	}

	public void setListOU(List<CfgUserFixedScopeBean> listOU) {
		this.listOU = listOU;
	}

	public CfgOUTypeBean getOuType() {
		return ouType;
	}

	public void setOuType(CfgOUTypeBean ouType) {
		this.ouType = ouType;
	}

	public List<CfgUserTypeBean> getUserType() {
		return userType;
	}

	public void setUserType(List<CfgUserTypeBean> userType) {
		this.userType = userType;
	}
}
