package com.selsaren.util.impl;

import java.util.AbstractList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * List implementation which applies a filter based on the type of an element of a parent list.
 *
 */
public class FilteredList<T extends E,E> extends AbstractList<T> {

	protected Class<T> clazz;
	protected List<E> parent;

	/**
	 * Creates an instance of {@link FilteredList}
	 *
	 * @param c the class of the type to filter on
	 * @param list the parent list to filter on
	 */
	public FilteredList(Class<T> c, List<E> list) {
		this.clazz = c;
		this.parent = list;
	}


	/**
	 * Returns a stream of all the items of type <b>T</b> in the list
	 *
	 * @return a stream of of all the items of type <b>T</b> in the list
	 */
	@Override
	public Stream<T> stream() {
		// isInstance is false for null, so null elements of the parent are hidden from this view.
		return parent.stream().filter(e -> clazz.isInstance(e)).map(e -> clazz.cast(e));
	}

	/**
	 * Returns a parallel stream of all the items of type <b>T</b> in the list
	 *
	 * @return a stream of of all the items of type <b>T</b> in the list
	 */
	@Override
	public Stream<T> parallelStream() {
		return parent.parallelStream().filter(e -> clazz.isInstance(e)).map(e -> clazz.cast(e));
	}

	@Override
	public void forEach(Consumer<? super T> action) {
		parent.forEach(t -> {
			if (clazz.isInstance(t)) {
				action.accept(clazz.cast(t));
			}
		});

	}

	/**
	 * Adds an element to a list.
	 * The element will be appended at the end of the parent list.
	 *
	 * @param e the element to add
	 */
	@Override
	public boolean add(T e) {
		// Appends to the end of the parent, after any trailing elements of other types.
		return parent.add(Objects.requireNonNull(e,"Null element provided"));
	}

	/**
	 * Adds an element at a given index to a list.
	 * The element will be added at the provided index if the index is not out of bounds.
	 * <p/>
	 * Note: the index is relative to the list of type <b>T</b>. The index in the parent list will be computed by the method.
	 *
	 * @param index the index of the element to add. <br/>
	 * @param element the element to add
	 */
	@Override
	public void add(int index, T element) {
		// Inserting at size() appends at the end of the parent, since no T element exists at that
		// index to insert before.
		if (index == this.size()) {
			parent.add(element);
		} else {
			// Inserts before the index-th T element. Parent [a, x, b] with a and b of type T,
			// add(1, c) gives [a, x, c, b].
			parent.add(this.getIndexInParent(index), Objects.requireNonNull(element,"Null element provided"));
		}
	}

	/**
	 * Maps an index among T elements to a parent index. Parent [x, a, y, b] with a and b of type T
	 * maps 1 to 3. Each call scans the parent from the start.
	 */
	protected int getIndexInParent(int index) {
		int relativeIndex = index;
		int parentIndex = 0;
		for (E e : parent) {
			if (clazz.isInstance(e)) {
				if (--index < 0) {
					return parentIndex;
				}
			}
			parentIndex++;
		}
		// size() rescans the parent only to build the message.
		throw new IndexOutOfBoundsException("Trying to access item at index: " + relativeIndex + " from list of size: "
				+ this.size());
	}

	/**
	 * Replace an element at a specific index.
	 * <p/>
	 * Note: the index is relative to the list of type <b>T</b>. The index in the parent list will be computed by the method.
	 *
	 * @param index the index of the element to modify. <br/>
	 * @param element the new element
	 */
	@Override
	public T set(int index, T element) {
		// The mapped position always holds a T, so the cast of the replaced element cannot fail.
		return clazz.cast(parent.set(this.getIndexInParent(index), Objects.requireNonNull(element,"Null element provided")));
	}

	/**
	 * Removes an element at a specific index.
	 * <p/>
	 * Note: the index is relative to the list of type <b>T</b>. The index in the parent list will be computed by the method.
	 *
	 * @param index the index of the element to remove. <br/>
	 */
	@Override
	public T remove(int index) {
		return clazz.cast(parent.remove(this.getIndexInParent(index)));
	}

	/**
	 * Removes an element from the list. See {@link List#remove(Object)}.
	 *
	 * @param o the element to remove
	 */
	@Override
	public boolean remove(Object o) {
		// remove(Object) and contains work on the whole parent, so they also find elements that
		// are not of type T.
		return parent.remove(o);
	}

	/**
	 * Indicates if the list contains the element given as parameter.
	 * See {@link List#contains(Object)}.
	 *
	 * @param o the element to check
	 */
	@Override
	public boolean contains(Object o) {
		return parent.contains(o);
	}

	/**
	 * Retrieves the object at index from the list.
	 * <p/>
	 * Note: the index is relative to the list of type <b>T</b>. The index in the parent list will be computed by the method.
	 *
	 * @param index the index of the element to get
	 */
	@Override
	public T get(int index) {
		return clazz.cast(parent.get(this.getIndexInParent(index)));
	}

	/**
	 * Returns the size of the list.
	 * See {@link List#size()}
	 *
	 */
	@Override
	public int size() {
		// It is way faster to count than building the whole list
		return (int)this.stream().count();
	}
}
