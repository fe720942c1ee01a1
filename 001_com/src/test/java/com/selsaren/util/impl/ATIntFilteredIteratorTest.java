/*
 * Checks that ATIntFilteredIterator yields only the ints its isValid override accepts, here the
 * even values 2 and 4 out of 1 to 5, and that it refuses remove.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import gnu.trove.list.array.TIntArrayList;

import org.junit.jupiter.api.Test;

class ATIntFilteredIteratorTest {

	@Test
	void keepsValidValues() {
		final ATIntFilteredIterator it = new ATIntFilteredIterator(TIntArrayList.wrap(new int[] { 1, 2, 3, 4, 5 }).iterator()) {
			@Override
			protected boolean isValid(final int value) {
				return value % 2 == 0;
			}
		};
		final TIntArrayList read = new TIntArrayList();
		while (it.hasNext()) {
			read.add(it.next());
		}
		assertEquals(TIntArrayList.wrap(new int[] { 2, 4 }), read);
		assertThrows(UnsupportedOperationException.class, it::remove);
	}
}
