/*
 * Gathers what one activity needs in the destination and renders it as an ActivityPrerequisite
 * element. The activity is identified by a Key group holding the name key, functionality key and
 * hash. After it come the sub-process and escalation process names, then the beneficiary and
 * delegator scopes written through OuScope. Last come a Resources group with one Resource per
 * RequiredResource and an Applications list. Prerequisite.toXml calls toXml once for each entry of
 * its list.
 */
package com.norterix.pd.common.bean.export.prerequisite;

import com.norterix.pd.common.bean.export.prerequisite.required.RequiredResource;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Prerequisites of one activity: functionality hash, linked processes, scopes, resources and applications.
 */
public class ActivityPrerequisite implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activityNameKey;
	private String functionalityKey;
	private Long hash;
	private String subProcessName;
	private String escalationProcessName;
	private Beneficiary beneficiary;
	private Delegator delegator;
	/**
	 * Both lists start empty, but the setters can replace them with null. For resources toXml
	 * checks for null before looping; the applications list is handed to addList as it is.
	 */
	private List<RequiredResource> requiredResources = new ArrayList<RequiredResource>();
	private List<String> requiredApplications = new ArrayList<String>();

	public ActivityPrerequisite() {
	}

	public String getActivityNameKey() {
		return activityNameKey;
	}

	public void setActivityNameKey(String activityNameKey) {
		this.activityNameKey = activityNameKey;
	}

	public String getFunctionalityKey() {
		return functionalityKey;
	}

	public void setFunctionalityKey(String functionalityKey) {
		this.functionalityKey = functionalityKey;
	}

	public Long getHash() {
		return hash;
	}

	public void setHash(Long hash) {
		this.hash = hash;
	}

	public String getSubProcessName() {
		return subProcessName;
	}

	public void setSubProcessName(String subProcessName) {
		this.subProcessName = subProcessName;
	}

	public String getEscalationProcessName() {
		return escalationProcessName;
	}

	public void setEscalationProcessName(String escalationProcessName) {
		this.escalationProcessName = escalationProcessName;
	}

	public Beneficiary getBeneficiary() {
		return beneficiary;
	}

	public void setBeneficiary(Beneficiary beneficiary) {
		this.beneficiary = beneficiary;
	}

	public Delegator getDelegator() {
		return delegator;
	}

	public void setDelegator(Delegator delegator) {
		this.delegator = delegator;
	}

	public List<RequiredResource> getRequiredResources() {
		return requiredResources;
	}

	public void setRequiredResources(List<RequiredResource> requiredResources) {
		this.requiredResources = requiredResources;
	}

	public List<String> getRequiredApplications() {
		return requiredApplications;
	}

	public void setRequiredApplications(List<String> requiredApplications) {
		this.requiredApplications = requiredApplications;
	}

	public Element toXml(Document doc) {
		Element e = doc.createElement("ActivityPrerequisite");
		// The returned Key element becomes the parent of the next three children, grouping the
		// activity's identity apart from the rest.
		Element key = XmlUtil.addChild(doc, e, "Key", null);
		XmlUtil.addChild(doc, key, "ActivityNameKey", activityNameKey);
		XmlUtil.addChild(doc, key, "FunctionalityKey", functionalityKey);
		XmlUtil.addChild(doc, key, "Hash", hash);
		XmlUtil.addChild(doc, e, "SubProcessName", subProcessName);
		XmlUtil.addChild(doc, e, "EscalationProcessName", escalationProcessName);
		// A missing beneficiary passes three nulls, so OuScope returns a Beneficiary element with
		// no children. A present one passes its three lists, and if any of them is non-null
		// OuScope writes all three groups.
		e.appendChild(OuScope.toXml(doc, "Beneficiary", beneficiary == null ? null : beneficiary.getOuCodes(),
				beneficiary == null ? null : beneficiary.getOuTypes(), beneficiary == null ? null : beneficiary.getUserTypes()));
		// Delegator follows the same rule under its own tag, so both elements appear in every
		// output, Beneficiary first.
		e.appendChild(OuScope.toXml(doc, "Delegator", delegator == null ? null : delegator.getOuCodes(),
				delegator == null ? null : delegator.getOuTypes(), delegator == null ? null : delegator.getUserTypes()));
		// The Resources group is added before the null check, so it is present even when
		// requiredResources is null.
		Element resources = XmlUtil.addChild(doc, e, "Resources", null);
		if (requiredResources != null) {
			// Each entry is dereferenced for its family, type and name, so a null entry in the
			// list throws NullPointerException.
			for (RequiredResource resource : requiredResources) {
				Element r = XmlUtil.addChild(doc, resources, "Resource", null);
				XmlUtil.addChild(doc, r, "Family", resource.getFamily());
				XmlUtil.addChild(doc, r, "Type", resource.getType());
				XmlUtil.addChild(doc, r, "Name", resource.getName());
			}
		}
		XmlUtil.addList(doc, e, "Applications", "Application", requiredApplications);
		return e;
	}
}
