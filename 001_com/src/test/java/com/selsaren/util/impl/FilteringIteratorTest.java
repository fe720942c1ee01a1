/*
 * Checks that FilteringIterator skips elements failing the predicate, tolerates repeated hasNext
 * calls, and passes remove through to the underlying list.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class FilteringIteratorTest {

	@Test
	void filtersAndRemoves() {
		final List<Integer> list = new ArrayList<>(List.of(1, 2, 3, 4, 5));
		final FilteringIterator<Integer> it = new FilteringIterator<>(list.iterator(), i -> i % 2 == 0);
		assertTrue(it.hasNext());
		assertTrue(it.hasNext());
		assertEquals(2, it.next());
		it.remove();
		assertEquals(List.of(1, 3, 4, 5), list);
		assertTrue(it.hasNext());
		// Once hasNext has looked ahead again, remove throws even though next has not been called
		// since the last removal.
		assertThrows(IllegalStateException.class, it::remove);
		assertEquals(4, it.next());
		assertFalse(it.hasNext());
		assertThrows(NoSuchElementException.class, it::next);
	}
}
