package com.selsaren.monitoring.statistic.memory.impl;

import com.ixdaro.tech.monitoring.internal.AttributeTypes;
import com.selsaren.monitoring.statistic.IStatisticAttribute;
import com.selsaren.monitoring.statistic.impl.MonitoringStatistic;
import com.selsaren.monitoring.statistic.memory.IMemoryStatistic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Root abstract class implementing interface {@link IMemoryStatistic}
 * providing even capability to be visited by a {@link IMemoryStatisticVisitor}
 *
 */
public abstract class AMemoryStatistic
		extends MonitoringStatistic<IMemoryStatistic, IStatisticAttribute>
		implements IMemoryStatistic {

	/** The name */
	protected String name;

	/**
	 *  The off-heap data size.
	 */
	protected long shallowOffHeap;

	/**
	 *  The on-heap data size.
	 */
	protected long shallowOnHeap;

	@Override
	public IMemoryStatistic getParent() {
		return (IMemoryStatistic)super.getParent();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public AMemoryStatistic setName(final String name) {
		this.name = name;
		return this;
	}

	@Override
	public long getShallowOffHeap() {
		return shallowOffHeap;
	}

	@Override
	public IMemoryStatistic setShallowOffHeap(long shallowOffHeap) {
		this.shallowOffHeap = shallowOffHeap;
		return this;
	}

	@Override
	public long getShallowOnHeap() {
		return shallowOnHeap;
	}

	@Override
	public IMemoryStatistic setShallowOnHeap(long shallowOnHeap) {
		this.shallowOnHeap = shallowOnHeap;
		return this;
	}

	@Override
	public long getRetainedOffHeap() {
		// Retained size is this node's shallow size plus the retained size of every child, so the
		// sum recurses through the whole subtree; a child that appears twice in the tree is
		// counted twice.
		return getShallowOffHeap() + sum(getChildren(), true);
	}

	@Override
	public long getRetainedOnHeap() {
		return getShallowOnHeap() + sum(getChildren(), false);
	}

	/**
	 * Looks up a direct child only, not grandchildren, and returns the first match when several
	 * children share a name.
	 */
	@Override
	public IMemoryStatistic getChildByName(final String name) {
		Objects.requireNonNull(name, "No name provided");
		// A null children collection means no children, so no lookup is attempted.
		if (children == null) {
			return null;
		}
		for (IMemoryStatistic child : getChildren()) {
			if (name.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	@Override
    public IMemoryStatistic append(final IMemoryStatistic... children) {
		if (children != null) {
			// An empty children collection is replaced by a fresh ArrayList before adding, so
			// appending never writes into a shared or unmodifiable empty collection.
			if (this.children.isEmpty()) {
				this.children = new ArrayList<>();
			}
			Collections.addAll(this.children, children);
		}
		return this;
	}

	@Override
    public IMemoryStatistic append(final Collection<? extends IMemoryStatistic> children) {
		// A null or empty argument leaves the children untouched; otherwise the first non-empty
		// append copies the argument into a new list instead of keeping a reference to it.
		if (children != null && !children.isEmpty()) {
			if (this.children.isEmpty()) {
				this.children = new ArrayList<>(children);
			} else {
				this.children.addAll(children);
			}
		}
		return this;
	}

	/**
	 * @return String based representation of current records
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName());
		sb.append(" [name=");
		sb.append(this.name);
		sb.append(", children count=");
		sb.append(this.children == null ? 0 : this.children.size());
		sb.append(", attributes=");
		sb.append('{');
		Iterator<Map.Entry<String, IStatisticAttribute>> i = attributes.entrySet().iterator();
		while (i.hasNext()) {
			final Map.Entry<String, IStatisticAttribute> e = i.next();
			sb.append(e.getKey()).append('=').append(e.getValue().asText());
			if (i.hasNext()) {
				sb.append(',');
			}
		}
		sb.append('}');
		sb.append(']');
		return sb.toString();
	}

	/**
	 * Computes the on-heap memory consumed by an array
	 *
	 * @param klass  the item type of the array
	 * @param length the length of the array
	 * @return the on-heap memory of the array
	 */
	public static long arrayHeapFootPrint(final Class<?> klass, final int length) {
		long ret = 0;
		if (klass == char.class) {
			ret = 2;
		} else if (klass == int.class) {
			ret = 4;
		} else if (klass == long.class) {
			ret = 8;
		} else if (klass == float.class) {
			ret = 4;
		} else if (klass == boolean.class) {
			ret = 1;
		} else if (klass == double.class) {
			ret = 8;
		} else if (klass == short.class) {
			ret = 2;
		} else if (klass == byte.class) {
			ret = 1;
		} else if (!klass.isPrimitive()) {
			ret = 8;
		}

		// The memory footprint is the array overhead (24 bytes)
		// plus the number of items times the item size, aligned on a word boundary
		return 24 + alignMemory(ret * length);
	}

	/**
	 * Align the {@code bytesCount} on a multiple of 8;
	 * The immediate upper bound is returned.
	 *
	 * @param bytesCount an amount of bytes to align
	 * @return a multiple of 8, immediate upper bound to {@code bytesCount}
	 */
	protected static long alignMemory(final long bytesCount) {
		// Size is rounded up to the next multiple of 8
		return (bytesCount - (bytesCount & 7)) + (8 * Integer.signum((int) (bytesCount & 7)));
	}


	/**
	 * Computes the off-heap memory consumed by an array of the given attribute type
	 *
	 * @param type the attribute type of the array items
	 * @param length the length of the array
	 * @return the off heap memory for the type to calculate
	 */
	public static long arrayDirectFootPrint(final int type, final int length) {
		long directUsage = 0;
		if (type == AttributeTypes.TYPE_BOOLEAN) {
			directUsage = 1;
		} else if (type == AttributeTypes.TYPE_INT || type == AttributeTypes.TYPE_FLOAT) {
			directUsage = 4;
		} else if (type == AttributeTypes.TYPE_LONG || type == AttributeTypes.TYPE_DOUBLE) {
			directUsage = 8;
		}
		// Unlisted types, such as strings, give 0 whatever the length. Example: 10 longs give 80
		// bytes, with no header and no alignment added.
		return directUsage * length;
	}


	/**
	 * Sums the direct or indirect memory consumption of an element collection.
	 *
	 * @param elements
	 * 		element which memory consumption will be summed
	 * @param offHeap
	 * 		whether the off-heap or on-heap memory consumption should be summed
	 * @return the sum of the off-heap or on-heap memory consumption of the given elements
	 */
	public static long sum(Collection<? extends IMemoryStatistic> elements, boolean offHeap) {
		// Each element contributes its retained size, not its shallow size, which is what makes
		// the retained getters recursive.
		return elements.stream().mapToLong(offHeap ? IMemoryStatistic::getRetainedOffHeap : IMemoryStatistic::getRetainedOnHeap).sum();
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof AMemoryStatistic)) return false;
		final AMemoryStatistic other = (AMemoryStatistic) o;
		// canEqual lets a subclass that overrides it refuse equality with a plain
		// AMemoryStatistic, keeping equals symmetric.
		if (!other.canEqual(this)) return false;
		if (!super.equals(o)) return false;
		if (this.getShallowOffHeap() != other.getShallowOffHeap()) return false;
		if (this.getShallowOnHeap() != other.getShallowOnHeap()) return false;
		final Object thisName = this.getName();
		final Object otherName = other.getName();
		if (thisName == null ? otherName != null : !thisName.equals(otherName)) return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof AMemoryStatistic;
	}

	public int hashCode() {
		final int PRIME = 59;
		int result = super.hashCode();
		final long shallowOffHeap = this.getShallowOffHeap();
		result = result * PRIME + (int) (shallowOffHeap >>> 32 ^ shallowOffHeap);
		final long shallowOnHeap = this.getShallowOnHeap();
		result = result * PRIME + (int) (shallowOnHeap >>> 32 ^ shallowOnHeap);
		final Object name = this.getName();
		result = result * PRIME + (name == null ? 43 : name.hashCode());
		return result;
	}
}
