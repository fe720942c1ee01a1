package com.selsaren.monitoring.statistic;

import java.time.Instant;
import java.util.Collection;

/**
 * Fluent Builder interface to build {@link IMonitoringStatistic}.
 *
 * @param <C> Type of the children of the statistic to build
 * @param <A> Type of the attributes of the statistic to build
 * @param <B> Type of fluent builder (Type of builder implementation)
 */
public interface IMonitoringStatisticBuilder<C extends IMonitoringStatistic, A extends IStatisticAttribute, B> {


	/**
	 * Name of the date attribute
	 */
	String ATTR_NAME_DATE = "date";

	/**
	 * @return the built and configured {@link IMonitoringStatistic}
	 */
	IMonitoringStatistic build();

	/**
	 * Adds a child to the current builder.
	 *
	 * @param child the child to append
	 * @return the current builder
	 */
	B withChild(final C child);

	/**
	 * Adds a collection of children to the current builder.
	 *
	 * @param children the children to append
	 * @return the current builder
	 */
	B withChildren(@SuppressWarnings("unchecked")
	final C... children);

	/**
	 * Adds a collection of children to the current builder.
	 *
	 * @param children the children to append
	 * @return the current builder
	 */
	B withChildren(final Collection<? extends C> children);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param value the value of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, int value);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param value the value of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, long value);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param value the value of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, double value);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param value the value of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, float value);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param value the value of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, boolean value);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param value the value of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, String value);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param values the values of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, int... values);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param values the values of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, long... values);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param values the values of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, boolean... values);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param values the values of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, double... values);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param values the values of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, float... values);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param values the values of the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, String... values);

	/**
	 * Adds an attribute to the current builder.
	 *
	 * @param name the name of the attribute to add
	 * @param attribute the attribute to add
	 * @return the current builder
	 */
	B withAttribute(final String name, A attribute);

	/**
	 * Stamps the statistic with the current time under the "date" attribute, stored as a long
	 * count of whole seconds since the epoch rather than milliseconds, so readers must call asLong
	 * on it and not treat it as an Instant. Calling this twice replaces or adds according to how
	 * the implementing builder handles a repeated name.
	 */
	default B withCurrentDate() {
		// Sub-second precision is dropped here; two statistics built within the same second carry
		// the same date value.
		return withAttribute(ATTR_NAME_DATE, Instant.now().getEpochSecond());
	}

}
