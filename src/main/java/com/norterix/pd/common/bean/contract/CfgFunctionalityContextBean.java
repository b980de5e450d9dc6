/*
 * Pairs a functionality context's name with its description; both start null and are stored as
 * given.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Functionality context.
 */
public class CfgFunctionalityContextBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Name and description are independent; the bean never derives one from the other.
	 */
	private String name;
	private String description;

	public CfgFunctionalityContextBean() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
