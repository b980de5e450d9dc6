/*
 * Deprecated bean holding a realm, a Long setup marker and a last-modified time, filled either
 * through setters or through constructors that set one field or all three.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import com.engiweb.toolkit.utility.SimpleDateFormat;

import java.util.Date;

/**
 * The configuration of this console.
 */
@Deprecated
public class CfgStartup extends BackendBean {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor Inc.\n5725-T18\n(C)Copyright Sample Vendor Inc. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";

	private static final long serialVersionUID = -5624409795882969877L;

	public CfgStartup() {
	}

	public CfgStartup(String realm) {
		this.realm = realm;
	}

	public CfgStartup(String realm, Long setup, Date lastModTime) {
		this.realm = realm;
		this.isSetup = setup;
		this.lastModTime = lastModTime;
	}

	private String realm;
	private Long isSetup;
	private java.util.Date lastModTime;

	public String getRealm() {
		return this.realm;
	}

	public void setRealm(String id) {
		this.realm = id;
	}

	public Date getLastModTime() {
		return lastModTime;
	}

	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	public Long getIsSetup() {
		return isSetup;
	}

	public void setIsSetup(Long isSetup) {
		this.isSetup = isSetup;
	}

	@Override
	public String toString() {
		// Leaves out isSetup; a null time prints as null, e.g. "CfgStartup [realm=r1,
		// lastModTime=null]", otherwise a new formatter with a day/month/year and time pattern is
		// built on every call.
		return "CfgStartup [realm=" + realm + ", lastModTime=" + (lastModTime == null ? null :
			new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(lastModTime)) + "]";
	}

}
