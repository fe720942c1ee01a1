package com.selsaren.concurrent.cancellable.impl;

import com.selsaren.util.InterruptedTaskException;

/**
 * Lets the code run by a {@link CancellableCountedCompleter} check whether its tree of tasks has
 * been interrupted.
 */
public class CancellationUtils {

	/** Interruptor of the tree of the task the current thread is computing. */
	static final ThreadLocal<ExceptionInterruptor> CURRENT_INTERRUPTOR = new ThreadLocal<>();

	private CancellationUtils() {}

	/**
	 * Checks the tree of the {@link CancellableCountedCompleter} the current thread is computing.
	 * Does nothing when the current thread computes no such task.
	 *
	 * @throws InterruptedTaskException If that tree was interrupted by a failure or a cancellation.
	 */
	public static void checkCurrentInterruption() throws InterruptedTaskException {
		// This is null outside compute() of a cancellable task, such as on the thread that
		// submitted the tree. The check then does nothing.
		final ExceptionInterruptor interruptor = CURRENT_INTERRUPTOR.get();
		if (interruptor != null && interruptor.isInterrupted()) {
			// The cause is the first error kept by the interruptor, not the latest one.
			throw new InterruptedTaskException("The task was interrupted", interruptor.getException());
		}
	}

}
