package com.selsaren.util.impl;

import java.util.Iterator;
import java.util.function.Predicate;

/**
 * Iterator implementing a filtered iteration on an underlying iterator.
 *
 * @param <E>
 *            the type of the elements traversed by the iterator
 */
public class FilteringIterator<E> extends AFilteringIterator<E> {

	/**
	 * Predicate filtering the iteration.
	 */
	protected final Predicate<E> predicate;

	/**
	 * Constructor.
	 * @param underlying the iterator to be filtered
	 * @param predicate a predicate indicating if an element matches or not.
	 */
	public FilteringIterator(final Iterator<? extends E> underlying, final Predicate<E> predicate) {
		super(underlying);
		this.predicate = predicate;

		// Prefetching here, not in the super constructor, ensures predicate is set before match()
		// runs.
		this.computeNext();
	}

	@Override
	protected boolean match(final E elem) {
		return this.predicate.test(elem);
	}

}
