/*
 * Collects what a functionality offers for configuration: the Functionality enum value, one
 * boolean per scope section telling whether it is shown, the default option rows for required
 * data, entity scope and e-mail scope, and a request-scope bean. Booleans start false, so every
 * section is hidden until its setter is called; the three lists start empty and the request scope
 * starts null.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.pd.common.bean.activity.CfgRequestScopeBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Scope sections and default required data a functionality offers.
 */
public class ContractBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Enum value, null until set; nothing here derives the show flags from it.
	 */
	private Functionality functionality;
	/**
	 * Primitive booleans, so an unset flag reads as false rather than null.
	 */
	private boolean showUserScope;
	private boolean showRedirectScope;
	private boolean showRepresentedScope;
	private boolean showApplicationScope;
	private boolean showEntitlementScope;
	private boolean showRequestScope;
	private boolean showRequiredDataScope;
	private boolean showEntityScope;
	private boolean showEmailScope;
	private boolean showResourceScope;
	/**
	 * Starts as an empty ArrayList so the getter returns a list, not null, on a fresh bean; the
	 * setter can still replace it with null.
	 */
	private List<CfgRequiredDataBean> cfgRequiredDataBeans = new ArrayList<CfgRequiredDataBean>();
	private List<CfgEntityScopeBean> cfgEntityScopeBeans = new ArrayList<CfgEntityScopeBean>();
	private List<CfgEmailScopeBean> cfgEmailScopeBeans = new ArrayList<CfgEmailScopeBean>();
	/**
	 * No default instance: getCfgRequestScopeBean returns null until the setter is called, so
	 * callers must check it.
	 */
	private CfgRequestScopeBean cfgRequestScopeBean;

	public ContractBean() {
	}

	public Functionality getFunctionality() {
		return functionality;
	}

	public void setFunctionality(Functionality functionality) {
		this.functionality = functionality;
	}

	public boolean isShowUserScope() {
		return showUserScope;
	}

	public void setShowUserScope(boolean showUserScope) {
		this.showUserScope = showUserScope;
	}

	public boolean isShowRedirectScope() {
		return showRedirectScope;
	}

	public void setShowRedirectScope(boolean showRedirectScope) {
		this.showRedirectScope = showRedirectScope;
	}

	public boolean isShowRepresentedScope() {
		return showRepresentedScope;
	}

	public void setShowRepresentedScope(boolean showRepresentedScope) {
		this.showRepresentedScope = showRepresentedScope;
	}

	public boolean isShowApplicationScope() {
		return showApplicationScope;
	}

	public void setShowApplicationScope(boolean showApplicationScope) {
		this.showApplicationScope = showApplicationScope;
	}

	public boolean isShowEntitlementScope() {
		return showEntitlementScope;
	}

	public void setShowEntitlementScope(boolean showEntitlementScope) {
		this.showEntitlementScope = showEntitlementScope;
	}

	public boolean isShowRequestScope() {
		return showRequestScope;
	}

	public void setShowRequestScope(boolean showRequestScope) {
		this.showRequestScope = showRequestScope;
	}

	public boolean isShowRequiredDataScope() {
		return showRequiredDataScope;
	}

	public void setShowRequiredDataScope(boolean showRequiredDataScope) {
		this.showRequiredDataScope = showRequiredDataScope;
	}

	public boolean isShowEntityScope() {
		return showEntityScope;
	}

	public void setShowEntityScope(boolean showEntityScope) {
		this.showEntityScope = showEntityScope;
	}

	public boolean isShowEmailScope() {
		return showEmailScope;
	}

	public void setShowEmailScope(boolean showEmailScope) {
		this.showEmailScope = showEmailScope;
	}

	public boolean isShowResourceScope() {
		return showResourceScope;
	}

	public void setShowResourceScope(boolean showResourceScope) {
		this.showResourceScope = showResourceScope;
	}

	/**
	 * Returns the bean's own list, not a copy, so adding to or clearing the result changes this
	 * bean.
	 */
	public List<CfgRequiredDataBean> getCfgRequiredDataBeans() {
		return cfgRequiredDataBeans;
	}

	/**
	 * Keeps the caller's list reference; later changes the caller makes to that list show through
	 * this bean.
	 */
	public void setCfgRequiredDataBeans(List<CfgRequiredDataBean> cfgRequiredDataBeans) {
		this.cfgRequiredDataBeans = cfgRequiredDataBeans;
	}

	/**
	 * Same live-list behaviour as the required-data getter, for the entity-scope rows.
	 */
	public List<CfgEntityScopeBean> getCfgEntityScopeBeans() {
		return cfgEntityScopeBeans;
	}

	public void setCfgEntityScopeBeans(List<CfgEntityScopeBean> cfgEntityScopeBeans) {
		this.cfgEntityScopeBeans = cfgEntityScopeBeans;
	}

	/**
	 * Also returns the live list; there is no separate add method, so rows are appended through
	 * this result.
	 */
	public List<CfgEmailScopeBean> getCfgEmailScopeBeans() {
		return cfgEmailScopeBeans;
	}

	public void setCfgEmailScopeBeans(List<CfgEmailScopeBean> cfgEmailScopeBeans) {
		this.cfgEmailScopeBeans = cfgEmailScopeBeans;
	}

	public CfgRequestScopeBean getCfgRequestScopeBean() {
		return cfgRequestScopeBean;
	}

	public void setCfgRequestScopeBean(CfgRequestScopeBean cfgRequestScopeBean) {
		this.cfgRequestScopeBean = cfgRequestScopeBean;
	}
}
