/*
 * Holds one page of resources and its paging figures for the list endpoints. JSON-B writes schemas
 * first, and the resource list is named "Resources" in both directions. The four figures are plain
 * ints that default to 0 and are never checked against each other or against the list size, so
 * callers must keep them consistent.
 */
package com.ibm.scimdefinition.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.json.bind.annotation.JsonbProperty;
import javax.json.bind.annotation.JsonbPropertyOrder;

/**
 * SCIM list response: the page figures and the resources of the page.
 */
@JsonbPropertyOrder({ "schemas", "totalResults", "itemsPerPage", "page", "totalPage", "resources" })
public class ScimListResponse<T> {

	public static final String SCHEMA = "urn:ietf:params:scim:api:messages:2.0:ListResponse";

	private int totalResults;
	private int itemsPerPage;
	private int page;
	private int totalPage;
	// Starts empty, so addResource works without a prior setResources.
	private List<T> resources = new ArrayList<T>();

	public List<String> getSchemas() {
		return Collections.singletonList(SCHEMA);
	}

	@JsonbProperty("Resources")
	public List<T> getResources() {
		return resources;
	}

	@JsonbProperty("Resources")
	public void setResources(List<T> resources) {
		// Null becomes an empty list, which keeps addResource and JSON output free of null.
		this.resources = resources == null ? new ArrayList<T>() : resources;
	}

	public void addResource(T resource) {
		resources.add(resource);
	}

	public int getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	public int getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
