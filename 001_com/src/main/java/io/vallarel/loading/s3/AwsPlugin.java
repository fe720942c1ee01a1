/*
 * Provides the single shared S3 cloud plugin: it recognises S3 paths, builds S3 clients on demand
 * and feeds S3 objects to the Parquet parser. parsePath accepts a path only when the whole string
 * matches the S3 pattern. It then hands S3Path a supplier, so the encryption config is
 * deserialized and a client is built only when that supplier runs. With a config, the client is an
 * encrypting one backed by KMS; without one, it is a plain client for the default endpoint. Both
 * kinds go through withEndpoint, so a configured endpoint property overrides either choice.
 */
package io.vallarel.loading.s3;

import com.ixdaro.cloud.aws.s3.entity.IS3CloudDirectory;
import com.ixdaro.cloud.aws.s3.entity.IS3EntityPath;
import com.ixdaro.cloud.aws.s3.fetch.impl.S3ObjectChannel;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.AConcurrentlyFetchingChannel;
import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.ixdaro.parquet.IStoreToParquetMapping;
import com.ixdaro.parquet.impl.ParquetParser;
import com.ixdaro.parquet.parsers.IParquetFieldParsers;
import com.ixdaro.properties.PropertyRegistry;
import com.ixdaro.properties.impl.IxdaRoProperty;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.kms.AWSKMS;
import com.amazonaws.services.kms.AWSKMSClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.AmazonS3EncryptionClientBuilder;
import com.amazonaws.services.s3.model.EncryptionMaterials;
import com.amazonaws.services.s3.model.EncryptionMaterialsProvider;
import com.amazonaws.services.s3.model.KMSEncryptionMaterialsProvider;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.SimpleMaterialProvider;
import com.amazonaws.util.json.Jackson;

import io.vallarel.loading.DataTablesRegistry;
import io.vallarel.loading.cloud.ACloudPath;
import io.vallarel.loading.cloud.CloudCsvTopicFactory;
import io.vallarel.loading.cloud.CloudPlugin;
import io.vallarel.loading.parquet.cloud.CloudParquetHelper;
import io.vallarel.loading.s3.config.AwsConfig;
import io.vallarel.loading.s3.config.AwsKeyPairConfig;
import io.vallarel.loading.s3.config.AwsKmsConfig;
import io.vallarel.loading.s3.impl.S3CloudCsvTopicFactory;
import io.vallarel.loading.s3.impl.S3CredentialsProviderChain;
import io.vallarel.loading.s3.impl.S3Path;

import java.security.KeyPair;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class AwsPlugin implements CloudPlugin<AmazonS3> {
	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(AwsPlugin.class.getName());

  /** Singleton instance. */
	private static final AwsPlugin INSTANCE = new AwsPlugin();

  /** The key identifying this plugin. */
	public static final String KEY = "AWS";

  /**
   * The endpoint to use.
   */
  private static final String SERVICE_ENDPOINT = "https://s3.amazonaws.com";

	/**
	 * Register the plugin into the data tables registry
	 */
	public static void init() {
		// Until this runs, the registry holds no AWS plugin; each call registers the same
		// singleton.
		DataTablesRegistry.registerCloudPlugin(INSTANCE);
	}

	public static AwsPlugin getInstance() {
		return INSTANCE;
	}

	public CloudCsvTopicFactory<S3Object> createCsvTopicFactory() {
		return new S3CloudCsvTopicFactory();
	}

	public Optional<S3Path> parsePath(
      final String fullPath,
      final String pattern,
      final Map<String, Object> config) {
		// matches() requires the entire path to fit the pattern, and a mismatch returns empty
		// instead of throwing.
		final Matcher pathMatcher = S3Path.PATH_PATTERN.matcher(fullPath);
		if (!pathMatcher.matches()) {
			return Optional.empty();
		} else {
			// A config that cannot be deserialized fails when the supplier is called, not during
			// parsing.
			return Optional.of(
          S3Path.parsePath(
              fullPath,
              pathMatcher,
              () -> createClient(deserializeConfig(config)),
              pattern));
		}
	}

	public String getKey() {
		return KEY;
	}

	/**
	 * Creates the {@link EncryptionMaterialsProvider} from the given encryption config
	 * for client side encryption.
	 */
	private static EncryptionMaterialsProvider createEncryptionMaterialsProvider(
			final AwsConfig awsConfig
	) {
		// Only the KMS and key-pair configs are supported; any other AwsConfig subtype throws.
		if (awsConfig instanceof AwsKmsConfig) {
      return new KMSEncryptionMaterialsProvider(((AwsKmsConfig) awsConfig).keyId);
    } else if (awsConfig instanceof AwsKeyPairConfig) {
      final AwsKeyPairConfig keyPairConfig = (AwsKeyPairConfig) awsConfig;
      final EncryptionMaterials encryptionMaterials = new EncryptionMaterials(
          new KeyPair(
              keyPairConfig.deserializedPublicKey,
              keyPairConfig.deserializedPrivateKey));
      // withLatest makes this key pair the materials used for encryption.
      return new SimpleMaterialProvider().withLatest(encryptionMaterials);
    } else {
      throw new IxdaRoRuntimeException("Failed to create encryption materials for AWS client side encryption.");
    }
  }

  /**
   * An empty Optional yields a plain client; a present one yields an encrypting client. The method
   * is synchronized, so concurrent callers build clients one at a time.
   */
  public synchronized AmazonS3 createClient(final Optional<AwsConfig> awsConfig) {
		return awsConfig.map(AwsPlugin::createClient).orElseGet(AwsPlugin::createClient);
	}
  
  private static AmazonS3 createClient(final AwsConfig awsConfig) {
		// The KMS client uses the same credentials chain and region as the S3 client it serves.
		final AWSKMS kmsClient = AWSKMSClientBuilder.standard()
        .withCredentials(new S3CredentialsProviderChain())
        .withRegion(awsConfig.region)
        .build();
      // A null endpoint means the region is used unless the endpoint property is set.
      return withEndpoint(AmazonS3EncryptionClientBuilder.standard(), null, awsConfig.region)
        .withCredentials(new S3CredentialsProviderChain())
        .withEncryptionMaterials(createEncryptionMaterialsProvider(awsConfig))
        .withKmsClient(kmsClient)
        .build();
  }

  /**
   * Creates a new client for the default S3 endpoint, using the S3 credentials provider chain.
   */
  private static AmazonS3 createClient() {
		// Setup the service endpoint
		return withEndpoint(AmazonS3Client.builder(), SERVICE_ENDPOINT, null)
        // Setup the credentials provider
        .withCredentials(new S3CredentialsProviderChain())
        .build();
  }

  /**
   * Points the builder at the endpoint of {@link IxdaRoProperty#AWS_S3_ENDPOINT_PROPERTY} when set, else at the given
   * one, signing with the region; with neither, at the region.
   */
  private static <B extends AwsClientBuilder<B, ?>> B withEndpoint(final B builder, final String endpoint, final String region) {
    // Example: with the property unset and region "eu-west-1" but no endpoint, the builder gets
    // withRegion("eu-west-1"). With the property unset, the default endpoint and a null region, it
    // gets an endpoint configuration with a null signing region.
    final String effectiveEndpoint = Optional.ofNullable(PropertyRegistry.getString(IxdaRoProperty.AWS_S3_ENDPOINT_PROPERTY)).orElse(endpoint);
    return effectiveEndpoint == null ? builder.withRegion(region) : builder.withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(effectiveEndpoint, region));
  }

  public void visitPath(
      final ACloudPath<?, ?> cloudPath,
      final ParquetParser parser,
      final IParquetFieldParsers parsers,
      final IStoreToParquetMapping mapping
  ) {
    // Each entity path gets a new S3ObjectChannel that shares the cloud config and executor
    // service from CloudParquetHelper.
    final Function<ICloudEntityPath<S3Object>, AConcurrentlyFetchingChannel<S3Object>> factory =
          (ICloudEntityPath<S3Object> path) ->
              new S3ObjectChannel(path, CloudParquetHelper.getCloudConfig(), CloudParquetHelper.getExecutorService());
		// A directory goes to parse, and a single object goes to parseInOneThread; both casts
		// assume the path converts to S3 types.
		if (cloudPath.isDirectory()) {
      parser.parse(
          (IS3CloudDirectory) cloudPath.toCloudDirectory(),
          factory,
          parsers,
          mapping
      );
    } else {
      parser.parseInOneThread(
          (IS3EntityPath) cloudPath.toEntityPath(),
          factory,
          parsers,
          mapping
      );
    }
  }

  /**
   * Try to deserialize the config into one of the supported config classes.
   *
   * @param config AWS client side encryption config
   */
  private static Optional<AwsConfig> deserializeConfig(final Map<String, Object> config) {
    // A null config means no client-side encryption, which leads to a plain client.
    if (config == null) {
      return Optional.empty();
    }
    // The order matters: the key-pair form is tried first, and the first class Jackson converts
    // without an IllegalArgumentException is returned.
    for (final Class<?> clazz : new Class[] { AwsKeyPairConfig.class, AwsKmsConfig.class }) {
      try {
        return Optional.of((AwsConfig) Jackson.getObjectMapper().convertValue(config, clazz));
      } catch (final IllegalArgumentException exception) {
        // The failure is logged, and the loop moves on to the next candidate class.
        LOGGER.log(Level.INFO, "Fail to deserialize AWS client side encryption config.", exception);
      }
    }
    // Reached only when the map converts to neither config class.
    throw new IxdaRoRuntimeException(
        "Fail to deserialize AWS client side encryption config, check the logs for more information.");
  }
}
