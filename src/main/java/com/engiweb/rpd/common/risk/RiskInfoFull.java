package com.engiweb.rpd.common.risk;

/** The risks of a user after a change (after) and the ones the change adds (delta). */
public class RiskInfoFull implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private final RiskInfo after;
	private final RiskInfo delta;

	/**
	 * Neither argument is checked, so a null passed in comes back from its getter.
	 */
	public RiskInfoFull(RiskInfo after, RiskInfo delta) {
		this.after = after;
		this.delta = delta;
	}

	public RiskInfo getAfter() {
		return after;
	}

	public RiskInfo getDelta() {
		return delta;
	}
}
