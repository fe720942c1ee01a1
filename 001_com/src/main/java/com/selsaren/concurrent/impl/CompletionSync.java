package com.selsaren.concurrent.impl;

import com.selsaren.concurrent.ICompletionSync;
import com.selsaren.concurrent.cancellable.impl.CancellableCountedCompleter;
import com.selsaren.concurrent.cancellable.impl.ExceptionInterruptor;

import java.util.concurrent.CountedCompleter;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * {@link CountedCompleter} attached to no parent, root of the whole tree of
 * {@link CountedCompleter tasks} computing a single operation, and future-ising the completion.
 * Allows to quickly {@link CompletionSync#awaitCompletion() await completion} and {@link CompletionSync#cancel(boolean) cancel}
 * every sub-task in case of failure.
 * <p>
 * If an exception happen in any sub-task, the full task hierarchy is immediately cancelled and the error is rethrown by the first call to
 * {@link CompletionSync#awaitCompletion()}.
 *
 */
public class CompletionSync extends CancellableCountedCompleter<Void> implements ICompletionSync {

	/** Serial UID */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a {@link CompletionSync} without a parent.
	 */
	public CompletionSync() {
		// The cast selects the parent-completer constructor over the interruptor one. A null
		// parent makes this the root.
		super((CancellableCountedCompleter<?>)null);
	}

	/**
	 * Constructs a {@link CompletionSync} attached to an existing {@link ExceptionInterruptor}
	 *
	 * @param interruptor The {@link ExceptionInterruptor} to attach to.
	 */
	public CompletionSync(ExceptionInterruptor interruptor) {
		super(interruptor);
	}

	/**
	 * Construct a {@link CompletionSync} with an explicitly defined parent.
	 *
	 * @param parent The parent of this {@link CancellableCountedCompleter}.
	 */
	protected CompletionSync(CountedCompleter<?> parent) {
		super(parent);
	}

	/**
	 * This completes only when its child tasks complete.
	 */
	@Override
	protected void computeSafely() {
		// Nothing is executed since the CompletionSync only waits for the completion
		// of its child tasks.
	}

	@Override
	public void awaitCompletion() {
		// Blocks with no timeout. join rethrows a sub-task failure unchecked.
		join();
	}

	@Override
	public void awaitCompletion(long timeout, TimeUnit unit) throws TimeoutException {
		// Checked waiting errors are wrapped in a RuntimeException.
		try {
			get(timeout, unit);
		} catch (InterruptedException | ExecutionException ex) {
			// Wrap the checked exceptions
			throw new RuntimeException(ex);
		} catch (TimeoutException e) {
			// The task did not finish in time, we need to trigger a cancellation
			cancel(true);
			throw e;
		}
	}
}
