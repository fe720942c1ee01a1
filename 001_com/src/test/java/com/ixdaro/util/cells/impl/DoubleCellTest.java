/*
 * Checks DoubleCell: it takes int, long and float writes as doubles, copies into an ObjectCell and
 * can hold null. It refuses strings, booleans, float reads and FloatCell targets.
 */
package com.ixdaro.util.cells.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DoubleCellTest {

	@Test
	void writeAndCopy() {
		final DoubleCell c = DoubleCell.empty();
		// Each write replaces the last one, so only 0.5f remains, read back as 0.5d.
		c.writeInt(1);
		c.writeLong(2);
		c.writeFloat(0.5f);
		assertEquals(0.5d, c.read());
		c.write(7);
		final ObjectCell o = ObjectCell.empty();
		// The ObjectCell receives the Double 7.0, not the Integer 7 that was written.
		c.copyInto(o);
		assertEquals(7d, o.read());
		c.write(null);
		assertNull(c.read());
	}

	@Test
	void refusals() {
		final DoubleCell c = DoubleCell.of(1);
		assertThrows(IllegalStateException.class, () -> c.write("1"));
		assertThrows(IllegalStateException.class, () -> c.writeBoolean(true));
		// Reading as float and copying into a FloatCell both throw, even for 1.0, which a float
		// holds exactly.
		assertThrows(IllegalStateException.class, c::readFloat);
		assertThrows(IllegalStateException.class, () -> c.copyInto(FloatCell.empty()));
	}
}
