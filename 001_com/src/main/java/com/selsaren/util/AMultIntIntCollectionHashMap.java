package com.selsaren.util;

import com.ixdaro.annotations.InternalApi;

import gnu.trove.TIntCollection;
import gnu.trove.map.hash.TIntObjectHashMap;

/**
 * Base implementation of a trove's map of int2IntCollection
 *
 * @param <C> the type of collection the map contains
 * @see IIntIntMultiMap
 */
@InternalApi(since = "6.0.4")
public abstract class AMultIntIntCollectionHashMap<C extends TIntCollection>
		extends TIntObjectHashMap<C>
		implements IIntIntMultiMap<C> {
	/**
	 * Override no entry value
	 */
	protected final int noEntryValue;

	/**
	 * Default constructor
	 */
	protected AMultIntIntCollectionHashMap() {
		// Uses -1 as the no-entry value, which subclasses hand to each collection they create.
		this(-1);
	}

	/**
	 * Constructor
	 *
	 * @param noEntryValue
	 */
	protected AMultIntIntCollectionHashMap(final int noEntryValue) {
		super();
		this.noEntryValue = noEntryValue;
	}

	/**
	 * Constructor
	 *
	 * @param noEntryValue
	 * @param initialCapacity
	 */
	protected AMultIntIntCollectionHashMap(final int noEntryValue, final int initialCapacity) {
		super(initialCapacity);
		this.noEntryValue = noEntryValue;
	}

	@Override
	public void putValue(final int key, final int value) {
		// The first value for a key creates that key's collection, so callers need not create it.
		this.getOrCreateCollection(key).add(value);
	}

	@Override
	public void putValues(final int key, final TIntCollection values) {
		this.getOrCreateCollection(key).addAll(values);
	}

	@Override
	public boolean removeValue(final int key, final int value) {
		final C c = this.get(key);
		// A missing key and a value not in the collection both return false and leave the map
		// unchanged.
		if (c != null && c.remove(value)) {
			// Dropping a key whose collection became empty keeps the rule that no key maps to an
			// empty collection.
			if (c.isEmpty()) {
				this.remove(key);
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean removeValues(final int key, final TIntCollection values) {
		final C c = this.get(key);
		// True if at least one of the values was removed.
		if (c != null && c.removeAll(values)) {
			if (c.isEmpty()) {
				this.remove(key);
			}
			return true;
		}
		return false;
	}

	/**
	 * Creates a collection (if needed)
	 */
	protected C getOrCreateCollection(final int key) {
		C c = this.get(key);
		if (null == c) {
			c = this.createCollection();
			this.put(key, c);
		}
		return c;
	}

	/**
	 * Create a new {@link TIntCollection} instance
	 *
	 * @return a new collection instance
	 */
	protected abstract C createCollection();
}
