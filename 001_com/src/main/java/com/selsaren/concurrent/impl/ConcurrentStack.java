package com.selsaren.concurrent.impl;

import com.selsaren.util.impl.UnsafeUtil;

/**
 * A thread safe stack, using CAS operations. Pushes are lock free; pops are serialized.
 * @param <T> the type of node contained in the stack
 */
public class ConcurrentStack<T extends ConcurrentStack.INode<T>> {

	/**
	 * Changed only through casHead. volatile so that readers see the latest top.
	 */
	protected volatile T head;

	public interface INode<T> {

		/**
		 * Node is initialized with an element and a count. It is not yet published through the head of the queue.
		 *
		 * @param next the next pointer (top of the stack)
		 * @param count the number of elements in the stack (the new stack top).
		 */
		public void init(T next, int count);

		/**
		 * Returns the number of elements below the node + itself.
		 *
		 * @return total number of element under the head + head
		 */
		public int getCount();

		/**
		 * Returns the pointers to the next node in the stack.
		 *
		 * @return next node, towards the bottom of the stack
		 */
		public T getNext();

	}

	public static class ANode<T> implements INode<T> {

		protected int count;
		protected T next;

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public T getNext() {
			return next;
		}

		@Override
		public void init(T next, int count) {
			this.count = count;
			this.next = next;
		}

	}

	public int push(T elem){
		T h;
		do {
			h = head;
			// The node is initialized before publication, and again on every retry against the new
			// head. Pushing onto a stack of 3 gives count 4. A node must not already be in the
			// stack.
			elem.init(h, h != null ? h.getCount() + 1 : 1);
		} while(!casHead(this, h, elem));
		return elem.getCount();
	}

	public synchronized T pop(){
		T h;
		// Pops are serialized, so the top cannot be popped and pushed again between the read of
		// its next node and the CAS. Spins until the top is unlinked or the stack is empty.
		while((h = this.head) != null && !casHead(this, h, h.getNext())){
			// busy
		}
		if(h != null){
			// A popped node is reset so it keeps no link into the stack and can be pushed again.
			h.init(null, 0);
			return h;
		} else {
			return null;
		}
	}

	public boolean isEmpty(){
		return this.head == null;
	}

	public int size(){
		final T h = this.head;
		// O(1): the top node's count is a snapshot of the size at its push.
		return h == null ? 0 : h.getCount();
	}




	// FIELD OFFSET


	private static final  long headOffset = UnsafeUtil.getFieldOffset(ConcurrentStack.class, "head");

	/**
	 * Compare-and-set on the head field, using an offset resolved once per class.
	 */
	protected static final <T extends INode<T>> boolean casHead(ConcurrentStack<T> stack, T expected, T updated) {
		return UnsafeUtil.compareAndSwapObject(stack, headOffset, expected, updated);
	}

}
