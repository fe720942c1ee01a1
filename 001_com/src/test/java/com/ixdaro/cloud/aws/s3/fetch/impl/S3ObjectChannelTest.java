/*
 * Reads S3 objects through S3ObjectChannel, which fetches them according to a CloudFetchingConfig.
 * The tests check that bytes come back in order with and without a caller-supplied executor, and
 * how errors surface when the object shrinks before the read or is missing. readAll drains and
 * closes a channel, and put stores content under the key "o" with its length declared.
 */
package com.ixdaro.cloud.aws.s3.fetch.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.amazonaws.services.s3.model.ObjectMetadata;
import com.ixdaro.cloud.aws.s3.entity.impl.S3EntityPath;
import com.ixdaro.cloud.aws.s3.impl.S3ServerFixture;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.ixdaro.fwk.IxdaRoRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.NoSuchFileException;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class S3ObjectChannelTest extends S3ServerFixture {

	/**
	 * Drains the channel into memory through one reused 100 000-byte buffer until read returns a
	 * negative count. Try-with-resources closes the channel even when a read throws.
	 */
	private static byte[] readAll(final S3ObjectChannel channel) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ByteBuffer buffer = ByteBuffer.allocate(100_000);
		try (channel) {
			while (channel.read(buffer) >= 0) {
				out.write(buffer.array(), 0, buffer.position());
				buffer.clear();
			}
		}
		return out.toByteArray();
	}

	private static S3EntityPath put(final String bucket, final byte[] content) {
		final ObjectMetadata metadata = new ObjectMetadata();
		// The content length is given up front because it cannot be learned from the stream
		// without reading it.
		metadata.setContentLength(content.length);
		client.putObject(bucket, "o", new ByteArrayInputStream(content), metadata);
		return new S3EntityPath(client, bucket, "o");
	}

	@Test
	void readsInOrder() throws IOException {
		// Three full default parts plus 12345 bytes, so the last part is shorter and the channel
		// must join parts of unequal length in order. Random(1) is seeded so the content is the
		// same on every run.
		final byte[] content = new byte[3 * CloudFetchingConfig.DEFAULT_PART_LENGTH + 12345];
		new Random(1).nextBytes(content);
		final S3EntityPath path = put(bucket(true), content);
		assertArrayEquals(content, readAll(new S3ObjectChannel(path, new CloudFetchingConfig(3))));
		final ExecutorService executor = Executors.newFixedThreadPool(2);
		try {
			// The same object is read again with a two-thread executor passed in. The finally
			// block shuts the pool down even if the assertion fails.
			assertArrayEquals(content, readAll(new S3ObjectChannel(path, new CloudFetchingConfig(4), executor)));
		} finally {
			executor.shutdown();
		}
	}

	@Test
	void failedRange() {
		final String b = bucket(true);
		// The channel is built while "o" holds 10 bytes. The next put replaces it with 4 bytes
		// before any read, so the fetch finds fewer bytes than it expects.
		final S3ObjectChannel channel = new S3ObjectChannel(put(b, new byte[10]), new CloudFetchingConfig(2));
		put(b, new byte[4]);
		// The failure reaches the caller as an IOException wrapping an IxdaRoRuntimeException,
		// whose own cause carries the read-versus-expected counts, 4 against 10.
		final IOException e = assertThrows(IOException.class, () -> readAll(channel));
		assertInstanceOf(IxdaRoRuntimeException.class, e.getCause());
		assertEquals("Issue while downloading o: read= 4 , expected= 10", e.getCause().getCause().getMessage());
	}

	@Test
	void missingObject() throws IOException {
		final String b = bucket(true);
		// A key that was never written fails with NoSuchFileException, and its message is just the
		// key.
		final NoSuchFileException e = assertThrows(NoSuchFileException.class,
				() -> readAll(new S3ObjectChannel(new S3EntityPath(client, b, "o"), new CloudFetchingConfig(2))));
		assertEquals("o", e.getMessage());
		// A zero-length object, by contrast, reads as an empty array rather than failing.
		assertEquals(0, readAll(new S3ObjectChannel(put(b, new byte[0]), new CloudFetchingConfig(2))).length);
	}
}
