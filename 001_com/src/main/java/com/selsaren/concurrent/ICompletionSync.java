package com.selsaren.concurrent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Root of a tree of tasks computing a single operation, whose completion can be awaited.
 * <p>
 * A failure of any task of the tree is rethrown by {@link #awaitCompletion()}.
 */
public interface ICompletionSync {

	/**
	 * Blocks until the whole tree of tasks has completed.
	 * <p>
	 * Rethrows, unchecked, the failure of any task of the tree.
	 */
	void awaitCompletion();

	/**
	 * Blocks until the whole tree of tasks has completed, or until the given time has elapsed, in
	 * which case the tree is cancelled.
	 *
	 * @param timeout The maximum time to wait.
	 * @param unit The unit of {@code timeout}.
	 * @throws TimeoutException If the tree did not complete in time.
	 */
	void awaitCompletion(long timeout, TimeUnit unit) throws TimeoutException;

}
