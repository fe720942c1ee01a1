/*
 * Checks that a chain built step by step starts each step only after the previous step's tasks
 * complete. Looping steps repeat while their function asks for it, and a failing step stops the
 * chain and fails its parent.
 */
package com.selsaren.concurrent.impl;

import static com.selsaren.concurrent.impl.Tasks.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountedCompleter;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class CompleterChainTest {

	/**
	 * Pool threads write to the log, hence the copy-on-write list.
	 */
	final List<String> log = new CopyOnWriteArrayList<>();

	/** Task logging after a pause, so that a step not waiting for it would log first. */
	Task logging(CountedCompleter<?> parent, String s) {
		return new Task(parent, () -> {
			Thread.sleep(20);
			return log.add(s);
		});
	}

	@Test
	void stepsRunInOrder() throws Exception {
		final AtomicInteger i = new AtomicInteger();
		final AtomicInteger w = new AtomicInteger();
		final CountedCompleter<?> chain = CompleterChain.headless()
				.execute(c -> List.of(logging(c, "a"), logging(c, "a")))
				.andThen()
				.runWhile(c -> log.add("r") && i.incrementAndGet() < 3
						? Collections.singleton(logging(c, "x"))
						: Collections.emptyList())
				.andThen()
				.doWhile(c -> {
					final Task t = logging(c, "y");
					c.addChild(c, t);
					t.fork();
					return w.incrementAndGet() < 2;
				})
				.buildChain();
		POOL.submit(chain).get(5, SECONDS);
		// runWhile is called three times, the third time with i at 3, which returns no task;
		// doWhile runs twice, with w at 1 and then 2. Each r follows the previous x despite that
		// task's 20 ms pause.
		assertEquals(List.of("a", "a", "r", "x", "r", "x", "r", "y", "y"), log);
	}

	@Test
	void failureStopsTheChainOfAParent() {
		final CompletionSync sync = new CompletionSync();
		// Holds sync open for the chain created from it.
		sync.addToPendingCount(1);
		POOL.execute(CompleterChain.from(sync)
				.execute(c -> {
					throw new Boom("step");
				})
				.andThen()
				.execute(c -> List.of(logging(c, "b")))
				.buildChain());
		POOL.execute(sync);
		// The Boom arrives two causes deep in the exception thrown by awaitCompletion.
		assertInstanceOf(Boom.class, assertThrows(RuntimeException.class, () -> sync.awaitCompletion(5, SECONDS)).getCause().getCause());
		// The empty log shows the step after the failing one never ran.
		assertEquals(List.of(), log);
	}
}
