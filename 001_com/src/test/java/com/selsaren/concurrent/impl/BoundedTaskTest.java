/*
 * Checks that a bounded task of size 10 and threshold 4 returns chunk results merged in range
 * order, both when run sequentially and when split in the pool. It also shows which error surfaces
 * when chunks fail.
 */
package com.selsaren.concurrent.impl;

import static com.selsaren.concurrent.impl.Tasks.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinTask;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

import com.selsaren.concurrent.impl.BoundedTask.IBoundedTaskExecutor;

class BoundedTaskTest {

	/**
	 * Each sub-range becomes a ForkJoinTask that returns computeRange's merged result, recursing
	 * through this executor.
	 */
	final IBoundedTaskExecutor<String> exec = (a, f, t) -> ForkJoinTask.adapt(() -> a.computeRange(this.exec, f, t));

	/** Results are the chunks, merged in order; chunks whose start matches fail. */
	static BoundedTask<String> task(int size, IntPredicate fails) {
		return new BoundedTask<String>(size, 4) {
			@Override
			protected String execute(int from, int to) {
				if (fails.test(from)) {
					throw new Boom("" + from);
				}
				return "[" + from + "," + to + ")";
			}

			@Override
			protected String merge(String o1, String o2) {
				return o1 + o2;
			}
		};
	}

	String run(BoundedTask<String> t) throws Exception {
		try {
			return POOL.submit(exec.createTask(t, 0, t.getSize())).get(5, SECONDS);
		} catch (ExecutionException e) {
			return e.getCause().getMessage();
		}
	}

	@Test
	void executeAllAndComputeRange() throws Exception {
		assertEquals("[0,4)[4,8)[8,10)", task(10, f -> false).executeAll());
		// 10 halves at 5 and each half of 5 halves again, giving chunks of 2 and 3; merge keeps
		// them in range order.
		assertEquals("[0,2)[2,5)[5,7)[7,10)", run(task(10, f -> false)));
	}

	@Test
	void errors() throws Exception {
		// Only [5,7) fails, and its Boom reaches the caller unwrapped, with message "5".
		assertEquals("5", run(task(10, f -> f == 5)));
		// Both halves failing: the own half's error.
		assertEquals("0", run(task(10, f -> f == 0 || f == 5)));
	}
}
