package com.selsaren.monitoring.statistic;

/**
 * Attribute for a {@link IMonitoringStatistic}.
 * Define the name and type of metadata information such a date, type - or everything that is not memory consumption
 * on {@link IMonitoringStatistic}.
 */
public interface IStatisticAttribute {

	/**
	 * @return the attribute type
	 */
	int getType();

	/**
	 * @return {@code true} if this attribute is an array
	 */
	boolean isArray();

	/**
	 * Returns this int attribute value.
	 *
	 * @return int attribute value
	 * @throws UnsupportedOperationException if the attribute is not an int or is an array
	 */
	int asInt() throws UnsupportedOperationException;

	/**
	 * Returns this int array attribute values.
	 *
	 * @throws UnsupportedOperationException if the attribute is not an int array
	 * @return int array attribute values
	 */
	int[] asIntArray() throws UnsupportedOperationException;

	/**
	 * Returns this long attribute value.
	 *
	 * @return long attribute value
	 * @throws UnsupportedOperationException if the attribute is not a long or is an array
	 */
	long asLong() throws UnsupportedOperationException;

	/**
	 * Returns this long array attribute values.
	 *
	 * @return long array attribute values
	 * @throws UnsupportedOperationException if the attribute is not a long array
	 */
	long[] asLongArray() throws UnsupportedOperationException;

	/**
	 * Returns this boolean attribute value.
	 *
	 * @return boolean attribute value
	 * @throws UnsupportedOperationException if the attribute is not a boolean or is an array
	 */
	boolean asBoolean() throws UnsupportedOperationException;

	/**
	 * Returns this boolean array attribute values.
	 *
	 * @return boolean array attribute values
	 * @throws UnsupportedOperationException if the attribute is not a boolean array
	 */
	boolean[] asBooleanArray() throws UnsupportedOperationException;

	/**
	 * Returns this float attribute value.
	 *
	 * @return float attribute value
	 * @throws UnsupportedOperationException if the attribute is not a float or is an array
	 */
	float asFloat() throws UnsupportedOperationException;

	/**
	 * Returns this float array attribute values.
	 *
	 * @return float array attribute values
	 * @throws UnsupportedOperationException if the attribute is not a float array
	 */
	float[] asFloatArray() throws UnsupportedOperationException;

	/**
	 * Returns this double attribute value.
	 *
	 * @return double attribute value
	 * @throws UnsupportedOperationException if the attribute is not a double or is an array
	 */
	double asDouble() throws UnsupportedOperationException;

	/**
	 * Returns this double array attribute values.
	 *
	 * @return double array attribute values
	 * @throws UnsupportedOperationException if the attribute is not a double array
	 */
	double[] asDoubleArray() throws UnsupportedOperationException;

	/**
	 * Returns this string attribute values.
	 *
	 * @return string attribute values
	 * @throws UnsupportedOperationException if the attribute is not a string array
	 */
	String[] asStringArray() throws UnsupportedOperationException;

	/**
	 * Returns a textual representation of this attribute values
	 *
	 * @return the text representation of this attribute values
	 */
	String asText();

}
