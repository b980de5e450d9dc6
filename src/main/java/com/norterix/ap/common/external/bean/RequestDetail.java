/*
 * Describes one request as sent to an external authorization service. It holds the address to
 * call, the token to send, the request and parent ids, status and type as RequestStatus and
 * RequestType constants, the creation time and a note. The no-argument constructor leaves every
 * field null; the one-argument form sets only the url.
 */
package com.norterix.ap.common.external.bean;

import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import java.io.Serializable;
import java.util.Date;

/**
 * A request as sent to an external authorization service.
 */
public class RequestDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	/**
	 * Held as a plain string alongside the other fields and null until set; the class neither
	 * checks nor transforms it.
	 */
	private String authorizationToken;
	private Long requestId;
	/**
	 * Nullable; no rule here ties it to requestId.
	 */
	private Long parentId;
	private RequestStatus requestStatus;
	private RequestType requestType;
	private Date createdOn;
	private String note;

	/**
	 * Declared explicitly because the String constructor removes Java's implicit default one;
	 * without it, code that needs a no-argument constructor could not build the bean.
	 */
	public RequestDetail() {
	}

	/**
	 * @param url the address of the external authorization service, null when it is called as a class
	 */
	public RequestDetail(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAuthorizationToken() {
		return authorizationToken;
	}

	public void setAuthorizationToken(String authorizationToken) {
		this.authorizationToken = authorizationToken;
	}

	public Long getRequestId() {
		return requestId;
	}

	public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(RequestStatus requestStatus) {
		this.requestStatus = requestStatus;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
