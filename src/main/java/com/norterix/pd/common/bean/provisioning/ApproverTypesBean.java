/*
 * Holds one approver type as an id, a name and a code, each a nullable property stored as given,
 * with no validation.
 */
package com.norterix.pd.common.bean.provisioning;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Approver type; the fields mirror ApproverTypes.
 */
public class ApproverTypesBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as a boxed Long, so null can stand for an id that has not been set.
	 */
	private Long id;
	private String name;
	private String code;

	public ApproverTypesBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
