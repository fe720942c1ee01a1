package com.ixdaro.collections.impl;

import com.ixdaro.collections.ImmutableList;

import java.util.ArrayList;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Utility methods building {@link ImmutableList immutable lists} directly from arrays.
 *
 */
public class ImmutableLists {

	/**
	 * Utility facility to map an array directly of a given array. This can be more efficient than
	 * turning the array into an ImmArrayList and mapping it afterwards, in the case origin
	 * collection was simply a Java array.
	 */
	public static <E, R> ImmutableList<R> map(final E[] array, final Function<E, R> mapper) {
		// Sized to the array, since mapping keeps exactly one result per element and keeps their
		// order.
		final ArrayList<R> mlist= new ArrayList<>(array.length);

		for (E e: array) {
			mlist.add(mapper.apply(e));
		}

		return new ImmutableArrayList<>(mlist);
	}


	/**
	 * Utility facility to filter an array directly of a given array. This can be more efficient than
	 * turning the array into an ImmArrayList and filtering it afterwards, in the case origin
	 * collection was simply a Java array.
	 */
	public static <E> ImmutableList<E> filter(final E[] array, final Predicate<E> predicate) {
		// Half the length is only a starting capacity; the list grows if more elements pass the
		// predicate.
		final ArrayList<E> mlist= new ArrayList<>(array.length / 2);

		for (E e: array) {
			if (predicate.test(e)) {
				mlist.add(e);
			}
		}

		// The result keeps the order of the array and any duplicates it contains.
		return new ImmutableArrayList<>(mlist);
	}

}
