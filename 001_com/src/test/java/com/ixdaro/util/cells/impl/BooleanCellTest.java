/*
 * Checks BooleanCell: reading and writing, null as a value, and copying to and from other cells.
 * It also checks that non-boolean writes, reads and copy targets are refused.
 */
package com.ixdaro.util.cells.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BooleanCellTest {

	@Test
	void writeReadCopy() {
		// An empty cell reads as null.
		final BooleanCell c = BooleanCell.empty();
		assertNull(c.read());
		c.write(true);
		assertEquals(Boolean.TRUE, c.read());
		final BooleanCell d = BooleanCell.of(false);
		d.writeFromCell(c);
		assertTrue(d.readBoolean());
		c.write(null);
		assertTrue(c.isNull());
		// copyInto carries null too, so d loses the true it copied from c earlier.
		c.copyInto(d);
		assertNull(d.read());
	}

	@Test
	void refusals() {
		final BooleanCell c = BooleanCell.of(true);
		// Integer writes, int reads and copying into an IntegerCell each throw
		// IllegalStateException, and the value stays true.
		assertThrows(IllegalStateException.class, () -> c.write(1));
		assertThrows(IllegalStateException.class, () -> c.writeInt(1));
		assertThrows(IllegalStateException.class, c::readInt);
		assertThrows(IllegalStateException.class, () -> c.copyInto(IntegerCell.empty()));
		assertEquals(Boolean.TRUE, c.read());
	}
}
