/*
 * Describes the request types and statuses an activity works with: two Long view settings, two
 * filter strings, fixed type and status lists as strings, and lists of RequestType and
 * RequestStatus enum values. All four lists start empty rather than null.
 */
package com.norterix.pd.common.bean.activity;

import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import java.util.ArrayList;
import java.util.List;

/**
 * Request scope of an activity: the request types and statuses it may show and the ones it is fixed to.
 */
public class CfgRequestScopeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Nullable Long settings; auto-unboxing a null one throws NullPointerException.
	 */
	private Long viewType;
	private Long viewStatus;
	private String typeFilter;
	private String statusFilter;
	/**
	 * Fixed types and statuses are held as strings, apart from the enum lists below, and nothing
	 * here converts one form into the other.
	 */
	private List<String> fixedRequestType = new ArrayList<String>();
	private List<String> fixedRequestStatus = new ArrayList<String>();
	/**
	 * Setters replace a list with the caller's own object, which may be null, so the empty default
	 * holds only until a setter is called.
	 */
	private List<RequestType> requestTypes = new ArrayList<RequestType>();
	private List<RequestStatus> requestStatuses = new ArrayList<RequestStatus>();

	public CfgRequestScopeBean() {
	}

	public Long getViewType() {
		return viewType;
	}

	public void setViewType(Long viewType) {
		this.viewType = viewType;
	}

	public Long getViewStatus() {
		return viewStatus;
	}

	public void setViewStatus(Long viewStatus) {
		this.viewStatus = viewStatus;
	}

	public String getTypeFilter() {
		return typeFilter;
	}

	public void setTypeFilter(String typeFilter) {
		this.typeFilter = typeFilter;
	}

	public String getStatusFilter() {
		return statusFilter;
	}

	public void setStatusFilter(String statusFilter) {
		this.statusFilter = statusFilter;
	}

	public List<String> getFixedRequestType() {
		return fixedRequestType;
	}

	public void setFixedRequestType(List<String> fixedRequestType) {
		this.fixedRequestType = fixedRequestType;
	}

	public List<String> getFixedRequestStatus() {
		return fixedRequestStatus;
	}

	public void setFixedRequestStatus(List<String> fixedRequestStatus) {
		this.fixedRequestStatus = fixedRequestStatus;
	}

	public List<RequestType> getRequestTypes() {
		return requestTypes;
	}

	public void setRequestTypes(List<RequestType> requestTypes) {
		this.requestTypes = requestTypes;
	}

	public List<RequestStatus> getRequestStatuses() {
		return requestStatuses;
	}

	public void setRequestStatuses(List<RequestStatus> requestStatuses) {
		this.requestStatuses = requestStatuses;
	}
}
