package com.ibm.scimdefinition.core;

import javax.ws.rs.QueryParam;

/**
 * SCIM search parameters of a list request (used as a JAX-RS bean parameter). The paging
 * parameters (startIndex, count) are read by the request's Pagination.
 */
public class ScimSearchRequest {

	/**
	 * Injected into the field, not through setFilters; an absent parameter leaves it null.
	 */
	@QueryParam("filter")
	private String filter;

	public ScimSearchRequest() {
	}

	public ScimSearchRequest(String filter) {
		this.filter = filter;
	}

	/**
	 * @return the SCIM filter expression (e.g. <code>name eq "x" and code sw "a"</code>), or null.
	 */
	public String getFilters() {
		return filter;
	}

	public void setFilters(String filter) {
		this.filter = filter;
	}
}
