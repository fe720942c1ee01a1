/*
 * Checks how IxdaRoRuntimeException builds its message from a pattern with numbered placeholders
 * filled by the following arguments, with or without a leading cause.
 */
package com.ixdaro.fwk;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IxdaRoRuntimeExceptionTest {

	@Test
	void messageKeyFormsFormatTheirArguments() {
		// {0} takes 1 and {1} takes "x".
		assertEquals("a 1 b x", new IxdaRoRuntimeException("a {0} b {1}", 1, "x").getMessage());
		final Throwable cause = new IllegalStateException();
		final IxdaRoRuntimeException e = new IxdaRoRuntimeException(cause, "type {0}", "y");
		assertEquals("type y", e.getMessage());
		assertSame(cause, e.getCause());
		// A single String is a plain message, not a pattern.
		assertEquals("{0}", new IxdaRoRuntimeException("{0}").getMessage());
	}
}
