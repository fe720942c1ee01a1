package com.syvirel.fwk.types.impl;

import com.syvirel.fwk.types.IFactory;
import com.syvirel.fwk.types.ISingletonFactory;

/**
 * Implements {@link ISingletonFactory} to return a single instance of the
 * type upon multiple instantiations.<p>
 *
 *
 *
 */
public abstract class ASingletonFactory<T> implements ISingletonFactory<T> {

	/**
	 * Singleton instance of the factory, defined upon first successful call to
	 * {@link #create(Object...)}.
	 */
	protected volatile T instance;

	@Override
	public T create(Object ... params) {
		T instance;
		// Double-checked locking. The volatile field publishes the instance, and the local copy
		// reads the field once per check.
		if ((instance = this.instance) == null) {
			synchronized (this) {
				if ((instance = this.instance) == null) {
					// pick underlying factory to instantiate the object
					IFactory<? extends T> factory = getFactory();
					// With no underlying factory, create returns null and nothing is cached, so a
					// later call tries again.
					if (factory != null) {
						this.instance = instance = factory.create(params);
					}
				}
			}
		}
		return instance;
	}

	@Override
	public long getInstantiationCount() {
		// Reports 0 or 1 however many times create returned the cached instance.
		return instance == null ? 0 : 1;
	}

	/**
	 * @return the underlying factory used to create the singleton instance
	 */
	protected abstract IFactory<? extends T> getFactory();

}
