package com.norterix.ap.backend.util.enums;

/**
 * Status of a request (Request.reqstatus).
 * <p>
 * The weight orders the statuses a request passes through, so a parent request can follow the most
 * advanced of its children; the follower is the status a parent takes one step after it.
 */
public enum RequestStatus {

	/**
	 * get() matches on code, so codes must stay unique. Weights may tie: the five weight-8
	 * statuses rank equally, and SUSPENDED (3) sits between AUTHORIZABLE (2) and APPROVED (4).
	 */
	PENDING(0, 0, false, false),
	AUTHORIZABLE(1, 2, false, false),
	APPROVED(2, 4, false, false),
	REJECTED(3, 8, true, true),
	SUSPENDED(4, 3, false, false),
	EXECUTED(5, 5, false, false),
	COMPLETED(6, 8, true, false),
	NOT_COMPLETED(7, 8, true, true),
	PARTIALLY_COMPLETED(8, 7, true, false),
	PARTIALLY_EXECUTED(9, 6, false, false),
	PARTIALLY_TERMINATED(10, 7, true, true),
	TERMINATED_WITH_RESERVATION(11, 8, true, true),
	INCOMPATIBILITY(12, 1, false, false),
	ESCALATION(13, 2, false, false),
	EXPIRED(14, 2, false, false),
	FAILED_COMPLETION(15, 8, true, true);

	private final int code;
	private final int weight;
	private final boolean endState;
	private final boolean faulty;

	private RequestStatus(int code, int weight, boolean endState, boolean faulty) {
		this.code = code;
		this.weight = weight;
		this.endState = endState;
		this.faulty = faulty;
	}

	public int getCode() {
		return code;
	}

	/**
	 * @return how far a request in this status has advanced (0 = just generated)
	 */
	public int getWeight() {
		return weight;
	}

	/**
	 * @return true when no further work is done on a request in this status
	 */
	public boolean isEndState() {
		return endState;
	}

	/**
	 * @return true when the request did not reach its goal
	 */
	public boolean isFaulty() {
		return faulty;
	}

	/**
	 * @return the status a parent request takes when its most advanced child is in this status
	 */
	public RequestStatus getFollower() {
		// Only INCOMPATIBILITY and EXECUTED move the parent to a different status. Every other
		// status is passed up unchanged.
		switch (this) {
		case INCOMPATIBILITY:
			return ESCALATION;
		case EXECUTED:
			return PARTIALLY_EXECUTED;
		default:
			return this;
		}
	}

	/**
	 * @return the constant with this code, or null when the code is null or unknown
	 */
	public static RequestStatus get(Number code) {
		if (code == null) {
			return null;
		}
		for (RequestStatus v : values()) {
			// intValue() truncates, so a code of 5.9 finds EXECUTED.
			if (v.code == code.intValue()) {
				return v;
			}
		}
		return null;
	}
}
