package com.selsaren.logging;

import java.util.logging.Logger;

/**
 * Gives the loggers of the product's classes.
 */
public class MessagesComposer {

	/**
	 * Holds only static methods.
	 */
	private MessagesComposer() {}

	/**
	 * @param clazz the class that logs
	 * @return the {@link Logger} named after that class
	 */
	public static Logger getLogger(final Class<?> clazz) {
		// Named by the fully qualified class name, so java.util.logging settings made per package
		// apply to the loggers beneath them.
		return Logger.getLogger(clazz.getName());
	}

}
