/*
 * Checks QfsProperties: clone copies every visible key, defaults included, into a Properties
 * independent of the source chain; toProps builds one from alternating keys and values; and
 * property files are detected and loaded.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaro.fwk.IxdaRoRuntimeException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QfsPropertiesTest {

	@Test
	void cloneFlattensDefaults() {
		final Properties base = QfsProperties.toProps("a", "1", "b", "2");
		final Properties mid = new Properties(base);
		mid.setProperty("b", "3");
		final Properties props = new Properties(mid);
		props.setProperty("c", "4");
		// The clone is taken before c and a change, so it keeps 4 and 1; b resolves to 3 because
		// mid overrides base.
		final Properties clone = QfsProperties.clone(props);
		props.setProperty("c", "5");
		base.setProperty("a", "6");
		assertEquals("1", clone.getProperty("a"));
		assertEquals("3", clone.getProperty("b"));
		assertEquals("4", clone.getProperty("c"));
		// a is found through a default layer of the clone rather than as its own entry, and that
		// layer is a copy, since base now holds 6.
		assertFalse(clone.containsKey("a"));
		assertNull(QfsProperties.clone(null));
	}

	@Test
	void toPropsAndLoad(@TempDir final Path tmp) throws IOException {
		// A repeated key keeps its last value, so k ends as w and the size is 2.
		final Properties p = QfsProperties.toProps("k", "v", "x", "y", "k", "w");
		assertEquals(2, p.size());
		assertEquals("w", p.getProperty("k"));
		assertEquals("w", QfsProperties.getProperty(p, "k"));
		assertNull(QfsProperties.getProperty(null, "k"));
		final Path file = Files.writeString(tmp.resolve("f.properties"), "k=v\nn=1\n");
		assertTrue(QfsProperties.hasProperties(file.toString()));
		// The loaded file equals the Properties built from its key=value lines; a missing file
		// makes hasProperties false and loadProperties throw the framework exception.
		assertEquals(QfsProperties.toProps("k", "v", "n", "1"), QfsProperties.loadProperties(file.toString()));
		assertFalse(QfsProperties.hasProperties(tmp.resolve("none").toString()));
		assertThrows(IxdaRoRuntimeException.class, () -> QfsProperties.loadProperties(tmp.resolve("none").toString()));
	}
}
