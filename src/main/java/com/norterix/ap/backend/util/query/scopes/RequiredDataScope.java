package com.norterix.ap.backend.util.query.scopes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One required-data key of an activity with all the values configured for it; the first value is
 * the main one.
 */
public class RequiredDataScope implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	/**
	 * Index 0 is the main value returned by getValue(). Order is kept and duplicates are allowed.
	 */
	private final List<String> values = new ArrayList<String>();

	public RequiredDataScope(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the first value, or null when none is set
	 */
	public String getValue() {
		return values.isEmpty() ? null : values.get(0);
	}

	/**
	 * Replaces the first value.
	 */
	public void setValue(String value) {
		// set(0, …) on an empty list would throw IndexOutOfBoundsException, so the first value is
		// added instead.
		if (values.isEmpty()) {
			values.add(value);
		} else {
			values.set(0, value);
		}
	}

	public void addValue(String value) {
		values.add(value);
	}

	public List<String> getValues() {
		// Returns the live list; changes through it also change getValue().
		return values;
	}

	@Override
	public int hashCode() {
		// Identity is the name alone and values are ignored. Two scopes with the same name but
		// different values are equal; a null name hashes to 0.
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RequiredDataScope)) {
			return false;
		}
		RequiredDataScope other = (RequiredDataScope) obj;
		return name == null ? other.name == null : name.equals(other.name);
	}

	@Override
	public String toString() {
		return "RequiredDataScope[name=" + name + ", values=" + values + "]";
	}
}
