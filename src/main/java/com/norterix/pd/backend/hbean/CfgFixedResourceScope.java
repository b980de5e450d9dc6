/*
 * Describes one resource by family, type and name, plus a code, a label and a localization prefix.
 * Identity rests only on the family/type/name triple, and both equals and hashCode turn each part
 * into a string first, so a null part is compared as text. Code, label and prefix can therefore
 * differ between two beans that count as the same resource.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * Resource (family/type/name) an activity's resource scope is fixed to.
 */
public class CfgFixedResourceScope extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resourceFamily;
	private String resourceType;
	private String resourceName;
	private String resourceCode;
	private String resourceLabel;
	private String localizationPrefix;

	public CfgFixedResourceScope() {
	}

	/**
	 * Sets only the three fields that take part in equality, and leaves code, label and prefix
	 * null.
	 */
	public CfgFixedResourceScope(String resourceFamily, String resourceType, String resourceName) {
		this.resourceFamily = resourceFamily;
		this.resourceType = resourceType;
		this.resourceName = resourceName;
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

	/**
	 * Each part goes through String.valueOf before comparing, so two null families (or types, or
	 * names) count as equal instead of causing a NullPointerException.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof CfgFixedResourceScope))
			return false;
		CfgFixedResourceScope o = (CfgFixedResourceScope) other;
		// resourceCode, resourceLabel and localizationPrefix are ignored here, so changing them
		// never changes equality.
		return String.valueOf(resourceFamily).equals(String.valueOf(o.resourceFamily)) && String.valueOf(resourceType).equals(String.valueOf(o.resourceType))
				&& String.valueOf(resourceName).equals(String.valueOf(o.resourceName));
	}

	@Override
	public int hashCode() {
		// Hashes the joined text family/type/name. Example: "A", "B", "C" hashes "A/B/C", and a
		// null family hashes "null/B/C". This stays consistent with equals, which compares the
		// same string forms.
		return (String.valueOf(resourceFamily) + "/" + resourceType + "/" + resourceName).hashCode();
	}
}
