package com.engiweb.toolkit.common;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.engiweb.toolkit.utility.BeanAttributes;

/**
 * Base of the beans exchanged with the front end. Properties are reachable by name (any case)
 * and the requested ordering travels in the order-by clause (property name in lower case → 0 asc,
 * 1 desc).
 */
public abstract class FrontendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so the getter only returns null if null is set explicitly.
	 */
	private Map<String, Integer> orderByClause = new LinkedHashMap<String, Integer>();

	public Object getAttribute(String name) {
		return BeanAttributes.get(this, name);
	}

	public void setAttribute(String name, Object value) {
		BeanAttributes.set(this, name, value);
	}

	public Map<String, Integer> getOrderByClause() {
		return orderByClause;
	}

	/**
	 * The given map itself is kept, not a copy, so later changes by the caller show here.
	 */
	public void setOrderByClause(Map<String, Integer> orderByClause) {
		this.orderByClause = orderByClause;
	}
}
