package com.selsaren.util.impl;

import java.util.function.Supplier;

/**
 * Object holder that only constructs the wrapped object at the requested time.
 *
 */
public class LazyObject<T> implements Supplier<T> {

	/**
	 * Internal record of the instance on which operations are delegated.
	 */
	protected T instance;

	/**
	 * The supplier used to create the instance.
	 */
	final protected Supplier<T> constructor;

	/**
	 * The default instance that is used for non-constructed instances
	 */
	final protected T defaultInstance;

	public LazyObject(Supplier<T> constructor, T defaultInstance) {
		this.constructor = constructor;
		this.defaultInstance = defaultInstance;
	}

	/**
	 * Returns the wrapped object.
	 * Never construct the wrapped object, returns the default instance if needed.
	 */
	public T getValue() {
		// getValue never calls the constructor. Before get(), it returns the default instance.
		if (instance != null)
			return instance;
		else
			return defaultInstance;

	}

	/**
	 * Returns the wrapped object, constructing it if needed.
	 */
	@Override
	public T get() {
		// A null result is not cached, so the constructor is called again on each get(). There is
		// no locking around the first construction.
		if (instance == null) {
			instance = constructor.get();
		}
		return instance;
	}

}
