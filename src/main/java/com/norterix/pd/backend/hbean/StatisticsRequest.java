/*
 * Describes a request used for statistics, with type, status, workflow status and an Integer
 * incompatibility value. An optional parent request and a set of child requests link requests into
 * a tree. The parent and child links are independent fields: setting one side never updates the
 * other, so callers keep the tree consistent themselves.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;

import java.util.HashSet;
import java.util.Set;

/**
 * The request entity that contains informations for statistics.
 */
public class StatisticsRequest extends BackendBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	private Long id;
	private StatisticsRequest parentRequest;
	@Deprecated
	private String realm;
	private Long reqType;
	private Long reqStatus;
	private String wfStatus;
	private Integer incompatibility;
	/**
	 * Starts as an empty set, so getChildRequests yields null only after setChildRequests is given
	 * null.
	 */
	private Set<StatisticsRequest> childRequests = new HashSet<StatisticsRequest>(0);
	
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Deprecated
	public String getRealm() {
		return this.realm;
	}

	@Deprecated
	public void setRealm(String realm) {
		this.realm = realm;
	}

	public Long getReqType() {
		return reqType;
	}

	public void setReqType(Long reqType) {
		this.reqType = reqType;
	}

	public Long getReqStatus() {
		return reqStatus;
	}

	public void setReqStatus(Long reqStatus) {
		this.reqStatus = reqStatus;
	}

	public String getWfStatus() {
		return this.wfStatus;
	}

	public void setWfStatus(String wfStatus) {
		this.wfStatus = wfStatus;
	}

	/**
	 * Returns the live set rather than a copy, so adding to it changes this request's children.
	 */
	public Set<StatisticsRequest> getChildRequests() {
		return this.childRequests;
	}

	public void setChildRequests(Set<StatisticsRequest> childRequests) {
		this.childRequests = childRequests;
	}

	public StatisticsRequest getParentRequest() {
		return parentRequest;
	}

	public void setParentRequest(StatisticsRequest parentRequest) {
		this.parentRequest = parentRequest;
	}

	public Integer getIncompatibility() {
		return incompatibility;
	}

	public void setIncompatibility(Integer incompatibility) {
		this.incompatibility = incompatibility;
	}
	
	@Override
	public String toString() {
		// Prints only the parent's id, not the parent itself, and omits the children, so output
		// stays one level deep; a root request prints parentRequest=null.
		return "StatisticsRequest [id=" + id + ", parentRequest=" + (parentRequest == null ? null : parentRequest.getId()) + ", realm=" + realm +
				", reqType=" + reqType + ", reqStatus=" + reqStatus + ", wfStatus=" + wfStatus + ", incompatibility=" + incompatibility + "]";
	}

}
