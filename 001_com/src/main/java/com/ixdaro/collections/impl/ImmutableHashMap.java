package com.ixdaro.collections.impl;

import com.ixdaro.collections.ImmutableMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Read-only {@link ImmutableMap} backed by the {@link Map} it is given (kept, not copied).
 *
 */
public class ImmutableHashMap<K, V> implements ImmutableMap<K, V> {

	/** The underlying map, which no one changes afterwards. */
	protected final Map<K, V> underlying;


	/**
	 * Creates an {@link ImmutableHashMap} backed by the provided {@link Map}.
	 */
	ImmutableHashMap(final Map<K, V> underlying) {
		this.underlying= underlying;
	}


	@Override
	public int size() {
		return this.underlying.size();
	}


	@Override
	public V get(final K key) {
		// null is returned both for a missing key and for a key mapped to null.
		return this.underlying.get(key);
	}


	@Override
	public Iterator<Map.Entry<K, V>> iterator() {
		// Through the view, remove() on the iterator and setValue on an entry both throw
		// UnsupportedOperationException.
		return Collections.unmodifiableMap(this.underlying).entrySet().iterator();
	}

}
