/*
 * Persistent row linking a service value to its owning Role, with the entitlement service, its
 * value and its value type kept as plain columns. Identity rests on id alone: getKey, equals and
 * hashCode all read it. An instance without a usable id counts as unsaved and equals only itself.
 */
package com.norterix.ap.backend.hbean.request;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;

/**
 * A service value an entitlement of a request carries.
 */
public class RoleServices extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Owning role; the only object reference, and toString leaves it out.
	 */
	private Role roles;
	private Long service;
	private String serviceName;
	private String serviceValue;
	private Long entitlementService;
	private String entitlementServiceValue;
	private Long entitlementServiceValueType;

	public RoleServices() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Role getRoles() {
		return roles;
	}

	public void setRoles(Role roles) {
		this.roles = roles;
	}

	public Long getService() {
		return service;
	}

	public void setService(Long service) {
		this.service = service;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceValue() {
		return serviceValue;
	}

	public void setServiceValue(String serviceValue) {
		this.serviceValue = serviceValue;
	}

	public Long getEntitlementService() {
		return entitlementService;
	}

	public void setEntitlementService(Long entitlementService) {
		this.entitlementService = entitlementService;
	}

	public String getEntitlementServiceValue() {
		return entitlementServiceValue;
	}

	public void setEntitlementServiceValue(String entitlementServiceValue) {
		this.entitlementServiceValue = entitlementServiceValue;
	}

	public Long getEntitlementServiceValueType() {
		return entitlementServiceValueType;
	}

	public void setEntitlementServiceValueType(Long entitlementServiceValueType) {
		this.entitlementServiceValueType = entitlementServiceValueType;
	}

	/**
	 * Null, zero or negative ids count as not yet persisted.
	 */
	@Override
	public Serializable getKey() {
		// An id of 0 or any negative id gives null here, the same as a null id.
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}

	@Override
	public int hashCode() {
		// The hash comes from id only: a null id gives 31 and id 7 gives 38. Assigning an id later
		// changes the hash.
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
		// A lazy proxy is unwrapped to its real implementation first; otherwise getClass would
		// return the proxy class and the check below would fail.
		if (obj instanceof HibernateProxy) {
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RoleServices other = (RoleServices) obj;
		// Without an id, equality falls back to identity, so two fresh rows with the same values
		// are still different.
		if (id == null) {
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		// Lists every column except roles.
		return "RoleServices[" + "id=" + id + "," + "service=" + service + "," + "serviceName=" + serviceName + "," + "serviceValue=" + serviceValue + "," + "entitlementService=" + entitlementService + "," + "entitlementServiceValue=" + entitlementServiceValue + "," + "entitlementServiceValueType=" + entitlementServiceValueType + "]";
	}
}
