/*
 * Describes one role of a request for the mobile client as a Serializable bean. It holds the
 * codes, names and owner as strings, a Long type, a validity window of start and end dates, and a
 * visibility-violation flag. Values are stored and returned unchanged, and the class does not
 * check that the start date comes before the end date.
 */
package com.norterix.ap.common.bean.mobile;

import java.io.Serializable;
import java.util.Date;

/**
 * A role of a request, for the mobile client.
 */
public class RoleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String description;
	private String application;
	private String groupCode;
	private String hierarchy;
	private String owner;
	/**
	 * A Long type code with no mapping in this class; null when unset.
	 */
	private Long type;
	private Date startDate;
	private Date endDate;

	/** Visibility violation flag (1 when the role is outside the beneficiary's visibility). */
	private Long vv;

	/**
	 * The accessors are named getVV and setVV rather than getVv and setVv, so JavaBeans
	 * introspection exposes the property as VV, not vv.
	 */
	public Long getVV() {
		return vv;
	}

	public void setVV(Long vv) {
		this.vv = vv;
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

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(String hierarchy) {
		this.hierarchy = hierarchy;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
