/*
 * Holds the label, view identifiers and flow id of one menu item and renders them as a MenuEntry
 * element. MenuDir subclasses it to form directory nodes, and isLeaf tells the two apart without a
 * type check.
 */
package com.norterix.pd.common.bean.export.activity;

import com.norterix.pd.common.bean.export.label.Label;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported menu leaf of an activity link.
 */
public class MenuEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private Label localizationCode;
	private String label;
	private Long viewLink;
	private Long viewRole;
	private String flowId;

	public MenuEntry() {
	}

	public Label getLocalizationCode() {
		return localizationCode;
	}

	public void setLocalizationCode(Label localizationCode) {
		this.localizationCode = localizationCode;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Long getViewLink() {
		return viewLink;
	}

	public void setViewLink(Long viewLink) {
		this.viewLink = viewLink;
	}

	public Long getViewRole() {
		return viewRole;
	}

	public void setViewRole(Long viewRole) {
		this.viewRole = viewRole;
	}

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	/**
	 * MenuDir overrides this to return false.
	 */
	public boolean isLeaf() {
		return true;
	}

	public Element toXml(Document doc) {
		Element e = doc.createElement("MenuEntry");
		// The localization label is always the first child: a blank Label is serialized when none
		// is set, the same substitution MenuDir uses. The label text and view fields therefore
		// follow at fixed positions.
		e.appendChild((localizationCode == null ? new Label() : localizationCode).toXml(doc));
		XmlUtil.addChild(doc, e, "LabelText", label);
		XmlUtil.addChild(doc, e, "ViewLink", viewLink);
		XmlUtil.addChild(doc, e, "ViewRole", viewRole);
		XmlUtil.addChild(doc, e, "FlowId", flowId);
		return e;
	}
}
