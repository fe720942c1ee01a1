package com.selsaren.concurrent.impl;

import com.selsaren.concurrent.cancellable.impl.CancellableCountedCompleterWithChildren;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CountedCompleter;
import java.util.function.Function;

/**
 * A {@link CompletableExecutionStage} can be used to integrate a hierarchy of {@link CountedCompleter} into
 * {@link java.util.concurrent.CompletionStage}s of many kinds.
 * <p>
 * This class is agnostic of the way the actual {@link CompletableExecutionStage} is produced. Provide a {@link Function} to merge
 * the {@link CountedCompleter} results.
 * <p>
 * As soon as a subtask fails, the stage completes exceptionally.
 * <p>
 * Upon successful completion, the stage yields the result produced by the completion function provided upon construction.
 * <p>
 * This class cannot be used as a normal task and thus cannot be {@link #compute() computed}.
 *
 * @param <R> the type of result produced by this {@link CompletableExecutionStage}
 */
public class CompletableExecutionStage<R> extends CancellableCountedCompleterWithChildren<R> {

	/** Serial UID */
	private static final long serialVersionUID = 1L;

	/** Defers the completion of the stage */
	protected final CompletableFuture<R> future = new CompletableFuture<R>();

	/** Defines the logic that is used to merge its child actions into a future. */
	protected final Function<List<? extends CountedCompleter<?>>, R> completionFunction;

	/**
	 * Constructs a {@link CompletableExecutionStage} without a parent.
	 *
	 * @param completionFunction A {@link Function} to produce a result when the action is completed.
	 */
	public CompletableExecutionStage(Function<List<? extends CountedCompleter<?>>, R> completionFunction) {
		// A null parent makes this stage a root.
		super(null);

		this.completionFunction = completionFunction;
	}

	/**
	 * The stage completes only through the completion callbacks below, never from compute.
	 */
	public CompletionStage<R> toCompletableStage() {
		return future;
	}

	@Override
	public boolean onExceptionalCompletion(Throwable ex, CountedCompleter<?> caller) {
		// super's return value is passed back unchanged, so propagation up the completer tree is
		// not altered.
		boolean result = super.onExceptionalCompletion(ex, caller);

		// Any failure reported here completes the future with that same throwable.
		this.future.completeExceptionally(ex);

		return result;
	}

	@Override
	protected void onRegularCompletion(CountedCompleter<?> caller) throws Throwable {
		super.onRegularCompletion(caller);
		// The completion function runs on the thread that completes the last child. It sees the
		// children registered on this stage.
		this.future.complete(this.completionFunction.apply(this.getChildren()));
	}

	/**
	 * Create a {@link CompletableExecutionStage} that only completes when its children tasks are completed.
	 * The produced {@link CompletionStage} will always produce a {@code null} result.
	 *
	 * @return A newly produced {@link CompletableExecutionStage}.
	 */
	public static CompletableExecutionStage<Void> justComplete() {
		// The children's results are ignored, and the stage yields null.
		return new CompletableExecutionStage<>(l -> null);
	}

	/**
	 * Create a {@link CompletableExecutionStage} that will yield the result produced by its sole and single child task.
	 *
	 * @param <T> The type of the result produced by the single child.
	 * @return A newly produced {@link CompletableExecutionStage}.
	 */
	public static <T> CompletableExecutionStage<T> singleChildIdentity() {
		return new CompletableExecutionStage<T>(children -> {
			if(children.size() == 1) {
				// The cast is unchecked. A child result of another type only fails where the value
				// is later used.
				return (T)children.get(0).getRawResult();
			} else {
				// Zero or several children make the function throw, so future.complete is not
				// reached.
				throw new IllegalStateException("The task should have a single child, but found " + children.size());
			}
		});
	}

	@Override
	protected void computeSafely() throws Throwable {
		// Children drive this stage to completion. It is never run as a task itself.
		throw new UnsupportedOperationException(this.getClass().getSimpleName() + " is not meant to be computed");
	}

	@Override
	protected void afterCompute(Throwable t) {
		// afterCompute also refuses, because no compute step is expected to precede it.
		throw new UnsupportedOperationException(this.getClass().getSimpleName() + " is not meant to be computed");
	}
}
