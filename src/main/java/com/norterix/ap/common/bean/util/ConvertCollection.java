package com.norterix.ap.common.bean.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Typed copies of untyped collections.
 */
public final class ConvertCollection {

	private ConvertCollection() {
	}

	/**
	 * @return a new list holding the elements of the collection cast to the given type (null stays null)
	 * @throws ClassCastException when an element is not of that type
	 */
	public static <T> List<T> toListOf(Class<T> type, Collection<?> collection) {
		if (collection == null) {
			return null;
		}
		// Presized to the source size, so the copy never grows while filling.
		List<T> result = new ArrayList<T>(collection.size());
		for (Object element : collection) {
			// Class.cast accepts null, so null elements are copied through unchanged.
			result.add(type.cast(element));
		}
		return result;
	}
}
