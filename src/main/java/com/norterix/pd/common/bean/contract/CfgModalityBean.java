/*
 * Holds a modality's name, a numeric counter and a description; all start null and the setters
 * apply no checks.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Modality (GEN, AUTH, EXE).
 */
public class CfgModalityBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String mname;
	/**
	 * The counter is only stored here; nothing in the bean increments or bounds it.
	 */
	private Long counter;
	private String description;

	public CfgModalityBean() {
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public Long getCounter() {
		return counter;
	}

	public void setCounter(Long counter) {
		this.counter = counter;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
