/*
 * Checks that a compiled transfer copies only the values injected into it onto a target, and that
 * each compile gives a new instance of one shared class.
 */
package com.syvirel.fwk.types.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.syvirel.fwk.types.ITransfer;
import org.junit.jupiter.api.Test;

class TransferCompilerTest {

	@Test
	void replaysOnlyTheSetValues() {
		final ITransfer transfer = TransferCompiler.compile(Bean.class);
		transfer.inject("size", 3);
		final Bean bean = new Bean("kept");
		transfer.transfer(bean);
		assertEquals(3, bean.size);
		// name was never injected, so the transfer leaves "kept" in place.
		assertEquals("kept", bean.name);
		final ITransfer second = TransferCompiler.compile(Bean.class);
		assertNotSame(transfer, second);
		assertSame(transfer.getClass(), second.getClass());
		// Nothing was injected into the second transfer, so "Size" is not activated on it.
		assertFalse(second.isActivated("Size"));
	}
}
