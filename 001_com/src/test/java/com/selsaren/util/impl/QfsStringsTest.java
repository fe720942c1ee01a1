/*
 * Pins the behaviour of the QfsStrings helpers: joining with a per-value check, splitting and
 * joining with escape characters, case-insensitive Levenshtein distance and nearest-match search,
 * placeholder formatting, regex extraction, random strings and blank checks.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class QfsStringsTest {

	@Test
	void joinAndSplit() {
		// The function only builds the error message; it is applied when a value contains the
		// separator, as "x,y" shows.
		assertEquals("a,b", QfsStrings.join(v -> "bad " + v, ",", "a", "b"));
		assertEquals("bad x,y",
				assertThrows(IllegalArgumentException.class, () -> QfsStrings.join(v -> "bad " + v, ",", "x,y")).getMessage());
		final StringBuilder sb = new StringBuilder();
		QfsStrings.join(List.of("a", "b", "c"), "-", sb);
		assertEquals("a-b-c", sb.toString());
		// The escaped comma stays in the first part with its escape kept, and trailing empty parts
		// are dropped.
		assertArrayEquals(new String[] { "a\\,b", "c" }, QfsStrings.split("a\\,b,c,,", ",", '\\'));
	}

	@Test
	void escapeRoundTrip() {
		final String joined = QfsStrings.joinAndEscape(',', '\\', "a,b", "", "c\\d");
		assertEquals("a\\,,b,,c\\d", joined);
		// splitAndUnescape restores all three values, the empty one included.
		assertArrayEquals(new String[] { "a,b", "", "c\\d" }, QfsStrings.splitAndUnescape(joined, ',', '\\'));
		// The separator and the escape character must differ.
		assertThrows(IllegalArgumentException.class, () -> QfsStrings.joinAndEscape(',', ',', "a"));
		// The string overload escapes every occurrence, the trailing one included.
		assertEquals("a\\$b\\$", QfsStrings.escape("a$b$", "$", "\\"));
		assertEquals("1|.2", QfsStrings.escape("1.2", '.', '|'));
		assertEquals("a,b.c", QfsStrings.unescape("a\\,b.c", ',', '\\'));
	}

	@Test
	void distances() {
		// kitten to SITTING is three edits only if case is ignored.
		assertEquals(3, QfsStrings.distanceLevenshtein("kitten", "SITTING"));
		assertEquals(4, QfsStrings.distanceLevenshtein("", "abcd"));
		// With 2, three strings come back: the exact match first, then both strings at distance 1,
		// which are sorted since their order is not pinned.
		final List<String> closest = QfsStrings.identifyClosestStrings("cat", List.of("dog", "cart", "cat", "cut"), 2);
		assertEquals("cat", closest.get(0));
		assertEquals(List.of("cart", "cut"), closest.subList(1, 3).stream().sorted().toList());
		// A candidate listed twice comes back once.
		assertEquals(List.of("cat"), QfsStrings.identifyClosestStrings("cat", List.of("cat", "dog", "cat"), 1));
	}

	@Test
	void formatPatternRandomAndChecks() {
		// Known placeholders are replaced and %n becomes the line separator; a $ in a value is
		// copied literally, and an unknown placeholder is left as written.
		assertEquals("1-$2" + System.lineSeparator() + "%{c}",
				QfsStrings.format("%{a}-%{b}%n%{c}", Map.of("a", "1", "b", "$2")));
		// Returns the pattern's first group, or null when the pattern does not match.
		assertEquals("conf/x", QfsStrings.getSubstringFromPattern("jar:f.jar!/conf/x", "!\\/(.*)"));
		assertNull(QfsStrings.getSubstringFromPattern("abc", "x(.)"));
		// Forty characters from digits and lower-case letters; two calls differing shows the
		// output is not fixed.
		final String r = QfsStrings.generateRandomString(40);
		assertTrue(r.matches("[0-9a-z]{40}"), r);
		assertNotEquals(r, QfsStrings.generateRandomString(40));
		assertThrows(IllegalArgumentException.class, () -> QfsStrings.requireNotBlank(" ", "v"));
		// requireNotBlank lets null through and rejects only blank text, while
		// requireNonNullNorBlank rejects both.
		assertNull(QfsStrings.requireNotBlank(null, "v"));
		assertEquals("x", QfsStrings.requireNonNullNorBlank("x", "v"));
		assertThrows(NullPointerException.class, () -> QfsStrings.requireNonNullNorBlank(null, "v"));
		assertThrows(IllegalArgumentException.class, () -> QfsStrings.requireNonNullNorBlank("", "v"));
	}
}
