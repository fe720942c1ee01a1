package com.selsaren.util;

import com.ixdaro.annotations.InternalApi;

import gnu.trove.TIntCollection;
import gnu.trove.map.TIntObjectMap;

/**
 * multimap mapping an int to a collection of integers
 * <p/>
 *
 * @param <C> The generic of the collection holding the values
 * @see AMultIntIntCollectionHashMap
 */
@InternalApi(since = "6.0.4")
public interface IIntIntMultiMap<C extends TIntCollection> extends TIntObjectMap<C> {
	/**
	 * Adds a single value for a key
	 *
	 * @param key => target key
	 * @param value => value to add
	 */
	void putValue(int key, int value);

	/**
	 * Adds all values of given collection for seek key
	 *
	 * @param key     => target key
	 * @param values => collection of integer to get data from
	 */
	void putValues(int key, TIntCollection values);

	/**
	 * Remove a single value
	 *
	 * @param key
	 * @param value
	 */
	boolean removeValue(int key, int value);

	/**
	 * Removes all values of given collection for seek key
	 *
	 * @param key     => target key
	 * @param values => collection of integer to remove data from
	 */
	boolean removeValues(int key, TIntCollection values);
}
