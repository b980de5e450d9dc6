/*
 * One key and value pair linked to a functionality as required data, held both as an id string and
 * as a CfgFunctionality reference, with Long type, required and selected settings.
 */
package com.norterix.pd.backend.hbean.contract;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * Required data a functionality offers by default.
 */
public class CfgRequiredData extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id and the functionality reference are set separately, and neither setter updates the
	 * other, so callers keep them matching.
	 */
	private String idFunctionality;
	private CfgFunctionality functionality;
	private String key;
	private String value;
	/**
	 * These Long settings may be null, and auto-unboxing a null one throws NullPointerException.
	 */
	private Long type;
	private Long required;
	private Long selected;

	public CfgRequiredData() {
	}

	public String getIdFunctionality() {
		return idFunctionality;
	}

	public void setIdFunctionality(String idFunctionality) {
		this.idFunctionality = idFunctionality;
	}

	public CfgFunctionality getFunctionality() {
		return functionality;
	}

	public void setFunctionality(CfgFunctionality functionality) {
		this.functionality = functionality;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Long getRequired() {
		return required;
	}

	public void setRequired(Long required) {
		this.required = required;
	}

	public Long getSelected() {
		return selected;
	}

	public void setSelected(Long selected) {
		this.selected = selected;
	}
}
