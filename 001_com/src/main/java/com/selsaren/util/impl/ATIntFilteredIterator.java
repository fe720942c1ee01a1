package com.selsaren.util.impl;

import gnu.trove.iterator.TIntIterator;

/**
 * Basic implementation of {@link TIntIterator} using a predicate.
 */
public abstract class ATIntFilteredIterator implements TIntIterator {
  /** Underlying iterator being filtered. */
  protected final TIntIterator underlying;

  /** The next value to be returned by the next method. */
  protected int next;

  /** Whether the next value is valid. */
  protected boolean nextValid = false;

  /**
   * Predicate testing if a value is valid to be returned by the iterator.
   *
   * @param value the value to test.
   *
   * @return if the value is valid.
   */
  protected abstract boolean isValid(int value);

  /**
   * Constructor.
   *
   * @param underlying underlying iterator that will be filtered.
   */
  protected ATIntFilteredIterator(TIntIterator underlying) {
    // The constructor advances the underlying iterator to the first valid value.
    this.underlying = underlying;
    // compute now the current value
    this.hasNext();
  }

  @Override
  public boolean hasNext() {
    if (this.nextValid) {
      return true;
    }
    // otherwise loop until a valid value is found
    while (this.underlying.hasNext()) {
      this.next = this.underlying.next();
      if (this.isValid(this.next)) {
        // a new next has been found
        this.nextValid = true;
        return true;
      }
    }
    // no valid value found
    this.nextValid = false;
    return false;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public int next() {
    // Callers must check hasNext() first. When exhausted, this method returns a stale value
    // instead of throwing.
    final int next = this.next;
    // assume that nextValid is set to true when it was called.
    this.nextValid = false;
    // Prefetching keeps the underlying iterator one valid value ahead, which is why remove()
    // cannot be supported.
    this.hasNext();
    return next;
  }

}
