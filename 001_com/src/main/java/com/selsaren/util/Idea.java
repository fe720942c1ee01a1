package com.selsaren.util;

import com.ixdaro.annotations.InternalApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation underlining ideas for development improvements.
 */
@Retention(RetentionPolicy.SOURCE)
@InternalApi(since = "6.0.4")
public @interface Idea {

	/**
	 * The author of the idea.
	 *
	 * @return the author of the idea.
	 */
	String author();

	/**
	 * The description of the idea.
	 *
	 * @return the description of the idea.
	 */
	String description() default "";
}
