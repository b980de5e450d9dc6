/*
 * Models one process activity for export: identifying strings, numeric mode and scope codes with
 * their filter strings, and lists of fixed scopes, required data, actions and roles, plus an
 * optional subprocess and escalation. toXml flattens all of it into one Activity element, handing
 * nested beans to their own toXml or to the XmlUtil list helpers. compareTo lets a list of
 * activities be sorted by counter. Collections start empty and nested beans start null, and
 * calculateId is carried on the bean but never written to XML.
 */
package com.norterix.pd.common.bean.export.activity;

import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.norterix.ap.backend.util.query.scopes.EntitlementScope;
import com.norterix.pd.common.xml.XmlExportable;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported activity of a process with its scopes, actions, links and roles; activities sort by counter.
 */
public class Activity implements Serializable, Comparable<Activity>, XmlExportable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String functionality;
	private String alias;
	private String description;
	private Long ownership;
	private String wfStatus;
	private String modality;
	/**
	 * Sort key used by compareTo and also written as the Counter child. It must be set on every
	 * activity that gets sorted.
	 */
	private Long counter;
	private Long authMode;
	private Long activityType;
	private Long userScope;
	private Long reprScope;
	private Long appScope;
	/**
	 * The scope codes from userScope to resourceScope are Longs. The app, entitlement and resource
	 * codes each pair with a String filter that toXml writes right after its code.
	 */
	private String appScopeFilter;
	private Long entitlementScope;
	private String entitlementScopeFilter;
	private Long resourceScope;
	private String resourceScopeFilter;
	private String ouType;
	private String reprOuType;
	/**
	 * Every list field starts as an empty ArrayList so toXml can pass it straight to XmlUtil. The
	 * setters store whatever list they receive, null included, without copying it.
	 */
	private List<String> userTypes = new ArrayList<String>();
	private List<String> representedUserTypes = new ArrayList<String>();
	private List<RequiredData> requiredData = new ArrayList<RequiredData>();
	private List<String> fixedApplicationScopes = new ArrayList<String>();
	private List<String> fixedRequestTypes = new ArrayList<String>();
	private List<String> fixedRequestStatuses = new ArrayList<String>();
	private List<UserScope> fixedUserScopes = new ArrayList<UserScope>();
	private List<ResourceScope> fixedResourceScopes = new ArrayList<ResourceScope>();
	private List<RepresentedScope> fixedRepresentedScopes = new ArrayList<RepresentedScope>();
	private List<Action> actions = new ArrayList<Action>();
	/**
	 * May stay null; toXml then writes a blank SubProcess in its place.
	 */
	private SubProcess subprocess;
	/**
	 * May stay null; toXml then writes a blank Escalation, which has no children.
	 */
	private Escalation escalation;
	private List<Role> activityRoles = new ArrayList<Role>();
	/**
	 * Not written by toXml; it exists only on the bean.
	 */
	private Long calculateId;

	public Activity() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFunctionality() {
		return functionality;
	}

	public void setFunctionality(String functionality) {
		this.functionality = functionality;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getOwnership() {
		return ownership;
	}

	public void setOwnership(Long ownership) {
		this.ownership = ownership;
	}

	public String getWfStatus() {
		return wfStatus;
	}

	public void setWfStatus(String wfStatus) {
		this.wfStatus = wfStatus;
	}

	public String getModality() {
		return modality;
	}

	public void setModality(String modality) {
		this.modality = modality;
	}

	public Long getCounter() {
		return counter;
	}

	public void setCounter(Long counter) {
		this.counter = counter;
	}

	public Long getAuthMode() {
		return authMode;
	}

	public void setAuthMode(Long authMode) {
		this.authMode = authMode;
	}

	public Long getActivityType() {
		return activityType;
	}

	public void setActivityType(Long activityType) {
		this.activityType = activityType;
	}

	public Long getUserScope() {
		return userScope;
	}

	public void setUserScope(Long userScope) {
		this.userScope = userScope;
	}

	public Long getReprScope() {
		return reprScope;
	}

	public void setReprScope(Long reprScope) {
		this.reprScope = reprScope;
	}

	public Long getAppScope() {
		return appScope;
	}

	public void setAppScope(Long appScope) {
		this.appScope = appScope;
	}

	public String getAppScopeFilter() {
		return appScopeFilter;
	}

	public void setAppScopeFilter(String appScopeFilter) {
		this.appScopeFilter = appScopeFilter;
	}

	public Long getEntitlementScope() {
		return entitlementScope;
	}

	public void setEntitlementScope(Long entitlementScope) {
		this.entitlementScope = entitlementScope;
	}

	public String getEntitlementScopeFilter() {
		return entitlementScopeFilter;
	}

	public void setEntitlementScopeFilter(String entitlementScopeFilter) {
		this.entitlementScopeFilter = entitlementScopeFilter;
	}

	public Long getResourceScope() {
		return resourceScope;
	}

	public void setResourceScope(Long resourceScope) {
		this.resourceScope = resourceScope;
	}

	public String getResourceScopeFilter() {
		return resourceScopeFilter;
	}

	public void setResourceScopeFilter(String resourceScopeFilter) {
		this.resourceScopeFilter = resourceScopeFilter;
	}

	public String getOuType() {
		return ouType;
	}

	public void setOuType(String ouType) {
		this.ouType = ouType;
	}

	public String getReprOuType() {
		return reprOuType;
	}

	public void setReprOuType(String reprOuType) {
		this.reprOuType = reprOuType;
	}

	public List<String> getUserTypes() {
		return userTypes;
	}

	public void setUserTypes(List<String> userTypes) {
		this.userTypes = userTypes;
	}

	public List<String> getRepresentedUserTypes() {
		return representedUserTypes;
	}

	public void setRepresentedUserTypes(List<String> representedUserTypes) {
		this.representedUserTypes = representedUserTypes;
	}

	public List<RequiredData> getRequiredData() {
		return requiredData;
	}

	public void setRequiredData(List<RequiredData> requiredData) {
		this.requiredData = requiredData;
	}

	public List<String> getFixedApplicationScopes() {
		return fixedApplicationScopes;
	}

	public void setFixedApplicationScopes(List<String> fixedApplicationScopes) {
		this.fixedApplicationScopes = fixedApplicationScopes;
	}

	public List<String> getFixedRequestTypes() {
		return fixedRequestTypes;
	}

	public void setFixedRequestTypes(List<String> fixedRequestTypes) {
		this.fixedRequestTypes = fixedRequestTypes;
	}

	public List<String> getFixedRequestStatuses() {
		return fixedRequestStatuses;
	}

	public void setFixedRequestStatuses(List<String> fixedRequestStatuses) {
		this.fixedRequestStatuses = fixedRequestStatuses;
	}

	public List<UserScope> getFixedUserScopes() {
		return fixedUserScopes;
	}

	public void setFixedUserScopes(List<UserScope> fixedUserScopes) {
		this.fixedUserScopes = fixedUserScopes;
	}

	public List<ResourceScope> getFixedResourceScopes() {
		return fixedResourceScopes;
	}

	public void setFixedResourceScopes(List<ResourceScope> fixedResourceScopes) {
		this.fixedResourceScopes = fixedResourceScopes;
	}

	public List<RepresentedScope> getFixedRepresentedScopes() {
		return fixedRepresentedScopes;
	}

	public void setFixedRepresentedScopes(List<RepresentedScope> fixedRepresentedScopes) {
		this.fixedRepresentedScopes = fixedRepresentedScopes;
	}

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	public SubProcess getSubprocess() {
		return subprocess;
	}

	public void setSubprocess(SubProcess subprocess) {
		this.subprocess = subprocess;
	}

	public Escalation getEscalation() {
		return escalation;
	}

	public void setEscalation(Escalation escalation) {
		this.escalation = escalation;
	}

	public List<Role> getActivityRoles() {
		return activityRoles;
	}

	public void setActivityRoles(List<Role> activityRoles) {
		this.activityRoles = activityRoles;
	}

	public Long getCalculateId() {
		return calculateId;
	}

	public void setCalculateId(Long calculateId) {
		this.calculateId = calculateId;
	}

	// Fixed entitlement scope: the export and the XML reader set it as "fixedEntitlementScopes",
	// the import reads it as "fixedEntitlementScope"; both names use this one field.
	private EntitlementScope fixedEntitlementScopes;

	public EntitlementScope getFixedEntitlementScopes() {
		return fixedEntitlementScopes;
	}

	public void setFixedEntitlementScopes(EntitlementScope fixedEntitlementScopes) {
		this.fixedEntitlementScopes = fixedEntitlementScopes;
	}

	/**
	 * Returns the same object stored by either setter pair, so a value set under one name is read
	 * back unchanged under the other.
	 */
	public EntitlementScope getFixedEntitlementScope() {
		return fixedEntitlementScopes;
	}

	public void setFixedEntitlementScope(EntitlementScope fixedEntitlementScope) {
		this.fixedEntitlementScopes = fixedEntitlementScope;
	}

	/**
	 * Orders by counter; a null counter throws NullPointerException.
	 */
	@Override
	public int compareTo(Activity other) {
		// Delegates to Long.compareTo, so the ordering is numeric: counters 2 and 10 give a
		// negative result and 2 sorts first. Equal counters give 0 even for different activities.
		// Since equals is not overridden, a sorted set or map keyed on Activity keeps only one
		// activity per counter value.
		return counter.compareTo(other.counter);
	}

	/**
	 * Writes the Activity element with its 34 children in the order ProcessExportHome.getActivity
	 * reads them.
	 */
	public Element toXml(Document doc) {
		Element e = doc.createElement("Activity");
		XmlUtil.addChild(doc, e, "Name", name);
		XmlUtil.addChild(doc, e, "Functionality", functionality);
		XmlUtil.addChild(doc, e, "Alias", alias);
		XmlUtil.addChild(doc, e, "Description", description);
		XmlUtil.addChild(doc, e, "Ownership", ownership);
		XmlUtil.addChild(doc, e, "WfStatus", wfStatus);
		XmlUtil.addChild(doc, e, "Modality", modality);
		// Written as a plain value like the other scalars; a null counter matters in compareTo,
		// not here.
		XmlUtil.addChild(doc, e, "Counter", counter);
		XmlUtil.addChild(doc, e, "AuthMode", authMode);
		XmlUtil.addChild(doc, e, "ActivityType", activityType);
		XmlUtil.addChild(doc, e, "UserScope", userScope);
		XmlUtil.addChild(doc, e, "ReprScope", reprScope);
		XmlUtil.addChild(doc, e, "AppScope", appScope);
		XmlUtil.addChild(doc, e, "AppScopeFilter", appScopeFilter);
		XmlUtil.addChild(doc, e, "EntitlementScope", entitlementScope);
		XmlUtil.addChild(doc, e, "EntitlementScopeFilter", entitlementScopeFilter);
		XmlUtil.addChild(doc, e, "ResourceScope", resourceScope);
		XmlUtil.addChild(doc, e, "ResourceScopeFilter", resourceScopeFilter);
		XmlUtil.addChild(doc, e, "OuType", ouType);
		XmlUtil.addChild(doc, e, "ReprOuType", reprOuType);
		// Both user-type lists use UserType as the item tag, so only the wrapper names UserTypes
		// and RepresentedUserTypes tell them apart in the output.
		XmlUtil.addList(doc, e, "UserTypes", "UserType", userTypes);
		XmlUtil.addList(doc, e, "RepresentedUserTypes", "UserType", representedUserTypes);
		// Bean lists go through addBeans, which receives only the wrapper tag. Action,
		// RequiredData, ResourceScope and RepresentedScope each name their own element in their
		// toXml.
		XmlUtil.addBeans(doc, e, "RequiredDatas", requiredData);
		XmlUtil.addList(doc, e, "FixedApplicationScopes", "Application", fixedApplicationScopes);
		// The wrapper is added with a null value before the loop and its returned Element is kept.
		// That way FixedEntitlementScopes exists even when there is no scope or no entitlements,
		// and the entries nest inside it.
		Element entitlements = XmlUtil.addChild(doc, e, "FixedEntitlementScopes", null);
		// Guards against a null scope and against a scope whose getEntitlements returns null.
		// Either case leaves the wrapper without children.
		if (fixedEntitlementScopes != null && fixedEntitlementScopes.getEntitlements() != null) {
			for (EntitlementBean entitlement : fixedEntitlementScopes.getEntitlements()) {
				// Each entitlement becomes one FixedEntitlementScope holding Id, Name and Type, in
				// the collection's iteration order. For example, two entitlements give two sibling
				// entries.
				Element scope = XmlUtil.addChild(doc, entitlements, "FixedEntitlementScope", null);
				XmlUtil.addChild(doc, scope, "Id", entitlement.getId());
				XmlUtil.addChild(doc, scope, "Name", entitlement.getName());
				XmlUtil.addChild(doc, scope, "Type", entitlement.getType());
			}
		}
		XmlUtil.addList(doc, e, "FixedRequestTypes", "RequestType", fixedRequestTypes);
		XmlUtil.addList(doc, e, "FixedRequestStatuses", "RequestStatus", fixedRequestStatuses);
		XmlUtil.addBeans(doc, e, "FixedUserScopes", fixedUserScopes);
		XmlUtil.addBeans(doc, e, "FixedResourceScopes", fixedResourceScopes);
		XmlUtil.addBeans(doc, e, "FixedRepresentedScopes", fixedRepresentedScopes);
		XmlUtil.addBeans(doc, e, "Actions", actions);
		// A null subprocess or escalation is replaced by a fresh instance, so both child elements
		// are appended in every case. A fresh Escalation yields an element with no children.
		e.appendChild((subprocess == null ? new SubProcess() : subprocess).toXml(doc));
		e.appendChild((escalation == null ? new Escalation() : escalation).toXml(doc));
		// Activity roles come after Escalation, so they are the last child of every Activity
		// element.
		XmlUtil.addBeans(doc, e, "ActivityRoles", activityRoles);
		return e;
	}
}
