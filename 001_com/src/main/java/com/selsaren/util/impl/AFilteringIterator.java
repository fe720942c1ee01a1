package com.selsaren.util.impl;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator implementing a filtered iteration on an underlying iterator.
 *
 * @param <E>
 *            the type of the elements traversed by the iterator
 */
public abstract class AFilteringIterator<E> implements Iterator<E> {

  /**
   * Underlying iterator used to browser the iterated collection.
   */
  protected final Iterator<? extends E> underlying;

  /** Whether the next iteration needs to be computed on hasNext(). */
  protected boolean computeNext = true;

  /**
   * Next value to be checked.
   */
  protected E next;

  /**
   * Constructor.
   * @param it iterator to filter
   */
  protected AFilteringIterator(final Iterator<? extends E> it) {
    this.underlying = it;
  }

  @Override
  public boolean hasNext() {
    // computeNext true means no matching element is buffered. False means next holds one, so
    // repeated hasNext() calls do not advance the underlying iterator.
    if (this.computeNext) {
      return this.computeNext();
    } else {
      return true;
    }
  }

  @Override
  public E next() {
    if (!this.computeNext) {
      this.computeNext = true;
      return this.next;
    } else {
      if (!this.computeNext()) {
        throw new NoSuchElementException();
      }
      // computeNext() cleared the flag. Setting it again marks the element as handed out, so the
      // next hasNext() scans further.
      this.computeNext = true;
      return this.next;
    }
  }

  @Override
  public void remove() {
    // A buffered element means the underlying iterator has moved past the element last returned.
    // Removing then would delete the wrong element.
    if (!this.computeNext) {
      throw new IllegalStateException("remove() can only be called after next()");
    }
    this.underlying.remove();
  }

  /**
   * Precompute next and performs following logic:
   * <li> Look for the next valid element on the underlying iterator and call matches
   * <li> If it matches, store as next, set computeNext to false and return true
   *
   * @return true if a match has been found, false otherwise.
   */
  protected boolean computeNext() {
    while (this.underlying.hasNext()) {
      final E v = this.underlying.next();
      if (this.match(v)) {
        this.next = v;
        this.computeNext = false;
        return true;
      }
    }
    // With no match the flag stays true, so a later hasNext() scans again and returns false once
    // the underlying iterator is exhausted.
    this.next = null;
    return false;
  }

  /**
   * Indicates if an element of the underlying iterator is considered as a match.
   *
   * @param elem Element to be tested
   * @return whether the element matches the filtering iterator.
   */
  protected abstract boolean match(E elem);

}
