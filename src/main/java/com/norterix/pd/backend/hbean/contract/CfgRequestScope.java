/*
 * Holds a request scope made of two Long view settings and two String filters. The two-argument
 * constructor sets only the view settings, so the filters start null and are assigned only through
 * their setters.
 */
package com.norterix.pd.backend.hbean.contract;

import com.engiweb.pm.entity.BackendBean;

public class CfgRequestScope extends BackendBean {

    public static final String COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5725-T18\n" +
        "(C)Copyright IBM Corp. 2014-2016.\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final long serialVersionUID = 1L;

	/**
	 * Nothing in this class reads these two keys; as public static constants, other code can use
	 * them without an instance.
	 */
	public static final String request_status = "request.status";
	public static final String request_type = "request.type";
	
	private Long viewType;
	private Long viewStatus;
	private String typeFilter;
	private String statusFilter;
	
	public CfgRequestScope() {
		
	}

	/**
	 * Leaves typeFilter and statusFilter null; set them afterwards if a filter is needed.
	 */
	public CfgRequestScope(Long viewType, Long viewStatus) {
		this.viewType = viewType;
		this.viewStatus = viewStatus;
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

}
