package com.selsaren.concurrent.cancellable.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountedCompleter;

/**
 * {@link CancellableCountedCompleter} that keeps the child tasks registered on it.
 *
 * @param <T> The type of the result.
 */
public abstract class CancellableCountedCompleterWithChildren<T> extends CancellableCountedCompleter<T> {

	/** Serial UID */
	private static final long serialVersionUID = 1L;

	/** The registered children. */
	protected final List<CountedCompleter<?>> children = Collections.synchronizedList(new ArrayList<>());

	/**
	 * @param parent The parent of this task, {@code null} for a root.
	 */
	protected CancellableCountedCompleterWithChildren(CountedCompleter<?> parent) {
		super(parent);
	}

	/**
	 * @return The children registered on this task.
	 */
	public List<CountedCompleter<?>> getChildren() {
		// This is the live synchronized list. Iterating it needs a lock on the list itself.
		return this.children;
	}

	/**
	 * Registers a child on a parent and counts it as pending on that parent. The child must have
	 * the parent as completer, and be registered before it is forked.
	 *
	 * @param parent The parent.
	 * @param child The child.
	 */
	public void addChild(CancellableCountedCompleterWithChildren<?> parent, CountedCompleter<?> child) {
		// Acts on the given parent, not on this task. The pending count has to rise before the
		// child is forked, otherwise the child's completion could complete the parent too early.
		// The list is never cleared here.
		parent.children.add(child);
		parent.addToPendingCount(1);
	}

}
