/*
 * Checks that InterruptionChecker throws InterruptedTaskException while the thread's interrupt
 * flag is set and does nothing otherwise.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.selsaren.util.InterruptedTaskException;

class InterruptionCheckerTest {

	@Test
	void threadFlag() {
		final InterruptionChecker checker = new InterruptionChecker();
		checker.checkInterruption();
		Thread.currentThread().interrupt();
		try {
			assertThrows(InterruptedTaskException.class, checker::checkInterruption);
			// The flag is kept.
			assertThrows(InterruptedTaskException.class, InterruptionUtil::checkInterruption);
		} finally {
			// Thread.interrupted clears the flag so it cannot leak into later tests on this
			// thread.
			Thread.interrupted();
		}
		InterruptionUtil.checkInterruption();
	}
}
