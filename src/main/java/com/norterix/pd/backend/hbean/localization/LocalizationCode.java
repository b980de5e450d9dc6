/*
 * A localization key identified by its code text, with Long type and usage settings and three sets
 * of linked I18nMessage, MnTree and MnRoleMapping objects. Equality and hashing use only the code,
 * while getKey uses the numeric id.
 */
package com.norterix.pd.backend.hbean.localization;

import com.engiweb.pm.entity.BackendBean;
import com.norterix.pd.backend.hbean.menu.MnRoleMapping;
import com.norterix.pd.backend.hbean.menu.MnTree;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Localization key with its messages in each language.
 */
public class LocalizationCode extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private Long codeType;
	private Long codeLocationUsage;
	private Long codeRealmUsage;
	/**
	 * The three sets start empty, so the getters never return null unless a setter passes null.
	 * The setters keep the caller's set itself rather than a copy.
	 */
	private Set<I18nMessage> i18nMessages = new HashSet<I18nMessage>(0);
	private Set<MnTree> mnTrees = new HashSet<MnTree>(0);
	private Set<MnRoleMapping> mnRoleMappings = new HashSet<MnRoleMapping>(0);

	public LocalizationCode() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Long getCodeType() {
		return codeType;
	}

	public void setCodeType(Long codeType) {
		this.codeType = codeType;
	}

	public Long getCodeLocationUsage() {
		return codeLocationUsage;
	}

	public void setCodeLocationUsage(Long codeLocationUsage) {
		this.codeLocationUsage = codeLocationUsage;
	}

	public Long getCodeRealmUsage() {
		return codeRealmUsage;
	}

	public void setCodeRealmUsage(Long codeRealmUsage) {
		this.codeRealmUsage = codeRealmUsage;
	}

	public Set<I18nMessage> getI18nMessages() {
		return i18nMessages;
	}

	public void setI18nMessages(Set<I18nMessage> i18nMessages) {
		this.i18nMessages = i18nMessages;
	}

	public Set<MnTree> getMnTrees() {
		return mnTrees;
	}

	public void setMnTrees(Set<MnTree> mnTrees) {
		this.mnTrees = mnTrees;
	}

	public Set<MnRoleMapping> getMnRoleMappings() {
		return mnRoleMappings;
	}

	public void setMnRoleMappings(Set<MnRoleMapping> mnRoleMappings) {
		this.mnRoleMappings = mnRoleMappings;
	}

	/**
	 * Compares only the code, so two unsaved codes with the same text collapse to one entry in a
	 * HashSet, and a null code equals another null code.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof LocalizationCode && String.valueOf(code).equals(String.valueOf(((LocalizationCode) other).code));
	}

	/**
	 * Changing the code after the object sits in a HashSet changes this hash, and the set can then
	 * no longer find it.
	 */
	@Override
	public int hashCode() {
		return String.valueOf(code).hashCode();
	}

	@Override
	public Serializable getKey() {
		// ids below 1 yield no key
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}
}
