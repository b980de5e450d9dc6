package common.utils.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Registers a Direct implementation under the name its callers pass to
 * {@link common.direct.DirectFactory#getDirectInterface(String)}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Direct {

	/** Lookup name, e.g. "accessprovisioning.RequestEJB". */
	String name();
}
