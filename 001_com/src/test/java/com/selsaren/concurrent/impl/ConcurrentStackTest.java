package com.selsaren.concurrent.impl;

import static com.selsaren.concurrent.impl.Tasks.POOL;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.ForkJoinTask;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class ConcurrentStackTest {

	static class Node extends ConcurrentStack.ANode<Node> {}

	@Test
	void concurrentPushesAndPops() throws Exception {
		final ConcurrentStack<Node> stack = new ConcurrentStack<>();
		final Set<Node> popped = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
		runConcurrently(() -> IntStream.range(0, 1000).forEach(i -> stack.push(new Node())));
		assertEquals(4000, stack.size());
		runConcurrently(() -> {
			for (Node n; (n = stack.pop()) != null;) {
				assertNull(n.getNext());
				popped.add(n);
			}
		});
		assertEquals(4000, popped.size());
		assertTrue(stack.isEmpty());
		assertEquals(0, stack.size());
	}

	static void runConcurrently(Runnable r) throws Exception {
		final ForkJoinTask<?>[] tasks = IntStream.range(0, 4).mapToObj(i -> POOL.submit(r)).toArray(ForkJoinTask[]::new);
		for (final ForkJoinTask<?> t : tasks) {
			t.get(5, SECONDS);
		}
	}
}
