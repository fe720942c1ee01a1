package com.ixdaro.collections;

import java.util.Map;

/**
 * A map that cannot be changed, read by key or by iteration over its entries.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the values
 */
public interface ImmutableMap<K, V> extends Iterable<Map.Entry<K, V>> {

	/**
	 * @return the number of entries
	 */
	int size();

	/**
	 * @param key the key to look up
	 * @return the value of the key, or null when the map does not hold it
	 */
	V get(final K key);

}
