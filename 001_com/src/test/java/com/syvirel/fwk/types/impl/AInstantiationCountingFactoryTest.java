/*
 * Checks that AInstantiationCountingFactory counts only creations that succeed, rethrows the
 * framework exception unchanged and wraps any other runtime exception in it as the cause.
 */
package com.syvirel.fwk.types.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import org.junit.jupiter.api.Test;

class AInstantiationCountingFactoryTest {

	@Test
	void countsSuccessesAndWrapsErrors() {
		final AInstantiationCountingFactory<Object> factory = new AInstantiationCountingFactory<>() {
			@Override
			protected Object createInCount(final Object... params) {
				// The stub throws whatever exception it is handed, so a single call can fail on
				// demand.
				if (params[0] instanceof RuntimeException) {
					throw (RuntimeException) params[0];
				}
				return params[0];
			}
		};
		assertEquals("a", factory.create("a"));
		final IxdaRoRuntimeException own = new IxdaRoRuntimeException("own");
		assertSame(own, assertThrows(IxdaRoRuntimeException.class, () -> factory.create(own)));
		final IllegalStateException other = new IllegalStateException();
		assertSame(other, assertThrows(IxdaRoRuntimeException.class, () -> factory.create(other)).getCause());
		// Two of the three calls failed, so only the first is counted.
		assertEquals(1, factory.getInstantiationCount());
	}
}
