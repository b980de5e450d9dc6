package com.engiweb.toolkit.business.interceptors;

import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Restricts a bean (or a method) to callers whose token grants at least one of the listed
 * applications; checked by AuthInterceptor and AutoFillParamsFilter.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface AuthorizedApplicationsBy {

	// The token's apps claim must list the constant name of at least one of these; an empty array
	// refuses every caller.
	IdeasApplications[] applications();
}
