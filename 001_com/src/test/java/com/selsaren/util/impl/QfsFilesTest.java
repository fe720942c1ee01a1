/*
 * Exercises the QfsFiles helpers on a JUnit temporary directory: creating and reusing directories
 * and files, writing and reading text, listing, walking, cleaning and deleting trees, and
 * resolving a directory that lives inside a jar on the context class loader. The last test pins
 * the exception type each helper raises on a missing path, a regular file where a directory is
 * expected, or an unsupported URI.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaro.fwk.IxdaRoRuntimeException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QfsFilesTest {

	/**
	 * JUnit creates this directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path tmp;

	@Test
	void createWriteReadWalkCleanDelete() throws IOException {
		final Path dir = QfsFiles.getOrCreateDirectory(tmp.toString(), "d");
		// A second call on an existing directory returns the same path instead of failing.
		assertEquals(dir, QfsFiles.getOrCreateDirectory(dir.toString()));
		assertEquals(dir, QfsFiles.getDirectory(dir.toString()));
		final Path sub = QfsFiles.getOrCreateDirectory(dir.toString(), "sub");
		final Path f = QfsFiles.getOrCreateFile(sub.toString(), "f.txt");
		QfsFiles.writeFile(f.toString(), "hé\nllo");
		// The é must survive a write followed by a UTF-8 read.
		assertEquals("hé\nllo", QfsFiles.readFile(f.toString(), StandardCharsets.UTF_8));
		// The one-argument readFile is expected to decode with the platform default charset.
		assertEquals(QfsFiles.readFile(f.toString()), Files.readString(f, java.nio.charset.Charset.defaultCharset()));
		assertEquals(f, QfsFiles.getOrCreateFile(sub.toString(), "f.txt"));
		assertTrue(QfsFiles.exists(f.toString()) && QfsFiles.hasResource(f.toString()));
		assertEquals(Files.getLastModifiedTime(f).toMillis(), QfsFiles.getLastModifiedTime(f.toFile()));
		assertEquals(f.toUri().toURL(), QfsFiles.getResourceUrl(f.toString()));
		// Only sub is listed: listFiles does not descend, and f.txt sits inside sub.
		assertEquals(List.of(sub.toFile()), List.of(QfsFiles.listFiles(dir.toString())));
		final List<Path> visited = new ArrayList<>();
		QfsFiles.walkFileTree(dir.toUri(), new SimpleFileVisitor<>() {
			@Override
			public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) {
				visited.add(file);
				return FileVisitResult.CONTINUE;
			}
		});
		// walkFileTree descends into sub and visits the single regular file.
		assertEquals(List.of(f), visited);
		// cleanDirectory empties dir but keeps it, so listing afterwards gives zero entries.
		QfsFiles.cleanDirectory(dir.toString());
		assertEquals(0, QfsFiles.listFiles(dir.toString()).length);
		// The directory is given content so that deleteDirectory has to remove a non-empty tree.
		QfsFiles.getOrCreateFile(dir.toString(), "g");
		QfsFiles.deleteDirectory(dir.toString());
		// Neither exists nor hasResource sees the deleted directory.
		assertFalse(QfsFiles.exists(dir.toString()) || QfsFiles.hasResource(dir.toString()));
	}

	@Test
	void getDirectoryInAJarOnTheClasspath() throws IOException {
		// Builds a jar with a qfsconf directory entry and one file in it, then puts it on the
		// classpath through a URLClassLoader.
		final Path jar = tmp.resolve("conf.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
			out.putNextEntry(new JarEntry("qfsconf/"));
			out.putNextEntry(new JarEntry("qfsconf/x.txt"));
			out.write('x');
		}
		final Thread thread = Thread.currentThread();
		final ClassLoader previous = thread.getContextClassLoader();
		// The new loader delegates to the previous context loader, which the finally block puts
		// back on the thread.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toUri().toURL() }, previous)) {
			thread.setContextClassLoader(loader);
			// getDirectory finds the name through the context class loader and returns a path
			// inside a jar file system.
			final Path dir = QfsFiles.getDirectory("qfsconf");
			assertEquals("jar", dir.toUri().getScheme());
			assertTrue(Files.exists(dir.resolve("x.txt")));
			dir.getFileSystem().close();
		} finally {
			thread.setContextClassLoader(previous);
		}
	}

	@Test
	void errors() throws IOException {
		final Path file = Files.createFile(tmp.resolve("file"));
		final String missing = tmp.resolve("missing").toString();
		// A regular file where a directory is expected is an argument error.
		assertThrows(IllegalArgumentException.class, () -> QfsFiles.getOrCreateDirectory(file.toString()));
		// The missing parent is not created; the call fails with the framework exception.
		assertThrows(IxdaRoRuntimeException.class, () -> QfsFiles.getOrCreateDirectory(missing, "a"));
		assertThrows(IllegalArgumentException.class, () -> QfsFiles.getDirectory(file.toString()));
		// Listing a regular file fails with the framework exception, not an argument error.
		assertThrows(IxdaRoRuntimeException.class, () -> QfsFiles.listFiles(file.toString()));
		assertThrows(IxdaRoRuntimeException.class, () -> QfsFiles.cleanDirectory(missing));
		assertThrows(IxdaRoRuntimeException.class, () -> QfsFiles.cleanDirectory(file.toString()));
		assertThrows(IxdaRoRuntimeException.class, () -> QfsFiles.deleteRecursive(new File(missing)));
		assertThrows(IxdaRoRuntimeException.class, () -> QfsFiles.getOrCreateFile(missing, "f"));
		assertThrows(IxdaRoRuntimeException.class, () -> QfsFiles.getLastModifiedTime(Path.of(missing)));
		// readFile lets the IOException through unwrapped.
		assertThrows(IOException.class, () -> QfsFiles.readFile(missing));
		// An http URI is rejected as an argument, while a jar URI to an archive that does not
		// exist fails with the framework exception.
		assertThrows(IllegalArgumentException.class, () -> QfsFiles.walkFileTree(URI.create("http://h/x"), new SimpleFileVisitor<>() {}));
		assertThrows(IxdaRoRuntimeException.class, () -> QfsFiles.walkFileTree(URI.create("jar:file:/x.jar!/"), new SimpleFileVisitor<>() {}));
	}
}
