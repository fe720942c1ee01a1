package com.selsaren.concurrent.impl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ForkJoinTask;

/**
 * Constructs to asynchronously execute very large numbers of operations over the range [0, size)
 * in chunks of a maximum of <code>threshold</code> elements, using a {@link java.util.concurrent.ForkJoinPool}.
 * <p>
 * The range is split in chunks until each chunk contains a maximum of <code>threshold</code> elements.
 * Each chunk is then mapped to a task that will be run asynchronously using a {@link ForkJoinTask} obtained
 * from the provided {@link IBoundedActionExecutor}. The caller thread can participate to the computation
 * thus avoiding to compute immediately all chunks of size <code>threshold</code>.
 * <p>
 * This technique helps minimize the number of sub-task creations and the corresponding +/- high memory footprint in the {@link java.util.concurrent.ForkJoinPool}.
 * Such memory issue is observable when a low <code>threshold</code> is defined and no {@link IBoundedActionExecutor}
 * was (conveniently) created to limit the number of concurrent tasks in the {@link java.util.concurrent.ForkJoinPool}.
 *
 * @see BoundedTask For similar constructs where the computed result is expected to be reduced.
 */
public abstract class BoundedAction {
	/**
	 * Size of the batch to execute.
	 */
	protected int size = -1;
	/**
	 * The maximum number of elements to process in one execution.
	 */
	protected int threshold = -1;

	/**
	 * Creates the {@link ForkJoinTask}s used to run sub-ranges of a {@link BoundedAction}.
	 *
	 * @see #createTask(BoundedAction, int, int)
	 */
	public interface IBoundedActionExecutor {
		/**
		 * Creates a {@link ForkJoinTask} to execute the provided {@link BoundedAction} over the given range.
		 *
		 * @param action BoundedAction to run.
		 * @param from batch start.
		 * @param to batch end.
		 * @return A {@link ForkJoinTask} of the provided action.
		 */
		ForkJoinTask<Void> createTask(BoundedAction action, int from, int to);
	}

	/**
	 * Constructs an instance given precomputed size and threshold.
	 *
	 * @param size Batch size to execute.
	 * @param threshold Maximum number of elements to process in one execution.
	 */
	protected BoundedAction(int size, int threshold) {
		this.size = size;
		this.threshold = threshold;
	}
	/**
	 * Constructs an instance without size and threshold; subclasses then provide them
	 * through {@link #getSize()} and {@link #getThreshold()}.
	 */
	protected BoundedAction() {

	}

	/**
	 * Executes the action over the range [from, to).
	 *
	 * @param from Batch start.
	 * @param to Batch end.
	 * @throws Exception Any exception occurring during execution.
	 */
	protected abstract void execute(int from, int to) throws Exception;

	/**
	 * Executes synchronously the current operation.
	 *
	 * @throws Exception Any exception occurring during execution.
	 */
	public void executeAll() throws Exception {
		final int thr = getThreshold();
		final int size = getSize();

		// The threshold must be positive, otherwise i never advances. With size 10 and threshold 4
		// this runs [0,4), [4,8), [8,10). A size of 0 or less executes nothing.
		for (int i = 0; i < size; i += thr) {
			execute(i, Math.min(size, i + thr));
		}
	}

	/**
	 * Get the size of the batch to execute.
	 *
	 * @return Count of the elements to process.
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Get the maximum number of elements to handle in one execution. The {@link BoundedAction#size} might be greater than it,
	 * in which case the operation will spawn several tasks each handling between
	 * <code>threshold / 2</code> and <code>threshold</code> elements.
	 *
	 * @see #size
	 * @return Maximum number of elements to handle in one execution.
	 */
	public int getThreshold() {
		return threshold;
	}

	/**
	 * Executes the current {@link BoundedAction} over the given range, splitting it into sub-tasks
	 * while it is larger than the threshold.
	 *
	 * @param exec Defines how to execute the sub-tasks obtained by partitioning the range of elements to process.
	 * @param from Batch start.
	 * @param to Batch end.
	 *
	 * @throws Exception if something happened while computing
	 */
	public final void computeRange(IBoundedActionExecutor exec, int from, int to) throws Exception {
		final int thr = getThreshold();

		// Larger ranges are halved. The upper half is forked and the lower half runs in the
		// calling thread. For [0,10) with threshold 4 the chunks are [0,2), [2,5), [5,7), [7,10).
		if (to - from > thr) {
			final int mid = (from + to)/2;
			final ForkJoinTask<?> forked = exec.createTask(this, mid, to);
			forked.fork();
			// The own failure is held back rather than thrown, so the forked half is always joined
			// before this method exits.
			Exception selfException = null;

			try {
				computeRange(exec, from, mid);
			} catch (Exception e) {
				selfException = e;
			}
			forked.quietlyJoin();

			// When both halves failed, both errors are kept in one BoundedActionException as
			// suppressed errors.
			if (forked.isCompletedAbnormally() && selfException != null) {
				BoundedActionException re = BoundedActionException.from(this, selfException, forked.getException());
				// Only the call covering [0, size) clears the action reference. Nested calls keep
				// it so that an enclosing call can merge their errors by action equality.
				if (from == 0 && to == getSize()) {
					re.clear();
				}

				throw re;
			} else if (selfException != null) {
				throw selfException;
			} else if (forked.isCompletedAbnormally()) {
				// join() rethrows the forked half's exception, since only that half failed.
				forked.join();
			}
		} else {
			execute(from, to);
		}
	}

	/**
	 * {@link RuntimeException} thrown when a {@link BoundedAction} or one of its sub-action encounters an error.
	 * <p>
	 * It can be used to register concurrent exceptions or wrapping any external error.
	 */
	public static class BoundedActionException extends RuntimeException {
		/** Serial version UID. */
		private static final long serialVersionUID = 50800L;

		protected BoundedAction action;

		public BoundedActionException(BoundedAction action) {
			super("Internal error while executing " + action);
			this.action = action;
		}

		/**
		 * Frees reference to {@link #action}.
		 */
		public void clear(){
			this.action = null;
		}

		public static BoundedActionException from(BoundedAction action, Throwable f1, Throwable f2) {
			final BoundedActionException e = new BoundedActionException(action);
			final Set<Throwable> suppressed = new HashSet<>();

			// f1 is the caller's own error and f2 the forked one. Both go through the same merge
			// rule.
			mergeOnSameAction(e, f1, suppressed);
			mergeOnSameAction(e, f2, suppressed);

			// The HashSet drops a throwable seen twice, but the order of the suppressed errors is
			// unspecified.
			for (final Throwable t : suppressed) {
				e.addSuppressed(t);
			}

			return e;
		}

		protected static void mergeOnSameAction(BoundedActionException targetError, Throwable errorToMerge, Set<Throwable> suppressed) {
			// We will merge the errors if a child error was generated by the same action
			if (errorToMerge instanceof BoundedActionException) {
				BoundedActionException bae = (BoundedActionException) errorToMerge;
				// An error from the same action is flattened: its suppressed errors are lifted
				// instead of nesting it. A cleared action (null) never equals, so that error is
				// kept whole.
				if (targetError.action.equals(bae.action)) {
					Collections.addAll(suppressed, bae.getSuppressed());
					return;
				}
			}
			// We cannot merge so we register it as a suppressed error
			suppressed.add(errorToMerge);
		}
	}
}
