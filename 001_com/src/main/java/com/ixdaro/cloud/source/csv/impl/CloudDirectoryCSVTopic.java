package com.ixdaro.cloud.source.csv.impl;

import com.ixdaro.cloud.entity.ICloudDirectory;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.selsaren.msg.csv.ICSVParserConfiguration;

import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * A CSV topic reading the objects of a directory of a cloud storage, at every depth, whose whole key
 * matches a regex.
 *
 * @param <E> the type of the object in the storage's API
 */
public class CloudDirectoryCSVTopic<E> extends ACloudCSVTopic<E> {

	/** The directory read. */
	protected final ICloudDirectory<E> directory;

	/** The regex the whole key of an object read matches. */
	protected final Pattern pattern;

	/**
	 * @param topic the name of the topic
	 * @param parserConfiguration how the CSV side parses the objects
	 * @param dataProviderFactory makes the channels reading the objects
	 * @param directory {@link #directory}
	 * @param regex the regex the whole key of an object read matches
	 * @param pollingDelayInMs the delay between two polls of the storage
	 */
	public CloudDirectoryCSVTopic(
			final String topic,
			final ICSVParserConfiguration parserConfiguration,
			final ACloudCsvDataProviderFactory<E> dataProviderFactory,
			final ICloudDirectory<E> directory,
			final String regex,
			final int pollingDelayInMs) {
		super(topic, parserConfiguration, dataProviderFactory, pollingDelayInMs);
		this.directory = directory;
		// Compiled once. An invalid regex throws PatternSyntaxException here, when the topic is
		// built.
		this.pattern = Pattern.compile(regex);
	}

	/**
	 * @return the paths of the objects of the directory, listed now, whose key matches the regex
	 */
	@Override
	public List<ICloudEntityPath<E>> listEntities() {
		// The listing includes sub-directories, and each call asks the storage again. matches()
		// needs the whole key, prefix included: with prefix "in/", ".*\\.csv" matches
		// "in/a/b.csv", but "b\\.csv" does not.
		return directory.listEntities(true).stream()
				.filter(entity -> pattern.matcher(entity.getName()).matches())
				.collect(Collectors.toList());
	}
}
