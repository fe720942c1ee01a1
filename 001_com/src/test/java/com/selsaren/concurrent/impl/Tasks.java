package com.selsaren.concurrent.impl;

import com.selsaren.concurrent.cancellable.impl.CancellableCountedCompleter;
import com.selsaren.concurrent.cancellable.impl.CancellationUtils;
import com.selsaren.util.InterruptedTaskException;

import java.util.concurrent.CountedCompleter;
import java.util.concurrent.ForkJoinPool;

/** Test helpers: a pool, a failure and a cancellable task running a body. */
public final class Tasks {

	/**
	 * Shared by every test; runConcurrently counts on its four threads.
	 */
	public static final ForkJoinPool POOL = new ForkJoinPool(4);

	/** Failure with no cause constructor, so that joins rethrow it as is. */
	public static class Boom extends RuntimeException {
		public Boom(String m) {
			super(m);
		}
	}

	public interface Body {
		Object run() throws Throwable;
	}

	/**
	 * Runs its body once and returns the body's value as its result.
	 */
	public static class Task extends CancellableCountedCompleter<Object> {
		final Body body;
		Object result;

		public Task(CountedCompleter<?> parent, Body body) {
			super(parent);
			this.body = body;
		}

		@Override
		protected void computeSafely() throws Throwable {
			result = body.run();
		}

		@Override
		public Object getRawResult() {
			return result;
		}
	}

	/** Runs a new task of the parent, counted as pending on it. */
	public static Task fork(CountedCompleter<?> parent, Body body) {
		// Counted before it runs, so the parent cannot complete ahead of this child.
		parent.addToPendingCount(1);
		final Task t = new Task(parent, body);
		POOL.execute(t);
		return t;
	}

	/** @return whether the tree of the current task gets interrupted within 5 s. */
	public static boolean interrupted() throws InterruptedException {
		// Polls every millisecond, for at most 5 s.
		for (long end = System.nanoTime() + 5_000_000_000L; System.nanoTime() < end; Thread.sleep(1)) {
			try {
				CancellationUtils.checkCurrentInterruption();
			} catch (InterruptedTaskException e) {
				return true;
			}
		}
		return false;
	}
}
