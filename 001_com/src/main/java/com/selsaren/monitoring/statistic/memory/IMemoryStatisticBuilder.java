package com.selsaren.monitoring.statistic.memory;

import com.selsaren.monitoring.statistic.IMonitoringStatisticBuilder;
import com.selsaren.monitoring.statistic.IStatisticAttribute;

/**
 * Fluent builder of {@link IMemoryStatistic}s.
 */
public interface IMemoryStatisticBuilder
		extends IMonitoringStatisticBuilder<IMemoryStatistic, IStatisticAttribute, IMemoryStatisticBuilder> {

	/**
	 * @return the built memory statistic
	 */
	@Override
	IMemoryStatistic build();

	/**
	 * Sets the name of the statistic to build.
	 *
	 * @param name the name of the statistic
	 * @return the current builder
	 */
	IMemoryStatisticBuilder withName(final String name);

	/**
	 * Sets the classes that created the measured object, stored as the {@code creatorClass} attribute.
	 *
	 * @param parentClass the creator classes
	 * @return the current builder
	 */
	IMemoryStatisticBuilder withCreatorClasses(final Class<?>... parentClass);

	/**
	 * Sets the shallow memory footprint of the statistic to build.
	 *
	 * @param offHeap the off-heap size in bytes
	 * @param onHeap the on-heap size in bytes
	 * @return the current builder
	 */
	IMemoryStatisticBuilder withMemoryFootPrint(final long offHeap, final long onHeap);

}
