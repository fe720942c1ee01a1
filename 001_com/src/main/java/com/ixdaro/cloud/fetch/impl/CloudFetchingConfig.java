package com.ixdaro.cloud.fetch.impl;

/**
 * How an {@link AConcurrentlyFetchingChannel} fetches an object: in ranges of {@link #partLength}
 * bytes, at most {@link #concurrentDownloads} of them being downloaded at once.
 *
 */
public class CloudFetchingConfig {

	/** The length of the ranges downloaded, 1 MiB. */
	public static final int DEFAULT_PART_LENGTH = 1 << 20;

	/** The most ranges of one object downloaded at once. */
	protected final int concurrentDownloads;

	/** The length of each downloaded range (the last one of an object may be shorter). */
	protected final int partLength;

	/**
	 * @param concurrentDownloads {@link #concurrentDownloads}
	 */
	public CloudFetchingConfig(final int concurrentDownloads) {
		// Must be at least 1: newFixedThreadPool rejects 0, and with a shared executor 0 makes
		// every read return -1.
		this.concurrentDownloads = concurrentDownloads;
		// Fixed at 1 << 20 = 1,048,576 bytes. Being an int keeps the per-range cast in the channel
		// safe.
		this.partLength = DEFAULT_PART_LENGTH;
	}

	/**
	 * @return {@link #concurrentDownloads}
	 */
	public int getConcurrentDownloads() {
		return concurrentDownloads;
	}

	/**
	 * @return {@link #partLength}
	 */
	public int getPartLength() {
		return partLength;
	}
}
