/*
 * Checks that the completer wrapper runs a bounded task in the pool and merges chunk results into
 * one value. A checked chunk failure reaches the caller wrapped in IxdaRoRuntimeException. When
 * the lower range finishes first, it is passed to merge first.
 */
package com.selsaren.concurrent.impl;

import static com.selsaren.concurrent.impl.Tasks.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

import com.ixdaro.fwk.IxdaRoRuntimeException;

class CompleterBoundedTaskTest {

	/** Sums the range; the chunk starting at failAt fails. */
	static CompleterBoundedTask<Long> sum(int failAt) {
		return new CompleterBoundedTask<>(new BoundedTask<Long>(1000, 7) {
			@Override
			protected Long execute(int from, int to) throws Exception {
				if (from == failAt) {
					throw new Exception("leaf");
				}
				long s = 0;
				for (int i = from; i < to; i++) {
					s += i;
				}
				return s;
			}

			@Override
			protected Long merge(Long o1, Long o2) {
				return o1 + o2;
			}
		});
	}

	@Test
	void mergedResultAndFailure() throws Exception {
		// failAt -1 matches no chunk, and 0 through 999 sums to 999 × 1000 / 2 = 499500.
		assertEquals(499500L, POOL.submit(sum(-1)).get(5, SECONDS));
		final ExecutionException e = assertThrows(ExecutionException.class, () -> POOL.submit(sum(0)).get(5, SECONDS));
		// The leaf throws a checked Exception, which the caller sees as the wrapper type.
		assertInstanceOf(IxdaRoRuntimeException.class, e.getCause());
	}

	@Test
	void lowerRangeMergedFirstWhenItFinishesFirst() throws Exception {
		final CountDownLatch lowerDone = new CountDownLatch(1);
		// Size 2 and threshold 1 give the chunks [0,1) and [1,2).
		final CompleterBoundedTask<String> task = new CompleterBoundedTask<>(new BoundedTask<String>(2, 1) {
			@Override
			protected String execute(int from, int to) throws Exception {
				if (from == 0) {
					lowerDone.countDown();
				} else {
					// The upper half finishes last.
					lowerDone.await(5, SECONDS);
				}
				return String.valueOf(from);
			}

			@Override
			protected String merge(String o1, String o2) {
				return o1 + o2;
			}
		});
		// The lower chunk finishes first and arrives as merge's o1, so the result is "01".
		assertEquals("01", POOL.submit(task).get(10, SECONDS));
	}
}
