/*
 * A request-scoped bean that turns the count and startIndex parameters into a Paging. The Paging
 * is built on the first getPaging call and cached for the rest of the request. Missing, blank,
 * non-numeric or below-1 values fall back to 50 and 1.
 */
package com.ibm.scimdefinition.rest.v2.utils.paging;

import com.engiweb.pm.entity.Paging;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

/**
 * Paging of the current SCIM list request, from its "startIndex" (1-based) and "count" query
 * parameters.
 */
@RequestScoped
public class Pagination {

	public static final int DEFAULT_COUNT = 50;

	@Inject
	private HttpServletRequest request;

	private Paging paging;

	public Paging getPaging() {
		if (paging == null) {
			int count = intParameter("count", DEFAULT_COUNT);
			if (count < 1) {
				count = DEFAULT_COUNT;
			}
			int startIndex = intParameter("startIndex", 1);
			if (startIndex < 1) {
				startIndex = 1;
			}
			paging = new Paging(count);
			// A start index is mapped to the page that contains it. With count 50, startIndex 101
			// and startIndex 120 both give page 3, so any offset inside a page is dropped.
			paging.setCurrentPage((startIndex - 1) / count + 1);
		}
		return paging;
	}

	private int intParameter(String name, int defaultValue) {
		// If no request was injected, every parameter gets its default.
		String value = request == null ? null : request.getParameter(name);
		if (value == null || value.trim().isEmpty()) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
