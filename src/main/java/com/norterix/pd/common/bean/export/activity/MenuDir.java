/*
 * A menu node that wraps one further MenuEntry, which may itself be a MenuDir. Nested directories
 * therefore serialize recursively through toXml down to a leaf.
 */
package com.norterix.pd.common.bean.export.activity;

import com.norterix.pd.common.bean.export.label.Label;
import com.norterix.pd.common.xml.XmlUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported menu directory holding a nested directory or the leaf entry.
 */
public class MenuDir extends MenuEntry {

	private MenuEntry menuEntry;

	public MenuDir() {
	}

	public MenuEntry getMenuEntry() {
		return menuEntry;
	}

	public void setMenuEntry(MenuEntry menuEntry) {
		this.menuEntry = menuEntry;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public Element toXml(Document doc) {
		Element e = doc.createElement("MenuDir");
		// Writes only the label and the nested entry. The viewLink, viewRole and flowId inherited
		// from MenuEntry are never output for a directory.
		e.appendChild((getLocalizationCode() == null ? new Label() : getLocalizationCode()).toXml(doc));
		XmlUtil.addChild(doc, e, "LabelText", getLabel());
		// A directory without a nested entry ends after its LabelText child.
		if (menuEntry != null) {
			e.appendChild(menuEntry.toXml(doc));
		}
		return e;
	}
}
