/*
 * Converts users and entitlements in both directions by copying JavaBean properties by name
 * through reflection. Each single-bean method creates a fresh target and passes it to copy. The
 * list methods go through the elements, convert only those of the matching source type and add
 * every other element unchanged. Property descriptors for each class are introspected once and
 * kept in a static cache that every instance shares, with access serialized through the
 * synchronized properties method.
 */
package com.norterix.ap.backend.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimUserBean;

/**
 * Converts between the access-provisioning beans (SwimUserBean, SwimEntitlementBean) and the
 * profile-manager beans (UserBean, EntitlementBean). Every property readable on the source and
 * writable with a compatible type on the target is copied; the others are left at their defaults.
 */
public class SwimConverter2PM implements Serializable {

	private static final long serialVersionUID = 1L;

	public SwimConverter2PM() {
	}

	/**
	 * A null bean gives null. Otherwise a new target is created and filled by copy.
	 */
	public EntitlementBean SwimEntBean2EntBean(SwimEntitlementBean swimBean) {
		return swimBean == null ? null : copy(swimBean, new EntitlementBean());
	}

	public SwimEntitlementBean EntBean2SwimEntBean(EntitlementBean bean) {
		return bean == null ? null : copy(bean, new SwimEntitlementBean());
	}

	public UserBean SwimUserBean2UserBean(SwimUserBean swimBean) {
		return swimBean == null ? null : copy(swimBean, new UserBean());
	}

	public SwimUserBean UserBean2SwimUserBean(UserBean bean) {
		return bean == null ? null : copy(bean, new SwimUserBean());
	}

	/**
	 * Converts a list of profile-manager users or entitlements into their access-provisioning
	 * counterparts, keeping the order and the paging.
	 */
	@SuppressWarnings("unchecked")
	public <R> BeanList<R> listPM2Swim(List<?> list) {
		// A null list gives an empty list, never null.
		BeanList<R> result = new BeanList<R>();
		if (list == null) {
			return result;
		}
		for (Object element : list) {
			Object converted = element;
			// Elements that are already SwimUserBean or SwimEntitlementBean are not converted
			// again. Elements of any other type pass through as they are.
			if (element instanceof UserBean && !(element instanceof SwimUserBean)) {
				converted = UserBean2SwimUserBean((UserBean) element);
			} else if (element instanceof EntitlementBean && !(element instanceof SwimEntitlementBean)) {
				converted = EntBean2SwimEntBean((EntitlementBean) element);
			}
			// R is never checked. A wrong element type only shows up when the caller reads the
			// element.
			result.add((R) converted);
		}
		// Paging is carried over only when the input is itself a BeanList; a plain List leaves the
		// result's paging as the BeanList default.
		if (list instanceof BeanList) {
			result.setPaging(((BeanList<?>) list).getPaging());
		}
		return result;
	}

	/**
	 * Converts a list of access-provisioning users or entitlements into their profile-manager
	 * counterparts, keeping the order and the paging.
	 */
	@SuppressWarnings("unchecked")
	public <R> BeanList<R> listSwim2PM(List<?> list) {
		BeanList<R> result = new BeanList<R>();
		if (list == null) {
			return result;
		}
		for (Object element : list) {
			Object converted = element;
			if (element instanceof SwimUserBean) {
				converted = SwimUserBean2UserBean((SwimUserBean) element);
			} else if (element instanceof SwimEntitlementBean) {
				converted = SwimEntBean2EntBean((SwimEntitlementBean) element);
			}
			result.add((R) converted);
		}
		if (list instanceof BeanList) {
			result.setPaging(((BeanList<?>) list).getPaging());
		}
		return result;
	}

	/**
	 * Pairs properties by name. A property is skipped when the source has no getter, the target
	 * has no property of that name or no setter, or the name is class, which Introspector reports
	 * for every type.
	 */
	private static <T> T copy(Object source, T target) {
		Map<String, PropertyDescriptor> targetProps = properties(target.getClass());
		for (PropertyDescriptor sp : properties(source.getClass()).values()) {
			Method read = sp.getReadMethod();
			PropertyDescriptor tp = targetProps.get(sp.getName());
			if (read == null || tp == null || tp.getWriteMethod() == null || "class".equals(sp.getName())) {
				continue;
			}
			// The setter's only parameter type decides which values are accepted.
			Class<?> targetType = tp.getWriteMethod().getParameterTypes()[0];
			try {
				Object value = read.invoke(source);
				// Passing null to a primitive setter would make the reflective call throw, so the
				// target keeps its default instead.
				if (value == null && targetType.isPrimitive()) {
					continue;
				}
				// The value must fit the boxed setter type, otherwise it is silently skipped. For
				// example, a Long getter paired with an int setter gives wrap(int) = Integer, and
				// a Long is not an Integer, so nothing is copied.
				if (value == null || wrap(targetType).isInstance(value)) {
					tp.getWriteMethod().invoke(target, value);
				}
			} catch (Exception e) {
				// Any failure, including an exception thrown inside a getter or setter, aborts the
				// whole copy.
				throw new IllegalStateException("Cannot copy property " + sp.getName() + " of " + source.getClass().getName(), e);
			}
		}
		return target;
	}

	/**
	 * Maps each class to its property descriptors by name. It is read and written only inside the
	 * synchronized properties method.
	 */
	private static final Map<Class<?>, Map<String, PropertyDescriptor>> CACHE = new HashMap<Class<?>, Map<String, PropertyDescriptor>>();

	private static synchronized Map<String, PropertyDescriptor> properties(Class<?> type) {
		Map<String, PropertyDescriptor> props = CACHE.get(type);
		if (props == null) {
			props = new HashMap<String, PropertyDescriptor>();
			try {
				BeanInfo info = Introspector.getBeanInfo(type);
				for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
					props.put(pd.getName(), pd);
				}
			} catch (IntrospectionException e) {
				throw new IllegalStateException("Cannot inspect " + type.getName(), e);
			}
			// Only a successful inspection is stored; a failure throws before reaching this point.
			CACHE.put(type, props);
		}
		return props;
	}

	/**
	 * Boxes a primitive so that isInstance can be used; reference types are returned unchanged.
	 */
	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		if (type == boolean.class) {
			return Boolean.class;
		}
		if (type == short.class) {
			return Short.class;
		}
		if (type == double.class) {
			return Double.class;
		}
		if (type == float.class) {
			return Float.class;
		}
		if (type == char.class) {
			return Character.class;
		}
		// The remaining case, byte, falls through to here.
		return Byte.class;
	}
}
