/*
 * Carries everything that defines an activity's scopes in one Serializable object. It holds three
 * nested holders for beneficiary, redirect and represented users, and lists of fixed application,
 * entitlement, resource, required data and entity scope beans. It also holds one fixed e-mail
 * scope bean and one request scope bean. Nothing is created by default, so each field is null
 * until its setter runs and readers must check for null. Setters store the caller's objects
 * themselves, so later changes to a passed list show through here.
 */
package com.norterix.pd.common;

import com.norterix.pd.common.bean.activity.CfgApplicationFixedScopeBean;
import com.norterix.pd.common.bean.activity.CfgRequestScopeBean;
import com.norterix.pd.common.bean.activity.CfgResourceFixedScopeBean;
import com.norterix.pd.common.bean.contract.CfgFixedEntitlementScopeBean;
import com.norterix.pd.common.bean.contract.CfgRequiredDataBean;
import com.norterix.pd.common.bean.contract.FixedEmailScopeBean;
import com.norterix.pd.common.bean.contract.FixedEntityScopeBean;
import java.io.Serializable;
import java.util.List;

/**
 * Scopes given with an activity to insert or update.
 */
public class ActivityScopeParams implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Java serialization of this object needs each non-null value and list element to be
	 * serializable; the three nested ScopeParams types implement Serializable.
	 */
	private BeneficiaryScopeParams beneficiaryScopeParams;
	/**
	 * The field name differs from its type: redirectScopeParams holds a RedirectUserScopeParams
	 * and is read through getRedirectScopeParams.
	 */
	private RedirectUserScopeParams redirectScopeParams;
	private RepresentedScopeParams representedParams;
	/**
	 * Each list may be null, empty, or hold duplicates, and no check here tells these apart.
	 */
	private List<CfgApplicationFixedScopeBean> fixedApplicationScopeBeans;
	private List<CfgFixedEntitlementScopeBean> fixedEntitlementScopeBeans;
	private List<CfgResourceFixedScopeBean> fixedResourceScopeBeans;
	private List<CfgRequiredDataBean> fixedRequiredDataBeans;
	private List<FixedEntityScopeBean> fixedEntityScopeBeans;
	/**
	 * The e-mail scope is a single bean, unlike the entity scope beside it, which is a list.
	 */
	private FixedEmailScopeBean fixedEmailScopeBean;
	/**
	 * A CfgRequestScopeBean starts with empty lists of its own, but this field itself stays null
	 * until set.
	 */
	private CfgRequestScopeBean requestScopeBean;

	public ActivityScopeParams() {
	}

	public BeneficiaryScopeParams getBeneficiaryScopeParams() {
		return beneficiaryScopeParams;
	}

	public void setBeneficiaryScopeParams(BeneficiaryScopeParams beneficiaryScopeParams) {
		this.beneficiaryScopeParams = beneficiaryScopeParams;
	}

	public RedirectUserScopeParams getRedirectScopeParams() {
		return redirectScopeParams;
	}

	public void setRedirectScopeParams(RedirectUserScopeParams redirectScopeParams) {
		this.redirectScopeParams = redirectScopeParams;
	}

	public RepresentedScopeParams getRepresentedParams() {
		return representedParams;
	}

	public void setRepresentedParams(RepresentedScopeParams representedParams) {
		this.representedParams = representedParams;
	}

	public List<CfgApplicationFixedScopeBean> getFixedApplicationScopeBeans() {
		return fixedApplicationScopeBeans;
	}

	public void setFixedApplicationScopeBeans(List<CfgApplicationFixedScopeBean> fixedApplicationScopeBeans) {
		this.fixedApplicationScopeBeans = fixedApplicationScopeBeans;
	}

	public List<CfgFixedEntitlementScopeBean> getFixedEntitlementScopeBeans() {
		return fixedEntitlementScopeBeans;
	}

	public void setFixedEntitlementScopeBeans(List<CfgFixedEntitlementScopeBean> fixedEntitlementScopeBeans) {
		this.fixedEntitlementScopeBeans = fixedEntitlementScopeBeans;
	}

	public List<CfgResourceFixedScopeBean> getFixedResourceScopeBeans() {
		return fixedResourceScopeBeans;
	}

	public void setFixedResourceScopeBeans(List<CfgResourceFixedScopeBean> fixedResourceScopeBeans) {
		this.fixedResourceScopeBeans = fixedResourceScopeBeans;
	}

	public List<CfgRequiredDataBean> getFixedRequiredDataBeans() {
		return fixedRequiredDataBeans;
	}

	public void setFixedRequiredDataBeans(List<CfgRequiredDataBean> fixedRequiredDataBeans) {
		this.fixedRequiredDataBeans = fixedRequiredDataBeans;
	}

	public List<FixedEntityScopeBean> getFixedEntityScopeBeans() {
		return fixedEntityScopeBeans;
	}

	public void setFixedEntityScopeBeans(List<FixedEntityScopeBean> fixedEntityScopeBeans) {
		this.fixedEntityScopeBeans = fixedEntityScopeBeans;
	}

	public FixedEmailScopeBean getFixedEmailScopeBean() {
		return fixedEmailScopeBean;
	}

	public void setFixedEmailScopeBean(FixedEmailScopeBean fixedEmailScopeBean) {
		this.fixedEmailScopeBean = fixedEmailScopeBean;
	}

	public CfgRequestScopeBean getRequestScopeBean() {
		return requestScopeBean;
	}

	public void setRequestScopeBean(CfgRequestScopeBean requestScopeBean) {
		this.requestScopeBean = requestScopeBean;
	}
}
