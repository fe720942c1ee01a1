package com.ixdaro.cloud.source.csv.impl;

import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.selsaren.msg.csv.ICSVParserConfiguration;

import java.util.List;

/**
 * A CSV topic reading one object of a cloud storage.
 *
 * @param <E> the type of the object in the storage's API
 */
public class CloudEntityCSVTopic<E> extends ACloudCSVTopic<E> {

	/** The path of the object read. */
	protected final ICloudEntityPath<E> entity;

	/**
	 * @param topic the name of the topic
	 * @param parserConfiguration how the CSV side parses the object
	 * @param dataProviderFactory makes the channel reading the object
	 * @param entity {@link #entity}
	 * @param pollingDelayInMs the delay between two polls of the storage
	 */
	public CloudEntityCSVTopic(
			final String topic,
			final ICSVParserConfiguration parserConfiguration,
			final ACloudCsvDataProviderFactory<E> dataProviderFactory,
			final ICloudEntityPath<E> entity,
			final int pollingDelayInMs) {
		super(topic, parserConfiguration, dataProviderFactory, pollingDelayInMs);
		this.entity = entity;
	}

	/**
	 * @return the path of the one object read
	 */
	@Override
	public List<ICloudEntityPath<E>> listEntities() {
		// Always this one path, whether the object exists or not. A missing object shows up when
		// its channel's read throws NoSuchFileException. A null entity makes List.of throw.
		return List.of(entity);
	}
}
