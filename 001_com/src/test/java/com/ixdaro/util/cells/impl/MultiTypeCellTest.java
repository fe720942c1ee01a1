/*
 * Checks that a cell remembering the type of its last write widens numeric reads and copies, and
 * takes values from typed cells. It compares by that type and refuses reads or copies that would
 * narrow or change kind.
 */
package com.ixdaro.util.cells.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MultiTypeCellTest {

	@Test
	void codecsWidenAndCopy() {
		// The int overload stores an int, which readLong and readDouble widen.
		final MultiTypeCell c = MultiTypeCell.of(-1);
		assertEquals(-1L, c.readLong());
		assertEquals(-1d, c.readDouble());
		final LongCell l = LongCell.empty();
		l.writeFromCell(c);
		assertEquals(-1L, l.read());
		c.writeFromCell(BooleanCell.of(true));
		assertEquals(Boolean.TRUE, c.read());
		c.writeFloat(0.5f);
		assertEquals(0.5d, c.readDouble());
		assertEquals(MultiTypeCell.of(2L), MultiTypeCell.of((Object) 2L));
		// Equality follows the stored type: two Long 2 values match whatever overload made them,
		// but Integer 1 and Long 1 do not.
		assertNotEquals(MultiTypeCell.of(1), MultiTypeCell.of(1L));
		c.write("s");
		final StringCell s = StringCell.empty();
		c.copyInto(s);
		assertEquals("s", s.read());
		c.write(null);
		assertTrue(c.isNull());
		c.copyInto(l);
		assertNull(l.read());
	}

	@Test
	void refusals() {
		assertThrows(IllegalStateException.class, MultiTypeCell.of(1)::readBoolean);
		assertThrows(IllegalStateException.class, MultiTypeCell.of(1.0)::readFloat);
		assertThrows(IllegalStateException.class, MultiTypeCell.of(1L)::readInt);
		assertThrows(IllegalStateException.class, MultiTypeCell.empty()::readInt);
		// Unlike of(-1) above, the Object overload keeps a boxed Integer, and readLong fails with
		// a cast error instead of widening.
		assertThrows(ClassCastException.class, MultiTypeCell.of((Object) 1)::readLong);
		assertThrows(IllegalStateException.class, () -> MultiTypeCell.of(1.0).copyInto(IntegerCell.empty()));
	}
}
