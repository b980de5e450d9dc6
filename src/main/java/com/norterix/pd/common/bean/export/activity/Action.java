/*
 * Holds one activity action: several numeric codes, the implementing class name, a description and
 * a notify-list string. toXml writes them as an Action element with eight children in a fixed
 * order. Implementing XmlExportable is what lets Activity pass its action list to
 * XmlUtil.addBeans.
 */
package com.norterix.pd.common.bean.export.activity;

import com.norterix.pd.common.xml.XmlExportable;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported action of a process activity.
 */
public class Action implements Serializable, XmlExportable {

	private static final long serialVersionUID = 1L;

	/**
	 * The numeric fields are boxed Longs, so each may be left null. toXml passes them on as they
	 * are, with no default.
	 */
	private Long type;
	private String actionClass;
	private String description;
	private Long requestedFor;
	private Long requestedBy;
	private Long approvers;
	private Long fixedNotify;
	private String fixedNotifyList;

	public Action() {
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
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

	/**
	 * Children follow field declaration order, from Type to FixedNotifyList. All eight are passed
	 * to XmlUtil.addChild whatever their values, so the same eight calls run for every action.
	 */
	public Element toXml(Document doc) {
		Element e = doc.createElement("Action");
		XmlUtil.addChild(doc, e, "Type", type);
		XmlUtil.addChild(doc, e, "ActionClass", actionClass);
		XmlUtil.addChild(doc, e, "Description", description);
		XmlUtil.addChild(doc, e, "RequestedFor", requestedFor);
		XmlUtil.addChild(doc, e, "RequestedBy", requestedBy);
		XmlUtil.addChild(doc, e, "Approvers", approvers);
		XmlUtil.addChild(doc, e, "FixedNotify", fixedNotify);
		XmlUtil.addChild(doc, e, "FixedNotifyList", fixedNotifyList);
		return e;
	}
}
