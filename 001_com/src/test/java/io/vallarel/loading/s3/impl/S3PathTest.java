/*
 * Tests S3 paths over the fixture's bucket: reading objects, with .gz objects read back
 * decompressed, file names, globbed listings, the directory and existence checks, and the joining
 * of parsable path strings.
 */
package io.vallarel.loading.s3.impl;

import static org.junit.jupiter.api.Assertions.*;

import io.vallarel.loading.s3.LoadingFixture;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class S3PathTest extends LoadingFixture {

	private static String keys(final List<? extends S3Path> paths) {
		// Sorting the keys makes the result independent of the listing order.
		return paths.stream().map(S3Path::getKey).sorted().collect(Collectors.toList()).toString();
	}

	@Test
	void open() throws IOException {
		assertEquals("a,1\n", new String(path("/dir/a.csv", null).open().readAllBytes()));
		// The .gz object comes back decompressed.
		assertEquals("e,5\n", new String(path("/e.csv.gz", null).open().readAllBytes()));
	}

	@Test
	void getFileName() {
		assertEquals("a.csv", new S3Path("b", "dir/a.csv", null, null, null).getFileName());
		// A key ending in a slash keeps the whole key as its name, whereas a file's name is the
		// part after the last slash.
		assertEquals("dir/sub/", new S3Path("b", "dir/sub/", null, null, null).getFileName());
		assertEquals("a.csv", new S3Path("b", "a.csv", null, null, null).getFileName());
	}

	@Test
	void listWithGlob() {
		final S3Path dir = path("/dir/", "*.c?v");
		// The recursive listing keeps only files matching "*.c?v": c.txt is dropped, and so is
		// sub/d.csv.
		assertEquals("[dir/a.csv, dir/b.csv]", keys(dir.listFilesRecursively()));
		// listFiles stays on one level: the matching files plus the sub-directory, which the glob
		// does not remove.
		assertEquals("[dir/a.csv, dir/b.csv, dir/sub/]", keys(dir.listFiles()));
		assertFalse(dir.isEmpty());
		// Filtering with a glob that matches nothing gives an empty path.
		assertTrue(dir.filter("*.none").isEmpty());
	}

	@Test
	void isDirectoryAndExist() {
		assertTrue(path("", null).isDirectory());
		assertTrue(path("", null).exist());
		assertTrue(path("/dir/", null).isDirectory());
		// A key without a trailing slash still counts as a directory when objects lie under it
		// after a slash.
		assertTrue(path("/dir", null).isDirectory());
		assertFalse(path("/dir/a.csv", null).isDirectory());
		assertTrue(path("/dir/a.csv", null).exist());
		// "dir/su" is a prefix of "dir/sub/d.csv" but not a whole segment, so it does not exist.
		assertFalse(path("/dir/su", null).exist());
		assertFalse(path("/missing", null).exist());
		// A sibling key that begins with the file's key does not make the file a directory.
		client.putObject(b, "dir/a.csv.bak", "a");
		assertFalse(path("/dir/a.csv", null).isDirectory());
		// Deleting the extra object restores the fixture's content for the other tests.
		client.deleteObject(b, "dir/a.csv.bak");
	}

	@Test
	void toParsablePath() {
		assertEquals("s3://b/dir/a.csv", S3Path.toParsablePath("b", "dir/", "a.csv"));
		// Parts are joined with one slash each, whether or not a part already ends with one.
		assertEquals("s3://b/dir/sub/a.csv", S3Path.toParsablePath("b", "dir", "sub", "a.csv"));
	}
}
