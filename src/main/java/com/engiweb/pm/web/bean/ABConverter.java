/*
 * Converts between front-end beans and persistent beans by reflection. The target class is named
 * by a subclass lookup, created through its no-argument constructor and filled by copying matching
 * simple fields; both beans then pass to a custom hook. AB2HB also carries the front-end ordering
 * over as ordering criteria. The base lookups return null, so both directions throw
 * IllegalArgumentException unless a subclass overrides them.
 */
package com.engiweb.pm.web.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Map;

import org.hibernate.proxy.HibernateProxyHelper;

import com.engiweb.pm.entity.BackendBean;
import com.engiweb.pm.entity.Bean;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.utility.BeanAttributes;

/**
 * Converts front-end beans to Hibernate beans and back by copying the simple properties of the same
 * name (any case). Subclasses name the class pairs and add their own conversions through the
 * custom hooks.
 */
public class ABConverter {

	/**
	 * Class name of the Hibernate bean for a front-end bean class, or null when unknown.
	 */
	protected String getHBClassNameFromAB(String abClassName) {
		return null;
	}

	/**
	 * Class name of the front-end bean for a Hibernate bean class, or null when unknown.
	 */
	protected String getABClassNameFromHB(String hbClassName) {
		return null;
	}

	protected Bean customConvertAB2HB(AbstractBean ab, Bean hb) {
		return hb;
	}

	protected AbstractBean customConvertHB2AB(Bean hb, AbstractBean ab) {
		return ab;
	}

	public BackendBean AB2HB(AbstractBean ab) {
		if (ab == null) return null;
		// The lookup uses the runtime class name, so a subclass of a mapped bean class needs its
		// own entry.
		String hbClassName = getHBClassNameFromAB(ab.getClass().getName());
		if (hbClassName == null) {
			throw new IllegalArgumentException("No hibernate bean for " + ab.getClass().getName());
		}
		Bean hb = (Bean) newInstance(hbClassName);
		copySimpleProperties(ab, hb);
		Map<String, Integer> orderBy = ab.getOrderByClause();
		if (orderBy != null) {
			for (Map.Entry<String, Integer> e : orderBy.entrySet()) {
				// Entries with a null direction are skipped, so they add no ordering at all rather
				// than ascending.
				if (e.getValue() != null) hb.addOrder(e.getKey(), e.getValue());
			}
		}
		// Whatever the hook returns must be a BackendBean, or this cast throws ClassCastException.
		return (BackendBean) customConvertAB2HB(ab, hb);
	}

	public AbstractBean HB2AB(Bean hb) {
		if (hb == null) return null;
		// A lazy proxy's own class name would not match any mapping. This gives the entity class
		// without loading the proxy.
		String className = HibernateProxyHelper.getClassWithoutInitializingProxy(hb).getName();
		String abClassName = getABClassNameFromHB(className);
		if (abClassName == null) {
			throw new IllegalArgumentException("No front-end bean for " + className);
		}
		AbstractBean ab = (AbstractBean) newInstance(abClassName);
		copySimpleProperties(hb, ab);
		return customConvertHB2AB(hb, ab);
	}

	/**
	 * Converts a front-end bean; subclasses refine the conversion of their own beans.
	 */
	public BackendBean convertFB2HB(AbstractBean fbean) {
		return AB2HB(fbean);
	}

	public BackendBean convertFB2HB(FrontendBean fbean) {
		// null passes through the cast and reaches AB2HB, which returns null.
		if (fbean == null || fbean instanceof AbstractBean) {
			return convertFB2HB((AbstractBean) fbean);
		}
		throw new IllegalArgumentException("Not a convertible bean: " + fbean.getClass().getName());
	}

	private static Object newInstance(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + className, e);
		}
	}

	private static boolean isSimple(Class<?> type) {
		return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class
				|| type == Character.class || Date.class.isAssignableFrom(type) || type.isEnum();
	}

	/**
	 * Copies every simple property of the target that the source has under the same name.
	 */
	private static void copySimpleProperties(Object source, Object target) {
		// The walk climbs from the target class upward, so inherited fields such as Bean.id are
		// copied too. Transient fields such as Bean's criteria are skipped by the modifier check
		// below.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod) || !isSimple(f.getType())) {
					continue;
				}
				Field sourceField = BeanAttributes.findField(source.getClass(), f.getName());
				if (sourceField == null || !isSimple(sourceField.getType())) continue;
				Object value = BeanAttributes.get(source, sourceField.getName());
				value = convert(value, f.getType());
				// Setting null into a primitive field would throw, so the field keeps its default.
				if (value == null && f.getType().isPrimitive()) continue;
				// A value whose type still does not fit after convert is skipped silently, e.g. a
				// String into a Long field.
				if (value != null && !wrapper(f.getType()).isInstance(value)) continue;
				try {
					f.setAccessible(true);
					f.set(target, value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static Class<?> wrapper(Class<?> c) {
		if (!c.isPrimitive()) return c;
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == short.class) return Short.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == char.class) return Character.class;
		// Every other primitive listed above has returned already, so any remaining type, byte
		// among them, maps to Byte.
		return Byte.class;
	}

	/**
	 * The value is coerced toward the field's wrapper type. For example, Integer 5 into a long
	 * field becomes 5L, and Long into an int uses intValue, which can wrap large values. A
	 * one-character String becomes a Character. A Number bound for a byte field is returned
	 * unchanged and is later skipped by the caller's type check.
	 */
	private static Object convert(Object value, Class<?> type) {
		if (value == null) return null;
		Class<?> w = wrapper(type);
		if (w.isInstance(value)) return value;
		if (value instanceof Number) {
			Number n = (Number) value;
			if (w == Long.class) return n.longValue();
			if (w == Integer.class) return n.intValue();
			if (w == Short.class) return n.shortValue();
			if (w == Double.class) return n.doubleValue();
			if (w == Float.class) return n.floatValue();
		}
		if (value instanceof String && w == Character.class && ((String) value).length() == 1) {
			return ((String) value).charAt(0);
		}
		return value;
	}
}
