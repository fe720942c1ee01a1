package com.ixdaro.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A set that cannot be changed: each modification returns a new {@link ImmutableSet} and leaves this
 * one as it was.
 *
 * @param <E> the type of the elements
 */
public interface ImmutableSet<E> extends Iterable<E> {

	/**
	 * @return the number of elements
	 */
	int size();

	/**
	 * @return true when the set holds no element
	 */
	boolean isEmpty();

	/**
	 * @return a copy of this set plus the given element
	 */
	ImmutableSet<E> add(final E e);

	/**
	 * @return a copy of this set plus the given elements
	 */
	@SuppressWarnings("unchecked")
	ImmutableSet<E> add(final E first, final E second, final E... rest);

	/**
	 * @return a copy of this set plus the given elements
	 */
	ImmutableSet<E> addAll(final Collection<? extends E> items);

	/**
	 * @return the set of the images of the elements by the mapper
	 */
	<R> ImmutableSet<R> map(final Function<E, R> mapper);

	/**
	 * @return the set of all the elements of the iterables the mapper gives for each element
	 */
	<R> ImmutableSet<R> flatMap(final Function<E, Iterable<R>> mapper);

	/**
	 * @return the map of each element to its image by the mapper
	 */
	<R> ImmutableMap<E, R> toMap(final Function<E, R> mapper);

	/**
	 * @return the set of the elements matching the predicate
	 */
	ImmutableSet<E> filter(final Predicate<E> predicate);

	/**
	 * @return true when the set holds the given item
	 */
	boolean contains(final E item);

	/**
	 * @see Collection#toArray(Object[])
	 */
	E[] toArray(E[] a);

	/**
	 * @return an {@link ImmutableList} of the elements
	 */
	ImmutableList<E> toList();

	/**
	 * @return a read-only {@link Set} view of the elements
	 */
	Set<E> toSet();

	/**
	 * @return a read-only {@link Collection} view of the elements
	 */
	Collection<E> toCollection();

	/**
	 * @return an iterator refusing {@link Iterator#remove()}
	 */
	@Override
	Iterator<E> iterator();

}
