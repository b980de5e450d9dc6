/*
 * Turns a query parameter into a Paging and back for JAX-RS resource methods. The provider answers
 * only for Paging, and its converter accepts "pageSize" or "pageSize,page" and turns any other
 * text into a 400 answer.
 */
package com.ibm.interfaces;

import com.engiweb.pm.entity.Paging;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.ext.ParamConverter;
import javax.ws.rs.ext.ParamConverterProvider;
import javax.ws.rs.ext.Provider;

/**
 * Reads a {@link Paging} query parameter written as "pageSize" or "pageSize,page" (page
 * 1-based).
 */
@Provider
public class PagingParamConverterProvider implements ParamConverterProvider {

	/**
	 * A page size with no page part, which the converter reads as 50 items on page 1.
	 */
	public static final String DEFAULT_PAGING = "50";

	@SuppressWarnings("unchecked")
	@Override
	public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {
		// Returning null tells the runtime that this provider has no converter for other types.
		if (rawType != Paging.class) {
			return null;
		}
		return (ParamConverter<T>) new ParamConverter<Paging>() {
			@Override
			public Paging fromString(String value) {
				if (value == null) {
					return null;
				}
				String[] parts = value.split(",");
				try {
					int pageSize = Integer.parseInt(parts[0].trim());
					// The page defaults to 1: "20" gives size 20 on page 1, and "20,3" gives size
					// 20 on page 3.
					int page = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
					// Zero, negative values and a third part ("20,3,1") are rethrown as
					// NumberFormatException. The one catch below also handles parse failures,
					// overflow and "", so each of them ends as a 400.
					if (pageSize < 1 || page < 1 || parts.length > 2) {
						throw new NumberFormatException(value);
					}
					Paging paging = new Paging(pageSize);
					paging.setCurrentPage(page);
					return paging;
				} catch (NumberFormatException e) {
					throw new BadRequestException("paging must be \"pageSize\" or \"pageSize,page\": " + value);
				}
			}

			@Override
			public String toString(Paging paging) {
				// Always writes both parts, so the text reads back through fromString.
				return paging.getPageSize() + "," + paging.getCurrentPage();
			}
		};
	}
}
