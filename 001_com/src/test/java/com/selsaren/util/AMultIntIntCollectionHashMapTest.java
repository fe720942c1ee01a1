/*
 * Runs one sequence of puts and removals against both multimap kinds, checking that values stay in
 * insertion order per key and that a key disappears once its last value is removed.
 */
package com.selsaren.util;

import static org.junit.jupiter.api.Assertions.*;

import gnu.trove.list.TIntList;
import gnu.trove.list.array.TIntArrayList;

import java.util.List;

import org.junit.jupiter.api.Test;

class AMultIntIntCollectionHashMapTest {

	@Test
	void arrayAndLinkedListMaps() {
		for (final AMultIntIntCollectionHashMap<TIntList> m : List.of(new IntIntArrayListMultiMap(-7),
				new IntIntLinkedListMultiMap(-7, 4))) {
			m.putValue(1, 10);
			m.putValues(1, TIntArrayList.wrap(new int[] { 20, 30 }));
			m.putValue(2, 5);
			assertArrayEquals(new int[] { 10, 20, 30 }, m.get(1).toArray());
			// The lists handed out use the no-entry value given to the constructor.
			assertEquals(-7, m.get(1).getNoEntryValue());
			assertTrue(m.removeValue(1, 20));
			assertFalse(m.removeValue(1, 99));
			assertFalse(m.removeValue(3, 1));
			assertFalse(m.removeValues(1, TIntArrayList.wrap(new int[] { 99 })));
			assertTrue(m.removeValues(1, TIntArrayList.wrap(new int[] { 10, 30 })));
			// Removing 10 and 30 empties key 1, so the key itself is dropped.
			assertFalse(m.containsKey(1));
			assertTrue(m.removeValue(2, 5));
			assertTrue(m.isEmpty());
		}
	}
}
