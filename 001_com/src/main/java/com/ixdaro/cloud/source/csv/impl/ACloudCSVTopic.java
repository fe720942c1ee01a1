package com.ixdaro.cloud.source.csv.impl;

import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.AConcurrentlyFetchingChannel;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.selsaren.msg.csv.ICSVParserConfiguration;

import java.util.List;

/**
 * A CSV topic over a cloud storage: it names the objects to read and gives, for each, a channel made
 * by its {@link ACloudCsvDataProviderFactory data provider factory}, through which the CSV side
 * reads it.
 *
 * @param <E> the type of the object in the storage's API
 */
public abstract class ACloudCSVTopic<E> {

	/** The name of the topic. */
	protected final String topic;

	/** How the CSV side parses the objects. */
	protected final ICSVParserConfiguration parserConfiguration;

	/** Makes the channels reading the objects. */
	protected final ACloudCsvDataProviderFactory<E> dataProviderFactory;

	/** The delay between two polls of the storage. */
	protected final int pollingDelayInMs;

	/**
	 * @param topic {@link #topic}
	 * @param parserConfiguration {@link #parserConfiguration}
	 * @param dataProviderFactory {@link #dataProviderFactory}
	 * @param pollingDelayInMs {@link #pollingDelayInMs}
	 */
	protected ACloudCSVTopic(
			final String topic,
			final ICSVParserConfiguration parserConfiguration,
			final ACloudCsvDataProviderFactory<E> dataProviderFactory,
			final int pollingDelayInMs) {
		this.topic = topic;
		this.parserConfiguration = parserConfiguration;
		this.dataProviderFactory = dataProviderFactory;
		this.pollingDelayInMs = pollingDelayInMs;
	}

	/**
	 * @return the paths of the objects this topic reads
	 */
	public abstract List<ICloudEntityPath<E>> listEntities();

	/**
	 * @param entity the path of an object of this topic
	 * @return a new channel reading the object, to be closed by the caller
	 */
	public AConcurrentlyFetchingChannel<E> openChannel(final ICloudEntityPath<E> entity) {
		// Every call makes a new channel, and nothing here tracks or closes it.
		return dataProviderFactory.createChannel(entity);
	}

	/**
	 * Makes the channels reading the objects of a topic: instances of a channel class, built with its
	 * public constructor taking the path of the object and the fetching config.
	 *
	 * @param <E> the type of the object in the storage's API
	 */
	public abstract static class ACloudCsvDataProviderFactory<E> {

		/** The class of the channels made. */
		protected final Class<? extends AConcurrentlyFetchingChannel<E>> channelClass;

		/** How the channels fetch. */
		protected final CloudFetchingConfig config;

		/**
		 * @param channelClass {@link #channelClass}
		 * @param config {@link #config}
		 */
		protected ACloudCsvDataProviderFactory(
				final Class<? extends AConcurrentlyFetchingChannel<E>> channelClass,
				final CloudFetchingConfig config) {
			this.channelClass = channelClass;
			this.config = config;
		}

		/**
		 * @param entity the path of an object
		 * @return a new channel reading the object, to be closed by the caller
		 */
		public AConcurrentlyFetchingChannel<E> createChannel(final ICloudEntityPath<E> entity) {
			try {
				// getConstructor finds only public constructors with exactly these two parameter
				// types. A channel class without one fails here, at the first object read, not
				// when the factory is built. No executor is passed, so the channel's own
				// constructor decides which executor it uses.
				return channelClass.getConstructor(ICloudEntityPath.class, CloudFetchingConfig.class)
						.newInstance(entity, config);
			} catch (final ReflectiveOperationException e) {
				// This covers a missing constructor, an abstract class and denied access. It also
				// covers an exception thrown by the constructor, which arrives wrapped in
				// InvocationTargetException, so the real cause sits one level below e.
				throw new IxdaRoRuntimeException("Cannot create a " + channelClass.getSimpleName() + " for " + entity.getName(), e);
			}
		}
	}
}
