/*
 * Wraps the list of fixed organizational units that make up a redirect scope.
 */
package com.norterix.pd.common;

import com.norterix.pd.common.bean.activity.CfgUserFixedScopeBean;
import java.io.Serializable;
import java.util.List;

/**
 * Redirect scope of an activity: fixed units.
 */
public class RedirectUserScopeParams implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the setter keeps the caller's list itself.
	 */
	private List<CfgUserFixedScopeBean> listOU;

	public RedirectUserScopeParams() {
	}

	public List<CfgUserFixedScopeBean> getListOU() {
		return listOU;
	}

	public void setListOU(List<CfgUserFixedScopeBean> listOU) {
		this.listOU = listOU;
	}
}
