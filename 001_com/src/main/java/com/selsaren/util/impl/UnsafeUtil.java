package com.selsaren.util.impl;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Atomic compare-and-swap on object fields, through {@link Unsafe}.
 */
public class UnsafeUtil {

	/** The {@link Unsafe} instance. */
	private static final Unsafe UNSAFE;

	static {
		try {
			// Read through reflection because Unsafe.getUnsafe() rejects callers outside the boot
			// class path.
			final Field field = Unsafe.class.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			UNSAFE = (Unsafe) field.get(null);
		} catch (final ReflectiveOperationException e) {
			// A failure here leaves the class unusable: later uses throw NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	private UnsafeUtil() {}

	/**
	 * Gets the offset of a field, to be given to {@link #compareAndSwapObject(Object, long, Object, Object)}.
	 *
	 * @param clazz The class declaring the field.
	 * @param fieldName The name of the field.
	 * @return The offset of the field.
	 * @throws IllegalArgumentException If the class declares no such field.
	 */
	public static long getFieldOffset(final Class<?> clazz, final String fieldName) {
		try {
			// getDeclaredField finds fields of this class only, not inherited ones; the offset is
			// valid for instances of that class.
			return UNSAFE.objectFieldOffset(clazz.getDeclaredField(fieldName));
		} catch (final NoSuchFieldException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Atomically sets a reference field to {@code update} if it holds {@code expected}.
	 *
	 * @param target The object holding the field.
	 * @param offset The offset of the field, from {@link #getFieldOffset(Class, String)}.
	 * @param expected The expected value.
	 * @param update The new value.
	 * @return Whether the field was set.
	 */
	public static boolean compareAndSwapObject(final Object target, final long offset, final Object expected, final Object update) {
		return UNSAFE.compareAndSwapObject(target, offset, expected, update);
	}

}
