/*
 * Holds one right value of an entitlement: the service attribute it sets, by id with a copied
 * name, the value as a String and a numeric valueType, all through plain accessors.
 */
package com.engiweb.profilemanager.common.bean.entitlement;

import com.engiweb.pm.web.bean.AbstractBean;

/** A right value an entitlement grants (table entitlement_service). */
public class EntitlementServiceBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long serviceAttribute_id;
	private String serviceAttribute_name;
	/**
	 * The value is always kept as text; valueType is a separate Long, and nothing here converts or
	 * checks one against the other.
	 */
	private String value;
	private Long valueType;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getServiceAttribute_id() {
		return serviceAttribute_id;
	}

	public void setServiceAttribute_id(Long serviceAttribute_id) {
		this.serviceAttribute_id = serviceAttribute_id;
	}

	public String getServiceAttribute_name() {
		return serviceAttribute_name;
	}

	public void setServiceAttribute_name(String serviceAttribute_name) {
		this.serviceAttribute_name = serviceAttribute_name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getValueType() {
		return valueType;
	}

	public void setValueType(Long valueType) {
		this.valueType = valueType;
	}

}
