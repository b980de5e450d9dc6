/*
 * Ties one localization code to a map of message beans.
 */
package com.norterix.pd.common.bean.localization;

import com.engiweb.toolkit.common.FrontendBean;
import java.util.HashMap;
import java.util.Map;

/**
 * Localization code with its messages keyed by language name.
 */
public class LocalizationStructureBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * A HashMap holds at most one message per key, so putting a second message under the same key
	 * replaces the first. The setter stores the caller's map reference.
	 */
	private Map<String, I18NMessageBean> codeMapLanguages = new HashMap<String, I18NMessageBean>();

	public LocalizationStructureBean() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Map<String, I18NMessageBean> getCodeMapLanguages() {
		return codeMapLanguages;
	}

	public void setCodeMapLanguages(Map<String, I18NMessageBean> codeMapLanguages) {
		this.codeMapLanguages = codeMapLanguages;
	}
}
