/*
 * Checks that a factory value puts the state injected into its state transfer into each instance
 * it creates, and counts those instances.
 */
package com.syvirel.fwk.types.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FactoryValueTest {

	@Test
	void createdInstancesCarryTheInjectedState() {
		final FactoryValue<Bean> value = new FactoryValue<>("bean", "Bean", Bean.class);
		value.getStateTransfer().inject("size", 4);
		final Bean bean = value.create("n");
		assertEquals(4, bean.size);
		assertEquals("n", bean.name);
		// One call to create made one instance, so the count is 1.
		assertEquals(1, value.getInstantiationCount());
	}
}
