/*
 * Ties a request and one of its authorization records to a user. It also holds a deletable code, a
 * modification time and three further user references: represented-by, redirected-by and
 * redirector-represented-by. Identity is the id alone, so none of the linked objects affect equals
 * or hashCode, and an instance without an id equals only itself. toString prints only id and
 * deletable and does not read any linked object.
 */
package com.norterix.ap.backend.hbean.request;

import com.engiweb.pm.entity.BackendBean;
import com.norterix.ap.backend.hbean.user.User;
import java.io.Serializable;
import java.util.Date;
import org.hibernate.proxy.HibernateProxy;

/**
 * A possible approver of an authorization step; deletable tells what the approver did (ApproverDeletableFlag).
 */
public class ArmAuthSUser extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Request request;
	private Authorization armAuthorizations;
	private User sUser;
	private Long deletable;
	/**
	 * The getter and setter pass the same Date object through uncopied, so a caller that later
	 * mutates that Date also changes this field.
	 */
	private Date lastModTime;
	private User representedByUser;
	private User redirectedByUser;
	private User redirectorRepresentedByUser;

	public ArmAuthSUser() {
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

	public Authorization getArmAuthorizations() {
		return armAuthorizations;
	}

	public void setArmAuthorizations(Authorization armAuthorizations) {
		this.armAuthorizations = armAuthorizations;
	}

	/**
	 * Under JavaBeans rules, getsUser and setsUser map to the property name sUser. A getSUser
	 * method would map to SUser instead.
	 */
	public User getsUser() {
		return sUser;
	}

	public void setsUser(User sUser) {
		this.sUser = sUser;
	}

	public Long getDeletable() {
		return deletable;
	}

	public void setDeletable(Long deletable) {
		this.deletable = deletable;
	}

	public Date getLastModTime() {
		return lastModTime;
	}

	public void setLastModTime(Date lastModTime) {
		this.lastModTime = lastModTime;
	}

	public User getRepresentedByUser() {
		return representedByUser;
	}

	public void setRepresentedByUser(User representedByUser) {
		this.representedByUser = representedByUser;
	}

	public User getRedirectedByUser() {
		return redirectedByUser;
	}

	public void setRedirectedByUser(User redirectedByUser) {
		this.redirectedByUser = redirectedByUser;
	}

	public User getRedirectorRepresentedByUser() {
		return redirectorRepresentedByUser;
	}

	public void setRedirectorRepresentedByUser(User redirectorRepresentedByUser) {
		this.redirectorRepresentedByUser = redirectorRepresentedByUser;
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
		// Gives 31 + id hash, for example 38 for id 7. Every instance without an id shares 31, and
		// the value changes when the id is set, so set the id before placing the instance in a
		// hash set.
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
			// The proxy is unwrapped first so that its generated subclass passes the exact-class
			// comparison.
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ArmAuthSUser other = (ArmAuthSUser) obj;
		// Without an id only the same reference is equal. With an id, any instance of this class
		// carrying an equal id is equal, whatever its links.
		if (id == null) {
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		return "ArmAuthSUser[" + "id=" + id + "," + "deletable=" + deletable + "]";
	}
}
