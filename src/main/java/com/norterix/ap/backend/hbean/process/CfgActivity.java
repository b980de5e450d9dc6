package com.norterix.ap.backend.hbean.process;

import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

/**
 * Configuration of a process activity. It holds the scope codes from ActivityValue plus the fixed
 * scope sets that apply when a scope is "fixed".
 */
public class CfgActivity extends BackendBean implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n" + "5725-T18\n"
			+ "(C)Copyright Sample Vendor 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final long serialVersionUID = -5132143508855649733L;

	// Fields

	private Long id;

	private String activityName;

	private Integer activityType;

	private String functionality;

	private String description;

	/**
	 * Holds a USERSCOPE_* code from ActivityValue, or null when unset.
	 */
	private Short userscope;
	
	private Long redirectscope;

	private Short delegantscope;

	/**
	 * Holds an APPLICATIONSCOPE_* code from ActivityValue.
	 */
	private Short appscope;

	private Short entitlscope;

	/**
	 * Holds a RESOURCESCOPE_* code from ActivityValue.
	 */
	private Short resscope;

	private String applicationFilters;

	private String entitlementFilters;

	private String resourceFilter;

	private Long ownership;

	private String wfStatus;

	@Deprecated
	private String realm;

	private String mode;

	/**
	 * These relation sets stay null until assigned. The exceptions are fixedEntityScopes and
	 * fixedEmailScopes, which start empty, so callers must null-check the others.
	 */
	private Set<CfgProcessactivity> processActivities;

	private Set<UserType> userTypes;

	private Set<UserType> delegantTypes;

	private Set<OuType> ouTypes;

	private Set<OuType> delegantOUTypes;

	/**
	 * The fixed user, redirect and delegant scopes share one element type, CfgFixedUserScope, but
	 * are kept in separate sets.
	 */
	private Set<CfgFixedUserScope> fixedOuScope;
	
	private Set<CfgFixedUserScope> fixedRedirectOuScope;

	private Set<CfgFixedUserScope> fixedDelegantScope;

	private Set<CfgFixedApplicationScope> fixedApplicationScope;

	private Set<CfgFixedEntitlementScope> fixedEntitlementScope;

	private Set<CfgFixedResourceScope> fixedResourceScope;

	private Set<CfgFixedRequestStatusScope> fixedRequestStatusScope;

	private Set<CfgFixedRequestTypeScope> fixedRequestTypeScope;

	private Set<CfgRequiredData> requiredData;
	
	/**
	 * Starts empty rather than null, so its getter never returns null unless a setter passes null.
	 */
	private List<FixedEntityScope> fixedEntityScopes = new ArrayList<FixedEntityScope>(0);
	
	private Set<FixedEmailScope>  fixedEmailScopes = new HashSet<FixedEmailScope>(0);

	// Constructors

	/** default constructor */
	public CfgActivity() {
	}

	/** minimal constructor */
	public CfgActivity(Long id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param primaryKey
	 *            the id to set
	 */
	public void setId(Long primaryKey) {
		this.id = primaryKey;
	}

	/**
	 * @return the activityName
	 */
	public String getActivityName() {
		return activityName;
	}

	/**
	 * @param name
	 *            the activityName to set
	 */
	public void setActivityName(String name) {
		this.activityName = name;
	}

	/**
	 * @return the activityType
	 */
	public Integer getActivityType() {
		return activityType;
	}

	/**
	 * @param type
	 *            the activityType to set
	 */
	public void setActivityType(Integer type) {
		this.activityType = type;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param text
	 *            the description to set
	 */
	public void setDescription(String text) {
		this.description = text;
	}

	/**
	 * @return the userscope
	 */
	public Short getUserscope() {
		return userscope;
	}

	/**
	 * @param scope
	 *            the userscope to set
	 */
	public void setUserscope(Short scope) {
		this.userscope = scope;
	}

	/**
	 * @return the delegantscope
	 */
	public Short getDelegantscope() {
		return delegantscope;
	}

	/**
	 * @param scope
	 *            the delegantscope to set
	 */
	public void setDelegantscope(Short scope) {
		this.delegantscope = scope;
	}

	/**
	 * @return the appscope
	 */
	public Short getAppscope() {
		return appscope;
	}

	/**
	 * @param scope
	 *            the appscope to set
	 */
	public void setAppscope(Short scope) {
		this.appscope = scope;
	}

	/**
	 * @return the resscope
	 */
	public Short getResscope() {
		return resscope;
	}

	/**
	 * @param scope
	 *            the resscope to set
	 */
	public void setResscope(Short scope) {
		this.resscope = scope;
	}

	/**
	 * @return the applicationFilters
	 */
	public String getApplicationFilters() {
		return applicationFilters;
	}

	/**
	 * @param filters
	 *            the applicationFilters to set
	 */
	public void setApplicationFilters(String filters) {
		this.applicationFilters = filters;
	}

	/**
	 * @return the resourceFilter
	 */
	public String getResourceFilter() {
		return resourceFilter;
	}

	/**
	 * @param filter
	 *            the resourceFilter to set
	 */
	public void setResourceFilter(String filter) {
		this.resourceFilter = filter;
	}

	public String getWfStatus() {
		return wfStatus;
	}

	public void setWfStatus(String wfStatus) {
		this.wfStatus = wfStatus;
	}

	/**
	 * @return realm
	 */
	@Deprecated
	public String getRealm() {
		return realm;
	}

	/**
	 * @param realm
	 *            realm
	 */
	@Deprecated
	public void setRealm(String realm) {
		this.realm = realm;
	}

	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param activityMode
	 *            the mode to set
	 */
	public void setMode(String activityMode) {
		this.mode = activityMode;
	}

	/**
	 * @return the processActivities
	 */
	public Set<CfgProcessactivity> getProcessActivities() {
		return processActivities;
	}

	/**
	 * @param activities
	 *            the processActivities to set
	 */
	public void setProcessActivities(Set<CfgProcessactivity> activities) {
		this.processActivities = activities;
	}

	/**
	 * Aggiunge uno step di processo alla lista delle definizioni
	 *
	 * @param step
	 */
	public void addProcessStep(CfgProcessactivity step) {
		// Creates the set on first use, so steps can be added to an activity built with the
		// default constructor.
		if (processActivities == null)
			processActivities = new HashSet<CfgProcessactivity>();

		// HashSet drops a step that is equal to one already present, so duplicate steps are added
		// only once.
		processActivities.add(step);
	}

	/**
	 * @return the userTypes
	 */
	public Set<UserType> getUserTypes() {
		return userTypes;
	}

	/**
	 * @param types
	 *            the userTypes to set
	 */
	public void setUserTypes(Set<UserType> types) {
		this.userTypes = types;
	}

	/**
	 * @return the delegantTypes
	 */
	public Set<UserType> getDelegantTypes() {
		return delegantTypes;
	}

	/**
	 * @param types
	 *            the delegantTypes to set
	 */
	public void setDelegantTypes(Set<UserType> types) {
		this.delegantTypes = types;
	}

	/**
	 * @return the ouTypes
	 */
	public Set<OuType> getOuTypes() {
		return ouTypes;
	}

	/**
	 * @param types
	 *            the ouTypes to set
	 */
	public void setOuTypes(Set<OuType> types) {
		this.ouTypes = types;
	}

	/**
	 * @return the delegantOUTypes
	 */
	public Set<OuType> getDelegantOUTypes() {
		return delegantOUTypes;
	}

	/**
	 * @param types
	 *            the delegantOUTypes to set
	 */
	public void setDelegantOUTypes(Set<OuType> types) {
		this.delegantOUTypes = types;
	}

	/**
	 * @return the fixedOuScope
	 */
	public Set<CfgFixedUserScope> getFixedOuScope() {
		return fixedOuScope;
	}

	/**
	 * @param organizationalUnits
	 *            the fixedOuScope to set
	 */
	public void setFixedOuScope(Set<CfgFixedUserScope> organizationalUnits) {
		this.fixedOuScope = organizationalUnits;
	}

	/**
	 * @return the fixedDelegantScope
	 */
	public Set<CfgFixedUserScope> getFixedDelegantScope() {
		return fixedDelegantScope;
	}

	/**
	 * @param organizationalUnits
	 *            the fixedDelegantScope to set
	 */
	public void setFixedDelegantScope(Set<CfgFixedUserScope> organizationalUnits) {
		this.fixedDelegantScope = organizationalUnits;
	}

	/**
	 * @return the fixedApplicationScope
	 */
	public Set<CfgFixedApplicationScope> getFixedApplicationScope() {
		return fixedApplicationScope;
	}

	/**
	 * @param applications
	 *            the fixedApplicationScope to set
	 */
	public void setFixedApplicationScope(Set<CfgFixedApplicationScope> applications) {
		this.fixedApplicationScope = applications;
	}

	/**
	 * @return the fixedResourceScope
	 */
	public Set<CfgFixedResourceScope> getFixedResourceScope() {
		return fixedResourceScope;
	}

	/**
	 * @param resources
	 *            the fixedResourceScope to set
	 */
	public void setFixedResourceScope(Set<CfgFixedResourceScope> resources) {
		this.fixedResourceScope = resources;
	}

	/**
	 * @return the fixedRequestStatusScope
	 */
	public Set<CfgFixedRequestStatusScope> getFixedRequestStatusScope() {
		return fixedRequestStatusScope;
	}

	/**
	 * @param states
	 *            the fixedRequestStatusScope to set
	 */
	public void setFixedRequestStatusScope(Set<CfgFixedRequestStatusScope> states) {
		this.fixedRequestStatusScope = states;
	}

	/**
	 * @return the fixedRequestTypeScope
	 */
	public Set<CfgFixedRequestTypeScope> getFixedRequestTypeScope() {
		return fixedRequestTypeScope;
	}

	/**
	 * @param types
	 *            the fixedRequestTypeScope to set
	 */
	public void setFixedRequestTypeScope(Set<CfgFixedRequestTypeScope> types) {
		this.fixedRequestTypeScope = types;
	}

	/**
	 * @return the requiredData
	 */
	public Set<CfgRequiredData> getRequiredData() {
		return requiredData;
	}

	/**
	 * @param data
	 *            the requiredData to set
	 */
	public void setRequiredData(Set<CfgRequiredData> data) {
		this.requiredData = data;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Appends delegantscope under the label "representedScope", so log output uses that name
		// rather than the field name.
		StringBuilder sb = new StringBuilder();
		sb.append("CfgActivity[");
		sb.append("id=").append(id);
		sb.append(",activityName=").append(activityName);
		sb.append(",activityType=").append(activityType);
		sb.append(",description=").append(description);
		sb.append(",userscope=").append(userscope);
		sb.append(",appscope=").append(appscope);
		sb.append(",representedScope=").append(delegantscope);
		sb.append(",applicationFilters=").append(applicationFilters);
		sb.append(",resscope=").append(resscope);
		sb.append(",resourceFilter=").append(resourceFilter);
		sb.append(",ownership=").append(ownership);
		sb.append(",wfStatus=").append(wfStatus);
		sb.append(",realm=").append(realm);
		sb.append(",mode=").append(mode);
		sb.append(']');
		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the id plus the scalar fields, and skips null fields. The relation sets and the
		// delegant, entitlement and redirect fields are left out, so loading a collection does not
		// change the hash.
		int result = 17;
		if (getId() != null)
			result = 37 * (int) (getId() ^ getId() >>> 32);
		if (activityName != null)
			result = 37 * result + activityName.hashCode();
		if (activityType != null)
			result = 37 * result + activityType.hashCode();
		if (description != null)
			result = 37 * result + description.hashCode();
		if (userscope != null)
			result = 37 * result + userscope.hashCode();
		if (appscope != null)
			result = 37 * result + appscope.hashCode();
		if (resscope != null)
			result = 37 * result + resscope.hashCode();
		if (applicationFilters != null)
			result = 37 * result + applicationFilters.hashCode();
		if (resourceFilter != null)
			result = 37 * result + resourceFilter.hashCode();
		if (ownership != null)
			result = 37 * result + ownership.hashCode();
		if (wfStatus != null)
			result = 37 * result + wfStatus.hashCode();
		if (realm != null)
			result = 37 * result + realm.hashCode();
		if (mode != null)
			result = 37 * result + mode.hashCode();
		return result;
	}

	@Override
	public Serializable getKey() {
		return (this.id != null && this.id >= 1) ? id : null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null)
			return false;
		if (this == other)
			return true;
		// Unwraps a Hibernate lazy proxy to its real entity first. Without this, the getClass()
		// check below would reject a proxy that stands for an equal entity.
		if (other instanceof HibernateProxy) {
			HibernateProxy proxy = (HibernateProxy) other;
			LazyInitializer li = proxy.getHibernateLazyInitializer();
			// getImplementation() may load the proxied entity from the database, so this needs an
			// open session.
			other = (CfgActivity) li.getImplementation();
		}
		// Uses an exact class match rather than instanceof, so a subclass instance is never equal
		// to a CfgActivity.
		if (other.getClass() != this.getClass())
			return false;
		boolean areEquals = false;
		CfgActivity castedOther = (CfgActivity) other;
		// Compares the id plus the scalar configuration fields, with null matching only null. The
		// relation sets and delegant, entitlement and redirect fields do not take part.
		areEquals = (this.id == null ? castedOther.getId() == null : this.id.equals(castedOther.getId()))
				&& ((this.activityName != null && this.activityName.equals(castedOther.getActivityName()))
						|| (this.activityName == null && castedOther.getActivityName() == null))

				&& ((this.description != null && this.description.equals(castedOther.getDescription()))
						|| (this.description == null && castedOther.getDescription() == null))

				&& ((this.activityType != null && this.activityType.equals(castedOther.getActivityType()))
						|| (this.activityType == null && castedOther.getActivityType() == null))

				&& ((this.userscope != null && this.userscope.equals(castedOther.getUserscope()))
						|| (this.userscope == null && castedOther.getUserscope() == null))

				&& ((this.resscope != null && this.resscope.equals(castedOther.getResscope()))
						|| (this.resscope == null && castedOther.getResscope() == null))

				&& ((this.appscope != null && this.appscope.equals(castedOther.getAppscope()))
						|| (this.appscope == null && castedOther.getAppscope() == null))

				&& ((this.resourceFilter != null && this.resourceFilter.equals(castedOther.resourceFilter))
						|| (this.resourceFilter == null && castedOther.resourceFilter == null))

				&& ((this.applicationFilters != null && this.applicationFilters.equals(castedOther.applicationFilters))
						|| (this.applicationFilters == null && castedOther.applicationFilters == null))

				&& ((this.ownership != null && this.ownership.equals(castedOther.getOwnership()))
						|| (this.ownership == null && castedOther.getOwnership() == null))

				&& ((this.wfStatus != null && this.wfStatus.equals(castedOther.getWfStatus()))
						|| (this.wfStatus == null && castedOther.getWfStatus() == null))

				&& ((this.realm != null && this.realm.equals(castedOther.getRealm()))
						|| (this.realm == null && castedOther.getRealm() == null))

				&& ((this.mode != null && this.mode.equals(castedOther.getMode()))
						|| (this.mode == null && castedOther.getMode() == null));
		return areEquals;
	}

	public List<FixedEntityScope> getFixedEntityScopes() {
		return fixedEntityScopes;
	}

	public void setFixedEntityScopes(List<FixedEntityScope> fixedEntityScopes) {
		this.fixedEntityScopes = fixedEntityScopes;
	}

	public Set<FixedEmailScope> getFixedEmailScopes() {
		return fixedEmailScopes;
	}

	public void setFixedEmailScopes(Set<FixedEmailScope> fixedEmailScopes) {
		this.fixedEmailScopes = fixedEmailScopes;
	}

	/**
	 * @return ownership
	 */
	public Long getOwnership() {
		return ownership;
	}

	/**
	 * @param ownership
	 *            ownership
	 */
	public void setOwnership(Long ownership) {
		this.ownership = ownership;
	}

	/**
	 * @return the entitlscope
	 */
	public Short getEntitlscope() {
		return entitlscope;
	}

	/**
	 * @param entitlscope
	 *            the entitlscope to set
	 */
	public void setEntitlscope(Short entitlscope) {
		this.entitlscope = entitlscope;
	}

	/**
	 * @return the fixedEntitlementScope
	 */
	public Set<CfgFixedEntitlementScope> getFixedEntitlementScope() {
		return fixedEntitlementScope;
	}

	/**
	 * @param fixedEntitlementScope
	 *            the fixedEntitlementScope to set
	 */
	public void setFixedEntitlementScope(Set<CfgFixedEntitlementScope> fixedEntitlementScope) {
		this.fixedEntitlementScope = fixedEntitlementScope;
	}

	/**
	 * @return the entitlementFilters
	 */
	public String getEntitlementFilters() {
		return entitlementFilters;
	}

	/**
	 * @param entitlementFilters
	 *            the entitlementFilters to set
	 */
	public void setEntitlementFilters(String entitlementFilters) {
		this.entitlementFilters = entitlementFilters;
	}

	/**
	 * @return the functionality
	 */
	public String getFunctionality() {
		return functionality;
	}

	/**
	 * @param functionality
	 *            the functionality to set
	 */
	public void setFunctionality(String functionality) {
		this.functionality = functionality;
	}

	/**
	 * True only for AUTH mode combined with one of the two external-authorization functionalities.
	 * Every other mode or functionality returns false.
	 */
	public boolean isExternalAuthorization() {
		// Mode and functionality are stored as strings and converted to enums through their get
		// lookups on every call.
		Mode myMode = Mode.get(getMode());
		switch (myMode) {
		case AUTH:
			Functionality myF= Functionality.get(getFunctionality());
			switch(myF){
				case DELEGATION_CHANGE_EXTERNAL_AUTH:
				case USER_ACCESS_CHANGE_EXTERNAL_AUTH:{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @return the redirect scope
	 */
	public Long getRedirectscope() {
		return redirectscope;
	}

	/**
	 * @param redirectscope the redirectscope to set
	 */
	public void setRedirectscope(Long redirectscope) {
		this.redirectscope = redirectscope;
	}

	/**
	 * @return the fixedRedirectOuScope
	 */
	public Set<CfgFixedUserScope> getFixedRedirectOuScope() {
		return fixedRedirectOuScope;
	}

	/**
	 * @param fixedRedirectOuScope the fixedRedirectOuScope to set
	 */
	public void setFixedRedirectOuScope(Set<CfgFixedUserScope> fixedRedirectOuScope) {
		this.fixedRedirectOuScope = fixedRedirectOuScope;
	}
}
