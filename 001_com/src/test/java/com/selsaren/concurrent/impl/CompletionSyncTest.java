/*
 * Checks that a completion sync waits for the children forked under it. awaitCompletion rethrows a
 * child's failure once the rest of the tree is interrupted. When the wait times out, the sync is
 * cancelled and its tree interrupted.
 */
package com.selsaren.concurrent.impl;

import static com.selsaren.concurrent.impl.Tasks.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class CompletionSyncTest {

	@Test
	void childrenCompleteIt() throws Exception {
		final CompletionSync sync = new CompletionSync();
		final AtomicInteger ran = new AtomicInteger();
		for (int i = 0; i < 3; i++) {
			// fork adds one pending unit per child, so the sync completes only after all three
			// have run.
			fork(sync, ran::incrementAndGet);
		}
		POOL.execute(sync);
		sync.awaitCompletion(5, SECONDS);
		assertEquals(3, ran.get());
	}

	@Test
	void failureInterruptsTheTreeAndIsRethrown() throws Exception {
		final CompletionSync sync = new CompletionSync();
		final CountDownLatch started = new CountDownLatch(1);
		final CompletableFuture<Boolean> seen = new CompletableFuture<>();
		fork(sync, () -> {
			started.countDown();
			return seen.complete(interrupted());
		});
		// Throws only after the first child has started, so that child is running when the failure
		// spreads.
		fork(sync, () -> {
			started.await(5, SECONDS);
			throw new Boom("child");
		});
		POOL.execute(sync);
		assertEquals("child", assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> assertThrows(Boom.class, sync::awaitCompletion)).getMessage());
		// The sibling saw its tree interrupted after the failure.
		assertTrue(seen.get(5, SECONDS));
	}

	@Test
	void timeoutCancels() throws Exception {
		final CompletionSync sync = new CompletionSync();
		final CompletableFuture<Boolean> seen = new CompletableFuture<>();
		fork(sync, () -> seen.complete(interrupted()));
		POOL.execute(sync);
		// The child polls for up to 5 s, so the 50 ms wait times out first.
		assertThrows(TimeoutException.class, () -> sync.awaitCompletion(50, TimeUnit.MILLISECONDS));
		assertTrue(sync.isCancelled());
		assertTrue(seen.get(5, SECONDS));
	}
}
