package com.ixdaro.cloud.entity.impl;

import com.ixdaro.cloud.entity.ICloudEntity;
import com.ixdaro.cloud.entity.ICloudEntityPath;

/**
 * Base of the {@link ICloudEntityPath cloud entity paths}: a key in a bucket.
 *
 * @param <E> the type of the object in the storage's API
 */
public abstract class AEntityPath<E> implements ICloudEntityPath<E> {

	/** The key of the object in its bucket. */
	protected final String name;

	/** The bucket holding the object. */
	protected final String bucket;

	/**
	 * @param name {@link #name}
	 * @param bucket {@link #bucket}
	 */
	protected AEntityPath(final String name, final String bucket) {
		this.name = name;
		this.bucket = bucket;
	}

	/**
	 * @return {@link #name}
	 */
	@Override
	public String getName() {
		return name;
	}

	@Override
	public ICloudEntity<E> getEntity() {
		// Each call reads the storage again. Nothing is cached on the path, so each entity
		// returned is the caller's to close.
		return doGetEntity();
	}

	/**
	 * Reads the object stored at this path from the storage.
	 *
	 * @return the object stored at this path
	 */
	protected abstract ICloudEntity<E> doGetEntity();
}
