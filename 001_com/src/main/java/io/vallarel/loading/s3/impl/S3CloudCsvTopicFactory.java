/*
 * Builds CSV topics that read from S3 under the plugin key "AWS". A single-object topic reads the
 * object behind the path's entity path, while a directory topic reads the objects under the path's
 * bucket and key that match a regex. Both kinds share one data provider factory held by this
 * instance.
 */
package io.vallarel.loading.s3.impl;

import com.ixdaro.cloud.aws.s3.entity.IS3EntityPath;
import com.ixdaro.cloud.aws.s3.entity.impl.S3CloudDirectory;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.ixdaro.cloud.msg.csv.impl.AwsCsvDataProviderFactory;
import com.ixdaro.cloud.source.csv.impl.CloudDirectoryCSVTopic;
import com.ixdaro.cloud.source.csv.impl.CloudEntityCSVTopic;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.S3Object;
import com.selsaren.msg.csv.ICSVParserConfiguration;

import io.vallarel.loading.cloud.ACloudPath;
import io.vallarel.loading.cloud.CloudCsvTopicFactory;

public class S3CloudCsvTopicFactory implements CloudCsvTopicFactory<S3Object> {

	/**
	 * Created once per factory instance, so every topic this factory creates shares the same
	 * provider and fetching configuration.
	 */
	protected final AwsCsvDataProviderFactory awsCsvDataProviderFactory =
			new AwsCsvDataProviderFactory(new CloudFetchingConfig(10));

	@Override
	public String getKey() {
		return "AWS";
	}

	@Override
	public CloudEntityCSVTopic<S3Object> createTopic(
			String topic,
			ICSVParserConfiguration parserConf,
			int pollingDelayInMs,
			ACloudPath<?, ?> cloudPath) {
		// The cast expects an S3 path, such as S3Path, whose toEntityPath returns an
		// IS3EntityPath; any other path type fails here with a ClassCastException.
		return new CloudEntityCSVTopic<>(
				topic,
				parserConf,
				awsCsvDataProviderFactory,
				(IS3EntityPath) cloudPath.toEntityPath(),
				pollingDelayInMs);
	}

	@Override
	public CloudDirectoryCSVTopic<S3Object> createDirectoryTopic(
			String topic,
			ICSVParserConfiguration parserConf,
			int pollingDelayInMs,
			ACloudPath<?, ?> cloudPath,
			String regex) {
		// The directory is built from the path's client, bucket and key, so the client must be an
		// AmazonS3.
		return new CloudDirectoryCSVTopic<>(
				topic,
				parserConf,
				awsCsvDataProviderFactory,
				new S3CloudDirectory(
						(AmazonS3) cloudPath.getClient(), cloudPath.getBucket(), cloudPath.getKey()),
				regex,
				pollingDelayInMs);
	}
}
