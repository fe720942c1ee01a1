package io.vallarel.loading.cloud;

import com.ixdaro.cloud.source.csv.impl.CloudDirectoryCSVTopic;
import com.ixdaro.cloud.source.csv.impl.CloudEntityCSVTopic;
import com.selsaren.msg.csv.ICSVParserConfiguration;

/**
 * Creates the CSV topics reading the files of a cloud storage.
 *
 * @param <E> the type of the object in the storage's API
 */
public interface CloudCsvTopicFactory<E> {

	/**
	 * @return the key of the plug-in this factory belongs to
	 */
	String getKey();

	/**
	 * @param topic the name of the topic
	 * @param parserConf how the CSV side parses the file
	 * @param pollingDelayInMs the delay between two polls of the storage
	 * @param cloudPath the path of the file
	 * @return a topic reading the file at the path
	 */
	CloudEntityCSVTopic<E> createTopic(
			String topic,
			ICSVParserConfiguration parserConf,
			int pollingDelayInMs,
			ACloudPath<?, ?> cloudPath);

	/**
	 * @param topic the name of the topic
	 * @param parserConf how the CSV side parses the files
	 * @param pollingDelayInMs the delay between two polls of the storage
	 * @param cloudPath the path of the directory
	 * @param regex the regex the keys of the files read must match
	 * @return a topic reading the matching files of the directory
	 */
	CloudDirectoryCSVTopic<E> createDirectoryTopic(
			String topic,
			ICSVParserConfiguration parserConf,
			int pollingDelayInMs,
			ACloudPath<?, ?> cloudPath,
			String regex);
}
