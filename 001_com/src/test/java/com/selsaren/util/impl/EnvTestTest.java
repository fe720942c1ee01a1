/*
 * Checks the EnvTest guard: outside a test environment ensureCalledWithinTests throws, using the
 * supplied message when one is given, while flagAsTestEnv allows calls during its body and
 * restores the previous state afterwards, even when the body throws. Setting the ixdaro.testPhase
 * system property also allows them.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import org.junit.jupiter.api.Test;

class EnvTestTest {

	private static void assertRefused() {
		assertThrows(UnsupportedOperationException.class, () -> EnvTest.ensureCalledWithinTests());
		assertEquals("no", assertThrows(IxdaRoRuntimeException.class,
				() -> EnvTest.ensureCalledWithinTests(() -> "no")).getMessage());
	}

	@Test
	void flagAsTestEnvAllowsInsideAndRestores() {
		assertRefused();
		EnvTest.flagAsTestEnv(() -> {
			EnvTest.flagAsTestEnv(() -> {});
			// The nested call restored the flag of the outer one.
			EnvTest.ensureCalledWithinTests();
			EnvTest.ensureCalledWithinTests(() -> "no");
		});
		assertRefused();
		assertThrows(IllegalStateException.class, () -> EnvTest.flagAsTestEnv(() -> {
			throw new IllegalStateException();
		}));
		assertRefused();
	}

	@Test
	void flagFromSystemPropertyWhenNotSet() {
		System.setProperty("ixdaro.testPhase", "true");
		try {
			EnvTest.ensureCalledWithinTests();
		} finally {
			// Clearing the property in finally keeps later checks refused even if this one fails.
			System.clearProperty("ixdaro.testPhase");
		}
		assertRefused();
	}
}
