package com.syvirel.fwk.util;

import java.text.MessageFormat;

/**
 * Builds messages from patterns with {0}-style placeholders.
 */
public class MessageUtil {

	private MessageUtil() {}

	/**
	 * @param pattern a {@link MessageFormat} pattern
	 * @param args the values of its placeholders
	 * @return the pattern with its placeholders filled
	 */
	public static String formMessage(final String pattern, final Object ... args) {
		// MessageFormat treats a single quote as an escape, so write '' for a literal one.
		return MessageFormat.format(pattern, args);
	}

}
