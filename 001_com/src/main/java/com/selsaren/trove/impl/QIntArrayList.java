package com.selsaren.trove.impl;

import gnu.trove.list.array.TIntArrayList;

/**
 * A trove {@link TIntArrayList} built with a given no-entry value (the value its getters return for
 * a missing entry), with the default capacity.
 *
 */
public class QIntArrayList extends TIntArrayList {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 *
	 * @param noEntryValue the value standing for "no entry"
	 */
	public QIntArrayList(final int noEntryValue) {
		// Trove's own default capacity, so only the no-entry value departs from the no-argument
		// constructor.
		super(DEFAULT_CAPACITY, noEntryValue);
	}

}
