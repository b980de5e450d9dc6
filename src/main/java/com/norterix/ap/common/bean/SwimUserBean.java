package com.norterix.ap.common.bean;

import com.engiweb.profilemanager.common.bean.UserBean;
import java.util.Date;

/**
 * A person as access provisioning shows it: the profile manager user plus whether it still exists and when it last changed.
 */
public class SwimUserBean extends UserBean {

	private static final long serialVersionUID = 1L;

	private String genericFilter;
	private Date lastModTime;
	/**
	 * Starts true, so a bean built without looking anything up counts as existing until
	 * setExist(false) is called.
	 */
	private boolean exist = true;

	public String getGenericFilter() {
		return genericFilter;
	}

	public void setGenericFilter(String genericFilter) {
		this.genericFilter = genericFilter;
	}

	public Date getLastModTime() {
		return lastModTime;
	}

	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}
}
