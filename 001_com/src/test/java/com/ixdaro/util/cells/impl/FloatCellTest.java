/*
 * Checks which writes, reads and copies a float cell accepts, and that the refused ones throw
 * IllegalStateException.
 */
package com.ixdaro.util.cells.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FloatCellTest {

	@Test
	void writeWidenAndCopy() {
		final FloatCell c = FloatCell.empty();
		c.writeLong(16777217L);
		// 2^24 + 1 has no exact float value, so the long comes back rounded to 2^24.
		assertEquals(16777216f, c.read());
		c.writeInt(2);
		c.write(1.5d);
		assertEquals(1.5d, c.readDouble());
		final DoubleCell d = DoubleCell.empty();
		c.copyInto(d);
		assertEquals(1.5d, d.read());
		// An empty source leaves the double target null, even though it held 1.5.
		FloatCell.empty().copyInto(d);
		assertTrue(d.isNull());
	}

	@Test
	void refusals() {
		final FloatCell c = FloatCell.of(1f);
		assertThrows(IllegalStateException.class, () -> c.write(true));
		assertThrows(IllegalStateException.class, () -> c.writeDouble(1));
		assertThrows(IllegalStateException.class, c::readLong);
		assertThrows(IllegalStateException.class, () -> c.copyInto(LongCell.empty()));
	}
}
