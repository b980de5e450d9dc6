package com.ibm.scimdefinition.rest.v2.mapper;

import com.ibm.scimdefinition.core.ScimError.ScimErrorType;
import com.ibm.scimdefinition.core.exceptions.ScimException;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.Response;

/**
 * Turns a SCIM filter into a search bean. Supported: <code>attr op value</code> terms joined by
 * "and", with op eq (equal), sw (starts with), ew (ends with), co (contains); the value is a quoted
 * string, a number, true/false or null. The attribute names a bean property (case-insensitive);
 * sw/ew/co put the backend wildcard "%" around the value.
 */
public final class ScimFilterUtils {

	private static final Pattern TERM = Pattern
			.compile("\\s*([A-Za-z_][A-Za-z0-9_.]*)\\s+(eq|sw|ew|co)\\s+(\"((?:[^\"\\\\]|\\\\.)*)\"|[^\\s\"]+)\\s*",
					Pattern.CASE_INSENSITIVE);
	private static final Pattern AND = Pattern.compile("\\s+and\\s+", Pattern.CASE_INSENSITIVE);

	private ScimFilterUtils() {
	}

	/**
	 * @return a new bean with the filtered properties set, or null when there is no filter.
	 */
	public static <T> T convertFilters(String filters, Class<T> beanClass) throws ScimException {
		if (filters == null || filters.trim().isEmpty()) {
			return null;
		}
		T bean;
		try {
			bean = beanClass.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + beanClass.getName(), e);
		}
		for (String term : splitTerms(filters)) {
			Matcher m = TERM.matcher(term);
			if (!m.matches()) {
				throw invalid("Invalid filter term: " + term.trim());
			}
			String attribute = m.group(1);
			String operator = m.group(2).toLowerCase();
			boolean quoted = m.group(4) != null;
			String value = quoted ? m.group(4).replaceAll("\\\\(.)", "$1") : m.group(3);
			if (!quoted && "null".equalsIgnoreCase(value)) {
				value = null;
			}
			if (value != null && !"eq".equals(operator)) {
				if ("sw".equals(operator)) {
					value = value + "%";
				} else if ("ew".equals(operator)) {
					value = "%" + value;
				} else {
					value = "%" + value + "%";
				}
			}
			Method setter = findSetter(beanClass, attribute);
			if (setter == null) {
				throw invalid("Unknown filter attribute: " + attribute);
			}
			try {
				setter.invoke(bean, convert(value, setter.getParameterTypes()[0], attribute));
			} catch (ScimException e) {
				throw e;
			} catch (Exception e) {
				throw invalid("Cannot filter on " + attribute + ": " + e);
			}
		}
		return bean;
	}

	private static String[] splitTerms(String filters) {
		// "and" inside a quoted value must not split the filter
		StringBuilder masked = new StringBuilder(filters);
		boolean inQuote = false;
		for (int i = 0; i < masked.length(); i++) {
			char c = masked.charAt(i);
			if (c == '\\' && inQuote) {
				masked.setCharAt(i, '\u0000');
				if (i + 1 < masked.length()) {
					masked.setCharAt(++i, '\u0000');
				}
			} else if (c == '"') {
				inQuote = !inQuote;
			} else if (inQuote) {
				masked.setCharAt(i, '\u0000');
			}
		}
		java.util.List<String> terms = new java.util.ArrayList<String>();
		Matcher m = AND.matcher(masked);
		int start = 0;
		while (m.find()) {
			terms.add(filters.substring(start, m.start()));
			start = m.end();
		}
		terms.add(filters.substring(start));
		return terms.toArray(new String[terms.size()]);
	}

	private static Method findSetter(Class<?> beanClass, String attribute) {
		String name = "set" + attribute.replace(".", "");
		for (Method method : beanClass.getMethods()) {
			if (method.getParameterTypes().length == 1 && method.getName().equalsIgnoreCase(name)) {
				return method;
			}
		}
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(String value, Class<?> type, String attribute) throws ScimException {
		if (value == null) {
			if (type.isPrimitive()) {
				throw invalid("Attribute " + attribute + " cannot be null");
			}
			return null;
		}
		try {
			if (type == String.class || type == Object.class) {
				return value;
			} else if (type == Long.class || type == long.class) {
				return Long.valueOf(value);
			} else if (type == Integer.class || type == int.class) {
				return Integer.valueOf(value);
			} else if (type == Double.class || type == double.class) {
				return Double.valueOf(value);
			} else if (type == Boolean.class || type == boolean.class) {
				if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value)) {
					throw invalid("Attribute " + attribute + " takes true or false");
				}
				return Boolean.valueOf(value);
			} else if (Date.class.isAssignableFrom(type)) {
				return new SimpleDateFormat(value.length() > 10 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd").parse(value);
			} else if (type.isEnum()) {
				return Enum.valueOf((Class<Enum>) type, value.toUpperCase());
			}
		} catch (NumberFormatException e) {
			throw invalid("Attribute " + attribute + " takes a number");
		} catch (ParseException e) {
			throw invalid("Attribute " + attribute + " takes a date (yyyy-MM-dd)");
		} catch (IllegalArgumentException e) {
			throw invalid("Invalid value for " + attribute + ": " + value);
		}
		throw invalid("Cannot filter on attribute " + attribute);
	}

	private static ScimException invalid(String detail) {
		return new ScimException(Response.Status.BAD_REQUEST, ScimErrorType.INVALID_FILTER, detail);
	}
}
