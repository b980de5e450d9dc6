/*
 * Persistent row for one resource attached to a request, holding the resource's numeric
 * references, its name and code, and a processing status. The status lives as an enum in memory
 * and is read and written as an integer code through getResourceProcessingStatus and
 * setResourceProcessingStatus. Identity rests on id alone: getKey, equals and hashCode all read
 * it, and an instance without a usable id counts as unsaved and equals only itself. clone produces
 * such an unsaved copy.
 */
package com.norterix.ap.backend.hbean.request;

import com.engiweb.pm.entity.BackendBean;
import com.norterix.ap.backend.util.enums.ResourceStatus;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;

/**
 * A resource (application, organizational unit, job role, risk...) an entitlement of a request brings.
 */
public class Resource extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only values of 1 or more count as a stored key; see getKey.
	 */
	private Long id;
	/**
	 * Owning request; clone leaves it null, so the caller must attach a copy to a request itself.
	 */
	private Request request;
	private Long resource;
	private String resourceName;
	private String resourceCode;
	private Long internalResource;
	private Long entitlement;
	private ResourceStatus status;

	public Resource() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public Long getResource() {
		return resource;
	}

	public void setResource(Long resource) {
		this.resource = resource;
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

	public Long getInternalResource() {
		return internalResource;
	}

	public void setInternalResource(Long internalResource) {
		this.internalResource = internalResource;
	}

	public Long getEntitlement() {
		return entitlement;
	}

	public void setEntitlement(Long entitlement) {
		this.entitlement = entitlement;
	}

	/**
	 * @return a copy not yet persisted (no id and no request)
	 */
	@Override
	public Object clone() {
		// The copy keeps the status and every resource reference but has no id and no request. It
		// therefore hashes to 31 and equals only itself until an id is set.
		Resource copy = new Resource();
		copy.status = status;
		copy.resource = resource;
		copy.resourceName = resourceName;
		copy.resourceCode = resourceCode;
		copy.internalResource = internalResource;
		copy.entitlement = entitlement;
		return copy;
	}

	public ResourceStatus getStatus() {
		return status;
	}

	public void setStatus(ResourceStatus status) {
		this.status = status;
	}

	/**
	 * Stored form of the status.
	 */
	public Integer getResourceProcessingStatus() {
		// A null status gives a null code. Otherwise the code comes from the enum, for example a
		// status with code 2 is stored as Integer 2.
		return status == null ? null : Integer.valueOf(status.getCode());
	}

	public void setResourceProcessingStatus(Integer code) {
		// The stored code is mapped back through ResourceStatus.get, so whatever that lookup
		// returns for this code becomes the status.
		this.status = ResourceStatus.get(code);
	}

	/**
	 * Null, zero or negative ids count as not yet persisted.
	 */
	@Override
	public Serializable getKey() {
		// An id of 0 or -5 gives null here, just like a missing id.
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}

	@Override
	public int hashCode() {
		// The hash depends only on id: a null id gives 31, and id 5 gives 31 + 5 = 36. Setting the
		// id later therefore changes the hash.
		return 31 + ((id == null) ? 0 : id.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// A lazy proxy is unwrapped to the loaded entity, so the class check below compares real
		// classes instead of the proxy class.
		if (obj instanceof HibernateProxy) {
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Resource other = (Resource) obj;
		// Two unsaved resources are equal only when they are the same instance.
		if (id == null) {
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		// Leaves out request and status.
		return "Resource[" + "id=" + id + "," + "resource=" + resource + "," + "resourceName=" + resourceName + "," + "resourceCode=" + resourceCode + "," + "internalResource=" + internalResource + "," + "entitlement=" + entitlement + "]";
	}
}
