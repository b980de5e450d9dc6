/*
 * Holds a resource scope: three numeric visibility settings and a numeric resource filter, plus
 * resource family, type and localization prefix strings. Fields start null and the setters store
 * values unchecked.
 */
package com.norterix.pd.common.bean.contract;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Resource scope a functionality offers; the fields mirror CfgResourceScope.
 */
public class CfgResourceScopeBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The visibility settings are independent values; nothing here enforces that only one of them
	 * is set.
	 */
	private Long visibilityFull;
	private Long visibilityFixed;
	private Long visibilityAdmin;
	/**
	 * Numeric like the visibility values; null means not set, and unboxing null throws
	 * NullPointerException.
	 */
	private Long resourceFilter;
	/**
	 * Family, type and localization prefix share names with fields of CfgResourceFixedScopeBean,
	 * but no code here copies values between the two.
	 */
	private String resourceFamily;
	private String resourceType;
	private String localizationPrefix;

	public CfgResourceScopeBean() {
	}

	public Long getVisibilityFull() {
		return visibilityFull;
	}

	public void setVisibilityFull(Long visibilityFull) {
		this.visibilityFull = visibilityFull;
	}

	public Long getVisibilityFixed() {
		return visibilityFixed;
	}

	public void setVisibilityFixed(Long visibilityFixed) {
		this.visibilityFixed = visibilityFixed;
	}

	public Long getVisibilityAdmin() {
		return visibilityAdmin;
	}

	public void setVisibilityAdmin(Long visibilityAdmin) {
		this.visibilityAdmin = visibilityAdmin;
	}

	public Long getResourceFilter() {
		return resourceFilter;
	}

	public void setResourceFilter(Long resourceFilter) {
		this.resourceFilter = resourceFilter;
	}

	public String getResourceFamily() {
		return resourceFamily;
	}

	public void setResourceFamily(String resourceFamily) {
		this.resourceFamily = resourceFamily;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getLocalizationPrefix() {
		return localizationPrefix;
	}

	public void setLocalizationPrefix(String localizationPrefix) {
		this.localizationPrefix = localizationPrefix;
	}
}
