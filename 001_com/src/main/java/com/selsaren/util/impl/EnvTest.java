package com.selsaren.util.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.ixdaro.properties.PropertyRegistry;
import com.ixdaro.properties.impl.IxdaRoProperty;

import java.util.function.Supplier;

/**
 * Utility class to test whether the current execution is (likely to be) in a test environment.
 */
public class EnvTest {
	private EnvTest() {
		super();
	}

	/**
	 * Flags the given code as a test execution.
	 *
	 * @param action Test code to execute as a Runnable
	 */
	public static void flagAsTestEnv(Runnable action) {
		// The previous value is restored in the finally block, so the flag is reset even if the
		// action throws.
		final String previousValue = PropertyRegistry.getString(IxdaRoProperty.IXDARO_TEST_PROPERTY);
		PropertyRegistry.set(IxdaRoProperty.IXDARO_TEST_PROPERTY, "true");
		try {
			action.run();
		} finally {
			// Restore the previous value
			PropertyRegistry.set(IxdaRoProperty.IXDARO_TEST_PROPERTY, previousValue);
		}
	}

	/**
	 * Throws an exception if the code calling it is not executed during a test.
	 *
	 * @throws UnsupportedOperationException Unless the calling code is executed during a test.
	 */
	public static void ensureCalledWithinTests() {
		// An unset property counts as false, so code outside tests is rejected by default.
		final boolean withinTests = PropertyRegistry.getBoolean(IxdaRoProperty.IXDARO_TEST_PROPERTY, false);
		if (!withinTests) {
			throw new UnsupportedOperationException("This operation is only available for tests");
		}
	}

	/**
	 * Throws an exception with a custom message if the code calling it is not executed during a test.
	 *
	 * @param message Supplier of the message to set on the thrown exception
	 *
	 * @throws IxdaRoRuntimeException Unless the calling code is executed during a test.
	 */
	public static void ensureCalledWithinTests(final Supplier<String> message) {
		final boolean withinTests = PropertyRegistry.getBoolean(IxdaRoProperty.IXDARO_TEST_PROPERTY, false);
		if (!withinTests) {
			// The message supplier is called only on failure. This overload throws
			// IxdaRoRuntimeException rather than UnsupportedOperationException.
			throw new IxdaRoRuntimeException(message.get());
		}
	}
}
