/*
 * Carries one resource restriction as a plain mutable bean built on AbstractBean. Each field has a
 * paired getter and setter that store and return the value unchanged, with no validation, copying
 * or derived values. Every field is a wrapper or string type, so any of them can be null, and each
 * stays null until its setter runs.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/**
 * A resource (application, org unit, job role, ...) a role of a request is restricted to.
 */
public class SwimResourceBean extends AbstractBean {

	/**
	 * Kept at 1L so serialized instances stay readable; changing it makes Java reject streams
	 * written with the old value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A wrapper Long rather than long, so an unset identifier reads as null instead of zero.
	 */
	private Long id;
	private Long resource;
	private String resourceName;
	private String resourceCode;
	private Long internalResource;
	private Long entitlement;
	private Long operation;
	private Long status;
	/**
	 * The five attribute strings carry no rule in this class; it only stores whatever callers put
	 * in them.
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

	public Long getResource() {
		return resource;
	}

	public void setResource(Long resource) {
		this.resource = resource;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public Long getInternalResource() {
		return internalResource;
	}

	public void setInternalResource(Long internalResource) {
		this.internalResource = internalResource;
	}

	public Long getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Long entitlement) {
		this.entitlement = entitlement;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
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
}
