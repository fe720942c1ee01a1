/*
 * Checks that an object cell reads back what a typed cell or typed write put in, converts numbers
 * on read and copy, and refuses changes of kind.
 */
package com.ixdaro.util.cells.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ObjectCellTest {

	@Test
	void writeReadCopy() {
		final ObjectCell c = ObjectCell.empty();
		assertTrue(c.isNull());
		c.writeFromCell(IntegerCell.of(2));
		assertEquals(2, c.read());
		c.write((1L << 32) + 5);
		// readInt keeps the low 32 bits of 2^32 + 5, giving 5, while readDouble keeps the whole
		// 4294967301.
		assertEquals(5, c.readInt());
		assertEquals(4294967301d, c.readDouble());
		final LongCell l = LongCell.empty();
		c.copyInto(l);
		assertEquals((1L << 32) + 5, l.read());
		c.writeBoolean(true);
		assertTrue(c.readBoolean());
		c.writeNull();
		c.copyInto(l);
		assertTrue(l.isNull());
	}

	@Test
	void refusals() {
		final ObjectCell c = ObjectCell.of("x");
		assertThrows(IllegalStateException.class, c::readBoolean);
		assertThrows(IllegalStateException.class, c::readLong);
		assertThrows(IllegalStateException.class, () -> c.copyInto(IntegerCell.empty()));
		c.writeNull();
		// Reading an int from null fails with NullPointerException rather than
		// IllegalStateException.
		assertThrows(NullPointerException.class, c::readInt);
	}
}
