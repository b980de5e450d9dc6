/*
 * Holds one priority as three number/unit pairs, for the priority time, the reminder start and the
 * reminder frequency, plus two separate CfgNotification settings. Each pair has to be read
 * together, because the number alone has no scale. getKey gives back the id only when it is
 * positive.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * Workflow priority: its expiry and reminder timing and the notifications sent for it.
 */
public class CfgPriority extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * A bare Long. What each type number means is not decoded in this class.
	 */
	private Long type;
	/**
	 * Read together with priorityUnit, which gives the scale of this number.
	 */
	private Long priorityValue;
	private Long priorityUnit;
	/**
	 * Read together with reminderStartUnit.
	 */
	private Long reminderStartValue;
	private Long reminderStartUnit;
	/**
	 * Read together with reminderFrequencyUnit.
	 */
	private Long reminderFrequencyValue;
	private Long reminderFrequencyUnit;
	/**
	 * The EMAIL and SMS settings are separate objects that are set one by one, so either may be
	 * null while the other is present.
	 */
	private CfgNotification cfgNotificationEMAIL;
	private CfgNotification cfgNotificationSMS;

	public CfgPriority() {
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

	public CfgNotification getCfgNotificationEMAIL() {
		return cfgNotificationEMAIL;
	}

	public void setCfgNotificationEMAIL(CfgNotification cfgNotificationEMAIL) {
		this.cfgNotificationEMAIL = cfgNotificationEMAIL;
	}

	public CfgNotification getCfgNotificationSMS() {
		return cfgNotificationSMS;
	}

	public void setCfgNotificationSMS(CfgNotification cfgNotificationSMS) {
		this.cfgNotificationSMS = cfgNotificationSMS;
	}

	/**
	 * A null id or one below 1 gives a null key, so a priority with id 0 counts as unsaved.
	 */
	@Override
	public Serializable getKey() {
		// ids below 1 yield no key
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}
}
