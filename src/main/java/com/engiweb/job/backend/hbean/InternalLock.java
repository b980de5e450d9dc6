package com.engiweb.job.backend.hbean;

import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;
import java.util.Date;

/**
 * Table INTERNAL_LOCK: one row per named lock. Updating the row inside a transaction holds the
 * row lock until that transaction ends, so concurrent runs serialise on it.
 */
public class InternalLock extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private Date lastModTime;

	@Override
	public Serializable getKey() {
		// An id that is null, 0 or negative gives a null key. Job and JobProperty use the same
		// rule.
		return (id == null || id.longValue() < 1) ? null : id;
	}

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

	public Date getLastModTime() {
		return lastModTime;
	}

	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}
}
