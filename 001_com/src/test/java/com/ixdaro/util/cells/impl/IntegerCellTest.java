/*
 * Checks that an int cell truncates a double write and widens on reads. It also widens into long,
 * float and double cells through either copyInto or writeFromCell, and refuses narrowing or
 * foreign-type transfers with IllegalStateException.
 */
package com.ixdaro.util.cells.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IntegerCellTest {

	@Test
	void writeWidenAndCopy() {
		final IntegerCell c = IntegerCell.empty();
		// The fraction of 3.9 is dropped, so every read below sees 3.
		c.write(3.9);
		assertEquals(3, c.read());
		assertEquals(3L, c.readLong());
		assertEquals(3f, c.readFloat());
		assertEquals(3d, c.readDouble());
		final LongCell l = LongCell.empty();
		final FloatCell f = FloatCell.empty();
		final DoubleCell d = DoubleCell.empty();
		c.copyInto(l);
		f.writeFromCell(c);
		d.writeFromCell(c);
		assertEquals(3L, l.read());
		assertEquals(3f, f.read());
		assertEquals(3d, d.read());
		// An empty source clears the target: l held 3 and reads null afterwards.
		IntegerCell.empty().copyInto(l);
		assertNull(l.read());
	}

	@Test
	void refusals() {
		final IntegerCell c = IntegerCell.of(1);
		assertThrows(IllegalStateException.class, () -> c.write("1"));
		assertThrows(IllegalStateException.class, () -> c.writeLong(1));
		assertThrows(IllegalStateException.class, c::readBoolean);
		assertThrows(IllegalStateException.class, () -> c.copyInto(BooleanCell.empty()));
		assertThrows(IllegalStateException.class, () -> c.writeFromCell(LongCell.of(2)));
		// The refused calls leave the stored 1 in place.
		assertEquals(1, c.read());
	}
}
