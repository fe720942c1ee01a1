/*
 * Before any test of a subclass runs, this fixture sends the plug-in's clients to the server of
 * the fixture it extends and fills one bucket with four plain objects and one gzip-compressed CSV.
 * After the tests it clears the endpoint. path builds plug-in paths inside that bucket.
 */
package io.vallarel.loading.s3;

import com.amazonaws.services.s3.model.ObjectMetadata;
import com.ixdaro.cloud.aws.s3.impl.S3ServerFixture;
import com.ixdaro.properties.PropertyRegistry;
import com.ixdaro.properties.impl.IxdaRoProperty;

import io.vallarel.loading.s3.impl.S3Path;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Timeout;

/** Points {@link AwsPlugin}'s clients at the local S3 server and fills a bucket with a few files. */
@Timeout(60)
public abstract class LoadingFixture extends S3ServerFixture {

	/**
	 * The bucket's name, set once in fill and read by the subclasses' tests.
	 */
	protected static String b;

	@BeforeAll
	static void fill() throws IOException {
		// Keeps the AWS SDK from querying the EC2 instance metadata service while it looks for
		// credentials or a region.
		System.setProperty("com.amazonaws.sdk.disableEc2Metadata", "true");
		PropertyRegistry.set(IxdaRoProperty.AWS_S3_ENDPOINT_PROPERTY, server.getEndpoint());
		b = bucket(true);
		Map.of("dir/a.csv", "a,1\n", "dir/b.csv", "b,2\n", "dir/c.txt", "c", "dir/sub/d.csv", "d,4\n")
				.forEach((k, v) -> client.putObject(b, k, v));
		final ByteArrayOutputStream gz = new ByteArrayOutputStream();
		// Closing the gzip stream writes its trailer, so gz must only be read after this block.
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			out.write("e,5\n".getBytes());
		}
		final ObjectMetadata metadata = new ObjectMetadata();
		// Setting the length up front stops the AWS SDK from buffering the whole stream to measure
		// it and logging a warning.
		metadata.setContentLength(gz.size());
		client.putObject(b, "e.csv.gz", new ByteArrayInputStream(gz.toByteArray()), metadata);
	}

	@AfterAll
	static void unset() {
		// Clearing the property keeps this server's endpoint from reaching later test classes.
		PropertyRegistry.set(IxdaRoProperty.AWS_S3_ENDPOINT_PROPERTY, null);
	}

	/** @return the path "s3://" + bucket + rest, parsed by the plug-in with no config */
	protected static S3Path path(final String rest, final String glob) {
		return AwsPlugin.getInstance().parsePath("s3://" + b + rest, glob, null).orElseThrow();
	}
}
