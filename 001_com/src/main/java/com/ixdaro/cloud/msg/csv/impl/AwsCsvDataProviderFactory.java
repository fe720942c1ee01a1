package com.ixdaro.cloud.msg.csv.impl;

import com.ixdaro.cloud.aws.s3.fetch.impl.S3ObjectChannel;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.ixdaro.cloud.source.csv.impl.ACloudCSVTopic;
import com.amazonaws.services.s3.model.S3Object;

/**
 * Factory for CSV data providers reading {@link S3Object S3 objects} through {@link S3ObjectChannel}.
 *
 */
public class AwsCsvDataProviderFactory extends ACloudCSVTopic.ACloudCsvDataProviderFactory<S3Object>{

	public AwsCsvDataProviderFactory(CloudFetchingConfig config) {
		// The channel class is handed to the parent factory, which uses it to read S3Object data
		// with the given config.
		super(S3ObjectChannel.class, config);
	}

}
