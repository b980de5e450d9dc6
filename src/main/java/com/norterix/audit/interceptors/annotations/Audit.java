package com.norterix.audit.interceptors.annotations;

import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.norterix.audit.common.enums.event.EVENTS;
import com.norterix.audit.interceptors.annotations.enums.AuditSigns;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a business method whose successful calls are audited by the AuditInterceptor: the event,
 * the application, and where the target, the "what" object and the other object of the record
 * come from.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Audit {

	/**
	 * Source of the record's target, one of the AuditSigns. WHAT and OTHER below name the sources
	 * of the "what" object and the other object in the same way.
	 */
	AuditSigns TARGET();

	AuditSigns WHAT();

	AuditSigns OTHER();

	IdeasApplications APPLICATION();

	EVENTS EVENT();
}
