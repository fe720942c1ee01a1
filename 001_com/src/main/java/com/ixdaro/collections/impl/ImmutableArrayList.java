package com.ixdaro.collections.impl;

import com.ixdaro.collections.ImmutableList;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Read-only {@link ImmutableList} backed by the {@link List} it is given (kept, not copied).
 *
 */
public class ImmutableArrayList<E> implements ImmutableList<E> {

	/** The underlying list, which no one changes afterwards. */
	protected final List<E> underlying;


	/**
	 * Creates an {@link ImmutableArrayList} backed by the provided {@link List}.
	 */
	ImmutableArrayList(final List<E> underlying) {
		// The constructor is package-private, so only this package can build one. The list is kept
		// as given, so any later change to it shows through.
		this.underlying= underlying;
	}


	@Override
	public int size() {
		return this.underlying.size();
	}


	@Override
	public E get(final int index) {
		return this.underlying.get(index);
	}


	@Override
	public Iterator<E> iterator() {
		// remove() on the iterator throws UnsupportedOperationException, as the view refuses
		// changes.
		return Collections.unmodifiableList(this.underlying).iterator();
	}

}
