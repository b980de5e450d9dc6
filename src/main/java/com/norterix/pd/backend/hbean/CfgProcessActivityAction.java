/*
 * Holds one configured action of a process activity: its type, the class that implements it, an
 * enable flag, recipient groups and five free attribute strings. An action's identity is its type
 * together with its class, and every other field is ignored by equals and hashCode. A set of
 * actions therefore keeps only one entry per type and class, even if their settings differ.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * Action (pre, post, e-mail or SMS) run by a process activity.
 */
public class CfgProcessActivityAction extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Type and class together are the only fields that equals and hashCode look at.
	 */
	private Long actionType;
	private String actionClass;
	private String description;
	/**
	 * A Long flag. Because it is boxed, it can also be null when it was never set.
	 */
	private Long enableAction;
	private Long requestedFor;
	private Long requestedBy;
	private Long approvers;
	private Long fixedNotify;
	private String fixedNotifyList;
	/**
	 * attr1 to attr5 are untyped extra strings, and this class gives them no meaning of its own.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

	public CfgProcessActivityAction() {
	}

	public Long getActionType() {
		return actionType;
	}

	public void setActionType(Long actionType) {
		this.actionType = actionType;
	}

	public String getActionClass() {
		return actionClass;
	}

	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getEnableAction() {
		return enableAction;
	}

	public void setEnableAction(Long enableAction) {
		this.enableAction = enableAction;
	}

	public Long getRequestedFor() {
		return requestedFor;
	}

	public void setRequestedFor(Long requestedFor) {
		this.requestedFor = requestedFor;
	}

	public Long getRequestedBy() {
		return requestedBy;
	}

	public void setRequestedBy(Long requestedBy) {
		this.requestedBy = requestedBy;
	}

	public Long getApprovers() {
		return approvers;
	}

	public void setApprovers(Long approvers) {
		this.approvers = approvers;
	}

	public Long getFixedNotify() {
		return fixedNotify;
	}

	public void setFixedNotify(Long fixedNotify) {
		this.fixedNotify = fixedNotify;
	}

	public String getFixedNotifyList() {
		return fixedNotifyList;
	}

	public void setFixedNotifyList(String fixedNotifyList) {
		this.fixedNotifyList = fixedNotifyList;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	/**
	 * Compares the String.valueOf forms, so two null actionTypes or two null actionClasses count
	 * as equal instead of throwing.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof CfgProcessActivityAction))
			return false;
		CfgProcessActivityAction o = (CfgProcessActivityAction) other;
		// Description, the enable flag, the recipient fields and the attributes do not take part,
		// so two actions that differ only there are equal.
		return String.valueOf(actionType).equals(String.valueOf(o.actionType)) && String.valueOf(actionClass).equals(String.valueOf(o.actionClass));
	}

	@Override
	public int hashCode() {
		// Joins type and class without a separator. Example: type 2 and class "X" hash "2X". So
		// type 12 with class "3" and type 1 with class "23" share a hash code, but equals still
		// tells them apart.
		return (String.valueOf(actionType) + actionClass).hashCode();
	}
}
