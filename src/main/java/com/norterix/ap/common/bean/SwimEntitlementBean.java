/*
 * Extends the profile manager EntitlementBean with request data: group and family names, a
 * validity window, a note, an operation code, publish and visibility codes, an owner code, an
 * exists flag, five generic slots and several collections of properties, approvers, resources and
 * service data. Most collections start empty and are returned live, but localizations and
 * serviceattributeMap start null. The public doReq map nests further SwimEntitlementBean lists
 * keyed by user id, so one entitlement can carry per-user copies of itself.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.I18nEntityBean;
import com.engiweb.profilemanager.common.bean.PropertyBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementServiceBean;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An entitlement (role, permission, IT role, group) as a request carries it: the profile manager entitlement plus its validity, operation, services and resources in the request.
 */
public class SwimEntitlementBean extends EntitlementBean {

	private static final long serialVersionUID = 1L;

	private String group_code;
	private String entitlementFamily_name;
	/**
	 * Start and end dates are Date objects held by reference and not checked against each other;
	 * either may be null.
	 */
	private Date startdate;
	private Date enddate;
	private String note;
	/**
	 * Operation, published and scopeVisibility are nullable Long codes whose values this class
	 * does not interpret.
	 */
	private Long operation;
	private Long published;
	private Long scopeVisibility;
	private String ownerCode;
	/**
	 * Starts true, so a bean counts as existing unless setExist(false) is called.
	 */
	private boolean exist = true;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	/**
	 * Starts as an empty BeanList, so getProperties returns non-null until a null is set.
	 */
	private BeanList<PropertyBean> properties = new BeanList<PropertyBean>();
	/**
	 * Unlike most collections here this one has no initializer, so getLocalizations returns null
	 * until setLocalizations runs.
	 */
	private BeanList<I18nEntityBean<EntitlementBean>> localizations;
	/**
	 * Approvers are kept as plain strings, and nothing here checks them for duplicates.
	 */
	private List<String> requiredApprovers = new ArrayList<String>();
	/**
	 * Typed as AbstractBean, so it can hold beans of any AbstractBean subtype.
	 */
	private List<AbstractBean> internalResources = new ArrayList<AbstractBean>();
	private BeanList<ServiceAttributeBean> serviceAttributes = new BeanList<ServiceAttributeBean>();
	private BeanList<EntitlementServiceBean> entitlementServices = new BeanList<EntitlementServiceBean>();
	/**
	 * Starts null; its keys are EntitlementBean objects, so lookups depend on the equals and
	 * hashCode that class defines.
	 */
	private Map<EntitlementBean, BeanList<ServiceAttributeBean>> serviceattributeMap;

	/**
	 * When the entitlement stands for several users, the same entitlement as found for each of them
	 * (user id to the rows found), so each user's own account data stays reachable.
	 */
	public Map<Long, BeanList<SwimEntitlementBean>> doReq = new HashMap<Long, BeanList<SwimEntitlementBean>>();

	public String getGroup_code() {
		return group_code;
	}

	public void setGroup_code(String group_code) {
		this.group_code = group_code;
	}

	public String getEntitlementFamily_name() {
		return entitlementFamily_name;
	}

	public void setEntitlementFamily_name(String entitlementFamily_name) {
		this.entitlementFamily_name = entitlementFamily_name;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Long getPublished() {
		return published;
	}

	public void setPublished(Long published) {
		this.published = published;
	}

	public Long getScopeVisibility() {
		return scopeVisibility;
	}

	public void setScopeVisibility(Long scopeVisibility) {
		this.scopeVisibility = scopeVisibility;
	}

	public String getOwnerCode() {
		return ownerCode;
	}

	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public BeanList<PropertyBean> getProperties() {
		return properties;
	}

	public void setProperties(BeanList<PropertyBean> properties) {
		this.properties = properties;
	}

	public BeanList<I18nEntityBean<EntitlementBean>> getLocalizations() {
		return localizations;
	}

	public void setLocalizations(BeanList<I18nEntityBean<EntitlementBean>> localizations) {
		this.localizations = localizations;
	}

	public List<String> getRequiredApprovers() {
		return requiredApprovers;
	}

	public void setRequiredApprovers(List<String> requiredApprovers) {
		this.requiredApprovers = requiredApprovers;
	}

	public List<AbstractBean> getInternalResources() {
		return internalResources;
	}

	public void setInternalResources(List<AbstractBean> internalResources) {
		this.internalResources = internalResources;
	}

	public BeanList<ServiceAttributeBean> getServiceAttributes() {
		return serviceAttributes;
	}

	/**
	 * Replaces the list reference; passing null makes getServiceAttributes return null.
	 */
	public void setServiceAttributes(BeanList<ServiceAttributeBean> serviceAttributes) {
		this.serviceAttributes = serviceAttributes;
	}

	public BeanList<EntitlementServiceBean> getEntitlementServices() {
		return entitlementServices;
	}

	public void setEntitlementServices(BeanList<EntitlementServiceBean> entitlementServices) {
		this.entitlementServices = entitlementServices;
	}

	public Map<EntitlementBean, BeanList<ServiceAttributeBean>> getServiceattributeMap() {
		return serviceattributeMap;
	}

	/**
	 * Stores the map itself, not a copy, so later changes by the caller show through
	 * getServiceattributeMap.
	 */
	public void setServiceattributeMap(Map<EntitlementBean, BeanList<ServiceAttributeBean>> serviceattributeMap) {
		this.serviceattributeMap = serviceattributeMap;
	}
}
