package io.vallarel.loading.s3.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * POJO used to configure AWS encryption with KMS.
 */
public class AwsKmsConfig extends AwsConfig {

	/** The KMS key id. */
	@JsonProperty("key_id")
	public final String keyId;

	/**
	 * Jackson rejects input missing either "region" or "key_id".
	 */
	@JsonCreator
	public AwsKmsConfig(
			@JsonProperty(value = "region", required = true) final String region,
			@JsonProperty(value = "key_id", required = true) final String keyId) {
		super(region);
		this.keyId = keyId;
	}
}
