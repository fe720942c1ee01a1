package com.selsaren.concurrent.cancellable.impl;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountedCompleter;

/**
 * {@link CountedCompleter} belonging to a tree of tasks sharing one {@link ExceptionInterruptor}.
 * <p>
 * The first failure of a task of the tree interrupts the whole tree and completes the task
 * exceptionally, which completes its ancestors exceptionally, so that the join of the root
 * rethrows it. Tasks of an interrupted tree no longer compute and no longer run
 * {@link #onRegularCompletion(CountedCompleter)}.
 *
 * @param <T> The type of the result.
 */
public abstract class CancellableCountedCompleter<T> extends CountedCompleter<T> {

	/** Serial UID */
	private static final long serialVersionUID = 1L;

	/** Interruptor shared by the whole tree of tasks. */
	protected final ExceptionInterruptor interruptor;

	/**
	 * Constructs a task sharing the interruptor of its closest cancellable ancestor, or starting a
	 * new tree when it has none.
	 *
	 * @param parent The parent of this task, {@code null} for a root.
	 */
	protected CancellableCountedCompleter(CountedCompleter<?> parent) {
		super(parent);
		// Skips completers that are not cancellable, so a tree built partly from plain
		// CountedCompleters still shares one interruptor. Only a tree with no cancellable ancestor
		// at all starts a new one.
		CountedCompleter<?> ancestor = parent;
		while (ancestor != null && !(ancestor instanceof CancellableCountedCompleter)) {
			ancestor = ancestor.getCompleter();
		}
		this.interruptor = ancestor == null ? new ExceptionInterruptor() : ((CancellableCountedCompleter<?>) ancestor).interruptor;
	}

	/**
	 * Constructs a root task attached to an existing interruptor.
	 *
	 * @param interruptor The interruptor of the tree.
	 */
	protected CancellableCountedCompleter(ExceptionInterruptor interruptor) {
		super(null);
		this.interruptor = interruptor;
	}

	/**
	 * Runs {@link #computeSafely()} unless the tree is interrupted, reports its failure to
	 * {@link #handleException(Throwable)}, then calls {@link #afterCompute(Throwable)}.
	 */
	@Override
	public void compute() {
		// A worker thread may compute a task of another tree while this one is running, for
		// instance when helping a join. The previous interruptor is saved here and restored in the
		// finally block, so the outer task checks its own tree again.
		final ExceptionInterruptor previous = CancellationUtils.CURRENT_INTERRUPTOR.get();
		CancellationUtils.CURRENT_INTERRUPTOR.set(this.interruptor);
		Throwable thrown = null;
		try {
			// Checked before any work, so a task forked before the tree was interrupted does
			// nothing. The exception thrown here goes through handleException like any other
			// failure.
			CancellationUtils.checkCurrentInterruption();
			computeSafely();
		} catch (Throwable t) {
			thrown = t;
			handleException(t);
		}
		try {
			// On failure the task has already been completed exceptionally, so the default
			// afterCompute skips tryComplete.
			afterCompute(thrown);
		} finally {
			CancellationUtils.CURRENT_INTERRUPTOR.set(previous);
		}
	}

	/**
	 * The work of this task.
	 *
	 * @throws Throwable Any failure, which interrupts the tree.
	 */
	protected abstract void computeSafely() throws Throwable;

	/**
	 * Called after {@link #computeSafely()}. By default, a task that succeeded tries to complete.
	 *
	 * @param t The failure of {@link #computeSafely()}, {@code null} on success.
	 */
	protected void afterCompute(Throwable t) {
		if (t == null) {
			tryComplete();
		}
	}

	/**
	 * Interrupts the tree and completes this task, and so its ancestors, exceptionally.
	 *
	 * @param t The failure.
	 */
	protected void handleException(Throwable t) {
		// Interrupts the tree before completing exceptionally, so the other tasks see the
		// interruption no later than this task's ancestors do.
		this.interruptor.interrupt(t);
		completeExceptionally(t);
	}

	/**
	 * Calls {@link #onRegularCompletion(CountedCompleter)} while the tree is not interrupted; its
	 * failure is handled as a failure of this task.
	 */
	@Override
	public void onCompletion(CountedCompleter<?> caller) {
		// Once the tree is interrupted, the completion hooks of the remaining tasks are skipped.
		if (!this.interruptor.isInterrupted()) {
			try {
				onRegularCompletion(caller);
			} catch (Throwable t) {
				handleException(t);
			}
		}
	}

	/**
	 * Hook run when this task completes while its tree is not interrupted. Does nothing by default.
	 *
	 * @param caller The task that triggered the completion.
	 * @throws Throwable Any failure, which interrupts the tree.
	 */
	protected void onRegularCompletion(CountedCompleter<?> caller) throws Throwable {
		// Nothing to do by default.
	}

	/**
	 * Also interrupts the tree, so that its other tasks stop.
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// The tree is interrupted before the cancellation, so the other tasks stop at their next
		// check.
		this.interruptor.interrupt(new CancellationException());
		return super.cancel(mayInterruptIfRunning);
	}

}
