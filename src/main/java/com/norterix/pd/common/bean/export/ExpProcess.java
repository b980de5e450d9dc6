/*
 * Holds one process's exported form: name, context, description, type, status and timing values,
 * the e-mail and SMS notification settings, priority and expiration settings, an optional
 * Prerequisite, and lists of languages, labels and activities. Setters store values unchecked and
 * the lists start empty. toXml turns the bean into a Process element, appending one child per
 * setting in a fixed order and then the nested prerequisite, languages, labels and activities;
 * calculateId is the one field it never writes.
 */
package com.norterix.pd.common.bean.export;

import com.norterix.pd.common.bean.export.activity.Activity;
import com.norterix.pd.common.bean.export.label.Label;
import com.norterix.pd.common.bean.export.language.XmlLanguage;
import com.norterix.pd.common.bean.export.prerequisite.Prerequisite;
import com.norterix.pd.common.xml.XmlExportable;
import com.norterix.pd.common.xml.XmlUtil;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exported process: its settings, prerequisites, languages, labels and activities.
 */
public class ExpProcess implements Serializable, XmlExportable {

	/**
	 * Fixed serialization version for Serializable; changing it breaks reading instances
	 * serialized with the old value.
	 */
	private static final long serialVersionUID = 1L;

	private String processName;
	private String context;
	private String description;
	/**
	 * processType, processStatus and extendedEscalation are boxed Longs written to XML as given.
	 */
	private Long processType;
	private Long processStatus;
	private Long extendedEscalation;
	/**
	 * creationDate and updateTime are mutable java.sql.Timestamp instances shared with callers
	 * through the getter and setter.
	 */
	private Timestamp creationDate;
	/**
	 * updatable, expirationAction and notificationEnable are boxed Longs; none is checked against
	 * the others.
	 */
	private Long updatable;
	private Timestamp updateTime;
	private Long expirationAction;
	private Long notificationEnable;
	/**
	 * The e-mail block runs from here to cfgTemplateNameEMAIL; the SMS block below repeats the
	 * same eight settings with an SMS suffix.
	 */
	private Long cfgNotificationEMAIL;
	private Long cfgApproversEMAIL;
	private Long cfgFixedNotifyEMAIL;
	private Long cfgRequestedByEMAIL;
	private Long cfgRequestedForEMAIL;
	/**
	 * The fixed notify list is one String, not a list; the bean does not split or validate it.
	 */
	private String cfgFixedNotifyListEMAIL;
	private Long cfgTemplateTypeEMAIL;
	private String cfgTemplateNameEMAIL;
	private Long cfgNotificationSMS;
	private Long cfgApproversSMS;
	private Long cfgFixedNotifySMS;
	private Long cfgRequestedBySMS;
	private Long cfgRequestedForSMS;
	private String cfgFixedNotifyListSMS;
	private Long cfgTemplateTypeSMS;
	private String cfgTemplateNameSMS;
	/**
	 * cfgPriority and priorityOverrideEnable are separate values; the bean does not apply the
	 * override itself.
	 */
	private Long cfgPriority;
	private String cfgExpirationProcess;
	private Long priorityOverrideEnable;
	/**
	 * May be null; toXml then writes a default-constructed Prerequisite in its place without
	 * storing it here.
	 */
	private Prerequisite prerequisite;
	/**
	 * The three lists start empty; their setters keep the caller's reference, so later changes to
	 * that list appear in the export.
	 */
	private List<XmlLanguage> languages = new ArrayList<XmlLanguage>();
	private List<Label> labels = new ArrayList<Label>();
	private List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Not written by toXml, so it stays out of the exported XML.
	 */
	private Long calculateId;

	public ExpProcess() {
	}

	/**
	 * Sets only the name; every other field stays null and the lists stay empty.
	 */
	public ExpProcess(String processName) {
		this.processName = processName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getProcessType() {
		return processType;
	}

	public void setProcessType(Long processType) {
		this.processType = processType;
	}

	public Long getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(Long processStatus) {
		this.processStatus = processStatus;
	}

	public Long getExtendedEscalation() {
		return extendedEscalation;
	}

	public void setExtendedEscalation(Long extendedEscalation) {
		this.extendedEscalation = extendedEscalation;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public Long getUpdatable() {
		return updatable;
	}

	public void setUpdatable(Long updatable) {
		this.updatable = updatable;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	public Long getExpirationAction() {
		return expirationAction;
	}

	public void setExpirationAction(Long expirationAction) {
		this.expirationAction = expirationAction;
	}

	public Long getNotificationEnable() {
		return notificationEnable;
	}

	public void setNotificationEnable(Long notificationEnable) {
		this.notificationEnable = notificationEnable;
	}

	public Long getCfgNotificationEMAIL() {
		return cfgNotificationEMAIL;
	}

	public void setCfgNotificationEMAIL(Long cfgNotificationEMAIL) {
		this.cfgNotificationEMAIL = cfgNotificationEMAIL;
	}

	public Long getCfgApproversEMAIL() {
		return cfgApproversEMAIL;
	}

	public void setCfgApproversEMAIL(Long cfgApproversEMAIL) {
		this.cfgApproversEMAIL = cfgApproversEMAIL;
	}

	public Long getCfgFixedNotifyEMAIL() {
		return cfgFixedNotifyEMAIL;
	}

	public void setCfgFixedNotifyEMAIL(Long cfgFixedNotifyEMAIL) {
		this.cfgFixedNotifyEMAIL = cfgFixedNotifyEMAIL;
	}

	public Long getCfgRequestedByEMAIL() {
		return cfgRequestedByEMAIL;
	}

	public void setCfgRequestedByEMAIL(Long cfgRequestedByEMAIL) {
		this.cfgRequestedByEMAIL = cfgRequestedByEMAIL;
	}

	public Long getCfgRequestedForEMAIL() {
		return cfgRequestedForEMAIL;
	}

	public void setCfgRequestedForEMAIL(Long cfgRequestedForEMAIL) {
		this.cfgRequestedForEMAIL = cfgRequestedForEMAIL;
	}

	public String getCfgFixedNotifyListEMAIL() {
		return cfgFixedNotifyListEMAIL;
	}

	public void setCfgFixedNotifyListEMAIL(String cfgFixedNotifyListEMAIL) {
		this.cfgFixedNotifyListEMAIL = cfgFixedNotifyListEMAIL;
	}

	public Long getCfgTemplateTypeEMAIL() {
		return cfgTemplateTypeEMAIL;
	}

	public void setCfgTemplateTypeEMAIL(Long cfgTemplateTypeEMAIL) {
		this.cfgTemplateTypeEMAIL = cfgTemplateTypeEMAIL;
	}

	public String getCfgTemplateNameEMAIL() {
		return cfgTemplateNameEMAIL;
	}

	public void setCfgTemplateNameEMAIL(String cfgTemplateNameEMAIL) {
		this.cfgTemplateNameEMAIL = cfgTemplateNameEMAIL;
	}

	public Long getCfgNotificationSMS() {
		return cfgNotificationSMS;
	}

	public void setCfgNotificationSMS(Long cfgNotificationSMS) {
		this.cfgNotificationSMS = cfgNotificationSMS;
	}

	public Long getCfgApproversSMS() {
		return cfgApproversSMS;
	}

	public void setCfgApproversSMS(Long cfgApproversSMS) {
		this.cfgApproversSMS = cfgApproversSMS;
	}

	public Long getCfgFixedNotifySMS() {
		return cfgFixedNotifySMS;
	}

	public void setCfgFixedNotifySMS(Long cfgFixedNotifySMS) {
		this.cfgFixedNotifySMS = cfgFixedNotifySMS;
	}

	public Long getCfgRequestedBySMS() {
		return cfgRequestedBySMS;
	}

	public void setCfgRequestedBySMS(Long cfgRequestedBySMS) {
		this.cfgRequestedBySMS = cfgRequestedBySMS;
	}

	public Long getCfgRequestedForSMS() {
		return cfgRequestedForSMS;
	}

	public void setCfgRequestedForSMS(Long cfgRequestedForSMS) {
		this.cfgRequestedForSMS = cfgRequestedForSMS;
	}

	public String getCfgFixedNotifyListSMS() {
		return cfgFixedNotifyListSMS;
	}

	public void setCfgFixedNotifyListSMS(String cfgFixedNotifyListSMS) {
		this.cfgFixedNotifyListSMS = cfgFixedNotifyListSMS;
	}

	public Long getCfgTemplateTypeSMS() {
		return cfgTemplateTypeSMS;
	}

	public void setCfgTemplateTypeSMS(Long cfgTemplateTypeSMS) {
		this.cfgTemplateTypeSMS = cfgTemplateTypeSMS;
	}

	public String getCfgTemplateNameSMS() {
		return cfgTemplateNameSMS;
	}

	public void setCfgTemplateNameSMS(String cfgTemplateNameSMS) {
		this.cfgTemplateNameSMS = cfgTemplateNameSMS;
	}

	public Long getCfgPriority() {
		return cfgPriority;
	}

	public void setCfgPriority(Long cfgPriority) {
		this.cfgPriority = cfgPriority;
	}

	public String getCfgExpirationProcess() {
		return cfgExpirationProcess;
	}

	public void setCfgExpirationProcess(String cfgExpirationProcess) {
		this.cfgExpirationProcess = cfgExpirationProcess;
	}

	public Long getPriorityOverrideEnable() {
		return priorityOverrideEnable;
	}

	public void setPriorityOverrideEnable(Long priorityOverrideEnable) {
		this.priorityOverrideEnable = priorityOverrideEnable;
	}

	public Prerequisite getPrerequisite() {
		return prerequisite;
	}

	public void setPrerequisite(Prerequisite prerequisite) {
		this.prerequisite = prerequisite;
	}

	/**
	 * Returns the live list, so callers can add languages without calling the setter.
	 */
	public List<XmlLanguage> getLanguages() {
		return languages;
	}

	/**
	 * Replaces the list reference; a null passed here reaches XmlUtil.addBeans unchanged when
	 * toXml runs.
	 */
	public void setLanguages(List<XmlLanguage> languages) {
		this.languages = languages;
	}

	public List<Label> getLabels() {
		return labels;
	}

	public void setLabels(List<Label> labels) {
		this.labels = labels;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	public void setActivities(List<Activity> activities) {
		this.activities = activities;
	}

	public Long getCalculateId() {
		return calculateId;
	}

	public void setCalculateId(Long calculateId) {
		this.calculateId = calculateId;
	}

	/**
	 * Writes the Process element with its 34 children in the order ProcessExportHome.getExpProcess
	 * reads them.
	 */
	public Element toXml(Document doc) {
		Element e = doc.createElement("Process");
		// The 30 addChild calls pass String, Long or Timestamp values to the matching
		// XmlUtil.addChild overloads; the order of these lines is the order of the children in the
		// output.
		XmlUtil.addChild(doc, e, "ProcessName", processName);
		XmlUtil.addChild(doc, e, "Context", context);
		XmlUtil.addChild(doc, e, "Description", description);
		XmlUtil.addChild(doc, e, "ProcessType", processType);
		XmlUtil.addChild(doc, e, "ProcessStatus", processStatus);
		XmlUtil.addChild(doc, e, "ExtendedEscalation", extendedEscalation);
		// Timestamps go through the same helper as the strings and numbers; how a Timestamp
		// becomes text is decided in XmlUtil.
		XmlUtil.addChild(doc, e, "CreationDate", creationDate);
		XmlUtil.addChild(doc, e, "Updatable", updatable);
		XmlUtil.addChild(doc, e, "UpdateTime", updateTime);
		XmlUtil.addChild(doc, e, "ExpirationAction", expirationAction);
		XmlUtil.addChild(doc, e, "NotificationEnable", notificationEnable);
		XmlUtil.addChild(doc, e, "CfgNotificationEMAIL", cfgNotificationEMAIL);
		XmlUtil.addChild(doc, e, "CfgApproversEMAIL", cfgApproversEMAIL);
		XmlUtil.addChild(doc, e, "CfgFixedNotifyEMAIL", cfgFixedNotifyEMAIL);
		XmlUtil.addChild(doc, e, "CfgRequestedByEMAIL", cfgRequestedByEMAIL);
		XmlUtil.addChild(doc, e, "CfgRequestedForEMAIL", cfgRequestedForEMAIL);
		XmlUtil.addChild(doc, e, "CfgFixedNotifyListEMAIL", cfgFixedNotifyListEMAIL);
		XmlUtil.addChild(doc, e, "CfgTemplateTypeEMAIL", cfgTemplateTypeEMAIL);
		XmlUtil.addChild(doc, e, "CfgTemplateNameEMAIL", cfgTemplateNameEMAIL);
		XmlUtil.addChild(doc, e, "CfgNotificationSMS", cfgNotificationSMS);
		XmlUtil.addChild(doc, e, "CfgApproversSMS", cfgApproversSMS);
		XmlUtil.addChild(doc, e, "CfgFixedNotifySMS", cfgFixedNotifySMS);
		XmlUtil.addChild(doc, e, "CfgRequestedBySMS", cfgRequestedBySMS);
		XmlUtil.addChild(doc, e, "CfgRequestedForSMS", cfgRequestedForSMS);
		XmlUtil.addChild(doc, e, "CfgFixedNotifyListSMS", cfgFixedNotifyListSMS);
		XmlUtil.addChild(doc, e, "CfgTemplateTypeSMS", cfgTemplateTypeSMS);
		XmlUtil.addChild(doc, e, "CfgTemplateNameSMS", cfgTemplateNameSMS);
		// Adding a setting means adding a field, its accessors and a line here at the position the
		// reader expects, since children are matched by sequence.
		XmlUtil.addChild(doc, e, "CfgPriority", cfgPriority);
		XmlUtil.addChild(doc, e, "CfgExpirationProcess", cfgExpirationProcess);
		XmlUtil.addChild(doc, e, "PriorityOverrideEnable", priorityOverrideEnable);
		// A null prerequisite is replaced by a new Prerequisite only for this call, so the 31st
		// child is always present and the field itself stays null.
		e.appendChild((prerequisite == null ? new Prerequisite() : prerequisite).toXml(doc));
		// The three lists follow under the wrapper names Languages, Labels and Activities, in that
		// order, after the prerequisite, making children 32 to 34.
		XmlUtil.addBeans(doc, e, "Languages", languages);
		XmlUtil.addBeans(doc, e, "Labels", labels);
		XmlUtil.addBeans(doc, e, "Activities", activities);
		// doc.createElement leaves the element unattached; the caller appends the returned element
		// where it belongs.
		return e;
	}
}
