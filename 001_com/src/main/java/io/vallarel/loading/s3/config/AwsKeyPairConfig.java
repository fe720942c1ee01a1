package io.vallarel.loading.s3.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.syvirel.fwk.impl.Pair;

import io.vallarel.configuration.KeyPairConfig;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * POJO used to configure AWS encryption with a key pair.
 */
public class AwsKeyPairConfig extends AwsConfig {

	/** The serialized public key. */
	public final String publicKey;

	/** The serialized private key. */
	public final String privateKey;

	/** The deserialized public key. */
	public final PublicKey deserializedPublicKey;

	/** The deserialized private key. */
	public final PrivateKey deserializedPrivateKey;

	/**
	 * All three properties are required, so Jackson fails on input that lacks any of them.
	 */
	@JsonCreator
	public AwsKeyPairConfig(
			@JsonProperty(value = "region", required = true) final String region,
			@JsonProperty(value = "public_key", required = true) final String publicKey,
			@JsonProperty(value = "private_key", required = true) final String privateKey) {
		// The raw strings are kept next to their deserialized form, so one instance always holds
		// both views of the same key pair.
		super(region);
		this.privateKey = privateKey;
		this.publicKey = publicKey;
		// The pair is deserialized once, here, rather than on each use of the keys.
		final Pair<PublicKey, PrivateKey> deserializedKeys =
				KeyPairConfig.getDeserializedKeys(publicKey, privateKey);
		deserializedPublicKey = deserializedKeys.getLeft();
		deserializedPrivateKey = deserializedKeys.getRight();
	}
}
