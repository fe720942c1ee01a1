package com.selsaren.util.function;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** A memoizing version of a function. */
public class MemoizingFunction<T, R> implements Function<T, R> {
  /** The original function (Optional is used to handle null results elegantly). */
  protected final Function<T, Optional<R>> underlying;
  /** The cache. */
  protected final Map<T, Optional<R>> cache = new ConcurrentHashMap<>();

  /**
   * Constructor.
   *
   * @param underlying
   */
  public MemoizingFunction(Function<T, R> underlying) {
    // The result is wrapped because ConcurrentHashMap.computeIfAbsent records no entry for a null
    // result. Without the wrapper, a null result would be recomputed on every call.
    this.underlying = t -> Optional.ofNullable(underlying.apply(t));
  }

  @Override
  public R apply(T t) {
    // ConcurrentHashMap rejects null keys, so apply(null) throws NullPointerException.
    return this.cache.computeIfAbsent(t, this.underlying).orElse(null);
  }
}
