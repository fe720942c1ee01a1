/*
 * Collects chain steps (action loops, while loops and single actions) through a fluent builder and
 * turns them into a tree of cancellable counted completers. The builder methods and andThen all
 * return the same object, so calls only append to the shared steps list, which must be filled
 * before buildChain. With one step, buildChain returns that step's completer directly. Otherwise
 * an outer stream loop builds one step per iteration, in the order the steps were added. Loop
 * steps run through block completers that repeat iterations and, when children are still pending,
 * hand the loop on to a fresh block once those children complete.
 */
package com.selsaren.concurrent.impl;

import com.selsaren.concurrent.cancellable.impl.CancellableCountedCompleterWithChildren;
import com.selsaren.util.impl.QfsConcurrency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountedCompleter;

/**
 * @see ICompleterChain
 */
public class CompleterChain implements ICompleterChain.Action, ICompleterChain.Run {

	/**
	 * Parent of the outermost completer built by buildChain; null for headless chains, which makes
	 * that completer a root.
	 */
	private final CountedCompleter<?> root;

	/**
	 * Holds loop and action objects in call order; buildStep picks the completer type from each
	 * object's interface.
	 */
	private final List<Object> steps;

	protected CompleterChain(CountedCompleter<?> root) {
		this.root = root;
		this.steps = new ArrayList<>();
	}

	/**
	 * A null parent is rejected here; headless is the way to build a chain without a parent.
	 */
	public static ICompleterChain.Action from(CountedCompleter<?> parent) {
		return new CompleterChain(Objects.requireNonNull(parent, "No parent completer provided"));
	}

	public static ICompleterChain.Action headless(){
		return new CompleterChain(null);
	}

	@Override
	public ICompleterChain.Run runWhile(ICompleterChain.ICompleterActionLoop loop) {

		this.steps.add(loop);

		return this;
	}

	@Override
	public ICompleterChain.Run doWhile(ICompleterChain.ICompleterWhileLoop loop) {

		this.steps.add(loop);

		return this;
	}

	@Override
	public ICompleterChain.Run execute(ICompleterChain.ICompleterAction action) {
		this.steps.add(action);

		return this;
	}

	@Override
	public ICompleterChain.Action andThen() {
		return this;
	}

	/**
	 * The checks run in a fixed order: action loop, then while loop, then action. An object
	 * implementing several of these interfaces takes the first match, and any other type throws
	 * IllegalArgumentException.
	 */
	private static CancellableCountedCompleterWithChildren<?> buildStep(Object step, CountedCompleter<?> parent) {

		if (step instanceof ICompleterChain.ICompleterActionLoop) {

			return new StreamLoopCompleter(parent, (ICompleterChain.ICompleterActionLoop) step);

		} else if (step instanceof ICompleterChain.ICompleterWhileLoop) {

			return new WhileLoopCompleter(parent, (ICompleterChain.ICompleterWhileLoop) step);

		} else if (step instanceof ICompleterChain.ICompleterAction){

			return new ActionCompleter(parent, (ICompleterChain.ICompleterAction) step);

		}
		throw new IllegalArgumentException("Unsupported type for step: " + step);
	}

	@Override
	public CancellableCountedCompleterWithChildren<?> buildChain() {

		if (this.steps.size() == 1) {
			// Optimized case: only one step to execute (which will get the root as parent).

			return buildStep(this.steps.get(0), root);
		}

		// We will construct a chain of CancellableCountedCompleterWithChildren lazily
		// because we don't know in advance how many iterations will be needed by the
		// stream loops.

		Iterator<Object> it = this.steps.iterator();
		// The iterator is created once per buildChain call and is used up as the chain runs. With
		// steps A, B and C, the iterations return {A}, {B}, {C} and then an empty list, which ends
		// the loop. With no steps, the first iteration is already empty.
		return new StreamLoopCompleter(root, (completer) -> {

			if (it.hasNext()) {
				// Each iteration gets one object to use.
				return Collections.singleton(buildStep(it.next(), completer));
			} else {
				// And no more when there is nothing.
				return Collections.emptyList();
			}
		});

	}

	protected abstract static class ABlockCompleter<LoopT> extends CancellableCountedCompleterWithChildren<Void> {
		/**
		 * Serial UID.
		 */
		private static final long serialVersionUID = 201709211337L;

		/**
		 * Loop to execute.
		 */
		protected final LoopT loop;
		/**
		 * Whether a next iteration is needed.
		 */
		protected volatile boolean hasNext;

		// transient status
		protected boolean executeTryComplete; // Used to limit the execution of the tryComplete method.

		protected ABlockCompleter(CountedCompleter<?> loopCompleter, LoopT loop) {
			super(loopCompleter);
			this.loop = loop;
			this.hasNext = true;
			this.executeTryComplete = true;
		}

		/**
		 * decrementPendingCountUnlessZero returns the count it saw. Zero means no child is
		 * pending, so the loop runs the next iteration here and executeTryComplete stays true. A
		 * non-zero count is decremented, and the flag becomes false, so completion is left to the
		 * children.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void computeSafely() throws Throwable {

			// Runs the next iteration in this same frame while no child is pending; otherwise the
			// pending count is decremented and the last completing child resumes the loop.
			do {
				this.executeTryComplete = true;

				if ( ! this.runIteration()) {
					// The loop has finished.
					this.hasNext = false;
					return;
				}
			} while (
				// This task was cancelled or an exception occurred.
				!this.interruptor.isInterrupted()
				// No child task is pending any more.
				&& (this.executeTryComplete = (this.decrementPendingCountUnlessZero() == 0))
			);
		}

		protected abstract boolean runIteration();

		/**
		 * Skipping tryComplete while children are pending stops this block from completing before
		 * they do.
		 */
		@Override
		protected void afterCompute(Throwable t) {
			// A leaf was reached and no child task is active
			if (executeTryComplete) {
				this.tryComplete();
			}
		}

		/**
		 * hasNext is still true only if the loop stopped on pending children rather than on
		 * runIteration returning false. In that case a fresh block takes this block's place under
		 * the same parent and runs its next iteration in the completing thread, before the regular
		 * completion continues.
		 */
		@Override
		protected void onRegularCompletion(CountedCompleter<?> caller) throws Throwable {
			if (this.hasNext) {
				final CancellableCountedCompleterWithChildren<?> parent = (CancellableCountedCompleterWithChildren<?>) getCompleter();
				// Create and execute a completer equal to this one
				final ABlockCompleter<LoopT> blockCompleter = createNextIterationBlockCompleter(parent, this.loop);

				this.addChild(parent, blockCompleter);
				parent.getChildren().remove(this);

				blockCompleter.compute();
			}

			super.onRegularCompletion(caller);
		}

		/**
		 * The block is removed from its parent's children before the inherited exception handling
		 * runs.
		 */
		@Override
		protected void handleException(Throwable t) {
			final CancellableCountedCompleterWithChildren<?> parent = (CancellableCountedCompleterWithChildren<?>) getCompleter();
			parent.getChildren().remove(this);

			super.handleException(t);
		}

		/**
		 * Each subclass returns a new block of its own type sharing the same loop object.
		 */
		protected abstract ABlockCompleter<LoopT> createNextIterationBlockCompleter(CountedCompleter<?> loopCompleter, LoopT loop);
	}

	protected static class StreamLoopCompleter extends CancellableCountedCompleterWithChildren<Void> {

		/**
		 * Serial UID.
		 */
		private static final long serialVersionUID = 201709211337L;

		protected final ICompleterChain.ICompleterActionLoop loop;

		public StreamLoopCompleter(CountedCompleter<?> completer, ICompleterChain.ICompleterActionLoop loop) {
			super(completer);
			this.loop = loop;
		}

		/**
		 * The first block becomes this completer's child and runs in the current thread, not
		 * forked.
		 */
		@Override
		protected void computeSafely() throws Throwable {
			StreamBlockCompleter blockCompleter = new StreamBlockCompleter(this, this.loop);
			this.addChild(this, blockCompleter);
			blockCompleter.compute();
		}

	}

	protected static class StreamBlockCompleter extends ABlockCompleter<ICompleterChain.ICompleterActionLoop> {

		/**
		 * Serial UID.
		 */
		private static final long serialVersionUID = 201709211337L;

		public StreamBlockCompleter(CountedCompleter<?> loopCompleter, ICompleterChain.ICompleterActionLoop loop) {
			super(loopCompleter, loop);
		}

		/**
		 * An empty collection ends the loop. Otherwise each returned completer is registered as a
		 * child of this block and forked, and true asks for another iteration.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected boolean runIteration() {

			final Collection<CountedCompleter<?>> actions = this.loop.runIteration(this);

			if (!actions.isEmpty()) {
				for (final CountedCompleter<?> action : actions) {
					this.addChild(this, action);
				}
				QfsConcurrency.smartForkAll(actions);
				// Loop for the next iteration of the chain
				return true;
			}
			return false;
		}

		@Override
		protected StreamBlockCompleter createNextIterationBlockCompleter(CountedCompleter<?> loopCompleter, ICompleterChain.ICompleterActionLoop loop) {
			return new StreamBlockCompleter(loopCompleter, loop);
		}

	}

	protected static class WhileLoopCompleter extends CancellableCountedCompleterWithChildren<Void> {

		/**
		 * Serial UID.
		 */
		private static final long serialVersionUID = 201709211337L;

		protected final ICompleterChain.ICompleterWhileLoop loop;

		public WhileLoopCompleter(CountedCompleter<?> completer, ICompleterChain.ICompleterWhileLoop loop) {
			super(completer);
			this.loop = loop;
		}

		@Override
		protected void computeSafely() throws Throwable {

			WhileBlockCompleter blockCompleter = new WhileBlockCompleter(this, loop);
			this.addChild(this, blockCompleter);
			blockCompleter.compute();
		}

	}

	protected static class WhileBlockCompleter extends ABlockCompleter<ICompleterChain.ICompleterWhileLoop> {
		/**
		 * Serial UID.
		 */
		private static final long serialVersionUID = 201709211337L;

		public WhileBlockCompleter(CountedCompleter<?> loopCompleter, ICompleterChain.ICompleterWhileLoop loop) {
			super(loopCompleter, loop);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected boolean runIteration() {

			// The loop's boolean alone decides whether another iteration runs; true continues and
			// false ends the loop.
			return this.loop.runIteration(this);
		}

		@Override
		protected WhileBlockCompleter createNextIterationBlockCompleter(CountedCompleter<?> loopCompleter, ICompleterChain.ICompleterWhileLoop loop) {
			return new WhileBlockCompleter(loopCompleter, loop);
		}

	}

	protected static class ActionCompleter extends CancellableCountedCompleterWithChildren<Void> {

		/**
		 * Serial UID.
		 */
		private static final long serialVersionUID = 201709211337L;

		protected final ICompleterChain.ICompleterAction action;

		public ActionCompleter(CountedCompleter<?> completer, ICompleterChain.ICompleterAction action) {
			super(completer);
			this.action = action;
		}

		/**
		 * The action runs once. When it returns completers, they become this completer's children
		 * and are forked; an empty result forks nothing.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected void computeSafely() throws Throwable {
			// The action's result is cast without a check to a collection of completers.
			final Collection<CountedCompleter<?>> actions = (Collection) this.action.apply(this);

			if (!actions.isEmpty()) {
				for (final CountedCompleter<?> action : actions) {
					this.addChild(this, action);
				}
				QfsConcurrency.smartForkAll(actions);
			}
		}

	}
}
