package com.engiweb.pm.web.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import com.engiweb.toolkit.common.FrontendBean;

/**
 * Base of the profile-manager front-end beans.
 */
public class AbstractBean extends FrontendBean {

	private static final long serialVersionUID = 1L;

	public AbstractBean() {
	}

	/**
	 * True when no property of the bean holds a value (null, empty collection or map).
	 */
	public boolean isEmpty() {
		// Stops below AbstractBean, so fields declared there or in FrontendBean are not examined.
		for (Class<?> c = getClass(); c != null && c != AbstractBean.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Statics and primitives are ignored, since a primitive always holds a value. An
				// empty string counts as a value.
				if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
				try {
					f.setAccessible(true);
					Object v = f.get(this);
					if (v == null) continue;
					if (v instanceof Collection && ((Collection<?>) v).isEmpty()) continue;
					if (v instanceof Map && ((Map<?, ?>) v).isEmpty()) continue;
					return false;
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return true;
	}
}
