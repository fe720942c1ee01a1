/*
 * Checks that FilteredList shows only the String elements of a mixed parent list and maps its
 * indexes onto the parent's, so writes land among the non-matching elements.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FilteredListTest {

	@Test
	void indexesMapToParent() {
		final List<Object> parent = new ArrayList<>(List.of(1, "a", 2, "b", 3));
		final FilteredList<String, Object> l = new FilteredList<>(String.class, parent);
		assertEquals(List.of("a", "b"), l);
		assertEquals("b", l.get(1));
		// View index 1 is "b" at parent index 3, so "c" goes in just before it.
		l.add(1, "c");
		assertEquals(List.of(1, "a", 2, "c", "b", 3), parent);
		assertEquals("a", l.set(0, "z"));
		assertEquals("c", l.remove(1));
		// Index 2 equals the view's size, so "e" is appended at the parent's end.
		l.add(2, "e");
		l.add("f");
		assertEquals(List.of(1, "z", 2, "b", 3, "e", "f"), parent);
		// contains and remove(Object) both report true for the Integer 2, which the view does not
		// show.
		assertTrue(l.contains(2) && l.remove((Object) 2));
		assertEquals(List.of("z", "b", "e", "f"), l.stream().toList());
		assertThrows(IndexOutOfBoundsException.class, () -> l.get(4));
		assertThrows(IndexOutOfBoundsException.class, () -> l.add(5, "x"));
		assertThrows(NullPointerException.class, () -> l.set(0, null));
	}
}
