package com.ixdaro.collections;

/**
 * A list that cannot be changed, read by index or by iteration.
 *
 * @param <E> the type of the elements
 */
public interface ImmutableList<E> extends Iterable<E> {

	/**
	 * @return the number of elements
	 */
	int size();

	/**
	 * @param index the index of the element
	 * @return the element at the given index
	 */
	E get(final int index);

}
