/*
 * Holds a functionality's name, description, numeric type and escalation settings, a sub-process
 * context string, an updated value and an update timestamp. All fields start null and the setters
 * store values as given, so keeping updated and updateTime consistent rests with the caller.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;
import java.sql.Timestamp;

/**
 * Functionality; the fields mirror CfgFunctionality.
 */
public class CfgFunctionalityBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	/**
	 * Boxed numeric settings: null until set, and unboxing a null one throws NullPointerException.
	 */
	private Long functionalityType;
	private Long escalationAccept;
	private Long escalationGen;
	private String subProcessContext;
	private Long updated;
	/**
	 * java.sql.Timestamp is mutable, and the getter and setter hand over the same instance, so
	 * changing the returned object changes this bean.
	 */
	private Timestamp updateTime;

	public CfgFunctionalityBean() {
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

	public Long getFunctionalityType() {
		return functionalityType;
	}

	public void setFunctionalityType(Long functionalityType) {
		this.functionalityType = functionalityType;
	}

	public Long getEscalationAccept() {
		return escalationAccept;
	}

	public void setEscalationAccept(Long escalationAccept) {
		this.escalationAccept = escalationAccept;
	}

	public Long getEscalationGen() {
		return escalationGen;
	}

	public void setEscalationGen(Long escalationGen) {
		this.escalationGen = escalationGen;
	}

	public String getSubProcessContext() {
		return subProcessContext;
	}

	public void setSubProcessContext(String subProcessContext) {
		this.subProcessContext = subProcessContext;
	}

	public Long getUpdated() {
		return updated;
	}

	public void setUpdated(Long updated) {
		this.updated = updated;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}
}
