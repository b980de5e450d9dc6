package com.engiweb.toolkit.utility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the fields two beans have in common (same name and compatible type) from one bean into
 * a new instance of another bean's class.
 */
public final class ConverterTester {

	private ConverterTester() {
	}

	/**
	 * A new instance of the prototype's class filled from the source; null for a null source.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copyClass(Object source, T prototype) {
		if (source == null) return null;
		T target;
		try {
			// The prototype only supplies its class, which needs an accessible no-argument
			// constructor.
			target = (T) prototype.getClass().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + prototype.getClass().getName(), e);
		}
		// Only non-static, non-final fields of the target and its superclasses are written.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) continue;
				Field sf = BeanAttributes.findField(source.getClass(), f.getName());
				// BeanAttributes.findField matches ignoring case, so the source field's name is
				// checked again for an exact match.
				if (sf == null || !sf.getName().equals(f.getName())) continue;
				try {
					sf.setAccessible(true);
					Object value = sf.get(source);
					// Null values for primitive fields and values of another type are skipped,
					// leaving the target's default.
					if (value == null && f.getType().isPrimitive()) continue;
					if (value != null && !wrap(f.getType()).isInstance(value)) continue;
					f.setAccessible(true);
					f.set(target, value);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return target;
	}

	/**
	 * Each element copied into a new instance of the prototype's class.
	 */
	public static <T> List<T> copyClass(List<?> source, T prototype) {
		// A null list gives null, and null elements stay null in the result.
		if (source == null) return null;
		List<T> result = new ArrayList<T>(source.size());
		for (Object o : source) {
			result.add(copyClass(o, prototype));
		}
		return result;
	}

	/**
	 * Only a primitive gets past the first check, so byte is the one case left at the end.
	 */
	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive()) return c;
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == boolean.class) return Boolean.class;
		if (c == short.class) return Short.class;
		if (c == double.class) return Double.class;
		if (c == float.class) return Float.class;
		if (c == char.class) return Character.class;
		return Byte.class;
	}
}
