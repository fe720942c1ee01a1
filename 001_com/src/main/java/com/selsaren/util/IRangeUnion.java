package com.selsaren.util;

import java.util.Collection;
import java.util.NavigableSet;
import java.util.Objects;

/**
 * A union of disjoint closed ranges of longs. Merging a range joins it with every stored range it
 * overlaps or touches (ends one apart), so the union always holds the fewest ranges covering the
 * merged values.
 *
 */
public interface IRangeUnion {

	/**
	 * Merges a range into this union.
	 *
	 * @param input the range to add
	 * @return the stored range that now covers the input
	 */
	Range merge(final Range input);

	/**
	 * @param other another union (null counts as empty)
	 * @return true when each range of the other union lies within one range of this union
	 */
	boolean contains(final IRangeUnion other);

	/**
	 * @param element a value
	 * @return true when a range of this union holds the value
	 */
	boolean contains(final long element);

	/**
	 * @return the ranges of this union, ordered by their start
	 */
	NavigableSet<Range> getRanges();

	/**
	 * @param newRanges another union
	 * @return the ranges of the other union that this union does not hold as they are
	 */
	Collection<Range> computeUpdate(final IRangeUnion newRanges);

	/**
	 * Removes a stored range.
	 *
	 * @param range a range of this union
	 * @throws IllegalArgumentException when the range is not stored
	 */
	void remove(final IRangeUnion.Range range);

	/**
	 * Removes all the ranges.
	 */
	void clear();

	/**
	 * @return true when the union holds no range
	 */
	boolean isEmpty();

	/**
	 * A closed range of longs, from {@link #from} to {@link #to} (both included). Two ranges are equal
	 * when both ends are.
	 */
	class Range {

		/** The start of the range. */
		public final long from;
		/** The end of the range. */
		public final long to;

		/**
		 * Constructor
		 *
		 * @param from the start
		 * @param to   the end
		 */
		public Range(final long from, final long to) {
			// No check that from <= to: reverse() builds ranges with the ends swapped, so either
			// order can exist.
			this.from = from;
			this.to = to;
		}

		/**
		 * @return the range with its ends swapped
		 */
		public Range reverse() {
			return new Range(to, from);
		}

		/**
		 * @param delta the value to add to both ends
		 * @return the range moved by delta
		 */
		public Range translate(final long delta) {
			// Long addition wraps: a delta taking an end past Long.MAX_VALUE gives a negative end.
			// Example: [2, 5] moved by 3 is [5, 8].
			return new Range(from + delta, to + delta);
		}

		/**
		 * @param other another range
		 * @return true when this range lies within the other
		 */
		public boolean isIncludedIn(final Range other) {
			// Both ends are inclusive: [2, 5] lies in [2, 9] and in [1, 5], not in [0, 4].
			return other.from <= from && to <= other.to;
		}

		@Override
		public int hashCode() {
			// Built from the same two ends as equals, so equal ranges hash alike.
			return Objects.hash(from, to);
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			// getClass rather than instanceof: an instance of a subclass never equals a plain
			// Range.
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			final Range other = (Range) obj;
			return from == other.from && to == other.to;
		}

		@Override
		public String toString() {
			return "[" + from + ", " + to + "]";
		}

	}

}
