package com.selsaren.monitoring.memory;

import com.selsaren.monitoring.statistic.memory.IMemoryStatistic;

/**
 * Interface to implement to make an object customize its memory footprint statistics
 *
 */
public interface IMemoryMonitored {

	/**
	 * Returns memory statistics for this object, including memory consumption and metadata.
	 * The root statistic should represent this object memory statistic.
	 * Children statistics represent the memory consumption of this object's attributes.
	 *
	 * @return memory statistic for this object
	 */
	IMemoryStatistic getMemoryStatistic();

}
