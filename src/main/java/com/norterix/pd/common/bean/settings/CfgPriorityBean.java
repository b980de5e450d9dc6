/*
 * Holds one priority setting as three value/unit pairs: one for the priority itself, one for the
 * reminder start and one for the reminder frequency. It also carries a type and its own email and
 * SMS notification beans. Each value is only meaningful with its matching unit, yet the class sets
 * and reads the two separately and never checks that both are present. Nested notification beans
 * are stored and returned by reference.
 */
package com.norterix.pd.common.bean.settings;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Workflow priority settings; the fields mirror CfgPriority.
 */
public class CfgPriorityBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long type;
	/**
	 * priorityValue and priorityUnit form a pair, so setting only one of them leaves the other
	 * null.
	 */
	private Long priorityValue;
	private Long priorityUnit;
	private Long reminderStartValue;
	private Long reminderStartUnit;
	/**
	 * This value/unit pair is separate from the reminderStart pair, so the two pairs may use
	 * different units.
	 */
	private Long reminderFrequencyValue;
	private Long reminderFrequencyUnit;
	/**
	 * Kept separate from the notification beans on a CfgProcessBean. If the same instance is set
	 * in both places, changes made through either holder are shared.
	 */
	private CfgNotificationBean cfgNotificationEMAIL;
	private CfgNotificationBean cfgNotificationSMS;

	public CfgPriorityBean() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getPriorityValue() {
		return priorityValue;
	}

	public void setPriorityValue(Long priorityValue) {
		this.priorityValue = priorityValue;
	}

	public Long getPriorityUnit() {
		return priorityUnit;
	}

	public void setPriorityUnit(Long priorityUnit) {
		this.priorityUnit = priorityUnit;
	}

	public Long getReminderStartValue() {
		return reminderStartValue;
	}

	public void setReminderStartValue(Long reminderStartValue) {
		this.reminderStartValue = reminderStartValue;
	}

	public Long getReminderStartUnit() {
		return reminderStartUnit;
	}

	public void setReminderStartUnit(Long reminderStartUnit) {
		this.reminderStartUnit = reminderStartUnit;
	}

	public Long getReminderFrequencyValue() {
		return reminderFrequencyValue;
	}

	public void setReminderFrequencyValue(Long reminderFrequencyValue) {
		this.reminderFrequencyValue = reminderFrequencyValue;
	}

	public Long getReminderFrequencyUnit() {
		return reminderFrequencyUnit;
	}

	public void setReminderFrequencyUnit(Long reminderFrequencyUnit) {
		this.reminderFrequencyUnit = reminderFrequencyUnit;
	}

	public CfgNotificationBean getCfgNotificationEMAIL() {
		return cfgNotificationEMAIL;
	}

	public void setCfgNotificationEMAIL(CfgNotificationBean cfgNotificationEMAIL) {
		this.cfgNotificationEMAIL = cfgNotificationEMAIL;
	}

	public CfgNotificationBean getCfgNotificationSMS() {
		return cfgNotificationSMS;
	}

	public void setCfgNotificationSMS(CfgNotificationBean cfgNotificationSMS) {
		this.cfgNotificationSMS = cfgNotificationSMS;
	}
}
