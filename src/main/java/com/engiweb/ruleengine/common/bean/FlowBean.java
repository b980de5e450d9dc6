/*
 * Holds one rule flow as a mutable bean: an id, a name and the flow context, event type and
 * application it belongs to, read and written only through plain getters and setters.
 */
package com.engiweb.ruleengine.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/** A rule flow (table rule_flow). */
public class FlowBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	/**
	 * Refers to the flow context by its numeric id only; no context object is loaded or checked
	 * here.
	 */
	private Long flowContext_id;
	private String flowEventType_name;
	private String application_name;


	public Long getId() {
		return id;
	}

	/**
	 * Each setter stores the value as given with no check, so any field may be null.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getFlowContext_id() {
		return flowContext_id;
	}

	public void setFlowContext_id(Long flowContext_id) {
		this.flowContext_id = flowContext_id;
	}

	public String getFlowEventType_name() {
		return flowEventType_name;
	}

	public void setFlowEventType_name(String flowEventType_name) {
		this.flowEventType_name = flowEventType_name;
	}

	public String getApplication_name() {
		return application_name;
	}

	public void setApplication_name(String application_name) {
		this.application_name = application_name;
	}

}
