/*
 * Holds one activity's configuration as a mutable bean: name and description, mode and
 * functionality codes kept as strings, numeric scope settings with their filter strings, and many
 * collections of fixed scope entries, menu links and the process-activity rows that attach the
 * activity to processes. Every collection field starts as an empty set or list, so its getter
 * returns a non-null value until a setter replaces it. Only getKey and isExternalAuthorization
 * compute anything. Every other member reads or stores one field, and no call order is required.
 */
package com.norterix.pd.backend.hbean;

import com.norterix.ap.backend.hbean.process.CfgFixedEntitlementScope;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.pd.backend.hbean.menu.MnLink;
import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("serial")
public class CfgActivity extends BackendBean implements java.io.Serializable {
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of Example Corp\n" + 
			"5725-T18\n" + 
			"(C)Copyright Example Corp. 2014-2016.\n" + 
			"US Government Users Restricted Rights - Use, duplication or\n" + 
			"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" ;
	
	private static final long serialVersionUID = 1148613471;
	/**
	 * Primitive long, so a bean built with the no-argument constructor has id 0. getKey reports no
	 * key for it until setId or the long constructor supplies a value of 1 or more.
	 */
	private long id;

	/**
	 * Stored as raw text. isExternalAuthorization turns it into a Functionality constant through
	 * Functionality.get, and does so only when the mode resolves to AUTH.
	 */
	private String functionality;
	
	private String name;
	private String description;
	private Long userscope;
	private Long redirectscope;
	private Long appscope;
	/**
	 * appscopeFilter and entitlementFilters are plain strings held next to their scope codes; no
	 * method in this class parses or checks them.
	 */
	private String appscopeFilter;
	private Long entitlscope;
	private String entitlementFilters;
	
	private Long ownership;
	
	private String wfStatus;
	/**
	 * Marked deprecated together with its getter and setter; nothing else in this class reads it.
	 */
	@Deprecated
	private String realm;
	private Long activityType;
	/**
	 * Read through getMode. isExternalAuthorization passes it to Mode.get and returns false for
	 * any result other than AUTH.
	 */
	private String mode;

	private Long representedscope;
	private Long rescope;

	/**
	 * toSynchonize and lastSynchronizationTime are only stored and returned; changing the flag
	 * does not touch the timestamp here.
	 */
	private Long toSynchonize;
	
	private Timestamp lastSynchronizationTime;
	
	private Long activityStatus;
	
	private String resFilter;
	private Long isProduct;
	
	/**
	 * The collections declared as sets are HashSets, so each keeps at most one element per its
	 * element type's equals and hashCode and has no iteration order.
	 */
	private Set<MnLink> mnLinks = new HashSet<MnLink>(0);
	private Set<CfgUserScopeOu> fixedOuScope = new HashSet<CfgUserScopeOu>(0);
	/**
	 * Holds the same element type as fixedOuScope but is a separate set, so adding an entry to one
	 * does not affect the other.
	 */
	private Set<CfgUserScopeOu> fixedRedirectOuScope = new HashSet<CfgUserScopeOu>(0);
	private Set<CfgUserScopeApplication> fixedApplicationScope = new HashSet<CfgUserScopeApplication>(0);
	private Set<CfgUsertype> cfgUserTypes = new HashSet<CfgUsertype>(0);
	private Set<CfgOutype> cfgOuTypes = new HashSet<CfgOutype>(0);

	/**
	 * Other side of CfgProcessactivity.cfgActivity. Editing or replacing this set does not change
	 * the cfgActivity reference held by any CfgProcessactivity, so both sides have to be updated
	 * together.
	 */
	private java.util.Set<com.norterix.pd.backend.hbean.CfgProcessactivity> cfgProcessactivities = new HashSet<com.norterix.pd.backend.hbean.CfgProcessactivity>(
			0);
	
	/**
	 * Unlike the sets, fixedRequiredData, fixedEntityScopes and fixedReportData are lists, so they
	 * keep insertion order and can hold the same element twice.
	 */
	private java.util.List<CfgActivityRequiredData> fixedRequiredData = new ArrayList<CfgActivityRequiredData>(0);
	
	private List<FixedEntityScope> fixedEntityScopes = new ArrayList<FixedEntityScope>(0);
	
	private Set<CfgFixedReqTypeScope> fixedRequestTypeScope = new HashSet<CfgFixedReqTypeScope>(0);

	private Set<CfgFixedReqStatusScope>  fixedRequestStatusScope = new HashSet<CfgFixedReqStatusScope>(0);
	private Set<CfgRepUsertype> cfgRepresentedUserTypes = new HashSet<CfgRepUsertype>(0);
	private Set<CfgRepOutype> cfgRepresentedOuTypes = new HashSet<CfgRepOutype>(0);
	private Set<CfgFixedRepUserScopeOu> fixedRepresentedOuScope = new HashSet<CfgFixedRepUserScopeOu>(0);
	private Set<CfgFixedResourceScope> fixedResourceScope = new HashSet<CfgFixedResourceScope>(0);
	
	

	/**
	 * Leaves id at 0, so getKey returns null for this instance until an id is set.
	 */
	public CfgActivity() {
	}

	public CfgActivity(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String activityName) {
		this.name = activityName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getUserscope() {
		return userscope;
	}

	public void setUserscope(Long userscope) {
		this.userscope = userscope;
	}

	public Long getAppscope() {
		return appscope;
	}

	public void setAppscope(Long appscope) {
		this.appscope = appscope;
	}

	public String getAppscopeFilter() {
		return appscopeFilter;
	}

	public void setAppscopeFilter(String appscopeFilter) {
		this.appscopeFilter = appscopeFilter;
	}

	public String getWfStatus() {
		return wfStatus;
	}

	public void setWfStatus(String wfStatus) {
		this.wfStatus = wfStatus;
	}

	@Deprecated
	public String getRealm() {
		return realm;
	}

	@Deprecated
	public void setRealm(String realm) {
		this.realm = realm;
	}

	public java.util.Set<com.norterix.pd.backend.hbean.CfgProcessactivity> getCfgProcessactivities() {
		return cfgProcessactivities;
	}

	/**
	 * Stores the passed reference without copying it, as every collection setter in this class
	 * does. Later changes made through the caller's reference therefore show up here, and passing
	 * null replaces the empty default so the getter then returns null.
	 */
	public void setCfgProcessactivities(
			java.util.Set<com.norterix.pd.backend.hbean.CfgProcessactivity> cfgProcessactivities) {
		this.cfgProcessactivities = cfgProcessactivities;
	}

	public Long getActivityType() {
		return activityType;
	}

	public void setActivityType(Long activityType) {
		this.activityType = activityType;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * @return the cfgUserTypes
	 */
	public Set<CfgUsertype> getCfgUserTypes() {
		return cfgUserTypes;
	}

	/**
	 * @param userTypes the cfgUserTypes to set
	 */
	public void setCfgUserTypes(Set<CfgUsertype> userTypes) {
		this.cfgUserTypes = userTypes;
	}

	/**
	 * @return the cfgOuTypes
	 */
	public Set<CfgOutype> getCfgOuTypes() {
		return cfgOuTypes;
	}

	/**
	 * @param ouTypes the cfgOuTypes to set
	 */
	public void setCfgOuTypes(Set<CfgOutype> ouTypes) {
		this.cfgOuTypes = ouTypes;
	}

	/**
	 * @return the fixedOuScope
	 */
	public Set<CfgUserScopeOu> getFixedOuScope() {
		return fixedOuScope;
	}

	/**
	 * @param fixedOuScope the fixedOuScope to set
	 */
	public void setFixedOuScope(Set<CfgUserScopeOu> fixedOuScope) {
		this.fixedOuScope = fixedOuScope;
	}

	/**
	 * @return the fixedApplicationScope
	 */
	public Set<CfgUserScopeApplication> getFixedApplicationScope() {
		return fixedApplicationScope;
	}

	/**
	 * @param fixedApplicationScope the fixedApplicationScope to set
	 */
	public void setFixedApplicationScope(Set<CfgUserScopeApplication> fixedApplicationScope) {
		this.fixedApplicationScope = fixedApplicationScope;
	}

	public Set<MnLink> getMnLinks() {
		return mnLinks;
	}

	public void setMnLinks(Set<MnLink> mnLinks) {
		this.mnLinks = mnLinks;
	}

	/**
	 * @return the fixedRequestTypeScope
	 */
	public Set<CfgFixedReqTypeScope> getFixedRequestTypeScope() {
		return fixedRequestTypeScope;
	}

	/**
	 * @param fixedRequestTypeScope the fixedRequestTypeScope to set
	 */
	public void setFixedRequestTypeScope(Set<CfgFixedReqTypeScope> fixedRequestTypeScope) {
		this.fixedRequestTypeScope = fixedRequestTypeScope;
	}

	/**
	 * @return the fixedRequestStatusScope
	 */
	public Set<CfgFixedReqStatusScope> getFixedRequestStatusScope() {
		return fixedRequestStatusScope;
	}

	/**
	 * @param fixedRequestStatusScope the fixedRequestStatusScope to set
	 */
	public void setFixedRequestStatusScope(Set<CfgFixedReqStatusScope> fixedRequestStatusScope) {
		this.fixedRequestStatusScope = fixedRequestStatusScope;
	}

	/**
	 * @return the representedscope
	 */
	public Long getRepresentedscope() {
		return representedscope;
	}

	/**
	 * @param representedscope the representedscope to set
	 */
	public void setRepresentedscope(Long representedscope) {
		this.representedscope = representedscope;
	}

	/**
	 * @return the cfgRepresentedUserTypes
	 */
	public Set<CfgRepUsertype> getCfgRepresentedUserTypes() {
		return cfgRepresentedUserTypes;
	}

	/**
	 * @param cfgRepresentedUserTypes the cfgRepresentedUserTypes to set
	 */
	public void setCfgRepresentedUserTypes(Set<CfgRepUsertype> cfgRepresentedUserTypes) {
		this.cfgRepresentedUserTypes = cfgRepresentedUserTypes;
	}

	/**
	 * @return the cfgRepresentedOuTypes
	 */
	public Set<CfgRepOutype> getCfgRepresentedOuTypes() {
		return cfgRepresentedOuTypes;
	}

	/**
	 * @param cfgRepresentedOuTypes the cfgRepresentedOuTypes to set
	 */
	public void setCfgRepresentedOuTypes(Set<CfgRepOutype> cfgRepresentedOuTypes) {
		this.cfgRepresentedOuTypes = cfgRepresentedOuTypes;
	}

	/**
	 * @return the fixedRepresentedOuScope
	 */
	public Set<CfgFixedRepUserScopeOu> getFixedRepresentedOuScope() {
		return fixedRepresentedOuScope;
	}

	/**
	 * @param fixedRepresentedOuScope the fixedRepresentedOuScope to set
	 */
	public void setFixedRepresentedOuScope(Set<CfgFixedRepUserScopeOu> fixedRepresentedOuScope) {
		this.fixedRepresentedOuScope = fixedRepresentedOuScope;
	}

	/**
	 * @return the fixedResourceScope
	 */
	public Set<CfgFixedResourceScope> getFixedResourceScope() {
		return fixedResourceScope;
	}

	/**
	 * @param fixedResourceScope the fixedResourceScope to set
	 */
	public void setFixedResourceScope(Set<CfgFixedResourceScope> fixedResourceScope) {
		this.fixedResourceScope = fixedResourceScope;
	}
	
	

	/**
	 * @return the fixedRequiredData
	 */
	public java.util.List<CfgActivityRequiredData> getFixedRequiredData() {
		return fixedRequiredData;
	}

	/**
	 * @param fixedRequiredData the fixedRequiredData to set
	 */
	public void setFixedRequiredData(java.util.List<CfgActivityRequiredData> fixedRequiredData) {
		this.fixedRequiredData = fixedRequiredData;
	}

	public Long getRescope() {
		return rescope;
	}

	public void setRescope(Long rescope) {
		this.rescope = rescope;
	}

	public String getResFilter() {
		return resFilter;
	}

	public void setResFilter(String resFilter) {
		this.resFilter = resFilter;
	}

	/**
	 * @return the toSynchonize
	 */
	public Long getToSynchonize() {
		return toSynchonize;
	}

	/**
	 * @param toSynchonize the toSynchonize to set
	 */
	public void setToSynchonize(Long toSynchonize) {
		this.toSynchonize = toSynchonize;
	}

	/**
	 * @return the lastSynchronizationTime
	 */
	public Timestamp getLastSynchronizationTime() {
		return lastSynchronizationTime;
	}

	/**
	 * @param lastSynchronizationTime the lastSynchronizationTime to set
	 */
	public void setLastSynchronizationTime(Timestamp lastSynchronizationTime) {
		this.lastSynchronizationTime = lastSynchronizationTime;
	}

	/**
	 * @return the activityStatus
	 */
	public Long getActivityStatus() {
		return activityStatus;
	}

	/**
	 * @param activityStatus the activityStatus to set
	 */
	public void setActivityStatus(Long activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getFunctionality() {
		return functionality;
	}

	public void setFunctionality(String functionality) {
		this.functionality = functionality;
	}

	/**
	 * Declared among the methods but initialized at construction like the fields above, so
	 * getFixedReportData also starts as an empty list.
	 */
	private java.util.List<CfgFixedReportData> fixedReportData = new ArrayList<CfgFixedReportData>(0);

	/**
	 * @return the fixedReportData
	 */
	public java.util.List<CfgFixedReportData> getFixedReportData() {
		return fixedReportData;
	}

	/**
	 * @param fixedReportData the fixedReportData to set
	 */
	public void setFixedReportData(java.util.List<CfgFixedReportData> fixedReportData) {
		this.fixedReportData = fixedReportData;
	}

	public Long getOwnership() {
		return ownership;
	}

	public void setOwnership(Long ownership) {
		this.ownership = ownership;
	}

	public List<FixedEntityScope> getFixedEntityScopes() {
		return fixedEntityScopes;
	}

	public void setFixedEntityScopes(List<FixedEntityScope> fixedEntityScopes) {
		this.fixedEntityScopes = fixedEntityScopes;
	}
	
	/**
	 * Initialized at construction like the other sets, so getFixedEmailScopes returns an empty set
	 * until replaced.
	 */
	private Set<FixedEmailScope> fixedEmailScopes = new HashSet<FixedEmailScope>(0);

	public Set<FixedEmailScope> getFixedEmailScopes() {
		return fixedEmailScopes;
	}

	public void setFixedEmailScopes(Set<FixedEmailScope> fixedEmailScopes) {
		this.fixedEmailScopes = fixedEmailScopes;
	}

	public String getEntitlementFilters() {
		return entitlementFilters;
	}
	public void setEntitlementFilters(String entitlementFilters) {
		this.entitlementFilters = entitlementFilters;
	}
	
	/**
	 * Its element type comes from a different package than the other fixed-scope types here. It
	 * still starts as an empty HashSet.
	 */
	private Set<CfgFixedEntitlementScope> fixedEntitlementScope = new HashSet<CfgFixedEntitlementScope>(0);

	public Set<CfgFixedEntitlementScope> getFixedEntitlementScope() {
		return fixedEntitlementScope;
	}

	public void setFixedEntitlementScope(Set<CfgFixedEntitlementScope> fixedEntitlementScope) {
		this.fixedEntitlementScope = fixedEntitlementScope;
	}

	public Long getEntitlscope() {
		return entitlscope;
	}

	public void setEntitlscope(Long entitlscope) {
		this.entitlscope = entitlscope;
	}

	/**
	 * Boxes the id to Long for values of 1 or more. For example, id 42 gives key 42, while id 0
	 * (from the default constructor) or a negative id gives null.
	 */
	@Override
	public Serializable getKey() {
		// ids below 1 yield no key
		if(id<1){
			return null;
		}
		return id;
	}

	public Long getIsProduct() {
		return isProduct;
	}

	public void setIsProduct(Long isProduct) {
		this.isProduct = isProduct;
	}

	/**
	 * Returns true only when the mode resolves to AUTH and the functionality resolves to
	 * USER_ACCESS_CHANGE_EXTERNAL_AUTH or DELEGATION_CHANGE_EXTERNAL_AUTH. For example, AUTH with
	 * DELEGATION_CHANGE_EXTERNAL_AUTH gives true, while the same functionality under any other
	 * mode gives false.
	 */
	public boolean isExternalAuthorization() {
		Mode myMode = Mode.get(this.getMode()); 
		// A switch on an enum reference throws NullPointerException when that reference is null,
		// so the result depends on Mode.get yielding a constant for the stored mode string.
		switch (myMode) {
			case AUTH: {
				// The functionality lookup sits inside the AUTH branch, so the functionality
				// string is never resolved for any other mode.
				Functionality myF = Functionality.get(this.getFunctionality()); 
				switch (myF) {
					case USER_ACCESS_CHANGE_EXTERNAL_AUTH: 
					case DELEGATION_CHANGE_EXTERNAL_AUTH: return true;
					default : return false;
				}
			}
			default : return false;
		}
	}

	public Long getRedirectscope() {
		return redirectscope;
	}

	public void setRedirectscope(Long redirectscope) {
		this.redirectscope = redirectscope;
	}

	public Set<CfgUserScopeOu> getFixedRedirectOuScope() {
		return fixedRedirectOuScope;
	}

	public void setFixedRedirectOuScope(Set<CfgUserScopeOu> fixedRedirectOuScope) {
		this.fixedRedirectOuScope = fixedRedirectOuScope;
	}
}
