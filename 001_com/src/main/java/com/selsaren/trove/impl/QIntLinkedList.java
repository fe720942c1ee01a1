package com.selsaren.trove.impl;

import gnu.trove.list.linked.TIntLinkedList;

/**
 * A trove {@link TIntLinkedList} built with a given no-entry value (the value its getters return
 * for a missing entry).
 *
 */
public class QIntLinkedList extends TIntLinkedList {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 *
	 * @param noEntryValue the value standing for "no entry"
	 */
	public QIntLinkedList(final int noEntryValue) {
		// Trove's linked list takes no capacity; the no-entry value is all it is given.
		super(noEntryValue);
	}

}
