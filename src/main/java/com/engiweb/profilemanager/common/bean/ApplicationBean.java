/*
 * Holds one application row with its state, account configuration id and name, target id and two
 * sync fields, and identifies beans by id for equals and hashCode.
 */
package com.engiweb.profilemanager.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** An application (table application). */
public class ApplicationBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String description;
	private Long state;
	private Long pwdcfg_id;
	private String pwdcfg_name;
	private Long target_id;
	private Long target_sync;
	private Long syncDisable;

	public ApplicationBean() {
	}

	/**
	 * The primitive long is boxed into the Long id, so a bean built this way never starts with a
	 * null id.
	 */
	public ApplicationBean(long id) {
		this.id = id;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getState() {
		return state;
	}

	public void setState(Long state) {
		this.state = state;
	}

	public Long getPwdcfg_id() {
		return pwdcfg_id;
	}

	public void setPwdcfg_id(Long pwdcfg_id) {
		this.pwdcfg_id = pwdcfg_id;
	}

	public String getPwdcfg_name() {
		return pwdcfg_name;
	}

	public void setPwdcfg_name(String pwdcfg_name) {
		this.pwdcfg_name = pwdcfg_name;
	}

	public Long getTarget_id() {
		return target_id;
	}

	public void setTarget_id(Long target_id) {
		this.target_id = target_id;
	}

	public Long getTarget_sync() {
		return target_sync;
	}

	public void setTarget_sync(Long target_sync) {
		this.target_sync = target_sync;
	}

	public Long getSyncDisable() {
		return syncDisable;
	}

	public void setSyncDisable(Long syncDisable) {
		this.syncDisable = syncDisable;
	}

	/** Beans with an id are equal when their ids are; without an id only to themselves. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// The instanceof test also lets a subclass instance with the same id compare equal; a bean
		// whose own id is null returns false here even against another id-less bean.
		if (!(o instanceof ApplicationBean) || id == null) {
			return false;
		}
		return id.equals(((ApplicationBean) o).id);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes, and an id-less bean falls back to its
		// identity hash. Setting the id after the bean is in a hash set or map changes its hash,
		// so it can no longer be found there.
		return id != null ? id.hashCode() : System.identityHashCode(this);
	}

}
