package com.ixdaro.cloud.entity.impl;

import com.ixdaro.cloud.entity.ICloudEntity;

/**
 * Base of the {@link ICloudEntity cloud entities}, holding the storage's own object.
 *
 * @param <E> the type of the object in the storage's API
 */
public abstract class AEntity<E> implements ICloudEntity<E> {

	/** The storage's own representation of this entity. */
	protected final E underlying;

	/**
	 * @param underlying {@link #underlying}
	 */
	protected AEntity(final E underlying) {
		// Kept as given, with no copy or null check. The getters of subclasses read from it.
		this.underlying = underlying;
	}

	/**
	 * @return {@link #underlying}
	 */
	@Override
	public E getUnderlying() {
		return underlying;
	}
}
