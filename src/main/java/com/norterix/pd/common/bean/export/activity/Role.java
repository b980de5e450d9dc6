/*
 * Holds a role's name, alias and an optional menu directory, and renders them as an ActivityRole
 * element. Name and Alias come first, then the menu directory's own element when one is set.
 */
package com.norterix.pd.common.bean.export.activity;

import com.norterix.pd.common.bean.export.prerequisite.required.RequiredRole;
import com.norterix.pd.common.xml.XmlExportable;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported role of an activity with the menu path of its link.
 */
public class Role implements Serializable, XmlExportable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String alias;
	private MenuDir roleMenuDir;

	public Role() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public MenuDir getRoleMenuDir() {
		return roleMenuDir;
	}

	public void setRoleMenuDir(MenuDir roleMenuDir) {
		this.roleMenuDir = roleMenuDir;
	}

	/**
	 * Copies only name and alias, so roleMenuDir stays null and toXml writes no menu child. A null
	 * requiredRole throws NullPointerException.
	 */
	public Role(RequiredRole requiredRole) {
		this.name = requiredRole.getName();
		this.alias = requiredRole.getAlias();
	}

	public Element toXml(Document doc) {
		Element e = doc.createElement("ActivityRole");
		XmlUtil.addChild(doc, e, "Name", name);
		XmlUtil.addChild(doc, e, "Alias", alias);
		// The menu directory is optional; without it the element ends after Alias.
		if (roleMenuDir != null) {
			e.appendChild(roleMenuDir.toXml(doc));
		}
		return e;
	}
}
