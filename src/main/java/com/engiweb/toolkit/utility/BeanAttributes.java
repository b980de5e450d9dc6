/*
 * Reads and writes bean properties by a name matched without regard to case. The name is first
 * matched to an instance field, searching the class and then its superclasses, and the field's
 * real spelling is then used to look for a public getter or setter. The accessor wins when one is
 * found, and the field is the fallback. Reads cache their choice per class and lower-cased name,
 * while writes search again on each call because the setter chosen depends on the value's type.
 */
package com.engiweb.toolkit.utility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads and writes a bean property by name, ignoring case: through its getter or setter when one
 * exists, otherwise through the field of that name in the class or a superclass.
 */
public final class BeanAttributes {

	private BeanAttributes() {
	}

	/**
	 * Returns the first non-static field whose name matches, searching the class before its
	 * superclasses, so a subclass field hides a parent field of the same name; null when nothing
	 * matches.
	 */
	public static Field findField(Class<?> type, String name) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(name)) {
					return f;
				}
			}
		}
		return null;
	}

	private static Method findGetter(Class<?> type, String name) {
		for (Method m : type.getMethods()) {
			if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())) continue;
			String n = m.getName();
			// Both getX and isX count, and the length checks exclude a bare "get" or "is"; the
			// first match in getMethods order is returned.
			if ((n.length() > 3 && n.startsWith("get") && n.substring(3).equalsIgnoreCase(name))
					|| (n.length() > 2 && n.startsWith("is") && n.substring(2).equalsIgnoreCase(name))) {
				return m;
			}
		}
		return null;
	}

	private static Method findSetter(Class<?> type, String name, Object value) {
		Method candidate = null;
		for (Method m : type.getMethods()) {
			if (m.getParameterTypes().length != 1 || Modifier.isStatic(m.getModifiers())) continue;
			String n = m.getName();
			if (n.length() > 3 && n.startsWith("set") && n.substring(3).equalsIgnoreCase(name)) {
				Class<?> p = wrap(m.getParameterTypes()[0]);
				// Wrapping lets an Integer value match a setter taking int. A setter of the wrong
				// type is only kept as a candidate for a null value, so a non-null value of no
				// matching type gets null here and set falls back to the field.
				if (value == null || p.isInstance(value)) {
					return m;
				}
				candidate = m;
			}
		}
		return value == null ? candidate : null;
	}

	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive()) return c;
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == short.class) return Short.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == char.class) return Character.class;
		if (c == byte.class) return Byte.class;
		return c;
	}

	/** Reader (getter or field) by class and lower-case property name; NONE when there is none. */
	private static final Map<Class<?>, Map<String, Object>> READERS = new ConcurrentHashMap<Class<?>, Map<String, Object>>();
	private static final Object NONE = new Object();

	private static Object reader(Class<?> type, String name) {
		Map<String, Object> byName = READERS.get(type);
		if (byName == null) {
			byName = new ConcurrentHashMap<String, Object>();
			READERS.put(type, byName);
		}
		// Lower-casing makes "Name" and "NAME" share one cache entry, as the lookups ignore case.
		String key = name.toLowerCase();
		Object reader = byName.get(key);
		if (reader == null) {
			Field f = findField(type, name);
			Method getter = findGetter(type, f != null ? f.getName() : name);
			// A getter declared on Object, such as getClass for the name "class", is never used as
			// a reader.
			if (getter != null && getter.getDeclaringClass() != Object.class) {
				reader = getter;
			} else if (f != null) {
				f.setAccessible(true);
				reader = f;
			} else {
				// NONE records that the name has no reader, so later calls skip the search and get
				// returns null.
				reader = NONE;
			}
			byName.put(key, reader);
		}
		return reader;
	}

	/**
	 * Value of the property, or null when the bean has no such property.
	 */
	public static Object get(Object bean, String name) {
		if (bean == null || name == null) return null;
		Object reader = reader(bean.getClass(), name);
		try {
			if (reader instanceof Method) {
				return ((Method) reader).invoke(bean);
			}
			if (reader instanceof Field) {
				return ((Field) reader).get(bean);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + name + " of " + bean.getClass().getName(), e);
		}
		return null;
	}

	/**
	 * Sets the property. A bean without such property is left unchanged.
	 */
	public static void set(Object bean, String name, Object value) {
		if (bean == null || name == null) return;
		Field f = findField(bean.getClass(), name);
		try {
			Method setter = findSetter(bean.getClass(), f != null ? f.getName() : name, value);
			if (setter != null) {
				// A null cannot be passed to a primitive parameter, so the write is skipped and
				// the property keeps its value; the field branch does the same.
				if (value == null && setter.getParameterTypes()[0].isPrimitive()) return;
				setter.invoke(bean, value);
				return;
			}
			if (f != null) {
				if (value == null && f.getType().isPrimitive()) return;
				f.setAccessible(true);
				f.set(bean, value);
			}
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write " + name + " of " + bean.getClass().getName(), e);
		}
	}
}
