package com.selsaren.util.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility methods building collections from arrays.
 *
 */
public class QfsArrays {

	private QfsArrays() {}

	/**
	 * Creates a mutable map from alternating keys and values: key1, value1, key2, value2... A later
	 * duplicate key overrides an earlier one.
	 *
	 * @param keyValues the keys and values, an even number of them
	 * @return a new mutable map holding the pairs, in their order
	 */
	@SafeVarargs
	public static <T> Map<T, T> mutableMap(final T... keyValues) {
		final Map<T, T> map = new LinkedHashMap<>();
		// Steps by two; an odd count makes the last key read past the end and throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

}
