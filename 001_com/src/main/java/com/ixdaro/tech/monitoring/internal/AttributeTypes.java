package com.ixdaro.tech.monitoring.internal;

/**
 * A class having constants and utility methods describing the types of monitoring attributes.
 */
public class AttributeTypes {

	// Shifts for the information composing the type
	private static final int ZONE_ATTRIBUTES = 1 << 16;
	/**
	 * Layout: bit 8 is the array flag, bit 9 the primitive flag, bits 12 to 15 the content, and
	 * bit 17 the nullable flag.
	 */
	private static final int ZONE_JAVATYPE = 1 << 8;

	// Masks to retrieve information from the attribute ZONES
	private static final int MASK_NULLABLE = ZONE_ATTRIBUTES << 1;
	private static final int MASK_ARRAY = ZONE_JAVATYPE << 0;
	private static final int MASK_PRIMITIVE = ZONE_JAVATYPE << 1;
	/**
	 * 240 is 0xF0, so the mask is 0xF000 and covers the content nibble only.
	 */
	private static final int MASK_CONTENT = ZONE_JAVATYPE * 240;

	/**
	 * Type constant for a content as boolean value, or array of boolean values in the primitive
	 * format.
	 *
	 * <p>To use as a mask for {@link #createType(int, boolean, boolean)}.
	 *
	 * @see #createType(int, boolean, boolean)
	 */
	public static final int CONTENT_BOOLEAN = 0;

	/**
	 * Type constant for a content as 32-bits signed int values, or array of them in the primitive
	 * format.
	 *
	 * <p>More range than a short, less than a long.
	 *
	 * <p>-2,147,483,648 to 2,147,483,647
	 *
	 * <p>To use as a mask for {@link #createType(int, boolean, boolean)}.
	 *
	 * @see #createType(int, boolean, boolean)
	 */
	public static final int CONTENT_INT = 0x30;

	/**
	 * Type constant for a content as 64-bits signed long values, or array of them in the primitive
	 * format.
	 *
	 * <p>More range than a short or int.
	 *
	 * <p>-9,223,372,036,854,775,808 to 9,223,372,036,854,775,807
	 *
	 * <p>To use as a mask for {@link #createType(int, boolean, boolean)}.
	 *
	 * @see #createType(int, boolean, boolean)
	 */
	public static final int CONTENT_LONG = 0x40;

	/**
	 * Type constant for a content as 32-bits, only used for tiny values with approximative
	 * representation, or array of them in the primitive format.
	 *
	 * <p>To use as a mask for {@link #createType(int, boolean, boolean)}.
	 *
	 * @see #createType(int, boolean, boolean)
	 */
	public static final int CONTENT_FLOAT = 0x50;

	/**
	 * Type constant for a content as 64-bits double values, or array of them in the primitive
	 * format.
	 *
	 * <p>To use as a mask for {@link #createType(int, boolean, boolean)}.
	 *
	 * @see #createType(int, boolean, boolean)
	 */
	public static final int CONTENT_DOUBLE = 0x60;
	/**
	 * Type constant for a content as Java String, or array of them in the primitive format.
	 *
	 * <p>To use as a mask for {@link #createType(int, boolean, boolean)}.
	 *
	 * @see #createType(int, boolean, boolean)
	 */
	public static final int CONTENT_STRING = 0x90;

	/**
	 * Content constants are multiples of 0x10, so shifting them by 8 bits never touches the array
	 * or primitive bits. Example: CONTENT_INT with primitive set gives 0x3000 | 0x200 = 0x3200.
	 * createType never sets the nullable bit.
	 */
	public static int createType(int contentType, boolean array, boolean primitive) {
		int type = 0;
		if (array) {
			type = type | MASK_ARRAY;
		}
		if (primitive) {
			type = type | MASK_PRIMITIVE;
		}
		// The product is an int; content values above 0x7FFFFF would overflow, but the defined
		// constants stay within 0xF0.
		type = type | contentType * ZONE_JAVATYPE;

		return type;
	}

	public static final int TYPE_STRING = createType(CONTENT_STRING, false, false);

	/**
	 * Scalar numeric and boolean types are primitive; String is not.
	 */
	public static final int TYPE_BOOLEAN = createType(CONTENT_BOOLEAN, false, true);

	public static final int TYPE_INT = createType(CONTENT_INT, false, true);

	public static final int TYPE_LONG = createType(CONTENT_LONG, false, true);

	public static final int TYPE_FLOAT = createType(CONTENT_FLOAT, false, true);

	public static final int TYPE_DOUBLE = createType(CONTENT_DOUBLE, false, true);

	/**
	 * Array types are built without the primitive flag. getTypeClass still maps them to primitive
	 * arrays, e.g. double[].
	 */
	public static final int TYPE_DOUBLE_ARRAY = createType(CONTENT_DOUBLE, true, false);

	public static final int TYPE_FLOAT_ARRAY = createType(CONTENT_FLOAT, true, false);

	public static final int TYPE_LONG_ARRAY = createType(CONTENT_LONG, true, false);

	public static final int TYPE_INT_ARRAY = createType(CONTENT_INT, true, false);

	public static final int TYPE_STRING_ARRAY = createType(CONTENT_STRING, true, false);

	public static final int TYPE_BOOLEAN_ARRAY = createType(CONTENT_BOOLEAN, true, false);

	public static int getContentType(int type) {
		// Inverse of the shift in createType: 0x3200 yields 0x30, which is CONTENT_INT.
		return (type & MASK_CONTENT) / ZONE_JAVATYPE;
	}

	public static boolean isPrimitive(int type) {
		return (type & MASK_PRIMITIVE) != 0;
	}

	public static boolean isNullable(int type) {
		return (type & MASK_NULLABLE) != 0;
	}

	public static boolean isArray(int type) {
		return (type & MASK_ARRAY) != 0;
	}

	public static String getTypeString(int type) {
		return getTypeClass(type).getSimpleName();
	}

	public static String getContentTypeString(int type) {
		final String typeStr = getTypeString(type);
		if (isArray(type)) {
			// Strips the trailing "[]" from names like "int[]" to give the element name.
			return typeStr.substring(0, typeStr.length() - "[]".length());
		} else {
			return typeStr;
		}
	}

	public static Class<?> getTypeClass(int type) {
		final int contentType = getContentType(type);
		if (isArray(type)) {
			// For arrays the primitive flag is ignored; only String arrays use a reference element
			// type.
			return switch (contentType) {
				case CONTENT_BOOLEAN -> boolean[].class;
				case CONTENT_INT -> int[].class;
				case CONTENT_LONG -> long[].class;
				case CONTENT_FLOAT -> float[].class;
				case CONTENT_DOUBLE -> double[].class;
				case CONTENT_STRING -> String[].class;

				// Any content value without a constant, such as 0x10, is rejected here instead of
				// producing a class.
				default -> throw new IllegalArgumentException(
						"Unknown content type: " + contentType + ".");
			};
		} else {
			return switch (contentType) {
				case CONTENT_BOOLEAN -> isPrimitive(type) ? boolean.class : Boolean.class;
				case CONTENT_INT -> isPrimitive(type) ? int.class : Integer.class;
				case CONTENT_LONG -> isPrimitive(type) ? long.class : Long.class;
				case CONTENT_FLOAT -> isPrimitive(type) ? float.class : Float.class;
				case CONTENT_DOUBLE -> isPrimitive(type) ? double.class : Double.class;
				case CONTENT_STRING -> String.class;

				default -> throw new IllegalArgumentException(
						"Unknown content type: " + contentType + ".");
			};
		}
	}

	/**
	 * Returns a string representation of the field type. Warning: representation may be not perfectly
	 * correct on specific types such as <i>nullable primitives</i> or <i>arrays of primitives</i>.
	 *
	 * @param type the field type
	 * @return the String representation of the field type
	 */
	public static String toString(int type) {
		final String content = getContentTypeString(type);
		final String arraySuffix = isArray(type) ? "[]" : "";
		final String nullable = isNullable(type) ? "Nullable " : "";
		return nullable + content + arraySuffix;
	}

	/**
	 * Generates a string listing each type with its index, one per line.
	 */
	public static String toString(int[] types) {
		final StringBuilder builder = new StringBuilder();
		// A null array gives an empty string, and so does an empty array.
		if (types != null) {
			for (int i = 0; i < types.length; i++) {
				if (i > 0) {
					builder.append('\n');
				}
				// Example: {TYPE_INT, TYPE_STRING} gives "0: int\n1: String".
				builder.append(i).append(": ").append(toString(types[i]));
			}
		}
		return builder.toString();
	}
}
