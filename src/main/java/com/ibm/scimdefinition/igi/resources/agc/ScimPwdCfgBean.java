package com.ibm.scimdefinition.igi.resources.agc;

/**
 * Account configuration (target) a user may get an account on.
 */
public class ScimPwdCfgBean {

	/**
	 * Long id, null until set; name is free text.
	 */
	private Long id;
	private String name;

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
}
