/*
 * Checks that LazyObject builds its value on the first get and reuses it, while getValue returns
 * the default until a value has been built.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class LazyObjectTest {

	@Test
	void constructsOnceOnGet() {
		final AtomicInteger calls = new AtomicInteger();
		final LazyObject<String> lazy = new LazyObject<>(() -> "v" + calls.incrementAndGet(), "default");
		assertEquals("default", lazy.getValue());
		assertEquals(0, calls.get());
		assertEquals("v1", lazy.get());
		assertEquals("v1", lazy.get());
		assertEquals("v1", lazy.getValue());
		final LazyObject<String> nulls = new LazyObject<>(() -> {
			calls.incrementAndGet();
			return null;
		}, "d");
		assertNull(nulls.get());
		assertNull(nulls.get());
		// A null result is not cached: both gets call the supplier, taking the count from 1 to 3,
		// and getValue keeps returning the default.
		assertEquals(3, calls.get());
		assertEquals("d", nulls.getValue());
	}
}
