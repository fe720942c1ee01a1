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
	 * @param v   => value to add
	 */
	void putValue(int key, int v);

	/**
	 * Adds all values of given collection for seek key
	 *
	 * @param key     => target key
	 * @param aSetMap => collection of integer to get data from
	 */
	void putValues(int key, TIntCollection aSetMap);

	/**
	 * Remove a single value
	 *
	 * @param key
	 * @param v
	 */
	boolean removeValue(int key, int v);

	/**
	 * Removes all values of given collection for seek key
	 *
	 * @param key     => target key
	 * @param aSetMap => collection of integer to remove data from
	 */
	boolean removeValues(int key, TIntCollection aSetMap);
}
