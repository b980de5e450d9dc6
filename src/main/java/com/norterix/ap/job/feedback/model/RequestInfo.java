/*
 * Holder for one request's id plus either its type, reason and validity start, or its status,
 * depending on which constructor is used; it has no setters.
 */
package com.norterix.ap.job.feedback.model;

import java.math.BigDecimal;
import java.util.Date;

public class RequestInfo {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private BigDecimal requestId;
	private int requestType;
	private int requestStatus;
	private String reason;
	private Date validityStartDate;

	/**
	 * Form used when type and reason are known; the status is set to -1 because this form carries
	 * no status.
	 */
	public RequestInfo(BigDecimal requestId, int requestType, String reason, Date startDate) {
		this.requestId = requestId;
		this.requestType = requestType;
		this.requestStatus = -1;
		this.reason = reason;
		this.validityStartDate = startDate;
	}

	/**
	 * Status-only form: the type is set to -1 and the reason and start date to null, so their
	 * getters return those markers.
	 */
	public RequestInfo(BigDecimal requestId, int requestStatus) {
		this.requestId = requestId;
		this.requestType = -1;
		this.requestStatus = requestStatus;
		this.reason = null;
		this.validityStartDate = null;
	}

	public BigDecimal getRequestId() {
		return this.requestId;
	}

	public int getRequestType() {
		return this.requestType;
	}

	public int getRequestStatus() {
		return this.requestStatus;
	}

	public String getRequestReason() {
		return this.reason;
	}

	public Date getValidityStartDate() {
		return this.validityStartDate;
	}

	/**
	 * Produces RequestInfo[RequestId=..,RequestType=..,RequestStatus=..,RequestReason=..] and adds
	 * ValidityStartDate only when it is non-null. A null id or reason prints as the text null, so
	 * the status constructor gives RequestType=-1,RequestReason=null.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("RequestInfo[");
		sb.append("RequestId=");
		sb.append(getRequestId());
		sb.append(",");
		sb.append("RequestType=");
		sb.append(getRequestType());
		sb.append(",");
		sb.append("RequestStatus=");
		sb.append(getRequestStatus());
		sb.append(",");
		sb.append("RequestReason=");
		sb.append(getRequestReason());
		Date tmpDate = getValidityStartDate();
		if (tmpDate != null) {
			sb.append(",");
			sb.append("ValidityStartDate=");
			sb.append(tmpDate.toString());
		}
		sb.append("]");
		return sb.toString();
	}
}
