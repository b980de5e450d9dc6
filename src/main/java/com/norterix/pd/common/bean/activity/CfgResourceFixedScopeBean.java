/*
 * Holds the descriptive strings for one resource as a mutable bean: family, type, name, code,
 * label and a localization prefix. Every field starts null, the setters store whatever they
 * receive, including null or empty strings, and nothing ties one field to another, so callers fill
 * it through the setters after the no-argument constructor.
 */
package com.norterix.pd.common.bean.activity;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Resource an activity's resource scope is fixed to.
 */
public class CfgResourceFixedScopeBean extends FrontendBean {

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String resourceFamily;
	private String resourceType;
	private String resourceName;
	private String resourceCode;
	private String resourceLabel;
	private String localizationPrefix;

	public CfgResourceFixedScopeBean() {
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

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getResourceLabel() {
		return resourceLabel;
	}

	public void setResourceLabel(String resourceLabel) {
		this.resourceLabel = resourceLabel;
	}

	public String getLocalizationPrefix() {
		return localizationPrefix;
	}

	public void setLocalizationPrefix(String localizationPrefix) {
		this.localizationPrefix = localizationPrefix;
	}
}
