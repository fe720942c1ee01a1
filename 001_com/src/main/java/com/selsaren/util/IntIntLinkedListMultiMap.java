package com.selsaren.util;

import com.ixdaro.annotations.InternalApi;
import com.selsaren.trove.impl.QIntLinkedList;

import gnu.trove.list.TIntList;

/**
 * map an int to a list of integers
 * <p/>
 */
@InternalApi(since = "6.0.4")
public class IntIntLinkedListMultiMap
		extends AMultIntIntCollectionHashMap<TIntList> {
	/**
	 * Constructor
	 */
	public IntIntLinkedListMultiMap() {
		// Uses -1 as the no-entry value for every list this map creates.
		super();
	}

	/**
	 * Constructor
	 *
	 * @param noEntryValue
	 */
	public IntIntLinkedListMultiMap(final int noEntryValue) {
		super(noEntryValue);
	}

	/**
	 * Constructor
	 *
	 * @param noEntryValue
	 * @param initialCapacity
	 */
	public IntIntLinkedListMultiMap(final int noEntryValue, final int initialCapacity) {
		super(noEntryValue, initialCapacity);
	}

	@Override
	protected TIntList createCollection() {
		// Each key gets its own linked list, built with this map's no-entry value.
		return new QIntLinkedList(this.noEntryValue);
	}

}
