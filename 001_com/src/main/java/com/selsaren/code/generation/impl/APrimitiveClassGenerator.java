package com.selsaren.code.generation.impl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

/**
 * Class used to generate classes from templates (~ C macros in Java).
 *
 */
public abstract class APrimitiveClassGenerator {

	private static final Logger LOGGER = Logger.getLogger(APrimitiveClassGenerator.class.getName());

	protected static final String PRIMITIVE_PLACEHOLDER = "$prim$";
	protected static final String PRIMITIVE_UPPER_PLACEHOLDER = "$PRIM_UPPER$";
	protected static final String PRIMITIVE_UNSAFE_PLACEHOLDER = "$PRIM_UNSAFE$";
	protected static final String PRIMITIVE_OBJECT_PLACEHOLDER = "$PRIM$";

	/**
	 * Generates all the primitive classes for the input file givent the primitive input types.
	 * @param inputFile
	 * @param primitiveClasses
	 * @return the output files
	 * @throws IOException
	 */
	public Collection<Path> generateAll(Path inputFile, Class<?>... primitiveClasses) throws IOException {
		// A null varargs array is treated as no classes, so an empty collection is returned and no
		// file is written.
		final int numPrimitives = primitiveClasses != null ? primitiveClasses.length : 0;
		Collection<Path>outputFiles = new ArrayList<>();

		for (int i = 0; i < numPrimitives; ++i) {
			final Class<?> primClass = primitiveClasses[i];
			Path outputFile = getOutputFile(inputFile, primClass);
			generate(inputFile, outputFile,
					getPrimitiveName(primClass),
					getPrimitiveUnsafeName(primClass),
					getPrimitiveWrapperName(primClass));
			outputFiles.add(outputFile);
		}

		return outputFiles;
	}

	/**
	 * Integer maps to "int" because lowercasing its simple name would give "integer". Object keeps
	 * "Object", and other classes are lowercased, e.g. Double gives "double".
	 */
	protected String getPrimitiveName(Class<?> clazz) {
		if (clazz == Integer.class) {
			return "int";
		} else if (clazz == Object.class) {
			return clazz.getSimpleName();
		}

		return clazz.getSimpleName().toLowerCase();
	}

	/**
	 * Integer maps to "Int" rather than its simple name, e.g. Long gives "Long" but Integer gives
	 * "Int".
	 */
	protected String getPrimitiveUnsafeName(Class<?> clazz) {
		if (clazz == Integer.class) {
			return "Int";
		}

		return clazz.getSimpleName();
	}

	protected String getPrimitiveWrapperName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	protected void generate(Path inputFile, Path outputFile, String primitive, String primUnsafe, String primObject) throws IOException {
		// The template is read and the output written with the same default charset. An existing
		// output file is truncated and overwritten.
		try (BufferedReader reader = Files.newBufferedReader(inputFile, Charset.defaultCharset());
			 BufferedWriter writer = Files.newBufferedWriter(outputFile, Charset.defaultCharset());) {

			LOGGER.info("Generating " + outputFile);
			String inputLine;

			while ((inputLine = reader.readLine()) != null) {
				writer.write(generateLine(inputLine, primitive, primUnsafe, primObject));
				// Each line ends with the platform line separator, so input line endings are
				// normalized and the output always ends with a newline.
				writer.newLine();
			}

			writer.flush();
		}
	}

	/**
	 * Replacement is literal, not regex, so the '$' signs need no escaping. With Double: $prim$
	 * gives double, $PRIM_UPPER$ gives DOUBLE, $PRIM_UNSAFE$ and $PRIM$ give Double.
	 */
	protected String generateLine(String inputLine, String primitive, String primUnsafe, String primObject) {
		return inputLine.replace(PRIMITIVE_PLACEHOLDER, primitive)
						.replace(PRIMITIVE_UPPER_PLACEHOLDER, primitive.toUpperCase())
						.replace(PRIMITIVE_UNSAFE_PLACEHOLDER, primUnsafe)
						.replace(PRIMITIVE_OBJECT_PLACEHOLDER, primObject);
	}

	/**
	 * Get the full path of the output file for the input file and the primitive class.
	 * @param inputFile
	 * @param wrapperClass
	 * @return the output file path
	 */
	protected abstract Path getOutputFile(Path inputFile, Class<?> wrapperClass);

	/**
	 * Copy the output file for the target directory.
	 * @param generatedFile
	 * @param targetDirectory
	 * @throws IOException
	 */
	protected static void copyToTarget(Path generatedFile, Path targetDirectory) throws IOException {
		Path targetFile = targetDirectory.resolve(generatedFile.getFileName());
		// REPLACE_EXISTING lets a rerun overwrite a copy left by an earlier run.
		Files.copy(generatedFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
	}
}
