/*
 * Pairs one entitlement with the list of right values granted through it, both fixed at
 * construction.
 */
package com.engiweb.profilemanager.common.bean;

import java.util.List;

import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;

/** The right values a user holds through one entitlement (table user_rights). */
public class UserRightsBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are final and have no setters. The list is kept as passed, not copied, so later
	 * changes the caller makes to it show through getRights.
	 */
	private final EntitlementBean entitlement;
	private final List<ServiceAttributeBean> rights;

	public UserRightsBean(EntitlementBean entitlement, List<ServiceAttributeBean> rights) {
		this.entitlement = entitlement;
		this.rights = rights;
	}

	public EntitlementBean getEntitlement() {
		return entitlement;
	}

	public List<ServiceAttributeBean> getRights() {
		return rights;
	}
}
