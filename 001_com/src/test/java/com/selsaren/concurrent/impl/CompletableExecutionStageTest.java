/*
 * Checks that a completable stage finishes once its registered children and its own count
 * complete. It yields null, or the single child's result. It fails when a child fails, or when a
 * single-child stage has no child.
 */
package com.selsaren.concurrent.impl;

import static com.selsaren.concurrent.impl.Tasks.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class CompletableExecutionStageTest {

	/** Registers and runs the children, completes the stage's own count and waits for it. */
	static <R> R run(CompletableExecutionStage<R> stage, Body... bodies) throws Exception {
		for (final Body b : bodies) {
			final Task t = new Task(stage, b);
			stage.addChild(stage, t);
			POOL.execute(t);
		}
		stage.tryComplete();
		return stage.toCompletableStage().toCompletableFuture().get(5, SECONDS);
	}

	static Throwable failure(CompletableExecutionStage<?> stage, Body... bodies) {
		return assertThrows(ExecutionException.class, () -> run(stage, bodies)).getCause();
	}

	@Test
	void completesWithChildren() throws Exception {
		final AtomicInteger ran = new AtomicInteger();
		// Both children ran before the future completed, and the result is null.
		assertNull(run(CompletableExecutionStage.justComplete(), ran::incrementAndGet, ran::incrementAndGet));
		assertEquals(2, ran.get());
		// The stage's result is its one child's "r".
		assertEquals("r", run(CompletableExecutionStage.singleChildIdentity(), () -> "r"));
	}

	@Test
	void completesExceptionally() {
		final CompletableFuture<Object> never = new CompletableFuture<>();
		// One child blocks on a future nobody has completed yet and the other throws; the stage
		// still fails with the Boom without waiting for the blocked child.
		assertInstanceOf(Boom.class, failure(CompletableExecutionStage.justComplete(), never::get, () -> {
			throw new Boom("child");
		}));
		// Releases the blocked child so it no longer holds a pool thread.
		never.complete(null);
		assertInstanceOf(IllegalStateException.class, failure(CompletableExecutionStage.singleChildIdentity()));
	}
}
