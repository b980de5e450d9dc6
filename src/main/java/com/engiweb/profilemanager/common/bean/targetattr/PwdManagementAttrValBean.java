/*
 * Holds one stored value for an account attribute, linked to its account by pwdManagement_id and
 * to its key by name.
 */
package com.engiweb.profilemanager.common.bean.targetattr;

import com.engiweb.pm.web.bean.AbstractBean;

/** The value of an account attribute (table pwdmanagement_attr_val). */
public class PwdManagementAttrValBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long pwdManagement_id;
	/**
	 * The key is referenced by name, not id, so matching a PwdCfgAttrKeyBean means comparing this
	 * string with that bean's name field.
	 */
	private String pwdCfgAttrKey_name;
	private String value;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPwdManagement_id() {
		return pwdManagement_id;
	}

	public void setPwdManagement_id(Long pwdManagement_id) {
		this.pwdManagement_id = pwdManagement_id;
	}

	public String getPwdCfgAttrKey_name() {
		return pwdCfgAttrKey_name;
	}

	public void setPwdCfgAttrKey_name(String pwdCfgAttrKey_name) {
		this.pwdCfgAttrKey_name = pwdCfgAttrKey_name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
