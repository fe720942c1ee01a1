/*
 * Checks BucketUtil against the local S3 server: emptying a prefix or a whole bucket, deleting a
 * bucket, and telling an encrypting client from a plain one.
 */
package com.ixdaro.cloud.aws.s3.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class BucketUtilTest extends S3ServerFixture {

	/**
	 * Lists the keys with one listObjects call, which is enough for the few objects these tests
	 * write.
	 */
	private static List<String> keys(final String bucket) {
		return client.listObjects(bucket).getObjectSummaries().stream().map(s -> s.getKey()).collect(Collectors.toList());
	}

	@Test
	void emptyDirectory() {
		final String b = bucket(true);
		for (final String k : new String[] {"d/a", "d/s/b", "e/c"}) {
			client.putObject(b, k, k);
		}
		// Only keys under "d/" go, including the nested "d/s/b". A null prefix then empties the
		// whole bucket.
		BucketUtil.emptyDirectory(client, b, "d/");
		assertEquals(List.of("e/c"), keys(b));
		BucketUtil.emptyDirectory(client, b, null);
		assertEquals(List.of(), keys(b));
		// The name from bucket(false) was never created, and emptying it must not throw.
		BucketUtil.emptyDirectory(client, bucket(false), null);
	}

	@Test
	void deleteBucket() {
		final String b = bucket(true);
		client.putObject(b, "a", "a");
		BucketUtil.deleteBucket(client, b);
		assertFalse(client.doesBucketExistV2(b));
		// The first delete succeeds even though the bucket still held "a". Deleting the now
		// missing bucket a second time must not throw.
		BucketUtil.deleteBucket(client, b);
	}

	@Test
	void useEncryption() throws Exception {
		assertFalse(BucketUtil.useEncryption(client));
		assertTrue(BucketUtil.useEncryption(encryptionClient()));
	}
}
