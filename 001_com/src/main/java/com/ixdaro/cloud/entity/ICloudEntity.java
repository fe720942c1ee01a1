package com.ixdaro.cloud.entity;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * An object read from a cloud storage, holding the storage's own representation of it and its
 * content.
 *
 * @param <E> the type of the object in the storage's API
 */
public interface ICloudEntity<E> extends Closeable {

	/**
	 * @return the storage's own representation of this entity
	 */
	E getUnderlying();

	/**
	 * @return the key of this entity in its bucket
	 */
	String getName();

	/**
	 * @return the name of the bucket holding this entity
	 */
	String getBucket();

	/**
	 * @return the length of the content, before any encryption
	 */
	long getLength();

	/**
	 * @return the length of the content as stored
	 */
	long getLengthOnStorage();

	/**
	 * @return the last time this entity was modified
	 */
	Date getLastModified();

	/**
	 * Deletes this entity from the storage.
	 */
	void delete();

	/**
	 * @return a stream over the content of this entity
	 */
	InputStream getInputStream();

	/**
	 * Releases the content of this entity.
	 */
	@Override
	void close() throws IOException;
}
