/*
 * Checks how Factory picks a constructor from the runtime arguments: by count and type, null
 * matching a reference parameter, loose trailing arguments or an array filling varargs, and a
 * primitive array for a primitive varargs; it also checks the instantiation count and the error
 * messages.
 */
package com.syvirel.fwk.types.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import org.junit.jupiter.api.Test;

class FactoryTest {

	/** Has only a primitive varargs constructor. */
	public static class Sizes {
		final int[] sizes;

		public Sizes(final int... sizes) {
			this.sizes = sizes;
		}
	}

	@Test
	void picksTheConstructorAndCounts() {
		final Factory<Bean> factory = new Factory<>(Bean.class);
		assertNull(factory.create().name);
		assertEquals("a", factory.create("a").name);
		assertEquals(5, factory.create(5).size);
		// A lone null cannot go to the int constructor, so name stays null.
		assertNull(factory.create((Object) null).name);
		assertArrayEquals(new String[] { "b", "c" }, factory.create("a", "b", "c").tags);
		assertArrayEquals(new String[] { "b", "c" }, factory.create("a", new String[] { "b", "c" }).tags);
		// All six successful calls above are counted.
		assertEquals(6, factory.getInstantiationCount());
		assertArrayEquals(new int[] { 1, 2 }, new Factory<>(Sizes.class).create(new int[] { 1, 2 }).sizes);
	}

	@Test
	void errors() {
		assertEquals("No constructor found for class java.lang.Object with params [x]",
				assertThrows(IxdaRoRuntimeException.class, () -> new Factory<>(Object.class).create("x")).getMessage());
		final Factory<Bean> factory = new Factory<>(Bean.class);
		// -1 reaches Bean(int), whose exception is wrapped in a message naming the class and the
		// arguments.
		assertEquals("Factory instantiation error for class com.syvirel.fwk.types.impl.Bean with params [-1]",
				assertThrows(IxdaRoRuntimeException.class, () -> factory.create(-1)).getMessage());
		// The failed construction is not counted.
		assertEquals(0, factory.getInstantiationCount());
	}
}
