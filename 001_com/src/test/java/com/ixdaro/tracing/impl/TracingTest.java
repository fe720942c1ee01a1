/*
 * Tests the static state of Tracing: which OpenTelemetry instance tracers come from, how the span
 * level decides whether an object is traced, how whitespace is normalised, and what a query adds
 * to a span. recording builds an OpenTelemetry whose tracer provider logs each scope requested,
 * which shows which instance served a call. Tests change global and Tracing state and restore it
 * in finally blocks.
 */
package com.ixdaro.tracing.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvirel.fwk.query.IQuery;

import io.opentelemetry.api.GlobalOpenTelemetry;
import io.opentelemetry.api.OpenTelemetry;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.Tracer;
import io.opentelemetry.api.trace.TracerProvider;
import io.opentelemetry.context.propagation.ContextPropagators;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TracingTest {

	/** An OpenTelemetry instance recording the scope of each tracer asked for. */
	private static OpenTelemetry recording(final List<String> scopes) {
		final TracerProvider provider = new TracerProvider() {
			// The one-argument form delegates to the two-argument one, so each request is recorded
			// exactly once.
			public Tracer get(String scope) { return get(scope, null); }
			// Records the scope, then returns a no-op tracer, so nothing is exported.
			public Tracer get(String scope, String version) { scopes.add(scope); return TracerProvider.noop().get(scope); }
		};
		return new OpenTelemetry() {
			public TracerProvider getTracerProvider() { return provider; }
			public ContextPropagators getPropagators() { return ContextPropagators.noop(); }
		};
	}

	@Test
	void tracerOfSetInstanceElseOfGlobalOne() {
		final List<String> global = new ArrayList<>();
		final List<String> local = new ArrayList<>();
		// resetForTest clears any registered global instance so the set call that follows is
		// accepted.
		GlobalOpenTelemetry.resetForTest();
		GlobalOpenTelemetry.set(recording(global));
		try {
			// Before setOtelInstance the tracer comes from the global instance, and after it from
			// the set one, each time under AP_OTEL_SCOPE.
			Tracing.getTracer();
			Tracing.setOtelInstance(recording(local));
			Tracing.getSpanBuilder("span");
			assertEquals(List.of(Tracing.AP_OTEL_SCOPE), global);
			assertEquals(List.of(Tracing.AP_OTEL_SCOPE), local);
		} finally {
			// Restores a no-op instance and clears the global one, so other tests do not reach
			// either recorder.
			Tracing.setOtelInstance(OpenTelemetry.noop());
			GlobalOpenTelemetry.resetForTest();
		}
	}

	@Test
	void spanLevelByNameOrValueDecidesTracing() {
		try {
			// Level names match regardless of case. At the task level this object is traced, and
			// at SPECIFIC it is not.
			Tracing.setSpanLevel("tAsK");
			assertTrue(Tracing.shouldTraceAccordingToSpanLevel(this));
			Tracing.setSpanLevel(SpanLevel.SPECIFIC);
			assertFalse(Tracing.shouldTraceAccordingToSpanLevel(this));
			// An unknown name throws and leaves the level at SPECIFIC.
			assertThrows(IllegalArgumentException.class, () -> Tracing.setSpanLevel("all"));
			assertEquals(SpanLevel.SPECIFIC, Tracing.getSpanLevel());
			// Listing "TracingTest", this class's simple name, among the important tasks lets
			// SPECIFIC trace it.
			SpanLevel.setImportantTasks(List.of("TracingTest"));
			assertTrue(Tracing.shouldTraceAccordingToSpanLevel(this));
			Tracing.setSpanLevel("none");
			assertFalse(Tracing.shouldTraceAccordingToSpanLevel(this));
		} finally {
			SpanLevel.setImportantTasks(SpanLevel.DEFAULT_IMPORTANT_TASKS);
			Tracing.setSpanLevel(SpanLevel.NONE);
		}
	}

	@Test
	void normalizeSpace() {
		// Both null and whitespace-only input give the empty string.
		assertEquals("", Tracing.normalizeSpace(null));
		assertEquals("", Tracing.normalizeSpace(" \t\n "));
		assertEquals("a b c", Tracing.normalizeSpace("  a \n\t b c  "));
		// Non-breaking spaces are not collapsed like other whitespace. The two between a and b
		// still give two characters, and the trailing one is dropped.
		assertEquals("a  b", Tracing.normalizeSpace("a\u00a0\u00a0b\u00a0"));
	}

	@Test
	void decorateSpanWithQueryPutsNormalisedQuery() {
		final List<String> calls = new ArrayList<>();
		// A proxy Span records each call as the method name plus arguments and returns itself, so
		// chained setters keep working.
		final Span span = (Span) Proxy.newProxyInstance(Span.class.getClassLoader(), new Class<?>[] {Span.class},
				(proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args)) ? proxy : null);
		Tracing.decorateSpanWithQuery(span, new IQuery<Object>() {
			@Override
			public String toString() { return " SELECT a\n  FROM b "; }
		});
		// The span gets exactly one attribute, "Query", holding the query's toString with
		// whitespace normalised.
		assertEquals(List.of("setAttribute[Query, SELECT a FROM b]"), calls);
	}

}
