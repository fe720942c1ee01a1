package com.selsaren.concurrent.impl;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Unbounded lock-free FIFO queue, offered to by many threads and consumed by a single one at a
 * time.
 *
 * @param <T> The type of the items.
 */
public class SingleConsumerQueue<T> {

	/** Last node offered, shared by the producers. */
	protected final AtomicReference<Node<T>> tail;

	/** Last node consumed (initially an empty node); the next one is the first item to consume. */
	protected volatile Node<T> head;

	/**
	 * Constructs an empty queue.
	 */
	public SingleConsumerQueue() {
		// Head and tail start on the same sentinel, which has no item, so an empty queue is one
		// where head.next is null.
		final Node<T> empty = new Node<>(null);
		this.head = empty;
		this.tail = new AtomicReference<>(empty);
	}

	/**
	 * Adds an item at the end of the queue. Can be called by any thread.
	 *
	 * @param item The item.
	 */
	public void offer(T item) {
		// Between the getAndSet and the link, the chain is broken. The consumer can stop at the
		// previous node and pick up this one on a later call.
		final Node<T> node = new Node<>(item);
		// The node is visible to the consumer once linked to the previous one.
		this.tail.getAndSet(node).next = node;
	}

	/**
	 * Consumes, in order, the items offered so far, until the procedure asks to stop. Must not be
	 * called by two threads at once.
	 *
	 * @param procedure The procedure consuming each node; {@link INodeConsumerProcedure#complete()}
	 *        is called at the end.
	 * @return The number of nodes consumed.
	 */
	public int tryConsume(INodeConsumerProcedure<T> procedure) {
		int consumed = 0;
		Node<T> next;
		while ((next = this.head.next) != null) {
			// Head moves before consume, so the node consumed becomes the new sentinel. If consume
			// throws, the node is already removed, its item is kept, and complete is not called.
			this.head = next;
			++consumed;
			final boolean more = procedure.consume(next);
			// The item is cleared so the sentinel does not hold on to it.
			next.item = null;
			if (!more) {
				break;
			}
		}
		// Called even when nothing was consumed.
		procedure.complete();
		return consumed;
	}

	/**
	 * @return Whether no offered item is left to consume.
	 */
	public boolean isEmpty() {
		// Can report true while an offer is between its swap and its link.
		return this.head.next == null;
	}

	/**
	 * A node of the queue.
	 *
	 * @param <T> The type of the item.
	 */
	public interface INode<T> {

		/**
		 * @return The item held by the node.
		 */
		T getItem();
	}

	/**
	 * Procedure consuming the nodes of the queue.
	 *
	 * @param <T> The type of the items.
	 */
	public interface INodeConsumerProcedure<T> {

		/**
		 * Consumes a node.
		 *
		 * @param node The node.
		 * @return Whether to go on consuming.
		 */
		boolean consume(INode<T> node);

		/**
		 * Called once a call to {@link SingleConsumerQueue#tryConsume(INodeConsumerProcedure)}
		 * stops consuming.
		 */
		void complete();
	}

	/**
	 * Node linked to the next one offered.
	 */
	protected static final class Node<T> implements INode<T> {

		/** The item, cleared once consumed. */
		protected T item;

		/** The next node, {@code null} while none was linked. */
		protected volatile Node<T> next;

		protected Node(T item) {
			this.item = item;
		}

		@Override
		public T getItem() {
			return this.item;
		}
	}

}
