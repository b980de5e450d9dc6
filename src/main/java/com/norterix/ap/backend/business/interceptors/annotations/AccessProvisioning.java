/*
 * Runtime-retained method annotation carrying an array of names, which reflection can read while
 * the program runs.
 */
package com.norterix.ap.backend.business.interceptors.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface AccessProvisioning {

	public String[] names();
	
}
