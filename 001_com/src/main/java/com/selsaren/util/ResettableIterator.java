package com.selsaren.util;

import com.ixdaro.annotations.InternalApi;

import java.util.Iterator;

/**
 * Interface defining the contract of iterator which allows iterating on it several times.
 *
 * @param <E> the type of the elements traversed by the iterator
 */
@InternalApi(since = "6.0.4")
public interface ResettableIterator<E> extends Iterator<E> {

	/**
	 * Resets this iterator to its initial state.
	 * After calling this method, an iterator should behave as a newly constructed one.
	 */
	void reset();
}
