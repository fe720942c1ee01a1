package com.selsaren.util.impl;

import com.selsaren.concurrent.cancellable.impl.CancellableCountedCompleter;

import java.util.concurrent.CountedCompleter;
import java.util.concurrent.TimeUnit;

/**
 * Base class for {@link CountedCompleter} that can log its execution duration.
 *
 * <p>
 * Subclasses should implement {@link #doLog(long durationMillis)} to specify what to log and at what
 * level.
 */
public abstract class ATimingCompleter<T> extends CancellableCountedCompleter<T> {
  private static final long serialVersionUID = 1L;

  /** The starting time of the execution in nanoseconds. */
  protected final long startTime = System.nanoTime();

  /**
   * Constructor.
   *
   * @param completer Parent completer.
   */
  protected ATimingCompleter(CountedCompleter<?> completer) {
    super(completer);
  }

  /**
   * This completer is finished by its children or by tryComplete, never executed itself. Running
   * it throws.
   */
  @Override
  protected void computeSafely() throws Throwable {
    throw new UnsupportedOperationException("Should not be executed");
  }

  @Override
  protected void afterCompute(Throwable t) {
    throw new UnsupportedOperationException("Should not be executed");
  }

  @Override
  protected final void onRegularCompletion(CountedCompleter<?> caller) throws Throwable {
    // The duration is logged only after the parent's completion handling, and only on regular
    // completion.
    super.onRegularCompletion(caller);
    this.afterCompletion();
  }

  /**
   * Logs the duration of the task using {@link #doLog(long)}.
   * <p>
   * Called by {@link #onRegularCompletion(CountedCompleter)} once the task completed regularly.
   */
  protected void afterCompletion() {
    // Timing starts at construction, so the duration includes time spent waiting before execution.
    final long duration = System.nanoTime() - this.startTime;
    // Truncates to whole milliseconds: 1,999,999 ns logs as 1.
    this.doLog(TimeUnit.NANOSECONDS.toMillis(duration));
  }

  /**
   * Do the logging.
   * @param durationMillis duration in milliseconds
   */
  protected abstract void doLog(final long durationMillis);
}
