/*
 * Checks ErrorUtil's walk down a cause chain: finding the root, causedBy matching the throwable
 * itself or any cause by type, and anyMatch by predicate.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ErrorUtilTest {

	@Test
	void causeChain() {
		final IOException root = new IOException("root");
		final RuntimeException top = new RuntimeException(new IllegalStateException(root));
		assertSame(root, ErrorUtil.getRootCause(top));
		assertTrue(ErrorUtil.causedBy(top, IOException.class));
		assertTrue(ErrorUtil.causedBy(top, RuntimeException.class));
		assertFalse(ErrorUtil.causedBy(top, Error.class));
		assertTrue(ErrorUtil.anyMatch(top, e -> "root".equals(e.getMessage())));
		assertNull(ErrorUtil.getCause(root));
		// A throwable that is its own cause must not make the walk loop: it ends there and counts
		// as the root.
		final Exception self = new Exception() {
			@Override
			public synchronized Throwable getCause() {
				return this;
			}
		};
		assertSame(self, ErrorUtil.getRootCause(self));
		assertFalse(ErrorUtil.causedBy(self, IOException.class));
	}
}
