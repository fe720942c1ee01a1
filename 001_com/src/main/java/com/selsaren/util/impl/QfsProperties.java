package com.selsaren.util.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Utility class to manipulate <code>Properties</code>
 *
 */
public class QfsProperties {

	private QfsProperties() {}

	/**
	 * Clone given <code>Properties</code>, ie return a copy of given props, with all defaults properties flattens as main ones.
	 *
	 * @return cloned <code>Properties</code> instance.
	 */
	public static final Properties clone(Properties props) {
		if (props == null) {
			return null;
		}

		// propertyNames() also walks the defaults chain, so it yields inherited names that
		// containsKey() misses.
		final Enumeration<?> propertyNames = props.propertyNames();

		final Properties defaultProps = new Properties();

		while (propertyNames.hasMoreElements()) {
			final Object propName = propertyNames.nextElement();

			// Only names missing from the main table go into the new defaults, flattening every
			// level of the chain into one.
			if ((propName instanceof String) && !props.containsKey(propName)) {
				defaultProps.put(propName, props.getProperty((String) propName));
			}
		}

		final Properties clone = new Properties(defaultProps);

		// Directly stored entries are copied on top, so they shadow the flattened defaults just as
		// in the source.
		clone.putAll(props);

		return clone;
	}

	public static boolean hasProperties(String propName) {
		return QfsFiles.hasResource(propName);
	}

	/**
	 * Load all properties | config | jvm add values defined in the given property file.
	 *
	 * @return Loaded properties
	 */
	public static Properties loadProperties(String propertyFile) throws IxdaRoRuntimeException {
		final Properties prop = new Properties();
		try (InputStream in = QfsFiles.getResourceAsStream(propertyFile)) {
			prop.load(in);
		} catch (MalformedURLException e) {
			throw new IxdaRoRuntimeException("Cannot find properties file: " + propertyFile, e);
		} catch (IOException e) {
			throw new IxdaRoRuntimeException(e);
		}
		return prop;
	}

	/**
	 * Create a {@link Properties} instance and fill it with the given values.
	 * 
	 * <p>
	 * The array must have an even number of values (pairs) and its values must alternate as follows: key1, value1, key2, value2... <br>
	 * <b>The order is important!</b> Also note that the keys <b>must</b> be strings and not something else!
	 * 
	 * @param props the properties
	 * @return a properties object that has entries for all the given values
	 */
	public static Properties toProps(String... props) {
		final Properties properties = new Properties();
		// The vararg pairs are turned into a map first, so a later duplicate key overrides an
		// earlier one if that map does so.
		QfsArrays.mutableMap(props).forEach(properties::setProperty);
		return properties;
	}
	
	/**
	 * Return a property from a properties object (may be null) and handle the case 
	 * in which the object is null by returning null.
	 * 
	 * @param props
	 * @param key
	 * @return
	 */
	public static Object getProperty(Properties props, String key) {
		if (null == props) {
			return null;
		}
		// A key missing from the table is looked up in the defaults chain.
		final Object value = props.get(key);
		return null == value ? props.getProperty(key) : value;
	}
}
