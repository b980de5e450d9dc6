/*
 * Mutable tally for one parent request: the parent's id is fixed at construction, and five
 * counters start at zero and only ever rise by one per inc call. Callers bump the total and
 * whichever outcome counter applies to each derived request. Nothing here links the counters, so
 * the outcome counts add up to the total only if callers keep them in step. The counters are plain
 * ints with no synchronization, so one instance should be updated from one thread at a time.
 */
package com.norterix.ap.job.feedback.model;

import java.math.BigDecimal;

public class AllDerivedStatusInfo {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private BigDecimal parentRequestId;
	private int totalDerivedRequests = 0;
	private int rejectedDerivedRequests = 0;
	private int completedDerivedRequests = 0;
	private int failedCompletionDerivedRequests = 0;
	private int inProcessDerivedRequests = 0;

	public AllDerivedStatusInfo(BigDecimal parentRequestId) {
		this.parentRequestId = parentRequestId;
	}

	public BigDecimal getParentRequestId() {
		return this.parentRequestId;
	}

	public int getTotalDerivedRequests() {
		return this.totalDerivedRequests;
	}

	public int getRejectedDerivedRequests() {
		return this.rejectedDerivedRequests;
	}

	public int getCompletedDerivedRequests() {
		return this.completedDerivedRequests;
	}

	public int getFailedCompletionDerivedRequests() {
		return this.failedCompletionDerivedRequests;
	}

	public int getInProcessDerivedRequests() {
		return this.inProcessDerivedRequests;
	}

	public void incTotalDerivedRequests() {
		this.totalDerivedRequests += 1;
	}

	public void incRejectedDerivedRequests() {
		this.rejectedDerivedRequests += 1;
	}

	public void incCompletedDerivedRequests() {
		this.completedDerivedRequests += 1;
	}

	public void incFailedCompletionDerivedRequests() {
		this.failedCompletionDerivedRequests += 1;
	}

	public void incInProcessDerivedRequests() {
		this.inProcessDerivedRequests += 1;
	}
}
