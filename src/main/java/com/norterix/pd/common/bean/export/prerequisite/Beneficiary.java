/*
 * Holds the OU codes, OU types and user types of a beneficiary scope as three string lists.
 * ActivityPrerequisite.toXml reads them through the getters and passes them to OuScope, which
 * writes them as OUCodes, OUTypes and UserTypes.
 */
package com.norterix.pd.common.bean.export.prerequisite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Organizational units, unit types and user types a beneficiary scope requires.
 */
public class Beneficiary implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The lists start empty, not null, so a new Beneficiary still makes OuScope write all three
	 * groups.
	 */
	private List<String> ouCodes = new ArrayList<String>();
	private List<String> ouTypes = new ArrayList<String>();
	private List<String> userTypes = new ArrayList<String>();

	public Beneficiary() {
	}

	public List<String> getOuCodes() {
		return ouCodes;
	}

	public void setOuCodes(List<String> ouCodes) {
		this.ouCodes = ouCodes;
	}

	public List<String> getOuTypes() {
		return ouTypes;
	}

	public void setOuTypes(List<String> ouTypes) {
		this.ouTypes = ouTypes;
	}

	public List<String> getUserTypes() {
		return userTypes;
	}

	public void setUserTypes(List<String> userTypes) {
		this.userTypes = userTypes;
	}
}
