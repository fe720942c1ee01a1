package com.selsaren.util.impl;

import com.selsaren.util.IInterruptionChecker;
import com.selsaren.util.InterruptedTaskException;

/**
 * Utility class extending the interruption checker to add a notion of period. This means that
 * thread interruption occur only every n calls to {@link #checkInterruption()}.
 */
public class PeriodicInterruptionChecker implements IInterruptionChecker {

  /**
   * Number of calls each interruption check.</br>
   * This number is a power of two minus one, meaning that a binary mask is sufficient to check if
   * the given period has been reached.
   */
  protected final int periodMask;

  /**
   * Number of calls to the check method.
   */
  protected int count;

  /**
   * Constructor, initializing a period.
   *
   * @param period power of two minus one for the period.
   */
  public PeriodicInterruptionChecker(final int period) {
    // Asserts run only with assertions enabled. Otherwise an invalid mask is accepted as is.
    assert PeriodicInterruptionChecker.isValidPeriod(period)
        : "Invalid period. It must be a power of 2 minus 1.";
    this.count = 0;
    this.periodMask = period;
  }

  @Override
  public void checkInterruption() throws InterruptedTaskException {
    // Checks when the low bits of count are all set. With mask 7, every 8th call checks, starting
    // with the 8th. Mask 0 checks on every call. The pattern holds after count wraps past
    // Integer.MAX_VALUE.
    if ((this.count++ & this.periodMask) == this.periodMask) {
      InterruptionUtil.checkInterruption();
    }
  }


  /**
   * Check if a period is valid, e.g. a power of 2 minus one.
   *
   * @param period the period to check.
   * @return if the period is valid.
   */
  protected static boolean isValidPeriod(final int period) {
    // Period 7: 8 has 3 trailing zeros, and (1 << 3) - 1 equals 7, so it is valid. Period 6: 7 has
    // 0 trailing zeros, giving 0, so it is invalid.
    final int exponent = Integer.numberOfTrailingZeros(period + 1);
    return (1 << exponent) - 1 == period;
  }
}
