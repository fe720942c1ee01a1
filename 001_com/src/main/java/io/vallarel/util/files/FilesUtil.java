package io.vallarel.util.files;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Helpers for the files the loading side reads.
 */
public class FilesUtil {

	/** The extension of gzip files. */
	private static final String GZIP_EXTENSION = ".gz";

	/**
	 * @param stream the raw content of the file
	 * @param path the path of the file
	 * @return the stream to read the file: the stream unpacked for a ".gz" path, else the stream itself
	 * @throws IOException if the gzip header cannot be read
	 */
	public static InputStream getInputStream(final InputStream stream, final String path) throws IOException {
		// endsWith is case-sensitive, so ".GZ" is read raw. GZIPInputStream reads the header at
		// construction, which is where non-gzip content fails.
		return path.endsWith(GZIP_EXTENSION) ? new GZIPInputStream(stream) : stream;
	}

	/**
	 * Joins path segments with '/', adding none after a segment that already ends with one.
	 *
	 * @param first the first segment
	 * @param more the next segments
	 * @return the joined path
	 */
	public static String createPath(final String first, final String... more) {
		final StringBuilder path = new StringBuilder(first);
		for (final String segment : more) {
			// Example: ("a/", "b", "c") gives "a/b/c"; an empty first segment adds no leading '/'.
			if (path.length() > 0 && path.charAt(path.length() - 1) != '/') {
				path.append('/');
			}
			path.append(segment);
		}
		return path.toString();
	}
}
