/*
 * Tests S3EntityPath against the fixture's S3 server: existence, whole and ranged reads, deletion,
 * uploads from a file or a stream, writing through an output stream, copying between buckets, and
 * the last-modified time and length. The upload and copy tests also check that the
 * transfer-manager worker threads end once the call is done.
 */
package com.ixdaro.cloud.aws.s3.entity.impl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.amazonaws.services.s3.model.S3Object;
import com.ixdaro.cloud.aws.s3.impl.S3ServerFixture;
import com.ixdaro.cloud.entity.ICloudEntity;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.fwk.IxdaRoRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class S3EntityPathTest extends S3ServerFixture {

	/**
	 * The try-with-resources closes the entity once its content has been read.
	 */
	private static String read(final ICloudEntity<S3Object> entity) throws IOException {
		try (entity) {
			return new String(entity.getInputStream().readAllBytes(), UTF_8);
		}
	}

	/** Fails unless the worker threads of the transfer managers built for the calls end. */
	private static void assertTransferThreadsEnd() throws InterruptedException {
		// Polls every 20 ms for up to 2 seconds (2,000,000,000 ns), counting live threads by name
		// prefix; on timeout the assertion reports how many are left.
		long left = 0;
		for (final long end = System.nanoTime() + 2_000_000_000L; System.nanoTime() < end; Thread.sleep(20)) {
			left = Thread.getAllStackTraces().keySet().stream()
					.filter(t -> t.getName().startsWith("s3-transfer-manager-worker")).count();
			if (left == 0) {
				return;
			}
		}
		assertEquals(0, left);
	}

	private static S3EntityPath path(final String bucket, final String key) {
		return new S3EntityPath(client, bucket, key);
	}

	@Test
	void existsGetEntityDelete() throws IOException {
		final String b = bucket(true);
		client.putObject(b, "k", "0123456789");
		final S3EntityPath p = path(b, "k");
		assertTrue(p.exists());
		assertEquals("0123456789", read(p.getEntity()));
		// Reading from offset 2 with 3 gives "234" out of "0123456789".
		assertEquals("234", read(p.toEntityWithRange(2, 3)));
		p.delete();
		assertFalse(p.exists());
	}

	@Test
	void upload(@TempDir final Path dir) throws Exception {
		final String b = bucket(false);
		final Path file = Files.writeString(dir.resolve("f"), "file");
		path(b, "f").upload(file);
		// The length 6 is the byte count of "stream"; the next upload passes -1 for an unknown
		// length.
		path(b, "s").upload(new ByteArrayInputStream("stream".getBytes(UTF_8)), 6);
		path(b, "u").upload(new ByteArrayInputStream("unknown".getBytes(UTF_8)), -1);
		assertEquals("file", client.getObjectAsString(b, "f"));
		assertEquals("stream", client.getObjectAsString(b, "s"));
		assertEquals("unknown", client.getObjectAsString(b, "u"));
		final S3EntityPath encrypted = new S3EntityPath(encryptionClient(), b, "e");
		// An unknown-length upload through the encryption client throws, and no object is left
		// behind.
		assertThrows(UnsupportedOperationException.class,
				() -> encrypted.upload(new ByteArrayInputStream(new byte[1]), -1));
		assertFalse(encrypted.exists());
		assertTransferThreadsEnd();
	}

	@Test
	void outputStream() throws IOException {
		final String b = bucket(true);
		final S3EntityPath p = path(b, "o");
		try (OutputStream out = p.getOutputStream()) {
			out.write("written".getBytes(UTF_8));
			// Inside the block the object does not exist yet; it shows up only after the stream is
			// closed.
			assertFalse(p.exists());
		}
		assertEquals("written", client.getObjectAsString(b, "o"));
	}

	@Test
	void copyFrom() throws Exception {
		final String src = bucket(true);
		final String dst = bucket(false);
		client.putObject(src, "a", "copied");
		// copyFrom returns a future, awaited for up to 30 seconds.
		final ICloudEntityPath<S3Object> copy =
				path(dst, "b").copyFrom(path(src, "a").getEntity()).get(30, TimeUnit.SECONDS);
		assertEquals("b", copy.getName());
		assertEquals("copied", client.getObjectAsString(dst, "b"));

		// Describes a key that was never put, so the copy fails: the future throws an
		// ExecutionException wrapping an IxdaRoRuntimeException whose cause is a
		// NoSuchElementException.
		final S3Object missing = new S3Object();
		missing.setBucketName(src);
		missing.setKey("missing");
		final ExecutionException e = assertThrows(ExecutionException.class,
				() -> path(dst, "c").copyFrom(new S3Entity(client, missing)).get(30, TimeUnit.SECONDS));
		assertInstanceOf(IxdaRoRuntimeException.class, e.getCause());
		assertInstanceOf(NoSuchElementException.class, e.getCause().getCause());
		assertTransferThreadsEnd();
	}

	@Test
	void lastModifiedAndLength() {
		final String b = bucket(true);
		client.putObject(b, "k", "12345");
		assertNotNull(path(b, "k").getLastModifiedTime());
		assertEquals(5, path(b, "k").getLength());
		// For a missing key the time is null and the length is -1.
		assertNull(path(b, "none").getLastModifiedTime());
		assertEquals(-1, path(b, "none").getLength());
	}
}
