package com.engiweb.pm.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the persistent beans. Besides the id it carries the query-by-example extras that
 * CmdHome.findByCriteria reads: explicit criteria, criteria ORed together, IN lists, ordering and
 * the property to return instead of the bean.
 */
public abstract class Bean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Greater than or equal. */
	public static final int GE = 1;
	/** Less than or equal. */
	public static final int LE = 2;
	/** SQL like, the value carries its own wildcards. */
	public static final int LIKE = 3;
	/** Equal; on an association or collection the value is an example bean. */
	public static final int EQ = 4;
	/** Not null (not empty for a collection). */
	public static final int NOT_NULL = 5;
	/** Null (empty for a collection). */
	public static final int NULL = 6;
	/** Empty collection. */
	public static final int EMPTY = 7;
	/** Not empty collection. */
	public static final int NOT_EMPTY = 8;
	/** Not equal. */
	public static final int NE = 9;

	/** Ascending order. */
	public static final int ASC = 0;
	/** Descending order. */
	public static final int DESC = 1;

	protected Long id;

	/**
	 * Transient, so the criteria, IN lists, ordering and projection are not serialized and read
	 * back as null.
	 */
	private transient List<Criterion> criteria;
	private transient List<Criterion> orCriteria;
	private transient Map<String, List<Object>> inCriteria;
	private transient Map<String, Integer> order;
	private transient String objReturn;

	/**
	 * One condition on a property (a path such as "request.id" is allowed).
	 */
	public static final class Criterion implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String property;
		private final Object value;
		private final int operator;

		public Criterion(String property, Object value, int operator) {
			this.property = property;
			this.value = value;
			this.operator = operator;
		}

		public String getProperty() {
			return property;
		}

		public Object getValue() {
			return value;
		}

		public int getOperator() {
			return operator;
		}

		@Override
		public String toString() {
			return property + "[" + operator + "]" + value;
		}
	}

	/**
	 * The primary key, or null when the bean is not saved yet.
	 */
	public abstract Serializable getKey();

	/**
	 * The lists and maps are created lazily, so their getters return null until something is
	 * added.
	 */
	public void addCriteria(String property, Object value, int operator) {
		if (criteria == null) criteria = new ArrayList<Criterion>();
		criteria.add(new Criterion(property, value, operator));
	}

	public void addOrCriteria(String property, Object value, int operator) {
		if (orCriteria == null) orCriteria = new ArrayList<Criterion>();
		orCriteria.add(new Criterion(property, value, operator));
	}

	/**
	 * Adds a value to the IN list of the property.
	 */
	public void addInCriteria(String property, Object value) {
		// Linked maps keep the properties in the order they were first added.
		if (inCriteria == null) inCriteria = new LinkedHashMap<String, List<Object>>();
		List<Object> values = inCriteria.get(property);
		if (values == null) {
			values = new ArrayList<Object>();
			inCriteria.put(property, values);
		}
		values.add(value);
	}

	/**
	 * Orders the result by the property: 0 ascending, 1 descending.
	 */
	public void addOrder(String property, int direction) {
		if (order == null) order = new LinkedHashMap<String, Integer>();
		// Adding a property again replaces its direction but keeps its first position in the
		// ordering.
		order.put(property, direction);
	}

	public void addOrder(String property, Integer direction) {
		// A null direction means ascending.
		addOrder(property, direction == null ? ASC : direction.intValue());
	}

	public List<Criterion> getCriteria() {
		return criteria;
	}

	public List<Criterion> getOrCriteria() {
		return orCriteria;
	}

	public Map<String, List<Object>> getInCriteria() {
		return inCriteria;
	}

	public Map<String, Integer> getOrder() {
		return order;
	}

	/**
	 * Makes findByCriteria return the values of this property instead of the beans.
	 */
	public void setObjReturn(String property) {
		this.objReturn = property;
	}

	public String getObjReturn() {
		return objReturn;
	}

	/**
	 * Removes every criterion, ordering and projection.
	 */
	public void clearCriteria() {
		// Back to the lazy state, so every getter returns null again.
		criteria = null;
		orCriteria = null;
		inCriteria = null;
		order = null;
		objReturn = null;
	}
}
