/*
 * Front-end copy of an activity's settings: id, functionality, name and description, scope
 * settings with their text filters, ownership, workflow status, realm, type and mode. It also
 * holds a synchronization setting and time, a status, a resource filter and a product setting.
 * Only the id is primitive, and every other field starts null.
 */
package com.norterix.pd.common.bean.activity;

import com.engiweb.toolkit.common.FrontendBean;
import java.sql.Timestamp;

/**
 * Activity as exchanged with the front end; the fields mirror CfgActivity.
 */
public class CfgActivityBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long, so an unset id reads as 0, never null; the one-argument constructor sets
	 * only this field.
	 */
	private long id;
	private String functionality;
	private String name;
	private String description;
	/**
	 * The scope settings are Long objects, so null means not set, and auto-unboxing a null to long
	 * throws NullPointerException.
	 */
	private Long userscope;
	private Long redirectscope;
	private Long appscope;
	/**
	 * Filter strings are kept as given, and this bean does not parse or check them.
	 */
	private String appscopeFilter;
	private Long entitlscope;
	private String entitlementFilters;
	private Long ownership;
	/**
	 * The workflow status is text while activityStatus below is a Long; they are separate fields,
	 * and no link between them is enforced here.
	 */
	private String wfStatus;
	private String realm;
	/**
	 * activityType is a Long, so comparing two values with == compares boxed objects, while equals
	 * compares the numbers.
	 */
	private Long activityType;
	/**
	 * The mode is free text, and no values are checked here.
	 */
	private String mode;
	private Long representedscope;
	private Long rescope;
	private Long toSynchonize;
	/**
	 * java.sql.Timestamp is mutable and the accessors pass the same object in and out, so changing
	 * a returned value changes this bean.
	 */
	private Timestamp lastSynchronizationTime;
	private Long activityStatus;
	private String resFilter;
	/**
	 * A nullable Long rather than a boolean.
	 */
	private Long isProduct;

	public CfgActivityBean() {
	}

	public CfgActivityBean(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFunctionality() {
		return functionality;
	}

	public void setFunctionality(String functionality) {
		this.functionality = functionality;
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

	public Long getUserscope() {
		return userscope;
	}

	public void setUserscope(Long userscope) {
		this.userscope = userscope;
	}

	public Long getRedirectscope() {
		return redirectscope;
	}

	public void setRedirectscope(Long redirectscope) {
		this.redirectscope = redirectscope;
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

	public Long getEntitlscope() {
		return entitlscope;
	}

	public void setEntitlscope(Long entitlscope) {
		this.entitlscope = entitlscope;
	}

	public String getEntitlementFilters() {
		return entitlementFilters;
	}

	public void setEntitlementFilters(String entitlementFilters) {
		this.entitlementFilters = entitlementFilters;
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

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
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

	public Long getRepresentedscope() {
		return representedscope;
	}

	public void setRepresentedscope(Long representedscope) {
		this.representedscope = representedscope;
	}

	public Long getRescope() {
		return rescope;
	}

	public void setRescope(Long rescope) {
		this.rescope = rescope;
	}

	public Long getToSynchonize() {
		return toSynchonize;
	}

	public void setToSynchonize(Long toSynchonize) {
		this.toSynchonize = toSynchonize;
	}

	public Timestamp getLastSynchronizationTime() {
		return lastSynchronizationTime;
	}

	public void setLastSynchronizationTime(Timestamp lastSynchronizationTime) {
		this.lastSynchronizationTime = lastSynchronizationTime;
	}

	public Long getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(Long activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getResFilter() {
		return resFilter;
	}

	public void setResFilter(String resFilter) {
		this.resFilter = resFilter;
	}

	public Long getIsProduct() {
		return isProduct;
	}

	public void setIsProduct(Long isProduct) {
		this.isProduct = isProduct;
	}
}
