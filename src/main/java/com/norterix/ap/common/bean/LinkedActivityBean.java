/*
 * Describes one menu entry: the permission's activity id, its context and process type, a label
 * with its language, a description, locale parts and two short scope codes. The two constructors
 * create an empty bean or one with context and label; the rest is filled through setters.
 */
package com.norterix.ap.common.bean;

import com.engiweb.pm.web.bean.AbstractBean;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.ProcessType;

/**
 * A menu entry: the activity a permission opens, with its label and scopes.
 */
public class LinkedActivityBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed id, left null by both constructors.
	 */
	private Long processActivity_ID;
	private Context context;
	private ProcessType type;
	private String label;
	private String labelLanguage;
	private String description;
	private String language;
	private String country;
	/**
	 * Both scopes are nullable Short codes, and this class does not interpret their values.
	 */
	private Short userScope;
	private Short delegantScope;

	/**
	 * Leaves every field null, context and label included.
	 */
	public LinkedActivityBean() {
	}

	/**
	 * Sets only context and label; type, id and scopes stay null until their setters run.
	 */
	public LinkedActivityBean(Context context, String label) {
		this.context = context;
		this.label = label;
	}

	/** Same as {@link #setDelegantScope(Short)}, under the name the menu builder uses. */
	public void setdelegantScope(Short delegantScope) {
		// Writes the same field as setDelegantScope, so whichever of the two runs last wins.
		this.delegantScope = delegantScope;
	}

	public Long getProcessActivity_ID() {
		return processActivity_ID;
	}

	public void setProcessActivity_ID(Long processActivity_ID) {
		this.processActivity_ID = processActivity_ID;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ProcessType getType() {
		return type;
	}

	public void setType(ProcessType type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelLanguage() {
		return labelLanguage;
	}

	public void setLabelLanguage(String labelLanguage) {
		this.labelLanguage = labelLanguage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Short getUserScope() {
		return userScope;
	}

	public void setUserScope(Short userScope) {
		this.userScope = userScope;
	}

	public Short getDelegantScope() {
		return delegantScope;
	}

	public void setDelegantScope(Short delegantScope) {
		this.delegantScope = delegantScope;
	}
}
