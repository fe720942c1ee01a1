/*
 * Feeds an AAsyncConsumer from four concurrent producers and checks that every accepted item is
 * processed exactly once, never two at a time, and that the parent CompletionSync finishes only
 * after complete(). The subclass counts task launches in forkOrSubmitTask before running them on
 * the shared pool, while process records each item.
 */
package com.selsaren.util.impl;

import static com.selsaren.concurrent.impl.Tasks.POOL;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.selsaren.concurrent.impl.CompletionSync;

class AAsyncConsumerTest {

	@Test
	void consumesEveryItemOnceInBatches() throws Exception {
		final CompletionSync parent = new CompletionSync();
		final Set<Integer> items = ConcurrentHashMap.newKeySet();
		final AtomicInteger processed = new AtomicInteger();
		final AtomicInteger active = new AtomicInteger();
		final AtomicInteger forks = new AtomicInteger();
		final AAsyncConsumer<Integer> consumer = new AAsyncConsumer<Integer>(parent, 10) {
			@Override
			protected void forkOrSubmitTask(ForkJoinTask<?> task) {
				forks.incrementAndGet();
				POOL.execute(task);
			}

			@Override
			protected void process(Integer item) {
				// The active counter must go from 0 to 1 on entry; overlapping process calls would
				// push it to 2 and fail here.
				assertEquals(1, active.incrementAndGet());
				items.add(item);
				processed.incrementAndGet();
				active.decrementAndGet();
			}
		};
		// Less than a batch: nothing starts.
		for (int i = 0; i < 9; i++) {
			consumer.accept(-1 - i);
		}
		assertEquals(0, forks.get());
		final ForkJoinTask<?>[] producers = new ForkJoinTask<?>[4];
		for (int p = 0; p < 4; p++) {
			final int base = p * 1000;
			producers[p] = POOL.submit(() -> {
				for (int i = 0; i < 1000; i++) {
					consumer.accept(base + i);
				}
			});
		}
		for (final ForkJoinTask<?> p : producers) {
			// Waiting on every producer puts all 4000 accepts before complete(), so the total
			// below is fixed.
			p.get(5, SECONDS);
		}
		// The parent stays open until complete() is called, whatever has been processed so far.
		assertFalse(parent.isDone());
		consumer.complete();
		parent.awaitCompletion(5, SECONDS);
		// 4009 is the 9 negative items from the first loop plus 4 producers times 1000; the set
		// having the same size shows no item was processed twice.
		assertEquals(4009, processed.get());
		assertEquals(4009, items.size());
	}
}
