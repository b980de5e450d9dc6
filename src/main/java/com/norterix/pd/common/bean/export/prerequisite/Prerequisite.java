/*
 * Renders the template types, the required roles and the per-activity prerequisites as one
 * Prerequisites element. Its children are a TemplateTypes list, then a Roles group with Name and
 * Alias for each required role, then one ActivityPrerequisite element for each activity entry,
 * produced by that entry's own toXml.
 */
package com.norterix.pd.common.bean.export.prerequisite;

import com.norterix.pd.common.bean.export.prerequisite.required.RequiredRole;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * What the destination must already hold to import a process: template types, roles and per-activity prerequisites.
 */
public class Prerequisite implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> templatePrerequisite = new ArrayList<String>();
	private List<RequiredRole> roles = new ArrayList<RequiredRole>();
	private List<ActivityPrerequisite> activityPrerequisite = new ArrayList<ActivityPrerequisite>();

	public Prerequisite() {
	}

	public List<String> getTemplatePrerequisite() {
		return templatePrerequisite;
	}

	public void setTemplatePrerequisite(List<String> templatePrerequisite) {
		this.templatePrerequisite = templatePrerequisite;
	}

	public List<RequiredRole> getRoles() {
		return roles;
	}

	public void setRoles(List<RequiredRole> roles) {
		this.roles = roles;
	}

	public List<ActivityPrerequisite> getActivityPrerequisite() {
		return activityPrerequisite;
	}

	public void setActivityPrerequisite(List<ActivityPrerequisite> activityPrerequisite) {
		this.activityPrerequisite = activityPrerequisite;
	}

	public Element toXml(Document doc) {
		Element e = doc.createElement("Prerequisites");
		XmlUtil.addList(doc, e, "TemplateTypes", "TemplateType", templatePrerequisite);
		// The Roles group is created even when roles is null, so the output always has it,
		// possibly with no Role children.
		Element rolesElement = XmlUtil.addChild(doc, e, "Roles", null);
		if (roles != null) {
			for (RequiredRole role : roles) {
				// Only the name and alias of each RequiredRole are written. A null entry in roles
				// throws NullPointerException.
				Element r = XmlUtil.addChild(doc, rolesElement, "Role", null);
				XmlUtil.addChild(doc, r, "Name", role.getName());
				XmlUtil.addChild(doc, r, "Alias", role.getAlias());
			}
		}
		if (activityPrerequisite != null) {
			// Activity entries are appended directly under Prerequisites, after Roles and with no
			// wrapping group, so their order in the output follows the list.
			for (ActivityPrerequisite prerequisite : activityPrerequisite) {
				e.appendChild(prerequisite.toXml(doc));
			}
		}
		return e;
	}
}
