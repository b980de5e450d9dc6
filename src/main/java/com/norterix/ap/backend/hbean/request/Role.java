/*
 * Holds one role entry of a request: its name, description, family data, validity dates, a
 * visibility-violation flag, links to its request, applications, services and a temporary
 * entitlement, and five free attributes. Equality rests on the name plus attr2 and attr3, hashing
 * and ordering on the name alone, and the persistence key on a positive id. Several setters return
 * the role itself so calls can be chained. There are two text renderings, a short one and a fuller
 * one, and clone copies the descriptive fields into a new role that has no id.
 */
package com.norterix.ap.backend.hbean.request;

import com.norterix.ap.backend.hbean.tmp.TmpEntitlement;
import com.engiweb.pm.entity.BackendBean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;

public final class Role extends BackendBean implements Serializable, Comparable<Role>, Cloneable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor 2014-2016.\n"
	        + "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final long serialVersionUID = -161274217230371116L;

	// Fields

	private Long id;
	private List<Application> applications;
	private Request request;
	private String name;
	private String family;
	private Long operation;
	private String description;
	private String familyDescription;
	private Long familyId;
	private Long pmId;
	private Long pmEntitlementType;
	private String pmApplicationName;
	private String pmProfileTypeName;
	private TmpEntitlement tmpEntitlement;
	/**
	 * Stored as an integer where only 1 means active; it starts at 0 so a new role reads as
	 * inactive.
	 */
	private Integer visibilityViolationFlag = 0;
	private String delegatorUserid;
	private Date validFrom;
	private Date validTo;

	// Campi aggiuntivi
	private String lastModUser;
	private String notes;

	// Services associati al ruolo
	private Set<RoleServices> services = new HashSet<RoleServices>(0);

	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

	// Property accessors

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request boundRequest) {
		this.request = boundRequest;
	}

	public String getName() {
		return name;
	}

	public void setName(String roleName) {
		this.name = roleName;
	}

	/**
	 * Returns null when no request is bound, so callers need not check getRequest first.
	 */
	public Long getRequestId() {
		return getRequest() != null ? getRequest().getId() : null;
	}

	public String getFamily() {
		return family;
	}

	/**
	 * Returns this role so setters of this kind can be chained, e.g. new
	 * Role().setFamily(f).setDescription(d).
	 */
	public Role setFamily(String roleType) {
		this.family = roleType;
		return this;
	}

	public String getDescription() {
		return description;
	}

	public Role setDescription(String roleDescription) {
		this.description = roleDescription;
		return this;
	}

	public String getFamilyDescription() {
		return familyDescription;
	}

	public Role setFamilyDescription(String description) {
		this.familyDescription = description;
		return this;
	}

	public Long getFamilyId() {
		return familyId;
	}

	public Role setFamilyId(Long id) {
		this.familyId = id;
		return this;
	}

	/**
	 * Only the value 1 counts: a null flag, 0 or any other number such as 2 reads as inactive.
	 */
	public boolean isVisibilityViolationActive() {
		return visibilityViolationFlag != null && visibilityViolationFlag.intValue() == 1;
	}
	
	/**
	 * True only when the last modifier equals the fixed marker text, ignoring case; a null
	 * lastModUser gives false because the literal is the receiver of equalsIgnoreCase.
	 */
	public boolean isFromTarget() {
		return "Rule Engine TARGET".equalsIgnoreCase(lastModUser);
	}

	/**
	 * Maps true to 1 and false to 0; a null argument leaves the current flag as it is rather than
	 * clearing it.
	 */
	public Role setVisibilityViolationActive(Boolean activate) {
		if (activate != null) {
			this.visibilityViolationFlag = (activate.booleanValue() ? 1 : 0);
		}

		return this;
	}

	public Integer getVisibilityViolationFlag() {
		return visibilityViolationFlag;
	}

	public void setVisibilityViolationFlag(Integer flagValue) {
		this.visibilityViolationFlag = flagValue;
	}

	public String getDelegatorUserid() {
		return delegatorUserid;
	}

	public Role setDelegatorUserid(String userid) {
		this.delegatorUserid = userid;
		return this;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public Role setValidFrom(Date start) {
		this.validFrom = start;
		return this;
	}

	public Date getValidTo() {
		return validTo;
	}

	public Role setValidTo(Date end) {
		this.validTo = end;
		return this;
	}

	public String getLastModUser() {
		return lastModUser;
	}

	public void setLastModUser(String lastModUser) {
		this.lastModUser = lastModUser;
	}

	/**
	 * True only when every checked field is unset: strings that are null or only whitespace count
	 * as empty, and familyId, request and both dates must be null. The id, pmId, operation, notes,
	 * attributes and collections are not looked at, so a role holding only an id still counts as
	 * empty.
	 */
	public boolean isEmpty() {
		return (getName() == null || getName().trim().length() == 0)
				&& (getDescription() == null || getDescription().trim().length() == 0)
				&& (getFamily() == null || getFamily().trim().length() == 0)
				&& (getFamilyDescription() == null || getFamilyDescription().trim().length() == 0)
				&& getFamilyId() == null
				&& (getDelegatorUserid() == null || getDelegatorUserid().trim().length() == 0)
				&& getRequest() == null
				&& getValidFrom() == null
				&& getValidTo() == null;
	}

	@Override
	public int hashCode() {
		// Hashes the name alone; since equals requires equal names, equal roles always get equal
		// hashes, and roles that differ only in attr2 or attr3 share a hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		return result;
	}

	@Override
	public Serializable getKey() {
		// Null, zero and negative ids all yield no key, e.g. id 0 gives null while id 7 gives 7.
		if (id == null || id.longValue() < 1) return null;
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// A lazily loaded proxy is swapped for its real object so the class check below compares
		// the entity class and not the proxy class.
		if (obj instanceof HibernateProxy) {
			// obj is a Hibernate proxy, so get the implementation class
			HibernateProxy proxy = (HibernateProxy) obj;
			LazyInitializer li = proxy.getHibernateLazyInitializer();
			obj = li.getImplementation();
		}
		if (getClass() != obj.getClass()) return false;
		Role other = (Role) obj;
		// Names are compared null-safely: two null names match, a null and a non-null name do not.
		if (getName() == null) {
			if (other.getName() != null) return false;
		} else if (!getName().equals(other.getName())) return false;

		if (getName() == null) {
			if (other.getName() != null) return false;
		} else if (!getName().equals(other.getName())) return false;
		// Besides the name, attr2 and attr3 take part in identity; the other attributes, the id
		// and the dates do not.
		if (getAttr2() == null) {
			if (other.getAttr2() != null) return false;
		} else if (!getAttr2().equals(other.getAttr2())) return false;
		if (getAttr3() == null) {
			if (other.getAttr3() != null) return false;
		} else if (!getAttr3().equals(other.getAttr3())) return false;

		return true;
	}

	@Override
	public String toString() {
		// Short form: fields are separated by '~' and dates are written as epoch milliseconds, or
		// as the text null when unset.
		final StringBuilder sb = new StringBuilder();
		sb.append("Role");
		sb.append('[');

		sb.append("name=");
		sb.append(getName());

		sb.append('~');
		sb.append("description=");
		sb.append(getDescription());

		sb.append('~');
		sb.append("family=");
		sb.append(getFamily());

		sb.append('~');
		sb.append("visibilityViolationActive=");
		sb.append(isVisibilityViolationActive());

		sb.append('~');
		sb.append("validFrom=");
		sb.append(getValidFrom() != null ? getValidFrom().getTime() : null);

		sb.append('~');
		sb.append("validTo=");
		sb.append(getValidTo() != null ? getValidTo().getTime() : null);

		sb.append(']');
		return sb.toString();
	}

	public String toString(boolean full) {

		// The full form uses ',' separators, adds request id, pmId, family details and delegator,
		// and prints dates through Date.toString instead of milliseconds; passing false falls back
		// to the short form.
		if (full) {
			final StringBuilder sb = new StringBuilder();
			sb.append("Role");
			sb.append('[');

			sb.append("name=");
			sb.append(getName());

			sb.append(',');
			sb.append("requestId=");
			sb.append(getRequestId());

			sb.append(',');
			sb.append("pmId=");
			sb.append(getPmId());

			sb.append(',');
			sb.append("description=");
			sb.append(getDescription());

			sb.append(',');
			sb.append("family=");
			sb.append(getFamily());

			sb.append(',');
			sb.append("familyDescription=");
			sb.append(getFamilyDescription());

			sb.append(',');
			sb.append("familyId=");
			sb.append(getFamilyId());

			sb.append(',');
			sb.append("validFrom=");
			sb.append(getValidFrom());

			sb.append(',');
			sb.append("validTo=");
			sb.append(getValidTo());

			sb.append(',');
			sb.append("visibilityViolationActive=");
			sb.append(isVisibilityViolationActive());

			sb.append(',');
			sb.append("delegatorUserid=");
			sb.append(getDelegatorUserid());

			sb.append(']');
			return sb.toString();
		}
		else {
			return this.toString();
		}

	}

	@Override
	public int compareTo(Role other) {
		// A null other makes this role sort after it, and a null own name makes this role sort
		// first. Otherwise names compare lexicographically by String.compareTo, so for example
		// "Zeta" sorts before "alpha" because uppercase letters come first.
		if (other == null) return 1;
		if (this.getName() == null) return -1;

		return this.getName().compareTo(other.getName());
	}

	public List<Application> getApplications() {
		return applications;
	}

	public void setApplications(List<Application> applications) {
		this.applications = applications;
	}

	public Long getPmId() {
		return pmId;
	}

	public void setPmId(Long pmId) {
		this.pmId = pmId;
	}

	public Long getOperation() {
		return operation;
	}

	public void setOperation(Long operation) {
		this.operation = operation;
	}

	public Set<RoleServices> getServices() {
		return services;
	}

	public void setServices(Set<RoleServices> services) {
		this.services = services;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public TmpEntitlement getTmpEntitlement() {
		return tmpEntitlement;
	}

	public void setTmpEntitlement(TmpEntitlement tmpEntitlement) {
		this.tmpEntitlement = tmpEntitlement;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	public Long getPmEntitlementType() {
		return pmEntitlementType;
	}

	public void setPmEntitlementType(Long pmEntitlementType) {
		this.pmEntitlementType = pmEntitlementType;
	}

	public String getPmApplicationName() {
		return pmApplicationName;
	}

	public void setPmApplicationName(String pmApplicationName) {
		this.pmApplicationName = pmApplicationName;
	}

	public String getPmProfileTypeName() {
		return pmProfileTypeName;
	}

	public void setPmProfileTypeName(String pmProfileTypeName) {
		this.pmProfileTypeName = pmProfileTypeName;
	}

	@Override
	public Role clone() {
		// Copies the descriptive fields, the pm fields, notes, flag, attributes and operation into
		// a fresh role. The id, request, applications, family description and id, delegator, last
		// modifier and temporary entitlement stay unset, so getKey on the copy returns null and
		// services is a new empty set. The dates are the same Date objects, not copies.
		Role role = new Role();
		role.setName(this.getName());
		role.setDescription(this.getDescription());
		role.setFamily(this.getFamily());
		role.setPmEntitlementType(this.getPmEntitlementType());
		role.setValidFrom(this.getValidFrom());
		role.setValidTo(this.getValidTo());
		role.setPmId(this.getPmId());
		role.setPmApplicationName(this.getPmApplicationName());
		role.setPmProfileTypeName(this.getPmProfileTypeName());
		role.setNotes(this.getNotes());
		role.setVisibilityViolationFlag(this.getVisibilityViolationFlag());
		role.setAttr1(this.getAttr1());
		role.setAttr2(this.getAttr2());
		role.setAttr3(this.getAttr3());
		role.setAttr4(this.getAttr4());
		role.setAttr5(this.getAttr5());
		role.setOperation(this.getOperation());
		return role;
	}

}
