/*
 * Holds the resources an activity may address under a scope type fixed at construction, described
 * in several ways at once: resource-type beans, resource beans, a family string, a type string and
 * a set of names.
 */
package com.norterix.ap.backend.util.query.scopes;

import java.io.Serializable;
import java.util.Set;
import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.engiweb.profilemanager.common.bean.ResourceTypeBean;
import com.norterix.ap.common.bean.SwimResourceBean;

/**
 * Resources an activity may address.
 */
public class ResourceScope implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * resourceTypes and resourceType, like resources and resourceNames, describe the same kind of
	 * filter once as beans and once as strings; nothing here keeps each pair consistent, and every
	 * field starts null.
	 */
	private Set<ResourceTypeBean> resourceTypes;
	private Set<SwimResourceBean> resources;
	private String resourceFamily;
	private String resourceType;
	private Set<String> resourceNames;

	/**
	 * No setter exists, so the type given to the constructor stays for the life of the object.
	 */
	private ScopeTypes type;

	public ResourceScope(ScopeTypes type) {
		this.type = type;
	}

	public ScopeTypes getType() {
		return type;
	}

	public Set<ResourceTypeBean> getResourceTypes() {
		return resourceTypes;
	}

	public void setResourceTypes(Set<ResourceTypeBean> resourceTypes) {
		this.resourceTypes = resourceTypes;
	}

	public Set<SwimResourceBean> getResources() {
		return resources;
	}

	public void setResources(Set<SwimResourceBean> resources) {
		this.resources = resources;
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

	public Set<String> getResourceNames() {
		return resourceNames;
	}

	public void setResourceNames(Set<String> resourceNames) {
		this.resourceNames = resourceNames;
	}

	@Override
	public String toString() {
		return "ResourceScope[" + "resourceTypes=" + resourceTypes + ", " + "resources=" + resources + ", " + "resourceFamily=" + resourceFamily + ", " + "resourceType=" + resourceType + ", " + "resourceNames=" + resourceNames + "]";
	}
}
