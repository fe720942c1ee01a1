/*
 * Checks RangeUnion, a set of inclusive int ranges kept as the fewest disjoint pieces: merge joins
 * overlapping or adjacent ranges and returns the piece now holding the new one, contains tests
 * points and whole unions, computeUpdate reports what another union adds, and remove takes out a
 * stored piece. The last test holds a merge midway, through a removeIncluded override, while
 * contains runs on another thread.
 */
package com.selsaren.util.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.selsaren.util.IRangeUnion.Range;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class RangeUnionTest {

	private static List<Range> ranges(final RangeUnion u) {
		return List.copyOf(u.getRanges());
	}

	@Test
	void mergeKeepsFewestRanges() {
		final RangeUnion u = new RangeUnion(10, 20);
		// A range inside a stored one changes nothing and returns the enclosing range.
		assertEquals(new Range(10, 20), u.merge(new Range(12, 15)));
		u.merge(new Range(30, 40));
		// 21 is adjacent to 20, so 21..22 extends 10..20 although they do not overlap.
		u.merge(new Range(21, 22));
		u.merge(new Range(5, 11));
		assertEquals(List.of(new Range(5, 22), new Range(30, 40)), ranges(u));
		u.merge(new Range(50, 60));
		// 25..49 swallows 30..40 and, as 49 and 50 are adjacent, joins 50..60.
		assertEquals(new Range(25, 60), u.merge(new Range(25, 49)));
		assertEquals(List.of(new Range(5, 22), new Range(25, 60)), ranges(u));
		assertEquals(new Range(0, 100), u.merge(new Range(0, 100)));
		assertEquals(List.of(new Range(0, 100)), ranges(u));
		assertEquals(new RangeUnion(0, 100), u);
	}

	@Test
	void containsComputeUpdateRemove() {
		final RangeUnion u = new RangeUnion(1, 5);
		u.merge(new Range(8, 9));
		assertTrue(u.contains(5));
		assertFalse(u.contains(6));
		assertTrue(u.contains(new RangeUnion(2, 4)));
		assertFalse(u.contains(new RangeUnion(4, 8)));
		// A null union counts as contained.
		assertTrue(u.contains(null));
		final RangeUnion other = new RangeUnion(new Range(1, 5));
		other.merge(new Range(7, 9));
		other.merge(new Range(20, 20));
		// Each piece of other not wholly inside this union comes back whole: 7..9, though only 7
		// is new, and 20..20.
		assertEquals(List.of(new Range(7, 9), new Range(20, 20)), List.copyOf(u.computeUpdate(other)));
		u.remove(new Range(1, 5));
		assertEquals(List.of(new Range(8, 9)), ranges(u));
		assertFalse(u.contains(3));
		// Removing a range that is no longer stored is an argument error.
		assertThrows(IllegalArgumentException.class, () -> u.remove(new Range(1, 5)));
		assertNotEquals(other, u);
		u.clear();
		assertTrue(u.isEmpty());
		assertFalse(u.contains(8));
	}

	@Test
	void containsWaitsForAConcurrentMerge() throws Exception {
		final CountDownLatch merging = new CountDownLatch(1);
		final CountDownLatch checked = new CountDownLatch(1);
		final RangeUnion u = new RangeUnion(0, 3) {
			@Override
			protected void removeIncluded(final Range r) {
				// Only the call for the merged 0..10 range pauses, so the main thread can query
				// the union mid-merge.
				if (r.to == 10) {
					// The merged range is stored; the ranges it includes are not removed yet.
					merging.countDown();
					try {
						// The wait is bounded, so the merge carries on even if the check below
						// blocks until it ends.
						checked.await(500, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
				super.removeIncluded(r);
			}
		};
		u.merge(new Range(5, 8));
		final CompletableFuture<Range> merge = CompletableFuture.supplyAsync(() -> u.merge(new Range(0, 10)));
		assertTrue(merging.await(5, TimeUnit.SECONDS));
		// 9 lies only in the range being merged, so contains must report it, whether read from the
		// stored 0..10 or after waiting for the merge to finish.
		assertTrue(u.contains(9));
		checked.countDown();
		assertEquals(new Range(0, 10), merge.get(5, TimeUnit.SECONDS));
	}
}
