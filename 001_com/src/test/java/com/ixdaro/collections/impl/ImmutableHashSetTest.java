/*
 * Tests ImmutableHashSet: it copies its source, and equality and hash code ignore order and
 * duplicates. add, addAll, map, flatMap and filter return new sets and leave the original alone.
 * The tests also cover conversion to a map, a list and an array, and check that every view handed
 * out refuses changes.
 */
package com.ixdaro.collections.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaro.collections.ImmutableList;
import com.ixdaro.collections.ImmutableMap;
import com.ixdaro.collections.ImmutableSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ImmutableHashSetTest {

	@Test
	void buildAndTransform() {
		final Set<String> source = new HashSet<>(Set.of("a", "bb"));
		final ImmutableSet<String> s = ImmutableHashSet.of(source);
		// Adding to the source after of(...) leaves s unchanged, so of copies the given set
		// instead of wrapping it.
		source.add("ccc");
		// Duplicates passed to of collapse: of("a", "bb", "a") equals the two-element s.
		assertEquals(ImmutableHashSet.of("a", "bb", "a"), s);
		assertEquals(s.hashCode(), ImmutableHashSet.of("bb", "a").hashCode());
		assertEquals(ImmutableHashSet.of("a", "bb", "c"), s.add("c"));
		// s still has two elements after the add above, so add returned a new set.
		assertEquals(2, s.size());
		assertEquals(Set.of("a", "bb", "c", "d", "e"), s.add("c", "d", "e").toSet());
		assertEquals(Set.of("a", "bb", "x"), s.addAll(List.of("x", "a")).toSet());
		// Results of map land in a set: lengths 1 and 2 give {1, 2}. flatMap on the first letters
		// of "a" and "bb" gives {"a", "b"}.
		assertEquals(ImmutableHashSet.of(1, 2), s.map(String::length));
		assertEquals(ImmutableHashSet.of("a", "b"), s.flatMap(e -> List.of(e.substring(0, 1))));
		assertEquals(ImmutableHashSet.of("bb"), s.filter(e -> e.length() > 1));
		// toMap keeps the elements as keys and maps each to the function's result, so "bb" maps to
		// 2.
		final ImmutableMap<String, Integer> m = s.toMap(String::length);
		assertEquals(2, m.size());
		assertEquals(2, m.get("bb"));
		final ImmutableList<String> l = s.toList();
		// The order of toList is not fixed, so the check rebuilds a set from both entries instead
		// of comparing positions.
		assertEquals(s, ImmutableHashSet.of(l.get(0), l.get(1)));
		assertTrue(s.contains("a"));
		assertFalse(s.contains("c"));
		assertEquals(2, s.toArray(new String[0]).length);
		assertTrue(ImmutableHashSet.empty().isEmpty());
		assertEquals(ImmutableHashSet.empty(), ImmutableHashSet.of());
	}

	@Test
	void readOnlyViews() {
		final ImmutableSet<String> s = ImmutableHashSet.of("a");
		final Iterator<String> it = s.iterator();
		assertEquals("a", it.next());
		assertThrows(UnsupportedOperationException.class, it::remove);
		assertThrows(UnsupportedOperationException.class, () -> s.toSet().add("b"));
		assertThrows(UnsupportedOperationException.class, () -> s.toCollection().clear());
		// An anonymous subclass holding the same element is not equal, so equality needs the same
		// class as well as the same contents.
		assertNotEquals(ImmutableHashSet.of("a"), new ImmutableHashSet<>(Set.of("a")) {});
	}
}
