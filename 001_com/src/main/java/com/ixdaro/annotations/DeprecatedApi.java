package com.ixdaro.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation representing an element of the API that is deprecated and will be removed.
 */
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.CLASS)
public @interface DeprecatedApi {

	/**
	 * @return The client version in which the API element will be removed.
	 */
	String forRemoval();

	/**
	 * @return Why the API element is deprecated, and what to use instead.
	 */
	String rationale();

}
