/*
 * Tests the S3 loading plug-in against the bucket filled by the fixture: registration, path
 * parsing with and without client settings, CSV topics over one file and over a directory, and the
 * handing of paths to a parser. The endpoint property set by the fixture sends the clients to the
 * local server; one test clears it for a while and then restores it.
 */
package io.vallarel.loading.s3;

import static org.junit.jupiter.api.Assertions.*;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Encryption;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.S3Object;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.AConcurrentlyFetchingChannel;
import com.ixdaro.cloud.source.csv.impl.ACloudCSVTopic;
import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.ixdaro.parquet.impl.ParquetParser;
import com.ixdaro.properties.PropertyRegistry;
import com.ixdaro.properties.impl.IxdaRoProperty;

import io.vallarel.loading.DataTablesRegistry;
import io.vallarel.loading.s3.impl.S3Path;

import java.io.IOException;
import java.nio.channels.Channels;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class AwsPluginTest extends LoadingFixture {

	/**
	 * The plug-in is one shared instance, and init registers that same instance under its key.
	 */
	private static final AwsPlugin PLUGIN = AwsPlugin.getInstance();

	@Test
	void init() {
		AwsPlugin.init();
		assertSame(PLUGIN, DataTablesRegistry.getCloudPlugin(AwsPlugin.KEY));
	}

	@Test
	void parsePath() throws IOException {
		// A URI whose scheme is not s3 gives an empty result rather than an error.
		assertTrue(PLUGIN.parsePath("file:///tmp/a.csv", null, null).isEmpty());
		// An empty rest names the bucket itself, whose key is empty.
		assertEquals("", path("", null).getKey());
		// The user-info part before the @ does not end up in the bucket or the key.
		final S3Path path = PLUGIN.parsePath("s3://ak:sk@" + b + "/dir/a.csv", null, null).orElseThrow();
		assertEquals(b, path.getBucket());
		assertEquals("dir/a.csv", path.getKey());
		assertEquals("a,1\n", new String(path.open().readAllBytes()));
	}

	@Test
	void createClient() throws Exception {
		Logger.getLogger(AwsPlugin.class.getName()).setLevel(Level.WARNING); // quiets the logged refusals
		// With no config the client lists the bucket's five objects: the four under dir/ plus
		// e.csv.gz.
		assertEquals(5, path("", null).getClient().listObjects(b).getObjectSummaries().size());
		final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		final KeyPair keys = generator.generateKeyPair();
		final Base64.Encoder base64 = Base64.getEncoder();
		// Giving a public and a private key yields a client that encrypts on the client side and
		// reads back its own plaintext.
		final AmazonS3 encrypting = PLUGIN.parsePath("s3://" + b, null, Map.of("region", "us-east-1",
				"public_key", base64.encodeToString(keys.getPublic().getEncoded()),
				"private_key", base64.encodeToString(keys.getPrivate().getEncoded()))).orElseThrow().getClient();
		encrypting.putObject(b, "secret", "s");
		assertEquals("s", encrypting.getObjectAsString(b, "secret"));
		// The plain client gets the stored bytes, which differ from "s", so the object was
		// encrypted before upload; the next line deletes it so the other tests see only the
		// fixture's objects.
		assertNotEquals("s", client.getObjectAsString(b, "secret"));
		client.deleteObject(b, "secret");
		// A key_id alone also yields an encryption client.
		assertInstanceOf(AmazonS3Encryption.class, PLUGIN.parsePath("s3://" + b, null,
				Map.of("region", "us-east-1", "key_id", "k")).orElseThrow().getClient());
		// A config holding only a region is refused.
		assertThrows(IxdaRoRuntimeException.class, () -> PLUGIN.parsePath("s3://" + b, null, Map.of("region", "us-east-1")));
		// Without the endpoint setting, the clients go to AWS.
		PropertyRegistry.set(IxdaRoProperty.AWS_S3_ENDPOINT_PROPERTY, null);
		// The finally puts the endpoint back even when an assertion fails, because the other tests
		// of the class rely on it.
		try {
			// With no endpoint and no config, the client addresses the global S3 host.
			assertEquals("s3.amazonaws.com", ((AmazonS3Client) path("", null).getClient()).getUrl("b", "k").getHost());
			// With a region in the config, the host carries that region.
			assertEquals("s3.eu-west-1.amazonaws.com", ((AmazonS3Client) PLUGIN.parsePath("s3://b", null,
					Map.of("region", "eu-west-1", "key_id", "k")).orElseThrow().getClient()).getUrl("b", "k").getHost());
		} finally {
			PropertyRegistry.set(IxdaRoProperty.AWS_S3_ENDPOINT_PROPERTY, server.getEndpoint());
		}
	}

	@Test
	void csvTopics() {
		final var factory = PLUGIN.createCsvTopicFactory();
		// A one-file topic lists just that object, named by its key without the leading slash.
		assertEquals(Map.of("dir/a.csv", "a,1\n"), read(factory.createTopic("t", null, 0, path("/dir/a.csv", null))));
		// Only keys matching the regex are kept: dir/c.txt lacks the .csv ending, and
		// dir/sub/d.csv has a slash after dir/, so only a.csv and b.csv remain.
		assertEquals(Map.of("dir/a.csv", "a,1\n", "dir/b.csv", "b,2\n"),
				read(factory.createDirectoryTopic("t", null, 0, path("/dir/", null), "dir/[^/]*\\.csv")));
	}

	/** @return the content of each file of the topic, read through its channel */
	private static Map<String, String> read(final ACloudCSVTopic<S3Object> topic) {
		final Map<String, String> read = new TreeMap<>();
		for (final ICloudEntityPath<S3Object> entity : topic.listEntities()) {
			// Each channel is closed before the next one opens, and an IOException becomes an
			// AssertionError so that it fails the test.
			try (AConcurrentlyFetchingChannel<S3Object> channel = topic.openChannel(entity)) {
				read.put(entity.getName(), new String(Channels.newInputStream(channel).readAllBytes()));
			} catch (final IOException e) {
				throw new AssertionError(e);
			}
		}
		return read;
	}

	@Test
	void visitPath() {
		final ParquetParser parser = new ParquetParser();
		// Visiting a directory hands the parser every object below it at any depth, c.txt and
		// sub/d.csv included; the parser keeps its keys sorted, so the printed set is stable.
		PLUGIN.visitPath(path("/dir/", null), parser, null, null);
		assertEquals("[dir/a.csv, dir/b.csv, dir/c.txt, dir/sub/d.csv]", parser.getRead().keySet().toString());
		final ParquetParser one = new ParquetParser();
		// A file path is visited as that one object.
		PLUGIN.visitPath(path("/dir/sub/d.csv", null), one, null, null);
		assertEquals("d,4\n", new String(one.getRead().get("dir/sub/d.csv")));
	}
}
