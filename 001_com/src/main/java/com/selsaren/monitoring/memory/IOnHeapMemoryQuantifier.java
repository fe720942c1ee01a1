package com.selsaren.monitoring.memory;

import com.syvirel.fwk.types.IPluginValue;

/**
 * Interface define to compute memory footprint of java objects
 */
public interface IOnHeapMemoryQuantifier<E> extends IPluginValue {

	/**
	 * @param object
	 * 		the object which memory footprint will be computed
	 * @return the memory footprint of the object
	 */
	public long computeStatistics(final E object);

}
