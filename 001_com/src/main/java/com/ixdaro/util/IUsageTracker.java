package com.ixdaro.util;

import java.util.Collection;

import javax.annotation.Nonnegative;

/**
 * A class for registering items and tracking their use.
 * <p>
 * An item can be {@link #register(Object) registered} and  subsequently {@link #deregister(Object) deregistered}, any
 * number of items can be registered in a given instance.
 * <p>
 * The instance also provide methods {@link #acquire(Object) acquire} and {@link #release(Object) release} to track the
 * use of registered items, each method keeps tracks of a number of usages called a {@link #count(Object) counter}.
 * These counters are shared by the methods so that an acquisition must be matched by a release before the
 * instance can deregister an item.
 * <p>
 * One main application of this class is tracking the use of some physical store. When a store is created it needs to be
 * {@link #register(Object) registered} and when a store is {@link #deregister(Object) deregistered} and erased it needs
 * to be removed. The store is protected from premature destruction by {@link #acquire(Object) acquiring} it and
 * {@link #release(Object) releasing} when the use of that store is done.
 * 
 *
 * @param <E> the type of registered items
 */
public interface IUsageTracker<E> {

	/**
	 * Registers a given item.
	 * <p>
	 * A registered item is then tracked through the implementation of {@link #acquire(Object) acquire} and
	 * {@link #release(Object) release}.
	 * <p>
	 * This method must not fail when called with an item that is already registered.
	 * 
	 * @param item the item to be registered
	 */
	void register(final E item);

	/**
	 * Deregisters a given item.
	 * <p>
	 * Deregistering an item tells the implementing class that the corresponding operations are no longer valid.
	 * <p>
	 * This methods must not fail in respect to the counter of the item, that is if the counter is non zero then the
	 * method must not throw an exception nor remove the item.
	 * 
	 * @param item the item to deregister
	 */
	void deregister(final E item);

	/**
	 * Returns the current use counter for a given item.
	 * <p>
	 * This method returns 0 if an item has never been acquired and is incremented by calling {@link #acquire}.
	 * 
	 * @param item the item to get the counter from
	 * @return the current counter for that item
	 */
	@Nonnegative
	long count(final E item);

	/**
	 * Acquires an item for use protecting it from a call to {@link #deregister(Object) deregister}.
	 * <p>
	 * The act of acquiring an item provide the caller with the guarantee that the item won't be erased until {@link #release(Object) release} has
	 * been called by the same caller. Since the caller has not released yet the call to deregister will fail.
	 * <p>
	 * The callers which acquired the item now have the responsibility to call the {@link #release(Object) release}
	 * method once they will be done using the resource represented by the item.
	 * 
	 * @param item the item to acquire
	 */
	void acquire(final E item);

	/**
	 * Releases an item tracking the number of users by decrementing its internal counter. The method
	 * {@link #release(Object) release} is the symmetrical method of {@link #acquire(Object) acquire}. They must be
	 * balanced so that the counter remains fair.
	 * 
	 * @param item the item to release
	 * @return The number of remaining uses
	 */
	long release(final E item);

	/**
	 * Returns a copy of the items tracked by the current instance of {@code IUsageTracker}.
	 * <p>
	 * The returned copy must be independent from the implementation, i.e. registering
	 * items must not affect the returned collection.
	 * 
	 * @return a copy of the {@link Collection} of items being tracked
	 */
	Collection<E> getTrackedItems();

	/**
	 * Checks if an item is registered with this instance.
	 * <p>
	 * It is however possible that this item is not acquired: the acquisition counter for it may be zero.
	 * <p>
	 * The method is not checking the type of the item, so has to be used carefully.
	 * If {@code item} is not of type <i>E</i>, it is for the implementing class to decide whether the item is tracked or
	 * not, based on its {@link #equals(Object)} and {@link #hashCode()} methods.
	 * 
	 * @param item the item to be checked
	 * @return {@code true} if the item in parameter is registered, {@code false} otherwise
	 */
	boolean isTracking(final Object item);

}
