/*
 * Checks that a long cell takes int writes, widens to float and double on read and copy, and
 * accepts null. It refuses strings, writeDouble, readInt and copies into an int cell.
 */
package com.ixdaro.util.cells.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LongCellTest {

	@Test
	void writeWidenAndCopy() {
		final LongCell c = LongCell.empty();
		c.writeInt(7);
		assertEquals(7L, c.read());
		c.write(1L << 40);
		// 2^40 is exact in both float and double, so the widened values equal the casts.
		assertEquals((double) (1L << 40), c.readDouble());
		assertEquals((float) (1L << 40), c.readFloat());
		final FloatCell f = FloatCell.empty();
		final DoubleCell d = DoubleCell.empty();
		c.copyInto(f);
		d.writeFromCell(c);
		assertEquals((float) (1L << 40), f.read());
		assertEquals((double) (1L << 40), d.read());
		// A null write empties the cell.
		c.write(null);
		assertNull(c.read());
	}

	@Test
	void refusals() {
		final LongCell c = LongCell.of(1);
		assertThrows(IllegalStateException.class, () -> c.write("x"));
		assertThrows(IllegalStateException.class, () -> c.writeDouble(1));
		assertThrows(IllegalStateException.class, c::readInt);
		assertThrows(IllegalStateException.class, () -> c.copyInto(IntegerCell.empty()));
	}
}
