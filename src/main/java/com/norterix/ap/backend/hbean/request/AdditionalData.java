package com.norterix.ap.backend.hbean.request;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;

/**
 * A named value attached to a request (account data and similar).
 */
public class AdditionalData extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Name of the entry holding the account configuration (password configuration) name. */
	public static final String ACCOUNT_NAME = "ACCOUNT_NAME";
	/** Name of the entry holding the account block data. */
	public static final String ACCOUNT_BLOCK = "ACCOUNT_BLOCK";
	/** Name of the entry holding the account code. */
	public static final String ACCOUNT_CODE = "ACCOUNT_CODE";
	/** Name of the entry holding the account password. */
	public static final String ACCOUNT_PASSWORD = "ACCOUNT_PASSWORD";

	private Long id;
	private Request request;
	private String name;
	private String value;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

	public AdditionalData() {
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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
		// The hash follows the id alone: a null id gives 31 and id 5 gives 36. An instance put in
		// a hash set before its id is set must be re-added once the id is set.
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
		// A lazy proxy's class is a generated subclass, so it is unwrapped before the class check.
		if (obj instanceof HibernateProxy) {
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AdditionalData other = (AdditionalData) obj;
		if (id == null) {
			// Without an id an instance equals only itself, even if name and value match another
			// one.
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		// Only the password entry has its value masked; every other entry, including the account
		// code, is printed as stored.
		return "AdditionalData[" + "id=" + id + "," + "name=" + name + "," + "value=" + (ACCOUNT_PASSWORD.equals(name) ? "****" : value) + "]";
	}
}
