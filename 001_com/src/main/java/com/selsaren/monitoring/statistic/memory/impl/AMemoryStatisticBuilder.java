/*
 * Gathers a name, shallow off-heap and on-heap sizes, attributes and children, then build() copies
 * them onto a fresh statistic made by the subclass's createStatistic(). withCreatorClasses must be
 * called before build(), which throws without it and uses that attribute's text as the name when
 * none was set; each child gets the new statistic as its parent.
 */
package com.selsaren.monitoring.statistic.memory.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.selsaren.monitoring.statistic.IStatisticAttribute;
import com.selsaren.monitoring.statistic.impl.GenericMonitoringStatisticBuilder;
import com.selsaren.monitoring.statistic.memory.IMemoryStatistic;
import com.selsaren.monitoring.statistic.memory.IMemoryStatisticBuilder;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Abstract class for {@link IMemoryStatisticBuilder}.
 */
public abstract class AMemoryStatisticBuilder extends GenericMonitoringStatisticBuilder<IMemoryStatistic, IStatisticAttribute, IMemoryStatisticBuilder> implements IMemoryStatisticBuilder {

	/**
	 * Name of the statistic to build.
	 */
	protected String name;

	/**
	 * The off-heap data size.
	 */
	protected long offHeap = 0;

	/**
	 * The on-heap data size.
	 */
	protected long onHeap = 0;

	protected AMemoryStatisticBuilder() {}

	@Override
	public IMemoryStatistic build() {
		// Looks up the key written by withCreatorClasses, so the two strings must stay the same.
		final IStatisticAttribute parentClass = attributes.get("creatorClass");
		if (parentClass == null) {
			throw new IxdaRoRuntimeException("It is mandatory to add a parent class to statistic with name '" + name + "'");
		}
		if (name == null) {
			name = parentClass.asText();
		}
		final IMemoryStatistic statistic = createStatistic();
		statistic.setShallowOffHeap(offHeap);
		statistic.setShallowOnHeap(onHeap);
		statistic.setName(name);
		statistic.setAttributes(attributes);
		if (children != null && !children.isEmpty()) {
			statistic.setChildren(children);
			// Links each child back, so calling getParent() on it returns the built statistic.
			for (IMemoryStatistic child : children) {
				child.setParent(statistic);
			}
		}
		return statistic;
	}

	abstract protected IMemoryStatistic createStatistic();

	@Override
	public IMemoryStatisticBuilder withName(String name) {
		this.name = name;
		return this;
	}

	@Override
	public IMemoryStatisticBuilder withCreatorClasses(final Class<?>... parentClass) {
		// Joins the fully qualified names with commas, e.g. String.class and Long.class give
		// "java.lang.String,java.lang.Long".
		withAttribute("creatorClass",
				Arrays.stream(parentClass).map(Class::getName).collect(Collectors.joining(",")));
		return this;
	}

	@Override
	public IMemoryStatisticBuilder withMemoryFootPrint(long offHeap, long onHeap) {
		this.onHeap = onHeap;
		this.offHeap = offHeap;
		return this;
	}
}
