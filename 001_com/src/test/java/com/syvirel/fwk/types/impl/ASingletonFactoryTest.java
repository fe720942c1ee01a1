/*
 * Checks that ASingletonFactory creates through its inner factory once, then returns that same
 * instance whatever arguments later calls pass.
 */
package com.syvirel.fwk.types.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.syvirel.fwk.types.IFactory;
import org.junit.jupiter.api.Test;

class ASingletonFactoryTest {

	@Test
	void oneInstance() {
		final ASingletonFactory<Bean> factory = new ASingletonFactory<>() {
			@Override
			protected IFactory<? extends Bean> getFactory() {
				return new Factory<>(Bean.class);
			}
		};
		assertEquals(0, factory.getInstantiationCount());
		final Bean bean = factory.create("a");
		// The 5 is ignored; the bean keeps the name from the first call.
		assertSame(bean, factory.create(5));
		assertEquals("a", bean.name);
		assertEquals(1, factory.getInstantiationCount());
	}
}
