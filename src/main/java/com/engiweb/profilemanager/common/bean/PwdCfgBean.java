package com.engiweb.profilemanager.common.bean;

import java.util.HashMap;
import java.util.Map;

import com.engiweb.pm.web.bean.AbstractBean;

/** An account configuration (table pwdcfg): the kind of account an application provisions. */
public class PwdCfgBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String description;
	private Long pwdPolicy_id;
	private Long sync;
	private Long userAccountCardinality;
	/**
	 * Entries are only added or replaced, never removed, so a mode stays for the life of the bean
	 * once set.
	 */
	private final Map<String, Integer> operators = new HashMap<String, Integer>();

	/**
	 * Sets a search value with its comparison mode: 3 like, 9 different from; any other mode
	 * compares for equality.
	 */
	public void setAttribute(String name, Object value, int operator) {
		setAttribute(name, value);
		// Modes are keyed by lower-cased name, so getOperator ignores case. setAttribute(name,
		// value) without a mode leaves any earlier mode in place.
		operators.put(name.toLowerCase(), operator);
	}

	/** The comparison mode set for the attribute, null when set without one. */
	public Integer getOperator(String name) {
		// A null name throws here.
		return operators.get(name.toLowerCase());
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

	public Long getPwdPolicy_id() {
		return pwdPolicy_id;
	}

	public void setPwdPolicy_id(Long pwdPolicy_id) {
		this.pwdPolicy_id = pwdPolicy_id;
	}

	public Long getSync() {
		return sync;
	}

	public void setSync(Long sync) {
		this.sync = sync;
	}

	public Long getUserAccountCardinality() {
		return userAccountCardinality;
	}

	public void setUserAccountCardinality(Long userAccountCardinality) {
		this.userAccountCardinality = userAccountCardinality;
	}
}
