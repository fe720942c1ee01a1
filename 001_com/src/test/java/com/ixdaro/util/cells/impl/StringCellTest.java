/*
 * Checks that a string cell exchanges values with object cells and null, and refuses numeric
 * writes, reads and cell transfers.
 */
package com.ixdaro.util.cells.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringCellTest {

	@Test
	void writeReadCopy() {
		final StringCell c = StringCell.empty();
		c.writeFromCell(ObjectCell.of("a"));
		assertEquals("a", c.read());
		final ObjectCell o = ObjectCell.empty();
		c.copyInto(o);
		assertEquals("a", o.read());
		c.write(null);
		assertTrue(c.isNull());
	}

	@Test
	void refusals() {
		final StringCell c = StringCell.of("12");
		// A plain write of a non-string fails with a cast error, unlike the IllegalStateException
		// of the typed paths.
		assertThrows(ClassCastException.class, () -> c.write(1));
		assertThrows(IllegalStateException.class, c::readInt);
		assertThrows(IllegalStateException.class, () -> c.writeDouble(1));
		assertThrows(IllegalStateException.class, () -> c.writeFromCell(IntegerCell.of(1)));
		assertThrows(IllegalStateException.class, () -> c.copyInto(IntegerCell.empty()));
		assertEquals("12", c.read());
	}
}
