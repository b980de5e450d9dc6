/*
 * Describes one entitlement sent to an external authorization service as a Serializable bean. It
 * holds its id, code, name, description and Long type, and the id and name of its application.
 * ExternalAuthRequest carries lists of these as the requested roles.
 */
package com.norterix.ap.common.external.bean;

import java.io.Serializable;

/**
 * An entitlement as sent to an external authorization service.
 */
public class EntitlementDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private String name;
	private String description;
	private Long type;
	/**
	 * The application is held as a flat id and name pair rather than a nested object, so the two
	 * values are set separately and nothing here keeps them consistent.
	 */
	private Long applicationId;
	private String applicationName;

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

	public Long getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Long applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
}
