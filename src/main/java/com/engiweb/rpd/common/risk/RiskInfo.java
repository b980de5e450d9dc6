/*
 * Collects risks in a list, reports how many there are and prints their names.
 */
package com.engiweb.rpd.common.risk;

import java.util.ArrayList;
import java.util.List;

import com.engiweb.rpd.common.bean.RiskBean;

/** The risks a set of entitlements raises. */
public class RiskInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no add method, so callers fill the list through the reference that getAllRisk
	 * returns.
	 */
	private final List<RiskBean> allRisk = new ArrayList<RiskBean>();

	public List<RiskBean> getAllRisk() {
		return allRisk;
	}

	public int getRiskNumber() {
		return allRisk.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("RiskInfo[");
		for (RiskBean r : allRisk) {
			// Names are separated by spaces, so risks A and B print as RiskInfo[A B ], with a
			// space before the bracket.
			sb.append(r.getName()).append(' ');
		}
		return sb.append(']').toString();
	}
}
