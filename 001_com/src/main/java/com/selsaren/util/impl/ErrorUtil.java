package com.selsaren.util.impl;

import java.util.function.Predicate;

/**
 * Utility class related to {@link Throwable exceptions/errors}.
 *
 */
public class ErrorUtil {
	/**
	 * Returns the root cause for the given {@link Throwable error}.
	 *
	 * @param error
	 *            the error to get the root cause of.
	 * @return the root cause.
	 */
	public static Throwable getRootCause(Throwable error) {
		Throwable cause;
		// Only a direct self-cause is skipped, so a cause chain must not cycle through two or more
		// errors.
		while ((cause = ErrorUtil.getCause(error)) != null) {
			error = cause;
		}
		return error;
	}

	/**
	 * Evaluates if a {@link Throwable error} or any of its causes matches a given predicate.
	 *
	 * <p>If error cannot have nested exceptions (e.g. error or root cause), the predicate will be evaluated on
	 * the error itself.
	 *
	 * @param error     the starting error/exception.
	 * @param predicate the predicate to match against the error or any of its causes.
	 * @return if the error or any of its causes matches a given predicate.
	 */
	public static boolean anyMatch(final Throwable error, final Predicate<Throwable> predicate) {
		// The predicate sees the error itself first, then each cause in order. A null error throws
		// NullPointerException from getCause.
		Throwable cause = error;
		do {
			if (predicate.test(cause)) {
				return true;
			}
		} while ((cause = ErrorUtil.getCause(cause)) != null);
		return false;
	}

	/**
	 * Returns the {@link Throwable#getCause() cause} of an error or {@code null} of it does not have a cause.
	 *
	 * @param error the error to get the cause for.
	 * @return the {@link Throwable#getCause() cause} of an error or {@code null} of it does not have a cause.
	 */
	public static Throwable getCause(final Throwable error) {
		final Throwable cause = error.getCause();
		// Throwable.getCause may be overridden to return the error itself. Treating that as no
		// cause ends the walks above.
		return cause == error ? null : cause; // avoid self-cause
	}

	/**
	 * Whether the given exception has been caused by an exception of the expected type.
	 *
	 * @param t             the exception the evaluate.
	 * @param expectedClass the class of the expected exception.
	 * @return whether the exception is caused by the expected exception.
	 */
	public static boolean causedBy(final Throwable t, final Class<? extends Throwable> expectedClass) {
		// isInstance also matches subclasses, and t itself is tested.
		return ErrorUtil.anyMatch(t, expectedClass::isInstance);
	}
}
