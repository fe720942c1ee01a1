/*
 * Checks that ATimingCompleter hands doLog the elapsed milliseconds only once its forked child has
 * finished, and never when the child fails.
 */
package com.selsaren.util.impl;

import static com.selsaren.concurrent.impl.Tasks.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

class ATimingCompleterTest {

	final List<Long> logs = new CopyOnWriteArrayList<>();

	/**
	 * Builds a parentless completer whose doLog appends to logs, forks the body as its child, then
	 * calls tryComplete.
	 */
	ATimingCompleter<Void> timing(Body child) {
		final ATimingCompleter<Void> t = new ATimingCompleter<Void>(null) {
			@Override
			protected void doLog(long durationMillis) {
				logs.add(durationMillis);
			}
		};
		fork(t, child);
		t.tryComplete();
		return t;
	}

	@Test
	void logsOnceChildrenComplete() throws Exception {
		final ATimingCompleter<Void> t = timing(() -> {
			Thread.sleep(50);
			return null;
		});
		// Right after forking, the 50 ms child has not finished, so nothing is logged yet.
		assertEquals(List.of(), logs);
		t.get(5, SECONDS);
		assertEquals(1, logs.size());
		// The logged duration covers at least the child's sleep.
		assertTrue(logs.get(0) >= 50);
		// A failed child: no log.
		assertThrows(Exception.class, () -> timing(() -> {
			throw new Boom("child");
		}).get(5, SECONDS));
		assertEquals(1, logs.size());
	}
}
