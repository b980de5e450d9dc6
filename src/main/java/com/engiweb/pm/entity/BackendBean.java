package com.engiweb.pm.entity;

import java.io.Serializable;

import com.engiweb.toolkit.utility.BeanAttributes;

/**
 * Base of the Hibernate beans. Properties can be read and written by name (any case).
 */
public class BackendBean extends Bean {

	private static final long serialVersionUID = 1L;

	public BackendBean() {
	}

	/**
	 * The id property (the subclass's own id when it declares one), or null when it is below 1.
	 */
	@Override
	public Serializable getKey() {
		// Read by name, so a subclass's own id field is found as well as Bean's.
		Object value = getAttribute("id");
		// A non-numeric id, or one below 1 such as 0 or -1, yields null.
		if (value instanceof Number && ((Number) value).longValue() >= 1) {
			return (Serializable) value;
		}
		return null;
	}

	public Object getAttribute(String name) {
		return BeanAttributes.get(this, name);
	}

	public void setAttribute(String name, Object value) {
		BeanAttributes.set(this, name, value);
	}
}
