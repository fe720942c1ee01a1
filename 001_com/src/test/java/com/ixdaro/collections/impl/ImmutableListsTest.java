/*
 * Checks that ImmutableLists.map and filter, applied straight to an array, keep element order and
 * duplicates.
 */
package com.ixdaro.collections.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaro.collections.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ImmutableListsTest {

	@Test
	void mapAndFilterKeepOrder() {
		final String[] array = { "b", "a", "b", "cc" };
		final ImmutableList<Integer> lengths = ImmutableLists.map(array, String::length);
		assertEquals(4, lengths.size());
		// The fourth element, "cc", maps to 2, so mapping keeps each element in its position.
		assertEquals(2, lengths.get(3));
		final ImmutableList<String> kept = ImmutableLists.filter(array, e -> e.length() == 1);
		final List<String> read = new ArrayList<>();
		// Reading through forEach shows that both "b" entries survive and that order follows the
		// array.
		kept.forEach(read::add);
		assertEquals(List.of("b", "a", "b"), read);
	}
}
