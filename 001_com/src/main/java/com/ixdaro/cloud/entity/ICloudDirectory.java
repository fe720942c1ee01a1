package com.ixdaro.cloud.entity;

import java.util.List;

/**
 * A directory of a cloud storage: the objects of a bucket whose keys start with a prefix.
 *
 * @param <E> the type of the object in the storage's API
 */
public interface ICloudDirectory<E> {

	/**
	 * Creates what the storage needs for this directory to hold objects.
	 */
	void createIfNotExist();

	/**
	 * @param recursive whether the objects of the sub-directories are listed too
	 * @return the paths of the objects of this directory
	 */
	List<ICloudEntityPath<E>> listEntities(boolean recursive);

	/**
	 * @return the direct sub-directories of this directory
	 */
	List<ICloudDirectory<E>> listDirectories();

	/**
	 * @param name the name of a sub-directory, relative to this directory
	 * @return the sub-directory
	 */
	ICloudDirectory<E> getSubDirectory(String name);

	/**
	 * @param name the name of an object, relative to this directory
	 * @return the path of the object
	 */
	ICloudEntityPath<E> getEntity(String name);
}
