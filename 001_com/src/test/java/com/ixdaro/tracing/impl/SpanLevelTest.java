package com.ixdaro.tracing.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SpanLevelTest {

	@Test
	void specificLevelTracesDefaultImportantTasksBySimpleName() {
		class QueryExecutionTask {}
		assertTrue(SpanLevel.SPECIFIC.shouldCreateSpan(new QueryExecutionTask()));
		assertFalse(SpanLevel.SPECIFIC.shouldCreateSpan(this));
	}

}
