package io.vallarel.loading.s3.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * POJO used to configure AWS loading.
 */
public class AwsConfig {

	/** The region to use. */
	@JsonProperty("region")
	public final String region;

	/**
	 * Jackson rejects input without "region" because the constructor marks it required.
	 */
	@JsonCreator
	public AwsConfig(@JsonProperty(value = "region", required = true) final String region) {
		this.region = region;
	}
}
