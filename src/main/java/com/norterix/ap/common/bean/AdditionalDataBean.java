/*
 * Carries one named string value together with an id and five free string slots; every getter
 * returns exactly what its setter last stored, with no defaults, conversion or checks.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;

/**
 * A name/value datum attached to a request (account name, password, ...).
 */
public class AdditionalDataBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so it stays null until setId is called.
	 */
	private Long id;
	private String name;
	private String value;
	/**
	 * The five attr slots are plain strings with no meaning assigned in this class, and each is
	 * independent of name and value.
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
