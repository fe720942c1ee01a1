package com.ixdaro.parquet.impl;

import com.ixdaro.cloud.entity.ICloudDirectory;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.AConcurrentlyFetchingChannel;
import com.ixdaro.parquet.IStoreToParquetMapping;
import com.ixdaro.parquet.parsers.IParquetFieldParsers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.channels.Channels;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.Function;

/**
 * Stand-in for the loading application's Parquet parser, which the application hands to
 * {@code AwsPlugin.visitPath}. It reads each object it is given whole, through a channel made by the
 * plug-in's factory, and keeps the bytes read by key instead of parsing them.
 */
public class ParquetParser {

	/** The bytes read, by key of the object. */
	private final Map<String, byte[]> read = new ConcurrentSkipListMap<>();

	/**
	 * Reads every object of a directory, at every depth.
	 */
	public <E> void parse(
			final ICloudDirectory<E> directory,
			final Function<ICloudEntityPath<E>, AConcurrentlyFetchingChannel<E>> channelFactory,
			final IParquetFieldParsers parsers,
			final IStoreToParquetMapping mapping) {
		directory.listEntities(true).forEach(entity -> readThrough(entity, channelFactory));
	}

	/**
	 * Reads one object.
	 */
	public <E> void parseInOneThread(
			final ICloudEntityPath<E> entity,
			final Function<ICloudEntityPath<E>, AConcurrentlyFetchingChannel<E>> channelFactory,
			final IParquetFieldParsers parsers,
			final IStoreToParquetMapping mapping) {
		readThrough(entity, channelFactory);
	}

	/**
	 * @return the bytes read, by key of the object, in key order
	 */
	public Map<String, byte[]> getRead() {
		return read;
	}

	private <E> void readThrough(
			final ICloudEntityPath<E> entity,
			final Function<ICloudEntityPath<E>, AConcurrentlyFetchingChannel<E>> channelFactory) {
		try (AConcurrentlyFetchingChannel<E> channel = channelFactory.apply(entity)) {
			read.put(entity.getName(), Channels.newInputStream(channel).readAllBytes());
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
