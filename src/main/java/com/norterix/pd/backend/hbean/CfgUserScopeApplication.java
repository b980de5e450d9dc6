/*
 * Holds one application, by id and name, for an application scope. Equality and hashing rest on
 * the application id alone, so a set keeps one bean per id whatever the names say.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * Application an activity's application scope is fixed to.
 */
public class CfgUserScopeApplication extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long applicationId;
	private String applicationName;

	public CfgUserScopeApplication() {
	}

	public Long getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(Long applicationId) {
		this.applicationId = applicationId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	@Override
	public boolean equals(Object other) {
		// Only applicationId is compared. For example, two beans with id 7 but different names are
		// equal, and two beans with null ids are also equal.
		return other instanceof CfgUserScopeApplication && String.valueOf(applicationId).equals(String.valueOf(((CfgUserScopeApplication) other).applicationId));
	}

	@Override
	public int hashCode() {
		// Hashes the text form of the id, for example "7", which keeps it consistent with equals.
		return String.valueOf(applicationId).hashCode();
	}
}
