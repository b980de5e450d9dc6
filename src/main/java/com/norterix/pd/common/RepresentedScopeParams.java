/*
 * Groups the fixed units, unit type and user types of a represented scope, using the Rep bean
 * types rather than the beneficiary ones.
 */
package com.norterix.pd.common;

import com.norterix.pd.common.bean.activity.CfgRepOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepUserTypeBean;
import com.norterix.pd.common.bean.activity.CfgUserRepFixedScopeOUBean;
import java.io.Serializable;
import java.util.List;

/**
 * Represented scope of an activity: fixed units, unit type and user types.
 */
public class RepresentedScopeParams implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Same shape as BeneficiaryScopeParams but with different element types, so lists cannot be
	 * passed between the two.
	 */
	private List<CfgUserRepFixedScopeOUBean> listOU;
	private CfgRepOUTypeBean ouType;
	/**
	 * A list of user type beans, null until setUserType runs.
	 */
	private List<CfgRepUserTypeBean> userType;

	public RepresentedScopeParams() {
	}

	public List<CfgUserRepFixedScopeOUBean> getListOU() {
		return listOU;
	}

	public void setListOU(List<CfgUserRepFixedScopeOUBean> listOU) {
		this.listOU = listOU;
	}

	public CfgRepOUTypeBean getOuType() {
		return ouType;
	}

	public void setOuType(CfgRepOUTypeBean ouType) {
		this.ouType = ouType;
	}

	public List<CfgRepUserTypeBean> getUserType() {
		return userType;
	}

	public void setUserType(List<CfgRepUserTypeBean> userType) {
		this.userType = userType;
	}
}
