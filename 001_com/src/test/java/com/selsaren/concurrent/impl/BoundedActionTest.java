/*
 * Checks the two ways a bounded action covers its range. executeAll runs it in threshold-sized
 * chunks in order. computeRange, started through the executor field, halves the range until the
 * pieces are no larger than the threshold. A chunk failure comes back as the chunk's own
 * exception, or, when both halves fail, as one BoundedActionException holding the errors as
 * suppressed.
 */
package com.selsaren.concurrent.impl;

import static com.selsaren.concurrent.impl.Tasks.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinTask;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

import com.selsaren.concurrent.impl.BoundedAction.BoundedActionException;
import com.selsaren.concurrent.impl.BoundedAction.IBoundedActionExecutor;

class BoundedActionTest {

	/**
	 * Each sub-range becomes a ForkJoinTask calling computeRange with this same executor, so every
	 * level keeps splitting through it.
	 */
	final IBoundedActionExecutor exec = (a, f, t) -> ForkJoinTask.adapt(() -> {
		a.computeRange(this.exec, f, t);
		return null;
	});

	/** Records the chunks, failing those whose start matches; size and threshold come from the getters. */
	static BoundedAction action(int n, int thr, Collection<String> chunks, IntPredicate fails) {
		return new BoundedAction() {
			@Override
			public int getSize() {
				return n;
			}

			@Override
			public int getThreshold() {
				return thr;
			}

			@Override
			protected void execute(int from, int to) {
				chunks.add(from + "-" + to);
				if (fails.test(from)) {
					throw new Boom("" + from);
				}
			}
		};
	}

	Throwable run(BoundedAction a) throws Exception {
		try {
			// Runs the whole range in the pool and returns the failure unwrapped from
			// ExecutionException, or null on success.
			POOL.submit(exec.createTask(a, 0, a.getSize())).get(5, SECONDS);
			return null;
		} catch (ExecutionException e) {
			return e.getCause();
		}
	}

	@Test
	void executeAllAndComputeRange() throws Exception {
		final List<String> chunks = new ArrayList<>();
		action(10, 4, chunks, f -> false).executeAll();
		// Sequentially, size 10 with threshold 4 gives two full chunks and a last chunk of 2.
		assertEquals(List.of("0-4", "4-8", "8-10"), chunks);
		// A concurrent set, because pool threads record the chunks; the comparison ignores their
		// order.
		final Set<String> split = new ConcurrentSkipListSet<>();
		assertNull(run(action(10, 4, split, f -> false)));
		// 10 halves at 5, and each half of 5 exceeds 4, so each halves again, at 2 and at 7.
		assertEquals(Set.of("0-2", "2-5", "5-7", "7-10"), split);
	}

	@Test
	void errors() throws Exception {
		final Set<String> chunks = new ConcurrentSkipListSet<>();
		// One half failing: its own error.
		assertEquals("2", run(action(4, 2, chunks, f -> f == 2)).getMessage());
		assertEquals("0", run(action(4, 2, chunks, f -> f == 0)).getMessage());
		// Both halves failing, at two levels: one exception holding the four errors.
		final BoundedActionException e = (BoundedActionException) run(action(8, 2, chunks, f -> true));
		// Eight splits into halves of 4 and then into four chunks of 2, all of them failing.
		assertEquals(4, e.getSuppressed().length);
		assertNull(e.action);
	}
}
