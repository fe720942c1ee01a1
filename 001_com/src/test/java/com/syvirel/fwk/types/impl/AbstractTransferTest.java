/*
 * Checks compiled transfers: a value injected by setter name, or alone, is later applied to a
 * target through the matching setter, and unknown names, mismatched types and ambiguous setters
 * are rejected.
 */
package com.syvirel.fwk.types.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.syvirel.fwk.types.ITransfer;
import org.junit.jupiter.api.Test;

class AbstractTransferTest {

	/** Two setters that take a String. */
	public static class TwoStrings {
		public void setA(final String a) {}

		public void setB(final String b) {}
	}

	@Test
	void injectByValueUsesTheOnlyCompatibleSetter() {
		final ITransfer transfer = TransferCompiler.compile(Bean.class);
		// With no name given, the only setter accepting a String, setName, is chosen.
		transfer.inject("x");
		final Bean bean = new Bean();
		transfer.transfer(bean);
		assertEquals("x", bean.name);
	}

	@Test
	void injectErrors() {
		final ITransfer transfer = TransferCompiler.compile(Bean.class);
		// The three bad calls each map to their own exception: the first to NullPointerException,
		// an unknown name to an argument error, and a value of the wrong type for setSize to the
		// framework exception.
		assertThrows(NullPointerException.class, () -> transfer.inject("", 1));
		assertThrows(IllegalArgumentException.class, () -> transfer.inject("color", 1));
		assertThrows(IxdaRoRuntimeException.class, () -> transfer.inject("size", "big"));
		// No setter takes an Integer (setSize takes an int); two setters take a String.
		assertThrows(IllegalArgumentException.class, () -> transfer.inject(1));
		assertThrows(IllegalArgumentException.class, () -> TransferCompiler.compile(TwoStrings.class).inject("x"));
	}
}
