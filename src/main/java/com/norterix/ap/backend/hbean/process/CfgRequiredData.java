/*
 * Key/value pair of required data with a numeric type. equals and hashCode use key and value but
 * not type, so the same pair stored with two different types counts as one entry in a hash set.
 */
package com.norterix.ap.backend.hbean.process;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;

/**
 * A required-data entry of an activity: a key (RequiredData) with one of its values.
 */
public class CfgRequiredData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;
	private Long type;

	public CfgRequiredData() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// For key "A" and a null value: 37 * 17 + 65 = 694, then 37 * 694 + 0 = 25678.
		result = 37 * result + (key == null ? 0 : key.hashCode());
		result = 37 * result + (value == null ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		// Unwraps a Hibernate proxy so the exact-class comparison sees the real class.
		if (other instanceof HibernateProxy) {
			other = ((HibernateProxy) other).getHibernateLazyInitializer().getImplementation();
		}
		if (other.getClass() != getClass()) {
			return false;
		}
		CfgRequiredData o = (CfgRequiredData) other;
		// Key and value must both match null-safely. Type is not compared.
		return (key == null ? o.key == null : key.equals(o.key))
				&& (value == null ? o.value == null : value.equals(o.value));
	}

	@Override
	public String toString() {
		return "CfgRequiredData[" + "key=" + key + "," + "value=" + value + "," + "type=" + type + "]";
	}
}
