package com.ixdaro.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation representing an element of API supposed to be used by developers as part of
 * the public API of this project. Any change that could impact users of the API should be made with
 * extra care.
 */
@Target({ ElementType.PACKAGE, ElementType.TYPE })
@Retention(RetentionPolicy.SOURCE)
public @interface PublicApi {

	/**
	 * Additional explanation about the public API.
	 */
	String explanation() default "";
}
