/*
 * Checks that SystemTimeSupplier.INSTANCE reports wall-clock milliseconds and that its sleep waits
 * at least the requested time.
 */
package com.ixdaro.time.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SystemTimeSupplierTest {

	@Test
	void wallClockAndSleep() throws InterruptedException {
		final long before = System.currentTimeMillis();
		SystemTimeSupplier.INSTANCE.sleep(20);
		final long now = SystemTimeSupplier.INSTANCE.currentTimeMillis();
		// now must lie between the start plus 20 ms and the system clock read right after.
		assertTrue(now - before >= 20 && now <= System.currentTimeMillis());
		// An interrupted sleep throws and clears the interrupted status.
		Thread.currentThread().interrupt();
		// The pending interrupt makes the sleep throw at once, so the 5000 ms is never waited.
		assertThrows(InterruptedException.class, () -> SystemTimeSupplier.INSTANCE.sleep(5000));
		assertFalse(Thread.interrupted());
	}
}
