/*
 * Carries just the name of one organizational unit type, used as the single ouType of
 * RepresentedScopeParams.
 */
package com.norterix.pd.common.bean.activity;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Organizational unit type of a represented scope.
 */
public class CfgRepOUTypeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String ouTypeName;

	public CfgRepOUTypeBean() {
	}

	public String getOuTypeName() {
		return ouTypeName;
	}

	public void setOuTypeName(String ouTypeName) {
		this.ouTypeName = ouTypeName;
	}
}
