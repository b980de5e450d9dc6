/*
 * Holds one row of an external user repository in fixed generic slots: five strings, two numbers,
 * two dates and a flag, plus the code, the ids and a column-to-field name map. The map tells a
 * reader which field name each generic column stands for. No method of the bean reads the map
 * itself.
 */
package com.engiweb.profilemanager.common.bean;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.engiweb.pm.web.bean.AbstractBean;

/**
 * A row of an external user repository (table usr_erc). The generic columns are mapped to field
 * names by the repository's external_mapping rows: getMappedColumns gives column -> field.
 */
public class UsrErcBean extends AbstractBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long repository_id;
	private String code;
	/**
	 * attr1 to attr5, num1, num2, date1, date2 and flag1 carry no meaning of their own; it comes
	 * only from the mappedColumns entries for this row's repository.
	 */
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;
	private Long num1;
	private Long num2;
	private Date date1;
	private Date date2;
	private Boolean flag1;
	/**
	 * Starts as an empty LinkedHashMap, so callers can put entries without a null check. Iteration
	 * follows insertion order, e.g. attr1 before num1 if they were added in that order.
	 */
	private Map<String, String> mappedColumns = new LinkedHashMap<String, String>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRepository_id() {
		return repository_id;
	}

	public void setRepository_id(Long repository_id) {
		this.repository_id = repository_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public Long getNum1() {
		return num1;
	}

	public void setNum1(Long num1) {
		this.num1 = num1;
	}

	public Long getNum2() {
		return num2;
	}

	public void setNum2(Long num2) {
		this.num2 = num2;
	}

	public Date getDate1() {
		return date1;
	}

	public void setDate1(Date date1) {
		this.date1 = date1;
	}

	public Date getDate2() {
		return date2;
	}

	public void setDate2(Date date2) {
		this.date2 = date2;
	}

	public Boolean getFlag1() {
		return flag1;
	}

	public void setFlag1(Boolean flag1) {
		this.flag1 = flag1;
	}

	public Map<String, String> getMappedColumns() {
		// Returns the live map, not a copy, so puts on the result change this bean.
		return mappedColumns;
	}

	public void setMappedColumns(Map<String, String> mappedColumns) {
		// Replaces the map outright; passing null drops the empty default, and later
		// getMappedColumns calls then return null.
		this.mappedColumns = mappedColumns;
	}
}
