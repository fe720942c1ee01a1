package com.ixdaro.collections.impl;

import com.ixdaro.collections.ImmutableList;
import com.ixdaro.collections.ImmutableMap;
import com.ixdaro.collections.ImmutableSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Implementation of the {@link ImmutableSet} interface based on a {@link HashSet}.
 *
 */
public class ImmutableHashSet<E> implements ImmutableSet<E>, Serializable {

	/** Serial UID. */
	private static final long serialVersionUID= 1L;

	/** The empty {@link ImmutableSet} is immutable. */
	@SuppressWarnings("rawtypes")
	protected final static ImmutableSet EMPTY= new ImmutableHashSet<>();

	/** The underlying collection of the {@link ImmutableSet}. */
	protected final Set<E> underlying;


	// ///////////////////////////
	// ///// CONSTRUCTORS /////// //
	// ///////////////////////////

	/**
	 * Creates an {@link ImmutableSet} backed by the empty Set.
	 */
	protected ImmutableHashSet() {
		// Only EMPTY uses this constructor, so all empty sets share one backing set.
		this.underlying= Collections.emptySet();
	}


	/**
	 * Creates an {@link ImmutableHashSet} backed by the provided {@link Set}.
	 * <p>
	 * <b>Important:</b> If the provided {@link Set} is modified afterwards, the underlying Imm*
	 * collection is broken.
	 */
	protected ImmutableHashSet(final Set<E> underlying) {
		// The set is kept by reference, not copied. The caller must not keep or change it
		// afterwards.
		this.underlying= underlying;
	}


	// //////////////////////
	// ///// STATIC /////// //
	// //////////////////////

	/**
	 * Returns the immutable empty set.
	 */
	@SuppressWarnings("unchecked")
	public static <E> ImmutableSet<E> empty() {
		// The raw shared instance can serve any element type because it can never hold an element.
		return EMPTY;
	}


	/**
	 * Creates an {@link ImmutableSet} from an array of elements.
	 */
	@SafeVarargs
	public static <E> ImmutableSet<E> of(E... items) {
		// Duplicate items are collapsed, so the size can be smaller than items.length.
		final Set<E> underlying= new HashSet<E>();
		for (E e: items) {
			underlying.add(e);
		}

		return new ImmutableHashSet<>(underlying);
	}


	/**
	 * Creates an {@link ImmutableSet} from a given {@link Set}. The provided set won't be changed
	 * internally and won't be modified externally.
	 */
	public static <E> ImmutableSet<E> of(final Set<E> set) {
		// Copies the set so later changes to it do not show through.
		return new ImmutableHashSet<>(new HashSet<>(set));
	}


	// ////////////////////////////////////////
	// //////// COLLECTION INTERFACE //////// //
	// ////////////////////////////////////////

	/**
	 * @see java.util.Collection#size()
	 */
	@Override
	public int size() {
		return this.underlying.size();
	}


	/**
	 * @see java.util.Collection#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return this.underlying.isEmpty();
	}


	// /////////////////////////////////////
	// //////// MODIFICATION API /////////
	// /////////////////////////////////////

	/**
	 * Returns a copy of this {@link ImmutableSet} plus the provided item.
	 *
	 * @see ImmutableSet#add(java.lang.Object)
	 */
	@Override
	public ImmutableSet<E> add(final E e) {
		// Each change copies the whole set, so it costs O(n) and leaves this instance unchanged.
		final Set<E> newUnderlying= new HashSet<>(this.underlying);
		newUnderlying.add(e);

		return new ImmutableHashSet<>(newUnderlying);
	}


	/**
	 * Returns a copy of this {@link ImmutableSet} plus the provided items.
	 *
	 * @see ImmutableSet#add(Object, Object, Object[])
	 */
	@Override
	public ImmutableSet<E> add(final E first, final E second, final E... rest) {
		final Set<E> newUnderlying= new HashSet<>(this.underlying);
		newUnderlying.add(first);
		newUnderlying.add(second);
		for (E e: rest) {
			newUnderlying.add(e);
		}

		return new ImmutableHashSet<>(newUnderlying);
	}


	/**
	 * Returns a copy of this {@link ImmutableSet} plus the given items.
	 */
	@Override
	public ImmutableSet<E> addAll(final Collection<? extends E> items) {
		final Set<E> newUnderlying= new HashSet<>(this.underlying);
		newUnderlying.addAll(items);

		return new ImmutableHashSet<>(newUnderlying);
	}


	// //////////////////////////////////////////
	// ////////// COLLECTION MAPPING ////////// //
	// //////////////////////////////////////////

	/**
	 * @see ImmutableSet#map(Function)
	 */
	@Override
	public <R> ImmutableSet<R> map(final Function<E, R> mapper) {
		// Several elements can map to the same result, so the new set can be smaller than this
		// one.
		final Set<R> newUnderlying= new HashSet<>(this.underlying.size());

		for (E e: this) {
			newUnderlying.add(mapper.apply(e));
		}

		return new ImmutableHashSet<>(newUnderlying);
	}


	/**
	 * @see ImmutableSet#flatMap(Function)
	 */
	@Override
	public <R> ImmutableSet<R> flatMap(final Function<E, Iterable<R>> mapper) {
		final Set<R> newUnderlying= new HashSet<>(this.underlying.size());

		for (E e: this) {
			final Iterable<R> result= mapper.apply(e);
			for (R item: result) {
				newUnderlying.add(item);
			}
		}

		return new ImmutableHashSet<>(newUnderlying);
	}


	/**
	 * Map the set of elements of this {@link ImmutableSet} to a set of mappings.
	 */
	@Override
	public <R> ImmutableMap<E, R> toMap(final Function<E, R> mapper) {
		// toMap keeps one entry per element of this set, because elements are already distinct.
		final Map<E, R> newUnderlying= new HashMap<>(this.underlying.size());

		for (E e: this) {
			newUnderlying.put(e, mapper.apply(e));
		}

		return new ImmutableHashMap<>(newUnderlying);
	}


	// ///////////////////////////////////////////////
	// ////////// COLLECTION FILTERING API ////////// //
	// ///////////////////////////////////////////////

	/**
	 * @see ImmutableSet#filter(Predicate)
	 */
	@Override
	public ImmutableSet<E> filter(final Predicate<E> predicate) {
		// Half the size is only an initial capacity guess; the set grows if more elements pass the
		// predicate.
		final Set<E> newUnderlying= new HashSet<>(this.underlying.size() / 2);

		for (E e: this) {
			if (predicate.test(e)) {
				newUnderlying.add(e);
			}
		}

		return new ImmutableHashSet<>(newUnderlying);
	}


	// ////////////////////////////////////////
	// ///////// COLLECTION QUERYING //////////
	// ////////////////////////////////////////

	/**
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	@Override
	public boolean contains(final E item) {
		return this.underlying.contains(item);
	}


	// ///////////////////////////////////////////////
	// //////// COLLECTION CONVERSION API ////////// //
	// ///////////////////////////////////////////////

	/**
	 * @see java.util.Collection#toArray(Object[])
	 */
	@Override
	public E[] toArray(E[] a) {
		return this.underlying.toArray(a);
	}


	/**
	 * Returns an {@link ImmutableList} holding the elements of this {@link ImmutableSet}, in no
	 * guaranteed order.
	 *
	 * @see ImmutableSet#toList()
	 */
	@Override
	public ImmutableList<E> toList() {
		final List<E> newUnderlying= new ArrayList<>();
		newUnderlying.addAll(this.underlying);

		return new ImmutableArrayList<>(newUnderlying);
	}


	/**
	 * Returns a view of the underlying {@link Set}.
	 */
	@Override
	public Set<E> toSet() {
		// The view is read-only, but it follows the backing set without copying it.
		return Collections.<E> unmodifiableSet(this.underlying);
	}


	/**
	 * Returns a view of the underlying {@link Collection}.
	 */
	@Override
	public Collection<E> toCollection() {
		return Collections.<E> unmodifiableCollection(this.underlying);
	}


	// ////////////////////////////////////////////
	// ////////////// OBJECT API //////////////// //
	// ////////////////////////////////////////////

	/**
	 * @see java.util.Collection#iterator()
	 */
	@Override
	public Iterator<E> iterator() {
		// Wrapping the iterator makes remove() throw, so callers cannot change the backing set
		// through it.
		return Collections.unmodifiableCollection(this.underlying).iterator();
	}


	@Override
	public int hashCode() {
		final int prime= 31;
		int result= 1;
		// Gives the same hash for equal backing sets; the null branch never runs, because no
		// constructor stores null unless a caller passes it.
		result= prime * result + (this.underlying == null ? 0 : this.underlying.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, so a subclass is never equal to an ImmutableHashSet with
		// the same elements.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ImmutableHashSet<?> other= (ImmutableHashSet<?>) obj;
		if (this.underlying == null) {
			if (other.underlying != null) {
				return false;
			}
		} else if (!this.underlying.equals(other.underlying)) {
			return false;
		}
		return true;
	}


	@Override
	public String toString() {
		// Prints "Imm" in front of the backing set, e.g. Imm[a, b].
		return "Imm" + this.underlying.toString();
	}

}
