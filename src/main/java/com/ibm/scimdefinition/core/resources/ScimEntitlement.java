/*
 * Plain bean for one role in list answers and in a request's roles to add or remove. Every field
 * is an object type, so each may be null.
 */
package com.ibm.scimdefinition.core.resources;

import java.util.Date;

/**
 * Entitlement (role) of a user or to add to a user.
 */
public class ScimEntitlement {

	private Long id;
	private String code;
	private String name;
	private String description;
	/**
	 * A numeric code. This class maps it to no meaning, so any number is accepted.
	 */
	private Long type;
	private String application;
	/**
	 * startDate and endDate are separate and unchecked, so nothing here ensures that start
	 * precedes end.
	 */
	private Date startDate;
	private Date endDate;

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

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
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
