/*
 * Tests that S3CloudDirectory lists objects and sub-directories of a bucket served by the fixture,
 * reads past the first listing page, and compares directories by bucket and key.
 */
package com.ixdaro.cloud.aws.s3.entity.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.amazonaws.services.s3.model.S3Object;
import com.ixdaro.cloud.aws.s3.entity.IS3CloudDirectory;
import com.ixdaro.cloud.aws.s3.impl.S3ServerFixture;
import com.ixdaro.cloud.entity.ICloudEntityPath;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class S3CloudDirectoryTest extends S3ServerFixture {

	/**
	 * Sorting the names keeps the assertions independent of the order the listing returns.
	 */
	private static List<String> names(final List<ICloudEntityPath<S3Object>> paths) {
		return paths.stream().map(ICloudEntityPath::getName).sorted().collect(Collectors.toList());
	}

	@Test
	void listings() {
		final String b = bucket(false);
		final S3CloudDirectory root = new S3CloudDirectory(client, b, "");
		// Creating the root directory creates the bucket, which the next line checks.
		root.createIfNotExist();
		assertTrue(client.doesBucketExistV2(b));
		for (final String k : new String[] {"d/a", "d/b", "d/s/c", "d/t/e", "x"}) {
			client.putObject(b, k, k);
		}
		final IS3CloudDirectory d = root.getSubDirectory("d");
		// A non-recursive listing keeps only the keys directly under d, so d/s/c, d/t/e and x are
		// left out.
		assertEquals(List.of("d/a", "d/b"), names(d.listEntities(false)));
		assertEquals(List.of("d/a", "d/b", "d/s/c", "d/t/e"), names(d.listEntities(true)));
		// The sub-directories s and t come from the keys d/s/c and d/t/e; "t/" is expected to
		// equal "t", as equality shows.
		assertEquals(List.of(d.getSubDirectory("s"), d.getSubDirectory("t/")),
				d.listDirectories().stream().sorted((x, y) -> x.toString().compareTo(y.toString()))
						.collect(Collectors.toList()));
		assertEquals(List.of("d/s/c"), names(d.getSubDirectory("s").listEntities(false)));
		assertTrue(d.getEntity("a").exists());
		assertEquals("d/a", d.getEntity("a").getName());
	}

	@Test
	void morePagesThanOne() {
		final String b = bucket(true);
		IntStream.range(0, 1005).parallel().forEach(i -> {
			client.putObject(b, "p/k" + i, "");
			client.putObject(b, "q/d" + i + "/k", "");
		});
		// 1005 keys exceed the 1000 a single S3 listing call returns by default, so these counts
		// hold only when every page is read.
		assertEquals(1005, new S3CloudDirectory(client, b, "p").listEntities(false).size());
		assertEquals(1005, new S3CloudDirectory(client, b, "q").listDirectories().size());
	}

	@Test
	void equality() {
		final S3CloudDirectory d = new S3CloudDirectory(client, "b1", "d");
		// A trailing '/' on the key does not change equality or the hash.
		assertEquals(d, new S3CloudDirectory(client, "b1", "d/"));
		assertEquals(d.hashCode(), new S3CloudDirectory(client, "b1", "d/").hashCode());
		assertNotEquals(d, new S3CloudDirectory(client, "b2", "d"));
		assertNotEquals(d, new S3CloudDirectory(client, "b1", "e"));
		assertNotEquals(d, null);
	}
}
