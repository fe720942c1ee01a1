package com.selsaren.util.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utils to manage file creation, copy, etc ...<br>
 * This does not include methods that will write large chunks of data, so if such methods are needed, look elsewhere.
 */
public class QfsFiles {
	private static final Logger LOGGER = Logger.getLogger(QfsFiles.class.getName());

	public static boolean exists(String resourcePath){
		Path path = java.nio.file.Paths.get(resourcePath);
		return java.nio.file.Files.exists(path);
	}

	/**
	 * @param path
	 * @return The time the file was last modified
	 * @throws IxdaRoRuntimeException if the attributes of the file cannot be read
	 */
	public static long getLastModifiedTime(Path path) {
		try {
			return java.nio.file.Files.getLastModifiedTime(path).toMillis();
		} catch (IOException e) {
			throw new IxdaRoRuntimeException("Cannot access attributes of " + path, e);
		}
	}

	/**
	 *
	 * @param file
	 * @return The time the file was last modified
	 * @throws IxdaRoRuntimeException if the attributes of the file cannot be read
	 */
	public static long getLastModifiedTime(File file) {
		return getLastModifiedTime(file.toPath());
	}

	/**
	 * Clean all files and sub-directories content of the directory.
	 *
	 * @param directory
	 */
	public static void cleanDirectory(String directory) {
		cleanDirectory(new File(directory));
	}

	/**
	 * Clean all files and sub-directories content of the directory.
	 *
	 * @param directory
	 */
	public static void cleanDirectory(final File directory) {
		if (!directory.exists()) {
			throw new IxdaRoRuntimeException(directory + " does not exist.");
		}
		if (!directory.isDirectory()) {
			throw new IxdaRoRuntimeException(directory + " is not a directory.");
		}
		// listFiles() returns null on an I/O error, which would make this loop throw
		// NullPointerException.
		for (final File f : directory.listFiles()) {
			deleteRecursive(f);
		}
	}

	/**
	 * List all the files in a directory.
	 *
	 * @param path
	 * @return
	 */
	public static File[] listFiles(String path) {
		File f = new File(path);
		if (f.exists() && f.isDirectory()) {
			return f.listFiles();
		} else {
			throw new IxdaRoRuntimeException(path + " doesn't exist or is not a directory.");
		}
	}

	/**
	 * Utility method to read a file as a String.
	 *
	 * @param path
	 * @return the content of the file
	 * @throws IOException
	 */
	public static String readFile(String path) throws IOException {
		// The "\A" delimiter matches only at the start of input, so next() returns the whole
		// stream as one token; an empty resource makes next() throw NoSuchElementException.
		try (Scanner scanner = new Scanner(getResourceAsStream(path)).useDelimiter("\\A")) {
			return scanner.next();
		}
	}

	/**
	 * Utility method to read a file in the classpath as a String.
	 *
	 * @param path
	 * @return the content of the file
	 * @throws IOException
	 */
	public static String readFile(String path, Charset charset) throws IOException {
		// Same whole-stream read as above, decoded with the given charset instead of the platform
		// default.
		try (Scanner scanner = new Scanner(getResourceAsStream(path), charset.name()).useDelimiter("\\A")) {
			return scanner.next();
		}
	}

	/**
	 * Utility method to get the URL of a resource in a classpath or in the file system.
	 *
	 * @param path
	 * @return the URL of the resource
	 * @throws MalformedURLException if the path doesn't match any file in the classpath or the file system
	 */
	public static URL getResourceUrl(String path) throws MalformedURLException {
		final URL url = safeGetResourceUrl(path);
		// The file URL is built even when nothing exists at the path, so a non-null result does
		// not prove the resource exists.
		return url != null ? url : java.nio.file.Paths.get(path).toUri().toURL();
	}

	/**
	 * Utility method to get the input stream of a resource in a classpath or in the file system.
	 *
	 * @param path
	 * @return the input stream of the resource
	 * @throws IOException if the resource cannot be opened
	 */
	public static InputStream getResourceAsStream(String path) throws IOException {
		final ClassLoader cl = Thread.currentThread().getContextClassLoader();
		InputStream is = null;
		// The classpath is tried first; any failure there is logged at FINEST and swallowed so the
		// file system fallback still runs.
		try {
			is = cl.getResourceAsStream(path);
		} catch(Exception e) {
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.log(Level.FINEST, ("Suppressed an exception because resource '" + path + "' was not found in the classpath."), e);
			}
		}
		// Falling back to the file system, a missing file surfaces as an IOException from
		// openStream rather than a null stream.
		return is != null ? is : java.nio.file.Paths.get(path).toUri().toURL().openStream();
	}

	/**
	 * Utility method to get the input stream of a resource in a classpath or in the file system.
	 *
	 * @param path
	 * @return the input stream of the resource
	 * @throws IOException if the resource cannot be opened
	 */
	public static InputStream getResourceAsStream(Path path) throws IOException {
		// The jar prefix is stripped first because classpath lookups do not accept a leading '/'.
		return getResourceAsStream(cleansePath(path));
	}

	/**
	 * Helper method to check if a resource exists either in a classpath or as a file.
	 *
	 * @param path a classpath or a path to a file in the file system.
	 * @return
	 */
	public static boolean hasResource(String path) {
		// A classpath hit wins; otherwise the path is checked as a plain file or directory.
		return safeGetResourceUrl(path) != null || java.nio.file.Paths.get(path).toFile().exists();
	}

	/**
	 * Returns null instead of throwing when the context class loader cannot resolve or rejects the
	 * path.
	 */
	private static URL safeGetResourceUrl(String path) {
		final ClassLoader cl = Thread.currentThread().getContextClassLoader();
		URL url = null;
		try {
			url = cl.getResource(path);
		} catch(Exception e) {
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.log(Level.FINEST, ("Suppressed an exception because resource '" + path + "' was not found in the classpath."), e);
			}
		}
		return url;
	}

	/**
	 * Writes content into a file.
	 *
	 * @param path
	 * @param content
	 * @throws IOException
	 */
	public static void writeFile(String path, String content) throws IOException {
		// PrintWriter(String) truncates an existing file or creates a new one, using the platform
		// default charset.
		try (PrintWriter out = new PrintWriter(path)) {
			out.print(content);
			out.flush();
		}
	}

	/**
	 * Get the directory under path. It creates the directory if it does not exist, but will throw an error if path point to something else than a directory.
	 *
	 * @return
	 * @throws IxdaRoRuntimeException if the directory doesn't exist and can't be created
	 * @throws IllegalArgumentException if the path exists but is not a directory
	 */
	public static Path getOrCreateDirectory(String first, String... more) throws IllegalArgumentException {
		Path path = java.nio.file.Paths.get(first, more);
		if (!java.nio.file.Files.exists(path)) {
			try {
				// createDirectory does not create missing parents, so a missing parent ends up as
				// IxdaRoRuntimeException.
				java.nio.file.Files.createDirectory(path);
			} catch (IOException e) {
				throw new IxdaRoRuntimeException("Cannot create directory " + path, e);
			}
		}
		// Reached also when the path already existed, so an existing regular file is rejected
		// here.
		if (!java.nio.file.Files.isDirectory(path)) {
			throw new IllegalArgumentException(path + " must be a directory.");
		}
		return path;
	}

	/**
	 *
	 * @param parentDirectory
	 * @param fileName
	 * @throws IxdaRoRuntimeException if something goes wrong during file creation
	 * @return
	 */
	public static Path getOrCreateFile(String parentDirectory, String fileName) {
		try {
			Path file = java.nio.file.Paths.get(parentDirectory, fileName);
			if (!java.nio.file.Files.exists(file)) {
				java.nio.file.Files.createFile(file);
			}
			return file;
		} catch (IOException e) {
			// The trace is printed and the failure is still rethrown wrapped.
			e.printStackTrace();
			throw new IxdaRoRuntimeException("Unable to create file: " + fileName + " under " + parentDirectory, e);
		}
	}

	/**
	 * Gets the directory located at the given file system or classpath directory; otherwise throws an error.
	 *
	 * @param path
	 * @return
	 * @throws IllegalArgumentException if the path can't be resolved to a directory
	 */
	public static Path getDirectory(String path) {
		Path directory = java.nio.file.Paths.get(path);
		if (!java.nio.file.Files.isDirectory(directory)) {
			// The classpath lookup is only a fallback for paths that are not directories on the
			// file system.
			URL url = safeGetResourceUrl(directory.toString());
			if (url != null) {
				final URI uri = URI.create(url.toExternalForm());
				try {
					directory = java.nio.file.Paths.get(uri);
				} catch (FileSystemNotFoundException e) {
					// A jar: URL needs its file system open: it is opened here, and stays open for
					// the returned path.
					try {
						directory = FileSystems.newFileSystem(uri, Collections.emptyMap()).provider().getPath(uri);
					} catch (IOException ioe) {
						throw new IxdaRoRuntimeException("Error while reading the resource at " + uri, ioe);
					}
				}
			}
			if (url == null || !java.nio.file.Files.isDirectory(directory)) {
				throw new IllegalArgumentException("'" + path + "' could not be resolved to a directory.");
			}
		}
		return directory;
	}

	/**
	 * Delete a directory and all of its content
	 *
	 * @param directory The directory to delete
	 * @throws IOException
	 */
	public static final void deleteDirectory(String directory) throws IOException {
		deleteDirectory(java.nio.file.Paths.get(directory));
	}

	/**
	 * Delete a directory and all of its content
	 *
	 * @param directory The directory to delete
	 * @throws IOException
	 */
	public static void deleteDirectory(Path directory) throws IOException {
		deleteRecursive(directory.toFile());
	}

	/**
	 * Delete a file of a directory and all of its content recursively
	 *
	 * @param f The file, or directory to delete
	 */
	public static void deleteRecursive(final File f) {
		if (f.isDirectory()) {
			try {
				// Files are deleted while visiting and each directory after its contents, so every
				// directory is empty by the time it is deleted.
				Files.walkFileTree(f.toPath(), new SimpleFileVisitor<Path>() {
					@Override
					public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
						Files.delete(file);
						return FileVisitResult.CONTINUE;
					}

					@Override
					public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
						// A non-null exc means listing the directory failed; it is rethrown so the
						// walk stops instead of leaving a partial tree silently.
						if (exc == null) {
							try {
								Files.delete(dir);
							} catch (IOException e) {
								e.printStackTrace();
								throw e;
							}
							return FileVisitResult.CONTINUE;
						} else {
							// directory iteration failed
							exc.printStackTrace();
							throw exc;
						}
					}
				});
			} catch (IOException e) {
				throw new IxdaRoRuntimeException("Error while deleting directory " + f, e);
			}
		} else {
			// A non-directory, including a path that does not exist, is deleted directly; a false
			// result becomes an exception.
			final boolean success = f.delete();
			if (!success) {
				throw new IxdaRoRuntimeException("Unable to delete file " + f);
			}
		}
	}

	/**
	 * Walks a directory tree rooted at dirUri and runs FileVisitor on each concrete file.
	 *
	 * It is able to work in two cases:
	 * 1. All of the resources are on the file system: this is the "usual" case.
	 * 2. The resources are in a jar.
	 * @param dirUri an absolute URI of the root path
	 * @param fileVisitor The file visitor to run on each file
	 */
	public static void walkFileTree(URI dirUri, FileVisitor<Path> fileVisitor) {
		String scheme = dirUri.getScheme();
		// getScheme() returns null for a relative URI, so such a URI throws NullPointerException
		// here.
		if (scheme.equals("jar")) {
			String resourceAbsolutePath = dirUri.toString();
			// Extracts what follows "!/"; for example "jar:file:/a.jar!/conf/x" yields "conf/x".
			String resourceRelativePath = QfsStrings.getSubstringFromPattern(resourceAbsolutePath, "!\\/(.*)");
			if(resourceRelativePath == null || resourceRelativePath.isEmpty()) {
				throw new IxdaRoRuntimeException("Cannot find the relative path of the resource in the jar: " + resourceAbsolutePath);
			}
			// newFileSystem throws if a file system for this jar is already open;
			// try-with-resources closes it after the walk.
			try (FileSystem fs = FileSystems.newFileSystem(dirUri, Collections.emptyMap())) {
				// Any remaining '!' in nested jar paths is removed before resolving inside the jar
				// file system.
				Files.walkFileTree(fs.getPath(resourceRelativePath.replaceAll("!","")), fileVisitor);
			} catch (IOException e) {
				throw new IxdaRoRuntimeException("Error while reading the resource at " + dirUri, e);
			}
		} else if (scheme.equals("file")) {
			// We are on the file system
			try {
				Files.walkFileTree(Paths.get(dirUri), fileVisitor);
			} catch (IOException e) {
				throw new IxdaRoRuntimeException("Error while reading the resource at " + dirUri, e);
			}
		} else {
			throw new IllegalArgumentException("Unexpected URI scheme: " + scheme);
		}
	}

	public static String cleansePath(Path path) {
		final String p = path.toString();
		// Paths inside a jar file system lose their leading '/'.
		return path.toUri().getScheme().equals("jar") && p.charAt(0) == '/'
				? p.substring(1)
				: p;
	}
}
