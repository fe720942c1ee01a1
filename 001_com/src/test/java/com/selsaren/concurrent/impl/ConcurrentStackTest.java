/*
 * Checks a concurrent stack whose nodes carry their own next link. Four pool tasks push and pop
 * concurrently without losing or repeating a node. A pop can race with another thread that pops
 * twice and pushes one node back; every node must still end up in exactly one place.
 */
package com.selsaren.concurrent.impl;

import static com.selsaren.concurrent.impl.Tasks.POOL;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinTask;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class ConcurrentStackTest {

	/**
	 * The type parameter makes getNext return this node type.
	 */
	static class Node extends ConcurrentStack.ANode<Node> {}

	@Test
	void concurrentPushesAndPops() throws Exception {
		final ConcurrentStack<Node> stack = new ConcurrentStack<>();
		// Identity-based and synchronized, since four tasks add popped nodes at the same time.
		final Set<Node> popped = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
		runConcurrently(() -> IntStream.range(0, 1000).forEach(i -> stack.push(new Node())));
		// Four runners push 1000 nodes each.
		assertEquals(4000, stack.size());
		runConcurrently(() -> {
			for (Node n; (n = stack.pop()) != null;) {
				// A popped node has its next link cleared.
				assertNull(n.getNext());
				popped.add(n);
			}
		});
		// 4000 distinct nodes means each one was popped exactly once.
		assertEquals(4000, popped.size());
		assertTrue(stack.isEmpty());
		assertEquals(0, stack.size());
	}

	@Test
	void popRacingWithPopsAndPushOfTheSameNode() throws Exception {
		final ConcurrentStack<Node> stack = new ConcurrentStack<>();
		final CountDownLatch repushed = new CountDownLatch(1);
		final List<ForkJoinTask<Node>> other = new ArrayList<>();
		final Thread popping = Thread.currentThread();
		final Node bottom = new Node(), middle = new Node();
		// pop reads getNext before its CAS, and here that read makes another thread pop twice and
		// push back in between. This happens once, on the popping thread's first call.
		final Node top = new Node() {
			@Override
			public Node getNext() {
				final Node next = super.getNext();
				if (Thread.currentThread() == popping && other.isEmpty()) {
					// Between this read and the pop's CAS, another thread pops twice and pushes
					// the first node back, where it can.
					other.add(POOL.submit(() -> {
						final Node first = stack.pop();
						final Node second = stack.pop();
						stack.push(first);
						repushed.countDown();
						return second;
					}));
					try {
						repushed.await(500, MILLISECONDS);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
				// The link returned is the one read before the other thread acted: middle, which
				// that thread has since popped.
				return next;
			}
		};
		stack.push(bottom);
		stack.push(middle);
		stack.push(top);
		final Node popped = stack.pop();
		final Node poppedByOther = other.get(0).get(5, SECONDS);
		// Each node is either held by one of the two threads or still in the stack, once.
		final Set<Node> nodes = Collections.newSetFromMap(new IdentityHashMap<>());
		nodes.add(popped);
		nodes.add(poppedByOther);
		// Walks the stack through its head and next fields directly.
		for (Node n = stack.head; n != null; n = n.next) {
			assertTrue(nodes.add(n));
		}
		assertEquals(Set.of(top, middle, bottom), nodes);
		// One node stays in the stack, and the other two are held by the two threads.
		assertEquals(1, stack.size());
	}

	static void runConcurrently(Runnable r) throws Exception {
		// The same runnable is submitted four times, and each run is awaited for up to 5 s.
		final ForkJoinTask<?>[] tasks = IntStream.range(0, 4).mapToObj(i -> POOL.submit(r)).toArray(ForkJoinTask[]::new);
		for (final ForkJoinTask<?> t : tasks) {
			t.get(5, SECONDS);
		}
	}
}
