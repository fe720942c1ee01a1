/*
 * Checks that PeriodicInterruptionChecker looks at the interrupt flag only on some calls: with 3
 * passed to the constructor and the flag set, calls 4 and 8 of eight throw and the others pass.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.selsaren.util.InterruptedTaskException;

class PeriodicInterruptionCheckerTest {

	@Test
	void checksEveryNthCall() {
		final PeriodicInterruptionChecker checker = new PeriodicInterruptionChecker(3);
		Thread.currentThread().interrupt();
		try {
			for (int call = 1; call <= 8; call++) {
				if (call % 4 == 0) {
					assertThrows(InterruptedTaskException.class, checker::checkInterruption);
				} else {
					checker.checkInterruption();
				}
			}
		} finally {
			// Clears the flag so it does not reach later tests.
			Thread.interrupted();
		}
	}
}
