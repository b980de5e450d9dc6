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

	@Override
	public Serializable getKey() {
		if (id != null && id.longValue() >= 1) {
			return id;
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
