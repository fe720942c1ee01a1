package com.selsaren.concurrent.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;

import java.util.concurrent.CountedCompleter;

/**
 * {@link CountedCompleter} equivalent of {@link BoundedTask}.
 * <p>
 * Asynchronously executes very large numbers of operations over the range [0, size) then merge the results into one final object.
 * The size of the range (termed "batch" / "chunks") is defined by a maximum, called <code>threshold</code>.
 * <p>
 * The range is split in chunks until each chunk contains <code>threshold</code> elements or less.
 * Each chunk is then mapped to a {@link CountedCompleter} running the provided {@link BoundedTask}.
 * The caller thread can participate to the computation and thus avoid to be idle.
 * <p>
 * Exceptions raised while executing a chunk are propagated through the completer hierarchy.
 *
 * @param <T> Type of the result.
 */
public class CompleterBoundedTask<T> extends CountedCompleter<T> {
	/** Serial UID */
	private static final long serialVersionUID = 580L;

	/** Bounds of this completer */
	protected final int from, to;
	/** Action to execute when reached a bound whose size is less than the threshold */
	protected final BoundedTask<T> action;

	/** Raw result of the completer. */
	protected T result;

	protected CompleterBoundedTask<T> sibling;

	/**
	 * Constructs a root completer processing the complete range of elements of the provided {@link BoundedTask}.
	 *
	 * @param task The task to execute.
	 */
	public CompleterBoundedTask(BoundedTask<T> task) {
		// The root has no parent and covers [0, size).
		this(null, 0, task.getSize(), task);
	}

	/**
	 * Construct a completer from the provided parent and range of elements to process.
	 *
	 * @param completer Parent of this completer. Can be <code>null</code> for a root completer.
	 * @param from Starting point of the batch. Inclusive.
	 * @param to Ending point of the batch. Exclusive.
	 * @param action The task to execute.
	 */
	protected CompleterBoundedTask(CountedCompleter<?> completer, int from, int to, BoundedTask<T> action) {
		super(completer);
		this.from = from;
		this.to = to;
		this.action = action;
	}

	@Override
	public void compute() {
		final BoundedTask<T> action = this.action;
		final int thr = action.getThreshold();

		if (to - from > thr) {
			final int mid = (from + to)/2;
			// One extra pending count covers both children. The first child to finish decrements
			// it, and the second completes this node.
			addToPendingCount(1);
			final CompleterBoundedTask<T> left = new CompleterBoundedTask<>(this, from, mid, action);
			final CompleterBoundedTask<T> right = new CompleterBoundedTask<>(this, mid, to, action);
			// Cross links let the child that finishes last merge its result with the other
			// child's.
			left.sibling = right;
			right.sibling = left;
			left.fork();
			// The right half runs in the current thread while the left half is forked.
			right.compute();
		} else {
			try {
				this.setRawResult(action.execute(from, to));
			} catch (Exception e) {
				// compute cannot throw checked exceptions, so they are wrapped to propagate
				// through the completer tree.
				throw new IxdaRoRuntimeException(e);
			}
			this.tryComplete();
		}
	}

	@Override
	public T getRawResult() {
		return result;
	}

	@Override
	protected void setRawResult(T result) {
		this.result = result;
	}

	@Override
	public void onCompletion(CountedCompleter<?> caller) {
		// A leaf is called with itself as caller, and its result is already set.
		if (caller != this && caller != null) {
			CompleterBoundedTask<T> child = (CompleterBoundedTask<T>) caller;
			CompleterBoundedTask<T> sibling = child.sibling;
			// A null sibling result counts as absent, so null chunk results are skipped, not
			// merged.
			if (sibling == null || sibling.result == null) {
				setRawResult(child.getRawResult());
			} else if (child.from < sibling.from) {
				// The lower range is merged first, as in BoundedTask, whichever child finished last.
				setRawResult(action.merge(child.getRawResult(), sibling.getRawResult()));
			} else {
				setRawResult(action.merge(sibling.getRawResult(), child.getRawResult()));
			}
		}
	}
}
