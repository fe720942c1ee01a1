package io.vallarel.loading.cloud;

import com.ixdaro.cloud.entity.ICloudDirectory;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.AConcurrentlyFetchingChannel;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A path to a file or a directory in a bucket of a cloud storage, read through a client of that
 * storage. A directory path may hold a glob, turned into a {@link #regexPattern} that the keys of
 * its files must match.
 *
 * @param <E> the type of the object in the storage's API
 * @param <C> the type of the client of the storage
 */
public abstract class ACloudPath<E, C> {

	/** The bucket. */
	protected final String bucket;

	/** The key of the file or directory in the {@link #bucket}, empty for the bucket root. */
	protected final String key;

	/** The glob the files must match, null for none. */
	protected final String globPattern;

	/** The regex the keys of the files must match, null to accept every file. */
	protected final Pattern regexPattern;

	/** The client of the storage. */
	protected final C client;

	/**
	 * @param bucket {@link #bucket}
	 * @param key {@link #key}
	 * @param globPattern {@link #globPattern}
	 * @param regexPattern {@link #regexPattern}
	 * @param client {@link #client}
	 */
	protected ACloudPath(
			final String bucket,
			final String key,
			final String globPattern,
			final Pattern regexPattern,
			final C client) {
		// No check here: regexPattern is not derived from globPattern, so callers must keep the
		// two consistent.
		this.bucket = bucket;
		this.key = key;
		this.globPattern = globPattern;
		this.regexPattern = regexPattern;
		this.client = client;
	}

	/**
	 * @return {@link #bucket}
	 */
	public String getBucket() {
		return bucket;
	}

	/**
	 * @return {@link #key}
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return {@link #client}
	 */
	public C getClient() {
		return client;
	}

	/**
	 * @return the key of the plug-in handling this path
	 */
	public abstract String getPluginKey();

	/**
	 * @return this path as a string the plug-in parses back
	 */
	public abstract String getPath();

	/**
	 * @return a stream over the content of the file
	 * @throws IOException if the file cannot be read
	 */
	public abstract InputStream open() throws IOException;

	/**
	 * @return the last segment of the key
	 */
	public abstract String getFileName();

	/**
	 * @param pattern a glob
	 * @return this path with the glob
	 */
	public abstract ACloudPath<E, C> filter(String pattern);

	/**
	 * @return whether no file under this path matches
	 */
	public abstract boolean isEmpty();

	/**
	 * @return the matching files under this path, at every depth
	 */
	public abstract List<? extends ACloudPath<E, C>> listFilesRecursively();

	/**
	 * @return the matching files and the sub-directories directly under this path
	 */
	public abstract List<? extends ACloudPath<E, C>> listFiles();

	/**
	 * @return whether this path is a directory
	 */
	public abstract boolean isDirectory();

	/**
	 * @return whether a file or a directory is at this path
	 */
	public abstract boolean exist();

	/**
	 * @return the path of the object at this path
	 */
	public abstract ICloudEntityPath<E> toEntityPath();

	/**
	 * @return the directory at this path
	 */
	public abstract ICloudDirectory<E> toCloudDirectory();

	/**
	 * @param cloudConfig how the channel fetches
	 * @return a channel reading the object at this path
	 */
	public abstract AConcurrentlyFetchingChannel<E> toFetchingChannel(CloudFetchingConfig cloudConfig);

	/**
	 * Turns a glob applied under a directory into a regex on the full keys: '*' matches any
	 * characters and '?' one character, both within one level (never '/'); the other characters
	 * match themselves.
	 *
	 * @param glob the glob, relative to the directory
	 * @param key the key of the directory, with or without its ending '/', empty for the bucket root
	 * @return the regex the whole key of a matching file matches
	 */
	public static Pattern convertGlobToRegex(final String glob, final String key) {
		final StringBuilder regex =
				new StringBuilder(Pattern.quote(key.isEmpty() || key.endsWith("/") ? key : key + "/"));
		// Example: glob "*.csv" under key "data" matches "data/a.csv" with Matcher.matches, but
		// not "data/x/a.csv", since '*' stops at '/'.
		for (final char c : glob.toCharArray()) {
			if (c == '*') {
				// '*' may match nothing, so "data/.csv" matches too.
				regex.append("[^/]*");
			} else if (c == '?') {
				regex.append("[^/]");
			} else {
				// Each other character is quoted one by one, so '.', '[' or '{' match themselves;
				// there are no character classes, braces or "**".
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		// The regex has no anchors: it covers the whole key only with Matcher.matches, while find
		// would accept a key that merely contains it.
		return Pattern.compile(regex.toString());
	}
}
