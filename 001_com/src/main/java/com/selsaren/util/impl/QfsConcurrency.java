package com.selsaren.util.impl;

import java.util.Collection;
import java.util.concurrent.CountedCompleter;

/**
 * Utility methods for {@link java.util.concurrent.ForkJoinTask}s.
 */
public class QfsConcurrency {

	private QfsConcurrency() {}

	/**
	 * Forks all the given tasks but the first, which is computed in the calling thread. Nothing is
	 * awaited: a failure of the first task completes it exceptionally, as if it had been forked.
	 *
	 * @param tasks The tasks to run.
	 */
	public static void smartForkAll(final Collection<? extends CountedCompleter<?>> tasks) {
		CountedCompleter<?> inline = null;
		for (final CountedCompleter<?> task : tasks) {
			if (inline == null) {
				inline = task;
			} else {
				// All the others are forked before the first is computed, so idle workers can take
				// them meanwhile.
				task.fork();
			}
		}
		if (inline != null) {
			try {
				// Direct call: without the catch a throw would reach the caller instead of the
				// task.
				inline.compute();
			} catch (final Throwable t) {
				inline.completeExceptionally(t);
			}
		}
	}

}
