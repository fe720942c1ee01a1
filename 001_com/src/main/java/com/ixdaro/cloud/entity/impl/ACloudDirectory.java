package com.ixdaro.cloud.entity.impl;

import com.ixdaro.cloud.entity.ICloudDirectory;

/**
 * Base of the {@link ICloudDirectory cloud directories}, named by a key prefix.
 *
 * @param <E> the type of the object in the storage's API
 */
public abstract class ACloudDirectory<E> implements ICloudDirectory<E> {

	/** The prefix of the keys of this directory: empty for the root, else ending in '/'. */
	protected final String prefix;

	/**
	 * @param prefix the prefix of the keys of this directory, a '/' being added when it lacks one;
	 *        null or empty for the root of the bucket
	 */
	protected ACloudDirectory(final String prefix) {
		if (prefix == null || prefix.isEmpty()) {
			this.prefix = "";
		} else {
			// The trailing '/' keeps child keys apart from sibling keys: prefix "data" becomes
			// "data/", so name "x" gives "data/x" rather than "datax".
			this.prefix = prefix.endsWith("/") ? prefix : prefix + "/";
		}
	}

	/**
	 * @param name the name of a sub-directory, relative to this directory
	 * @return the prefix of the sub-directory
	 */
	protected String getSubDirectoryFullName(final String name) {
		// The result has no trailing '/'. The constructor adds one when this string is given as a
		// prefix.
		return prefix + name;
	}

	/**
	 * @param name the name of an object, relative to this directory
	 * @return the key of the object
	 */
	protected String getSubEntityFullName(final String name) {
		return prefix + name;
	}

	@Override
	public int hashCode() {
		return prefix.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing exact classes keeps equals symmetric between subclasses with the same prefix.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return prefix.equals(((ACloudDirectory<?>) obj).prefix);
	}
}
