/*
 * Pins the output format of QfsToStringBuilder: the simple class name, then name=value pairs in
 * brackets with null values left out, collections cut after ten elements with a count of the rest,
 * an optional element formatter, and appendCount printing a size in parentheses, with null
 * counting as 0.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class QfsToStringBuilderTest {

	@Test
	void describe() {
		final List<Integer> twelve = IntStream.range(0, 12).boxed().toList();
		assertEquals("Object [a=1, l=[0, 1, 2, 3, 4, 5, 6, 7, 8, 9... (2 more)], e=[], m=[x], c=(0), d=(2)]",
				QfsToStringBuilder.describe(new Object())
						.append("a", 1)
						.append("n", (Object) null)
						.append("l", twelve)
						.append("e", List.of())
						.append("m", List.of(5), i -> "x")
						.appendCount("c", null)
						.appendCount("d", List.of(1, 2))
						.toString());
		assertEquals("String []", QfsToStringBuilder.describe("s").append("n", (Object) null).toString());
	}
}
