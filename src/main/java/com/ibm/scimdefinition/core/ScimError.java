/*
 * Carries the SCIM error body that the exception mappers put into a response. JSON-B writes its
 * properties in a fixed order. The status is kept as text, and schemas is computed rather than
 * stored, so it always holds only the error URN.
 */
package com.ibm.scimdefinition.core;

import java.util.Collections;
import java.util.List;

import javax.json.bind.annotation.JsonbPropertyOrder;

/**
 * SCIM error body: schemas, status, scimType and detail.
 */
@JsonbPropertyOrder({ "schemas", "status", "scimType", "detail" })
public class ScimError {

	public static final String SCHEMA = "urn:ietf:params:scim:api:messages:2.0:Error";

	/**
	 * SCIM error types (the "scimType" of the error body).
	 */
	public enum ScimErrorType {
		INVALID_FILTER("invalidFilter"),
		INVALID_VALUE("invalidValue");

		private final String value;

		ScimErrorType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private String status;
	private String scimType;
	private String detail;

	public ScimError() {
	}

	public ScimError(int status, ScimErrorType scimType, String detail) {
		// Example: 400 is stored as "400".
		this.status = String.valueOf(status);
		// A null type leaves scimType null, as ScimInternalException passes.
		this.scimType = scimType == null ? null : scimType.getValue();
		this.detail = detail;
	}

	public List<String> getSchemas() {
		return Collections.singletonList(SCHEMA);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getScimType() {
		return scimType;
	}

	public void setScimType(String scimType) {
		this.scimType = scimType;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
