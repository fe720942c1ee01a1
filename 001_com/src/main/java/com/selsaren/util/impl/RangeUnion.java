/*
 * Keeps a union of long ranges and merges each added range with existing ranges it lies next to,
 * found through two tree sets that hold the ranges, one ordered by from and one by to. merge,
 * remove and clear change both sets; contains, computeUpdate, equality and getRanges read only the
 * from-ordered set. Most methods lock on the instance, but getRanges, isEmpty, toString, equals
 * and hashCode do not.
 */
package com.selsaren.util.impl;

import com.selsaren.util.IRangeUnion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeSet;

/**
 * A simple implementation of {@link IRangeUnion}. See the interface for more
 * details.
 *
 */
public class RangeUnion implements IRangeUnion {

	/**
	 * A TreeSet treats elements that compare equal as the same element, so with this comparator
	 * two ranges with the same from count as one entry.
	 */
	public static final Comparator<Range> leftComparator = Comparator.comparingLong(o -> o.from);
	protected final NavigableSet<Range> rangesByFrom = new TreeSet<>(leftComparator);
	/**
	 * Keyed on to only, so two ranges with the same to count as one entry in this set.
	 */
	protected final NavigableSet<Range> rangesByTo = new TreeSet<>(Comparator.comparingLong(o -> o.to));

	public RangeUnion() {
		super();
	}
	
	public RangeUnion(final long epoch1, final long epoch2) {
		this();
		merge(new Range(epoch1, epoch2));
	}
	
	public RangeUnion(final Range range) {
		this();
		merge(range);
	}

	@Override
	public synchronized Range merge(final Range input) {
		long mergeTo = input.to;
		long mergeFrom = input.from;

		// We do a first check to see if input is included in one of existing ranges
		final Range including = rangesByFrom.floor(input);
		// floor gives the range with the greatest from at or below input.from, so with {[1,10]}
		// merging [3,5] returns [1,10] and changes nothing.
		if (including != null && including.to >= input.to) {
			return including;
		}

		boolean canMergeNext = false;
		boolean canMergePrevious = false;

		Range next;
		Range previous;

		final Range reverseInput = input.reverse();

		// Compute next merge by obtaining the greatest lower bound (floor)
		next = this.rangesByFrom.floor(reverseInput.translate(+1));
		if (next != null && next.to >= input.to + 1) {
			canMergeNext = true;
		}

		// Compute previous merge by retrieving the reverse lower bound.
		previous = this.rangesByTo.ceiling(reverseInput.translate(-1));
		if (previous != null && previous.from <= input.from - 1) {
			canMergePrevious = true;
		}

		if (canMergeNext) {
			mergeTo = Math.max(next.to, input.to);

			rangesByFrom.remove(next);
			rangesByTo.remove(next);
		}

		if (canMergePrevious) {
			mergeFrom = Math.min(previous.from, input.from);

			rangesByFrom.remove(previous);
			rangesByTo.remove(previous);
		}

		final Range merge = new Range(mergeFrom, mergeTo);
		// TreeSet.add keeps an existing equal element, so any range sharing merge's from (or its
		// to in the other set) is removed first to let the new bounds be stored.
		rangesByFrom.remove(merge);
		rangesByTo.remove(merge);

		this.rangesByFrom.add(merge);
		this.rangesByTo.add(merge);

		// Now we remove all epoch that are included in this range to free the memory.
		removeIncluded(merge);

		return merge;
	}

	/**
	 * The first loop drops from the from-ordered set each following range that lies inside r, and
	 * the second drops from the to-ordered set each preceding range that lies inside r; each loop
	 * stops at the first range not included.
	 */
	protected void removeIncluded(final Range r) {
		Range h;
		Range l;
		while (true) {
			h = rangesByFrom.higher(r);
			if (h != null && h.isIncludedIn(r)) {
				rangesByFrom.remove(h);
			} else {
				break;
			}
		}
		while (true) {
			l = rangesByTo.lower(r);
			if (l != null && l.isIncludedIn(r)) {
				rangesByTo.remove(l);
			} else {
				break;
			}
		}
	}

	@Override
	public synchronized boolean contains(final IRangeUnion other) {
		if (other == null) {
			return true;
		}
		Range a;
		for (final Range r : other.getRanges()) {
			a = rangesByFrom.floor(r);
			// A range of other is covered only if the range here starting at or before it reaches
			// its end: [2,4] against {[1,3]} fails because 3 < 4.
			if ((a == null) || a.to < r.to) {
				return false;
			}
		}
		return true;
	}

	@Override
	public synchronized boolean contains(final long element) {
		final Range r = new Range(element, element);
		// With {[5,9]}, element 7 finds floor [5,9] and 9 >= 7 gives true; element 4 has no floor
		// and gives false.
		final Range floor = rangesByFrom.floor(r);
		return (floor != null && floor.to >= element);
	}

	@Override
	public NavigableSet<Range> getRanges() {
		// The internal from-ordered set itself is returned, not a copy.
		return this.rangesByFrom;
	}

	@Override
	public synchronized Collection<Range> computeUpdate(final IRangeUnion newRanges) {
		final List<Range> updatedRanges = new ArrayList<>();
		Range r;
		for (final Range range : newRanges.getRanges()) {
			r = rangesByFrom.ceiling(range);
			// A new range is reported unless the range here with the smallest from at or above its
			// from equals it.
			if (!range.equals(r)) {
				updatedRanges.add(range);
			}
		}
		return updatedRanges;
	}

	@Override
	public synchronized void remove(final IRangeUnion.Range range) {
		boolean done = true;
		// &= does not short-circuit, so both removals always run; the call fails if either set
		// held no range matching by its comparator.
		done &= rangesByFrom.remove(range);
		done &= rangesByTo.remove(range);
		if (!done) {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public synchronized void clear() {
		this.rangesByFrom.clear();
		this.rangesByTo.clear();
	}

	@Override
	public boolean isEmpty() {
		return rangesByFrom.isEmpty();
	}

	@Override
	public String toString() {
		return rangesByFrom.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((rangesByFrom == null) ? 0 : rangesByFrom.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final RangeUnion other = (RangeUnion) obj;
		// Both sets iterate in from order, so unions are equal only when their ranges match
		// pairwise and the two have the same count.
		final Iterator<Range> thisIt = this.rangesByFrom.iterator();
		final Iterator<Range> otherIt = other.rangesByFrom.iterator();
		while (thisIt.hasNext()) {
			if (!otherIt.hasNext()) {
				return false;
			}
			if (!thisIt.next().equals((otherIt.next()))) {
				return false;
			}
		}
		if (otherIt.hasNext()) {
			return false;
		}
		return true;
	}
}
