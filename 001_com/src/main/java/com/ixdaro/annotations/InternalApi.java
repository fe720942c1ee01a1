package com.ixdaro.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation representing an element of the API which is only exposed for internal purposes.
 * @apiNote Elements marked with this annotation can be removed at any time as long as it is no longer
 * necessary.
 */
@Target({ ElementType.PACKAGE, ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.CLASS)
public @interface InternalApi {

	/**
	 * @return The client version since which the API element is marked internal.
	 */
	String since();

}
