/*
 * Checks that MemoizingFunction calls the wrapped function once per distinct input and serves
 * repeats from its cache, even when the cached result is null.
 */
package com.selsaren.util.function;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class MemoizingFunctionTest {

	@Test
	void cachesResultsIncludingNull() {
		final AtomicInteger calls = new AtomicInteger();
		final MemoizingFunction<String, Integer> f = new MemoizingFunction<>(s -> {
			calls.incrementAndGet();
			return s.isEmpty() ? null : s.length();
		});
		assertEquals(2, f.apply("ab"));
		assertEquals(2, f.apply("ab"));
		assertNull(f.apply(""));
		assertNull(f.apply(""));
		// Four calls on two distinct inputs reach the wrapped function only twice.
		assertEquals(2, calls.get());
	}
}
