/*
 * Checks AttributeTypes, which packs a content type and array, primitive and nullable flags into
 * one int. The tests cover building codes, reading the parts back, mapping codes to Java classes
 * and formatting them as text.
 */
package com.ixdaro.tech.monitoring.internal;

import static com.ixdaro.tech.monitoring.internal.AttributeTypes.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AttributeTypesTest {

	@Test
	void typeCodesCarryContentAndFlags() {
		// CONTENT_INT with both flags set gives 0x3300. The assertion pins that value, so any
		// change to the layout shows up here.
		final int type = createType(CONTENT_INT, true, true);
		assertEquals(0x3300, type);
		assertEquals(CONTENT_INT, getContentType(type));
		assertTrue(isArray(type) && isPrimitive(type));
		// The primitive int array built above is not nullable.
		assertFalse(isNullable(type));
		assertEquals(CONTENT_STRING, getContentType(TYPE_STRING_ARRAY));
		assertFalse(isArray(TYPE_DOUBLE) || isPrimitive(TYPE_STRING));
	}

	@Test
	void classesOfTypes() {
		assertEquals(int.class, getTypeClass(TYPE_INT));
		// The same content without the primitive flag maps to the boxed Integer class.
		assertEquals(Integer.class, getTypeClass(createType(CONTENT_INT, false, false)));
		assertEquals(boolean.class, getTypeClass(TYPE_BOOLEAN));
		assertEquals(String.class, getTypeClass(TYPE_STRING));
		assertEquals(double[].class, getTypeClass(TYPE_DOUBLE_ARRAY));
		assertEquals(String[].class, getTypeClass(TYPE_STRING_ARRAY));
		// getTypeClass throws IllegalArgumentException for content 0x10 with either flag
		// combination.
		assertThrows(IllegalArgumentException.class, () -> getTypeClass(createType(0x10, false, true)));
		assertThrows(IllegalArgumentException.class, () -> getTypeClass(createType(0x10, true, false)));
	}

	@Test
	void namesOfTypes() {
		assertEquals("float[]", AttributeTypes.toString(TYPE_FLOAT_ARRAY));
		// With bit 17 added the name gains a "Nullable" prefix, and the non-primitive long content
		// reads as Long.
		assertEquals("Nullable Long", AttributeTypes.toString(createType(CONTENT_LONG, false, false) | 1 << 17));
		// An array of types is listed one per line, each line prefixed by its index. A null array
		// gives the empty string.
		assertEquals("0: int\n1: String", AttributeTypes.toString(new int[] {TYPE_INT, TYPE_STRING}));
		assertEquals("", AttributeTypes.toString((int[]) null));
	}

}
