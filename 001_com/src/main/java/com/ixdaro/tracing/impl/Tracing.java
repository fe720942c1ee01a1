package com.ixdaro.tracing.impl;

import com.syvirel.fwk.query.IQuery;

import io.opentelemetry.api.GlobalOpenTelemetry;
import io.opentelemetry.api.OpenTelemetry;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.SpanBuilder;
import io.opentelemetry.api.trace.Tracer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class for ActivePivot tracing instrumentation.
 *
 */
public class Tracing {

    /**
     * Holds the current OTel instance.
     */
    private static final AtomicReference<OpenTelemetry> CURRENT = new AtomicReference<>(OpenTelemetry.noop());

    /**
     * Scope for ActivePivot custom tracing attributes
     */
    public static final String AP_OTEL_SCOPE = "vallarel.server";

    /**
     * Attribute carrying the normalized query to show in trace backends.
     */
    public static final String QUERY_ATTRIBUTE = "Query";

    /**
     * Attribute holding the query id.
     */
    public static final String QUERY_ID_ATTRIBUTE = "Query Id";

    /**
     * Attribute holding the plugin query type.
     */
    public static final String QUERY_TYPE_ATTRIBUTE = "Query Type";

    /**
     * Attribute holding the thread name to show in trace backends.
     */
    public static final String THREAD_ATTRIBUTE = "Thread";

    /**
     * Attribute carrying the current ActivePivot task to display in trace backends.
     */
    public static final String TASK_ATTRIBUTE = "Task";

    /**
     * Attribute carrying the service name for traces exporters.
     */
    public static final String SERVICE_NAME_ATTRIBUTE = "service.name";

    /**
     * User-defined span level, not enabled by default.
     *
     * @implNote Marked as volatile to avoid staleness when updating the level from another thread.
     */
    private static volatile SpanLevel SPAN_LEVEL = SpanLevel.NONE;

    /**
     * Set the OpenTelemetry instance to use.
     *
     * @param otelInstance the otel instance to use for this ActivePivot instance
     */
    public static void setOtelInstance(OpenTelemetry otelInstance) {
        CURRENT.set(otelInstance);
    }

    /**
     * Get the effective OpenTelemetry instance that will create spans.
     *
     * @return locally set OTel instance if set, OTel global object otherwise
     */
    public static OpenTelemetry getEffectiveOtelInstance() {
        OpenTelemetry localOTel = CURRENT.get();
        // A locally set noop instance is treated the same as none set, so the global instance is
        // used instead.
        if (localOTel.equals(OpenTelemetry.noop())) {
            // No OTel instance locally set: looking at the other ways to obtain a tracer.
            return GlobalOpenTelemetry.get(); // noop if none was still set on it
        } else {
            return localOTel;
        }
    }

    /**
     * Get the Tracer for the caller scope using the effective OpenTelemetry instance that will create spans.
     *
     * @param scopeName dedicated to traces gathering and visualization on backends
     * @return the tracer to use for the given scope
     * @see #getEffectiveOtelInstance()
     */
    private static Tracer getTracer(String scopeName) {
        // The instrumentation version is fixed in the code and is sent with every tracer request.
        return getEffectiveOtelInstance()
                .getTracer(scopeName, "6.0.13-sb3-20240322-140748-4eef57ce");
    }

    /**
     * Get the Tracer for ActivePivot traces using the effective OpenTelemetry instance that will create spans.
     *
     * @return the tracer to use for the ActivePivot scope
     */
    public static Tracer getTracer() {
        return getTracer(AP_OTEL_SCOPE);
    }

    /**
     * Get a SpanBuilder to create a new trace span and start configuring it.
     *
     * @param spanName the name of the Span to be built
     * @return a span builder
     */
    public static SpanBuilder getSpanBuilder(String spanName) {
        return getTracer().spanBuilder(spanName);
    }

    /**
     * Get the current span level.
     *
     * @return the current tracing level
     */
    public static SpanLevel getSpanLevel() {
        return SPAN_LEVEL;
    }

    /**
     * Set the tracing span level.
     *
     * @param newSpanLevel the name of the tracing level to activate
     */
    public static void setSpanLevel(String newSpanLevel) {
        // The name is matched case-insensitively, so "task" selects TASK. An unknown name throws
        // IllegalArgumentException, and null throws NullPointerException, and in both cases the
        // current level is kept.
        SPAN_LEVEL = SpanLevel.valueOf(newSpanLevel.toUpperCase());
    }

    /**
     * Set the tracing span level.
     *
     * @param newSpanLevel the tracing level to activate
     */
    public static void setSpanLevel(SpanLevel newSpanLevel) {
        // Null is rejected here so that shouldTraceAccordingToSpanLevel never has to guard against
        // it.
        SPAN_LEVEL = Objects.requireNonNull(newSpanLevel);
    }

    /**
     * Tells whether a new span should be created according to the current {@link SpanLevel} and a given caller to trace.
     *
     * @param caller whose class type if needed
     * @return {@code true} if a span should be created for the caller, {@code false} otherwise
     */
    public static boolean shouldTraceAccordingToSpanLevel(Object caller) {
        return getSpanLevel().shouldCreateSpan(caller);
    }

    /**
     * Normalizes whitespace inside a String: leading and trailing whitespace is removed, each run of
     * whitespace is replaced by a single space and non-breaking spaces are turned into regular spaces.
     *
     * @param str string to be normalized
     * @return a new string with consecutive spaces replaced by one space, empty if {@code str} is null or blank
     */
    public static String normalizeSpace(String str) {
        // Blank input is not handled here: it reaches the loop and ends in the startWhitespaces
        // check.
        if (str == null || str.isEmpty()) return "";
        final int size = str.length();
        final char[] newChars = new char[size];
        int count = 0;
        int whitespacesCount = 0;
        boolean startWhitespaces = true;
        for (int i = 0; i < size; i++) {
            char actualChar = str.charAt(i);
            boolean isWhitespace = Character.isWhitespace(actualChar);
            if (isWhitespace) {
                // At most one space is written per run of whitespace, and none before the first
                // visible character. For example, "  a \t b " gives "a b".
                if (whitespacesCount == 0 && !startWhitespaces) {
                    newChars[count++] = ' ';
                }
                whitespacesCount++;
            } else {
                startWhitespaces = false;
                // Character 160 is the non-breaking space. Character.isWhitespace returns false
                // for it, so it is copied as one plain space, and runs of it are not collapsed.
                newChars[count++] = (actualChar == 160 ? ' ' : actualChar);
                whitespacesCount = 0;
            }
        }
        // Still true means no visible character was found, so the input was all whitespace.
        if (startWhitespaces) {
            return "";
        }
        // A run of trailing whitespace has left one extra space at the end, so it is cut off.
        // trim() also removes any remaining control characters at either end.
        return new String(newChars, 0, count - (whitespacesCount > 0 ? 1 : 0)).trim();
    }

    /**
     * Decorate the given span with a normalized query.
     *
     * @param span  to be decorated
     * @param query to add to the given span
     * @param <R>   the type of the references returned by the query
     */
    public static <R> void decorateSpanWithQuery(final Span span, final IQuery<R> query) {
        // The query's toString is used as the attribute text, so the attribute depends on how the
        // query formats itself.
        span.setAttribute(QUERY_ATTRIBUTE, normalizeSpace(query.toString()));
    }
}
