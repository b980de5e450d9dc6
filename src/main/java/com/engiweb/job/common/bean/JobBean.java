/*
 * Plain serializable holder for one job row. Each field has a getter and setter that store and
 * return the value as is, with no checks and no defaults.
 */
package com.engiweb.job.common.bean;

import java.io.Serializable;

/**
 * A row of the job table as the callers see it. state: see JobStatus (0 = queued);
 * fixedDate: the earliest time a queued job may run; cronRespawn: when set, the job is queued
 * again after it ends.
 */
public class JobBean implements Serializable {

	/**
	 * Java serialization compares this value when a JobBean is read back; it stays 1 however the
	 * fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null, including the Long ones, so callers must check for null before
	 * unboxing state or runnable.
	 */
	private Long id;
	private String name;
	private String description;
	private String className;
	private String application;
	private Long operation;
	private Long state;
	private Long runnable;
	/**
	 * The three Date fields are stored and returned by reference, so changing a Date taken from a
	 * getter also changes this bean.
	 */
	private java.util.Date startTime;
	private java.util.Date endTime;
	private java.util.Date fixedDate;
	private String cronRespawn;
	private String error;
	/**
	 * attr1 to attr5 are free text slots that this class gives no meaning or format.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public Long getRunnable() {
		return runnable;
	}

	public void setRunnable(Long runnable) {
		this.runnable = runnable;
	}

	public java.util.Date getStartTime() {
		return startTime;
	}

	public void setStartTime(java.util.Date startTime) {
		this.startTime = startTime;
	}

	public java.util.Date getEndTime() {
		return endTime;
	}

	public void setEndTime(java.util.Date endTime) {
		this.endTime = endTime;
	}

	public java.util.Date getFixedDate() {
		return fixedDate;
	}

	public void setFixedDate(java.util.Date fixedDate) {
		this.fixedDate = fixedDate;
	}

	public String getCronRespawn() {
		return cronRespawn;
	}

	public void setCronRespawn(String cronRespawn) {
		this.cronRespawn = cronRespawn;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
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
	 * Prints only id, name, className and state. Description, dates, error and the attr fields are
	 * left out, and a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "JobBean[id=" + id + ", name=" + name + ", className=" + className + ", state=" + state + "]";
	}
}
