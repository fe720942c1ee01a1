package com.ixdaro.cloud.entity;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

/**
 * The place of an object in a cloud storage, whether the object exists or not.
 *
 * @param <E> the type of the object in the storage's API
 */
public interface ICloudEntityPath<E> {

	/**
	 * @return the key of the object in its bucket
	 */
	String getName();

	/**
	 * @return whether an object is stored at this path
	 */
	boolean exists();

	/**
	 * Deletes the object stored at this path.
	 */
	void delete();

	/**
	 * @return the object stored at this path
	 */
	ICloudEntity<E> getEntity();

	/**
	 * Stores the content of a file at this path.
	 *
	 * @param path the file to upload
	 */
	void upload(final Path path);

	/**
	 * Stores the content of a stream at this path.
	 *
	 * @param input the stream to upload
	 * @param contentLength the length of the stream, negative when unknown
	 */
	void upload(final InputStream input, final long contentLength);

	/**
	 * @return a stream whose content is stored at this path when it is closed
	 */
	OutputStream getOutputStream();

	/**
	 * Copies an object to this path.
	 *
	 * @param source the object to copy
	 * @return a future completed with the path of the copy
	 */
	CompletableFuture<ICloudEntityPath<E>> copyFrom(final ICloudEntity<E> source);

	/**
	 * @return the last time the object was modified, null if there is no object
	 */
	Date getLastModifiedTime();

	/**
	 * @return the length of the object before any encryption, -1 if there is no object
	 */
	long getLength();
}
