/*
 * Checks that the generator expands one template into one file per wrapper class with its
 * placeholders replaced, and returns the files in argument order. A null class array yields an
 * empty collection, and copyToTarget overwrites an existing file.
 */
package com.selsaren.code.generation.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class APrimitiveClassGeneratorTest {

	@Test
	void generatesOneFilePerType(@TempDir final Path tmp) throws IOException {
		final Path template = Files.writeString(tmp.resolve("List.template"),
				"class $PRIM$List {\n$prim$ v; // $PRIM_UPPER$ $PRIM_UNSAFE$\n}");
		// The subclass only chooses the output path: here the file sits beside the template, named
		// after the wrapper's simple name.
		final APrimitiveClassGenerator generator = new APrimitiveClassGenerator() {
			@Override
			protected Path getOutputFile(final Path inputFile, final Class<?> wrapperClass) {
				return inputFile.resolveSibling(wrapperClass.getSimpleName() + "List.java");
			}
		};
		final Collection<Path> out = generator.generateAll(template, Integer.class, Double.class, Object.class);
		assertEquals(List.of(tmp.resolve("IntegerList.java"), tmp.resolve("DoubleList.java"), tmp.resolve("ObjectList.java")),
				List.copyOf(out));
		// For Integer the four placeholders become Integer, int, INT and Int; Object uses Object
		// for every form except the upper-case one.
		assertEquals(List.of("class IntegerList {", "int v; // INT Int", "}"), Files.readAllLines(tmp.resolve("IntegerList.java")));
		assertEquals("double v; // DOUBLE Double", Files.readAllLines(tmp.resolve("DoubleList.java")).get(1));
		assertEquals("Object v; // OBJECT Object", Files.readAllLines(tmp.resolve("ObjectList.java")).get(1));
		assertTrue(generator.generateAll(template, (Class<?>[]) null).isEmpty());
		final Path target = Files.createDirectory(tmp.resolve("target"));
		// The stale content lets the next check show that the copy replaces an existing file.
		Files.writeString(target.resolve("DoubleList.java"), "old");
		APrimitiveClassGenerator.copyToTarget(tmp.resolve("DoubleList.java"), target);
		assertEquals(Files.readString(tmp.resolve("DoubleList.java")), Files.readString(target.resolve("DoubleList.java")));
	}
}
