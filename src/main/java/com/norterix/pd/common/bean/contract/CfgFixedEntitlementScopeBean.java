/*
 * Identifies one entitlement by a numeric id, a second numeric pmId, a name and a numeric type;
 * all four start null and are stored without checks.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Entitlement an activity's entitlement scope is fixed to.
 */
public class CfgFixedEntitlementScopeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Kept apart from id; the bean does not relate the two values.
	 */
	private Long pmId;
	private String name;
	private Long type;

	public CfgFixedEntitlementScopeBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPmId() {
		return pmId;
	}

	public void setPmId(Long pmId) {
		this.pmId = pmId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}
}
