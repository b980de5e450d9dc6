/*
 * Holds the applications an activity may address, as beans and as criteria strings, together with
 * a scope type fixed when the object is built.
 */
package com.norterix.ap.backend.util.query.scopes;

import java.io.Serializable;
import java.util.Set;
import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.engiweb.profilemanager.common.bean.ApplicationBean;

/**
 * Applications an activity may address.
 */
public class ApplicationScope implements Serializable {

	private static final long serialVersionUID = 1L;

	private Set<ApplicationBean> applications;
	private Set<String> applicationCriteria;

	/**
	 * Assigned only by the constructor, since no setter exists; the two sets start null until
	 * their setters run.
	 */
	private ScopeTypes type;

	public ApplicationScope(ScopeTypes type) {
		this.type = type;
	}

	public ScopeTypes getType() {
		return type;
	}

	public Set<ApplicationBean> getApplications() {
		return applications;
	}

	public void setApplications(Set<ApplicationBean> applications) {
		this.applications = applications;
	}

	public Set<String> getApplicationCriteria() {
		return applicationCriteria;
	}

	public void setApplicationCriteria(Set<String> applicationCriteria) {
		this.applicationCriteria = applicationCriteria;
	}

	@Override
	public String toString() {
		// Prints both sets; an unset set shows as "null".
		return "ApplicationScope[" + "applications=" + applications + ", " + "applicationCriteria=" + applicationCriteria + "]";
	}
}
