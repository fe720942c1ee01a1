package com.selsaren.concurrent.impl;

import com.selsaren.concurrent.cancellable.impl.CancellableCountedCompleterWithChildren;

import java.util.Collection;
import java.util.concurrent.CountedCompleter;

/**
 * Builder of a chain of steps run one after the other, each step starting once the tasks of the
 * previous one have completed.
 * <p>
 * Each step is given the completer it runs in, to be used as the parent of the tasks it creates.
 *
 * @see CompleterChain
 */
public interface ICompleterChain {

	/**
	 * State of the builder where a step can be added.
	 */
	interface Action {

		/**
		 * Adds a loop whose iterations run until one returns no task.
		 *
		 * @param loop The loop.
		 * @return This chain.
		 */
		Run runWhile(ICompleterActionLoop loop);

		/**
		 * Adds a loop whose iterations run until one returns {@code false}.
		 *
		 * @param loop The loop.
		 * @return This chain.
		 */
		Run doWhile(ICompleterWhileLoop loop);

		/**
		 * Adds a step run once.
		 *
		 * @param action The step.
		 * @return This chain.
		 */
		Run execute(ICompleterAction action);
	}

	/**
	 * State of the builder after a step was added.
	 */
	interface Run {

		/**
		 * @return This chain, to add the next step.
		 */
		Action andThen();

		/**
		 * Builds the completer running the chain. It completes once the last step has.
		 *
		 * @return The completer running the chain.
		 */
		CancellableCountedCompleterWithChildren<?> buildChain();
	}

	/**
	 * Loop producing, at each iteration, the tasks of that iteration.
	 */
	@FunctionalInterface
	interface ICompleterActionLoop {

		/**
		 * Runs one iteration.
		 *
		 * @param completer The completer of the iteration, parent of the returned tasks.
		 * @return The tasks of the iteration, to be forked; an empty collection ends the loop.
		 */
		Collection<CountedCompleter<?>> runIteration(CancellableCountedCompleterWithChildren<?> completer);
	}

	/**
	 * Loop deciding itself whether it continues. The tasks of an iteration must be attached to its
	 * completer by the loop.
	 */
	@FunctionalInterface
	interface ICompleterWhileLoop {

		/**
		 * Runs one iteration.
		 *
		 * @param completer The completer of the iteration.
		 * @return Whether another iteration must run.
		 */
		boolean runIteration(CancellableCountedCompleterWithChildren<?> completer);
	}

	/**
	 * Step run once.
	 */
	@FunctionalInterface
	interface ICompleterAction {

		/**
		 * Runs the step.
		 *
		 * @param completer The completer of the step, parent of the returned tasks.
		 * @return The tasks of the step, to be forked.
		 */
		Collection<? extends CountedCompleter<?>> apply(CancellableCountedCompleterWithChildren<?> completer);
	}

}
