package com.selsaren.monitoring.statistic;

import java.util.Collection;
import java.util.Map;

/**
 * Interface defining a tree data structure containing memory statistics.
 * Each statistic defines a memory record, along with its precise parent relationship and
 * a collection of attributes.
 */
public interface IMonitoringStatistic {

	/**
	 * Return the list of all the children of the current statistic object.
	 *
	 * @return all the children of the current statistic object
	 */
	Collection<? extends IMonitoringStatistic> getChildren();

	/**
	 * Set the input monitoring statistic as the parent of the current statistic object.
	 *
	 * @param parent Parent statistic to set
	 */
	void setParent(IMonitoringStatistic parent);

	/**
	 * Returns the parent statistic currently set.
	 *
	 * @return The parent statistic
	 */
	IMonitoringStatistic getParent();

	/**
	 * @return The map of all the attributes and their values
	 */
	Map<String, ? extends IStatisticAttribute> getAttributes();

	/**
	 * Return the attribute identified by the given name.
	 *
	 * @param name name of the demanded attribute
	 * @return the attribute identified by the given name
	 */
	default IStatisticAttribute getAttribute(final String name) {
		// Returns null when no attribute has this name, so callers such as the chunk id getters
		// must check before reading a value.
		return getAttributes().get(name);
	}

}
