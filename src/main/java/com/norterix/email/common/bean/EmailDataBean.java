/*
 * Carries the three recipient lists of one notification as mutable Lists. The lists are handed out
 * and taken in as they are, so whatever a caller does to a returned list changes this bean.
 */
package com.norterix.email.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Recipients of a notification: To, CC and BCC (for an SMS, To holds phone numbers).
 */
public class EmailDataBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three lists start empty rather than null, so callers can add to them at once, but a
	 * setter may still replace any of them with null.
	 */
	private List<String> toAddresses = new ArrayList<String>();
	private List<String> toCCAddresses = new ArrayList<String>();
	private List<String> toCCNAddresses = new ArrayList<String>();

	public List<String> getToAddresses() {
		return toAddresses;
	}

	public void setToAddresses(List<String> toAddresses) {
		this.toAddresses = toAddresses;
	}

	public List<String> getToCCAddresses() {
		return toCCAddresses;
	}

	public void setToCCAddresses(List<String> toCCAddresses) {
		this.toCCAddresses = toCCAddresses;
	}

	public List<String> getToCCNAddresses() {
		return toCCNAddresses;
	}

	public void setToCCNAddresses(List<String> toCCNAddresses) {
		this.toCCNAddresses = toCCNAddresses;
	}

	@Override
	public String toString() {
		// Prints each list through List.toString, for example to=[a, b], and a list set to null
		// prints as null.
		return "EmailDataBean[to=" + toAddresses + ", cc=" + toCCAddresses + ", bcc=" + toCCNAddresses + "]";
	}
}
