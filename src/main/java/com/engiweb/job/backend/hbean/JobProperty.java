/*
 * One name/value pair belonging to a JOB row through jobId; JobDAO saves and lists them per job,
 * and PollingJob passes them to the job it runs.
 */
package com.engiweb.job.backend.hbean;

import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;

/**
 * Table JOB_PROPERTY: a name/value property of a queued job.
 */
public class JobProperty extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long jobId;
	private String name;
	private String value;

	public JobProperty() {
	}

	/**
	 * The id stays null, so getKey returns null for a pair built here until an id is assigned.
	 */
	public JobProperty(Long jobId, String name, String value) {
		this.jobId = jobId;
		this.name = name;
		this.value = value;
	}

	@Override
	public Serializable getKey() {
		return (id == null || id.longValue() < 1) ? null : id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "JobProperty[" + name + "=" + value + "]";
	}
}
