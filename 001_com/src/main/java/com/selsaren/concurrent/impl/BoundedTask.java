package com.selsaren.concurrent.impl;

import java.util.concurrent.ForkJoinTask;

/**
 * Constructs to asynchronously execute very large numbers of operations over the range [0, size) then merge the results
 * into one final object. The size of the range (termed "batch" / "chunks") is defined by a maximum, called <code>threshold</code>.
 * <p>
 * The range is split in chunks until each chunk contains <code>threshold</code> elements or less.
 * Each chunk is then mapped to a task that will be run asynchronously using a {@link ForkJoinTask} obtained
 * from the provided {@link IBoundedTaskExecutor}. The caller thread can participate to the computation and thus avoid to be idle,
 * and can also rebalance the full range of elements into chunks of <code>threshold / 2</code> and <code>threshold</code> elements.
 * <p>
 * This technique helps minimize the number of sub-task creations which helps minimizing the memory footprint in {@link java.util.concurrent.ForkJoinPool}.
 * Such memory issue is observable when a low <code>threshold</code> is defined and no {@link IBoundedTaskExecutor}
 * was (conveniently) created to limit the number of concurrent tasks in the {@link java.util.concurrent.ForkJoinPool}.
 *
 * @see BoundedAction For similar constructs that do not reduce the result.
 */
public abstract class BoundedTask<T> {
	/**
	 * Size of the batch to execute.
	 */
	protected int size = -1;
	/**
	 * The maximum number of elements to process in one execution.
	 */
	protected int threshold = -1;

	/**
	 * Creates the {@link ForkJoinTask}s used to run sub-ranges of a {@link BoundedTask}.
	 *
	 * @see #createTask(BoundedTask, int, int)
	 */
	public interface IBoundedTaskExecutor<T> {
		/**
		 * Creates a {@link ForkJoinTask} to execute the provided {@link BoundedTask} over the given range.
		 *
		 * @param action BoundedTask to run.
		 * @param from batch start.
		 * @param to batch end.
		 * @return A {@link ForkJoinTask} of the provided task.
		 */
		ForkJoinTask<T> createTask(BoundedTask<T> action, int from, int to);
	}

	/**
	 * Constructs an instance given precomputed size and threshold.
	 *
	 * @param size Batch size to execute.
	 * @param threshold Maximum number of elements to process in one execution.
	 */
	protected BoundedTask(int size, int threshold) {
		this.size = size;
		this.threshold = threshold;
	}
	/**
	 * Constructs an instance without size and threshold; subclasses then provide them
	 * through {@link #getSize()} and {@link #getThreshold()}.
	 */
	protected BoundedTask() {

	}

	/**
	 * Executes the task over the range [from, to).
	 *
	 * @param from Batch start.
	 * @param to Batch end.
	 *
	 * @return The result for this range.
	 * @throws Exception Any exception occurring during execution.
	 */
	protected abstract T execute(int from, int to) throws Exception;

	/**
	 * Executes synchronously the current operation.
	 *
	 * @return The result aggregated from executing this operation over the full range [0, {@link #size}).
	 * @throws Exception Any exception occurring during execution.
	 */
	public T executeAll() throws Exception {
		final int thr = getThreshold();
		final int size = getSize();
		// The first chunk always runs, even for size 0, where execute(0, 0) supplies the result.
		// With size 10 and threshold 4 the merges are ((0,4)+(4,8))+(8,10).
		T result = execute(0, Math.min(size, thr));

		// Needs a positive threshold, otherwise i never advances.
		for (int i = thr; i < size; i += thr) {
			result = merge(result, execute(i, Math.min(size, i + thr)));
		}

		return result;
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
	 * Get the maximum number of elements to handle in one execution. The {@link #size} might be greater than it,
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
	 * Merges two compatible objects.
	 *
	 * @param o1 First object to merge.
	 * @param o2 Second object to merge.
	 * @return The result of this merge.
	 */
	protected abstract T merge(T o1, T o2);

	/**
	 * Executes the current {@link BoundedTask}, merges the results obtained,
	 * and returns the final object result.
	 *
	 * @param exec Defines how to execute the sub-tasks obtained by partitioning the range of elements to process.
	 * @param from Batch start.
	 * @param to Batch end.
	 *
	 * @return The aggregated result for this batch range.
	 * @throws Exception if something happened while computing
	 */
	public final T computeRange(IBoundedTaskExecutor<T> exec, int from, int to) throws Exception {
		final int thr = getThreshold();

		// The split is the same as in BoundedAction. merge(left, right) keeps range order, with
		// the lower half first.
		if (to - from > thr) {
			final int mid = (from + to)/2;
			final ForkJoinTask<T> forked = exec.createTask(this, mid, to);
			forked.fork();
			try {
				final T left = computeRange(exec, from, mid);
				// join() rethrows the forked half's failure into the catch below.
				final T right = forked.join();
				return merge(left, right);
			} catch (Exception e) {
				// Waits for the forked half before rethrowing, so no sub-task outlives this call.
				// Only the first error is propagated, and a forked failure after a local one is
				// dropped.
				forked.quietlyJoin();
				throw e;
			}
		} else {
			return execute(from, to);
		}
	}
}
