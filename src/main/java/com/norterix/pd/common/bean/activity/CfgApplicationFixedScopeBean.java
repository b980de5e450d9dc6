/*
 * Pairs an application id with its name for one entry of the fixed application list in
 * ActivityScopeParams.
 */
package com.norterix.pd.common.bean.activity;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Application an activity's application scope is fixed to.
 */
public class CfgApplicationFixedScopeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The id and name are set separately, and nothing checks that they belong to the same
	 * application.
	 */
	private Long applicationId;
	private String applicationName;

	public CfgApplicationFixedScopeBean() {
	}

	public Long getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Long applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
}
