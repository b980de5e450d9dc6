/*
 * Holds one key/value/type entry of an activity's required data. equals and hashCode use all three
 * fields and treat null as a value, so entries that are equal field by field collapse into one in
 * hash-based collections.
 */
package com.norterix.pd.backend.hbean;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;

/**
 * One required-data value fixed on an activity (a row of the activity's required-data list).
 */
public class CfgActivityRequiredData extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;
	private Long type;

	public CfgActivityRequiredData() {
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

	/**
	 * Two entries are equal only when key, value and type all match, and a null field matches only
	 * another null.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof CfgActivityRequiredData))
			return false;
		CfgActivityRequiredData o = (CfgActivityRequiredData) other;
		return eq(key, o.key) && eq(value, o.value) && eq(type, o.type);
	}

	@Override
	public int hashCode() {
		// Combines the three field hashes with factor 37, counting null as 0. Example: key null,
		// value null, type 5L gives 37*(37*0+0)+5 = 5.
		return 37 * (37 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode())) + (type == null ? 0 : type.hashCode());
	}

	/**
	 * A null-safe equality helper, so that equals never calls a method on a null field.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
