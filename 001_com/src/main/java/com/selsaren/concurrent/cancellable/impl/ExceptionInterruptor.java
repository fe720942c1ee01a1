package com.selsaren.concurrent.cancellable.impl;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Interruption flag shared by all the {@link CancellableCountedCompleter tasks} of one tree.
 * <p>
 * The first failure, or cancellation, of a task of the tree trips it, and every other task of
 * the tree then sees the tree as interrupted.
 */
public class ExceptionInterruptor {

	/** The first error that interrupted the tree, {@code null} while it is not interrupted. */
	private final AtomicReference<Throwable> exception = new AtomicReference<>();

	/**
	 * Interrupts the tree. Only the first error is kept.
	 *
	 * @param t The error interrupting the tree.
	 */
	public void interrupt(final Throwable t) {
		// Only the first non-null error wins, so a later failure or cancellation is dropped.
		// Passing null leaves the tree not interrupted.
		this.exception.compareAndSet(null, t);
	}

	/**
	 * @return {@code true} once a task of the tree failed or the tree was cancelled.
	 */
	public boolean isInterrupted() {
		// Nothing resets the flag, so an interrupted tree stays interrupted.
		return this.exception.get() != null;
	}

	/**
	 * @return The error that interrupted the tree, {@code null} while it is not interrupted.
	 */
	Throwable getException() {
		return this.exception.get();
	}

}
