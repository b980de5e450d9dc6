/*
 * Holds one entitlement row together with display values from related rows (application,
 * functionality type, group, hierarchy, resource family) and the fields employmentId, accountId,
 * accountMap and fulFilled. All fields are nullable and set through plain accessors. Identity
 * rests on the id alone: equals and hashCode ignore every other field. For example, two beans with
 * id 12 but different names count as the same entitlement in sets and maps.
 */
package com.engiweb.profilemanager.common.bean.entitlement;

import com.engiweb.pm.web.bean.AbstractBean;
import java.util.Map;

/** A role or permission (table entitlement). */
public class EntitlementBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private String name;
	private String description;
	/**
	 * A numeric code with no checks here. EntitlementType.get maps it to a constant, e.g. 3 to
	 * BUSINESS_ROLE, and returns null for null or an unknown code such as 9.
	 */
	private Long type;
	private Long administrative;
	/**
	 * enabled and administrative are Long codes, not booleans, while defaultOption and fulFilled
	 * are Boolean. Any of them may be null, so callers must not unbox them without a check.
	 */
	private Long enabled;
	private Boolean defaultOption;
	private Long visibilityViolation;
	private String privilege;
	private String permission;
	private String value;
	private String genericFilter;
	private String nameI18n;
	private String descriptionI18n;
	/**
	 * The application, functionality type, group and hierarchy each appear as an id plus name or
	 * description copies. Setting an id does not update its text fields, so change them together.
	 */
	private Long application_id;
	private String application_name;
	private String application_description;
	private Long functionalityType_id;
	private String functionalityType_name;
	private Long group_id;
	private String group_name;
	private Long hierarchy_id;
	private String hierarchy_name;
	private String hierarchy_description;
	private String resourcefamily_name;
	private Long userErc;
	private Long employmentId;
	private Long accountId;
	/**
	 * Starts as null, unlike UsrErcBean's mapped columns. The setter stores the caller's map
	 * itself, so later changes to that map show here.
	 */
	private Map<String, String> accountMap;
	private Boolean fulFilled;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getAdministrative() {
		return administrative;
	}

	public void setAdministrative(Long administrative) {
		this.administrative = administrative;
	}

	public Long getEnabled() {
		return enabled;
	}

	public void setEnabled(Long enabled) {
		this.enabled = enabled;
	}

	public Boolean getDefaultOption() {
		return defaultOption;
	}

	public void setDefaultOption(Boolean defaultOption) {
		this.defaultOption = defaultOption;
	}

	public Long getVisibilityViolation() {
		return visibilityViolation;
	}

	public void setVisibilityViolation(Long visibilityViolation) {
		this.visibilityViolation = visibilityViolation;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getGenericFilter() {
		return genericFilter;
	}

	public void setGenericFilter(String genericFilter) {
		this.genericFilter = genericFilter;
	}

	public String getNameI18n() {
		return nameI18n;
	}

	public void setNameI18n(String nameI18n) {
		this.nameI18n = nameI18n;
	}

	public String getDescriptionI18n() {
		return descriptionI18n;
	}

	public void setDescriptionI18n(String descriptionI18n) {
		this.descriptionI18n = descriptionI18n;
	}

	public Long getApplication_id() {
		return application_id;
	}

	public void setApplication_id(Long application_id) {
		this.application_id = application_id;
	}

	public String getApplication_name() {
		return application_name;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

	public String getApplication_description() {
		return application_description;
	}

	public void setApplication_description(String application_description) {
		this.application_description = application_description;
	}

	public Long getFunctionalityType_id() {
		return functionalityType_id;
	}

	public void setFunctionalityType_id(Long functionalityType_id) {
		this.functionalityType_id = functionalityType_id;
	}

	public String getFunctionalityType_name() {
		return functionalityType_name;
	}

	public void setFunctionalityType_name(String functionalityType_name) {
		this.functionalityType_name = functionalityType_name;
	}

	public Long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(Long group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public Long getHierarchy_id() {
		return hierarchy_id;
	}

	public void setHierarchy_id(Long hierarchy_id) {
		this.hierarchy_id = hierarchy_id;
	}

	public String getHierarchy_name() {
		return hierarchy_name;
	}

	public void setHierarchy_name(String hierarchy_name) {
		this.hierarchy_name = hierarchy_name;
	}

	public String getHierarchy_description() {
		return hierarchy_description;
	}

	public void setHierarchy_description(String hierarchy_description) {
		this.hierarchy_description = hierarchy_description;
	}

	public String getResourcefamily_name() {
		return resourcefamily_name;
	}

	public void setResourcefamily_name(String resourcefamily_name) {
		this.resourcefamily_name = resourcefamily_name;
	}

	public Long getUserErc() {
		return userErc;
	}

	public void setUserErc(Long userErc) {
		this.userErc = userErc;
	}

	public Long getEmploymentId() {
		return employmentId;
	}

	public void setEmploymentId(Long employmentId) {
		this.employmentId = employmentId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Map<String, String> getAccountMap() {
		return accountMap;
	}

	public void setAccountMap(Map<String, String> accountMap) {
		this.accountMap = accountMap;
	}

	public Boolean getFulFilled() {
		return fulFilled;
	}

	public void setFulFilled(Boolean fulFilled) {
		this.fulFilled = fulFilled;
	}

	/** Beans with an id are equal when their ids are; without an id only to themselves. */
	@Override
	public boolean equals(Object o) {
		// A bean is always equal to itself, even with a null id, which keeps equals reflexive for
		// beans not yet given an id.
		if (this == o) {
			return true;
		}
		// A null argument, a non-EntitlementBean argument or a null id on this bean gives false.
		// The instanceof test also admits subclasses.
		if (!(o instanceof EntitlementBean) || id == null) {
			return false;
		}
		// Long.equals compares values, so ids 12 and 12 held in different Long objects match; an
		// argument whose id is null yields false.
		return id.equals(((EntitlementBean) o).id);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal ids give equal hashes, and a bean without an id falls back
		// to its identity hash, matching its only-equal-to-itself rule. Set the id before adding
		// the bean to a hash-based collection, because setting it afterwards changes the hash and
		// lookups then miss the entry.
		return id != null ? id.hashCode() : System.identityHashCode(this);
	}

}
