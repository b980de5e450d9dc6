/*
 * One recorded operation on an entitlement within a request, tied to the approver record that made
 * it. The entitlement's id, name and type are held as plain values rather than references.
 * Identity is the id alone: instances without an id equal only themselves, and the hash is 31
 * until an id is assigned.
 */
package com.norterix.ap.backend.hbean.request;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;

/**
 * What an approver decided on one entitlement of a request.
 */
public class ArmRequestHistory extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Request request;
	private ArmAuthSUser armAuthSUser;
	/**
	 * Plain numeric id. The name and type beside it are stored as given and are not checked
	 * against it.
	 */
	private Long agcEntitlement;
	private String agcEntitlementName;
	private Long agcEntitlementType;
	private Long operation;

	public ArmRequestHistory() {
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

	public ArmAuthSUser getArmAuthSUser() {
		return armAuthSUser;
	}

	public void setArmAuthSUser(ArmAuthSUser armAuthSUser) {
		this.armAuthSUser = armAuthSUser;
	}

	public Long getAgcEntitlement() {
		return agcEntitlement;
	}

	public void setAgcEntitlement(Long agcEntitlement) {
		this.agcEntitlement = agcEntitlement;
	}

	public String getAgcEntitlementName() {
		return agcEntitlementName;
	}

	public void setAgcEntitlementName(String agcEntitlementName) {
		this.agcEntitlementName = agcEntitlementName;
	}

	public Long getAgcEntitlementType() {
		return agcEntitlementType;
	}

	public void setAgcEntitlementType(Long agcEntitlementType) {
		this.agcEntitlementType = agcEntitlementType;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	/**
	 * Null, zero or negative ids count as not yet persisted.
	 */
	@Override
	public Serializable getKey() {
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}

	@Override
	public int hashCode() {
		// For example, id 10 gives 41 and a null id gives 31. Because the hash changes once the id
		// is set, assign it before adding the instance to a hash set.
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
		if (obj instanceof HibernateProxy) {
			// Unwraps a Hibernate proxy so the exact-class check sees the real class.
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ArmRequestHistory other = (ArmRequestHistory) obj;
		// A null id falls back to reference identity, so two unsaved records are never equal.
		if (id == null) {
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		// Omits request and armAuthSUser, so printing does not read the linked objects.
		return "ArmRequestHistory[" + "id=" + id + "," + "agcEntitlement=" + agcEntitlement + "," + "agcEntitlementName=" + agcEntitlementName + "," + "agcEntitlementType=" + agcEntitlementType + "," + "operation=" + operation + "]";
	}
}
