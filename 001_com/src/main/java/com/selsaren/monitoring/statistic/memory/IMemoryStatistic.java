package com.selsaren.monitoring.statistic.memory;

import com.selsaren.monitoring.statistic.IMonitoringStatistic;
import com.selsaren.monitoring.statistic.IStatisticAttribute;
import com.selsaren.monitoring.statistic.memory.visitor.IMemoryStatisticVisitor;

import java.util.Collection;
import java.util.Map;

/**
 * A {@link IMonitoringStatistic} recording the memory footprint of an object: its own (shallow)
 * on-heap and off-heap sizes, and the sizes retained with its children.
 */
public interface IMemoryStatistic extends IMonitoringStatistic {

	/**
	 * Narrowed from the inherited return type, so code walking up a memory tree can read the names
	 * and sizes of ancestors without a cast. The inherited setParent still takes any
	 * IMonitoringStatistic, so a memory statistic's parent must itself be an IMemoryStatistic for
	 * this getter to return it. Retained sizes cover descendants, so the sizes of ancestors
	 * include this statistic's.
	 */
	@Override
	IMemoryStatistic getParent();

	/**
	 * @return the name of the statistic
	 */
	String getName();

	/**
	 * @param name the name of the statistic
	 * @return this statistic
	 */
	IMemoryStatistic setName(final String name);

	/**
	 * @return the off-heap size of this object alone, in bytes
	 */
	long getShallowOffHeap();

	/**
	 * @param shallowOffHeap the off-heap size of this object alone, in bytes
	 * @return this statistic
	 */
	IMemoryStatistic setShallowOffHeap(final long shallowOffHeap);

	/**
	 * @return the on-heap size of this object alone, in bytes
	 */
	long getShallowOnHeap();

	/**
	 * @param shallowOnHeap the on-heap size of this object alone, in bytes
	 * @return this statistic
	 */
	IMemoryStatistic setShallowOnHeap(final long shallowOnHeap);

	/**
	 * @return the off-heap size of this object and of all its descendants, in bytes
	 */
	long getRetainedOffHeap();

	/**
	 * @return the on-heap size of this object and of all its descendants, in bytes
	 */
	long getRetainedOnHeap();

	/**
	 * @param name the name of the child
	 * @return the direct child with this name, {@code null} if there is none
	 */
	IMemoryStatistic getChildByName(final String name);

	/**
	 * Adds children to this statistic.
	 *
	 * @param children the children to add
	 * @return this statistic
	 */
	IMemoryStatistic append(final IMemoryStatistic... children);

	/**
	 * Adds children to this statistic.
	 *
	 * @param children the children to add
	 * @return this statistic
	 */
	IMemoryStatistic append(final Collection<? extends IMemoryStatistic> children);

	/**
	 * Accepts a visitor, calling its overload for the class of this statistic.
	 *
	 * @param visitor the visitor
	 * @param <R> the type of the result of the visit
	 * @return the result of the visit
	 */
	<R> R accept(final IMemoryStatisticVisitor<R> visitor);

	/**
	 * @param attributes the attributes of this statistic, by name
	 */
	void setAttributes(final Map<String, IStatisticAttribute> attributes);

	/**
	 * @param children the children of this statistic
	 */
	void setChildren(final Collection<IMemoryStatistic> children);

}
