package com.selsaren.msg;

import com.syvirel.fwk.types.IPluginValue;

/**
 * A plugin value able to recognise keys of its own format, so that a
 * {@link com.syvirel.fwk.types.impl.VariablePlugin} finds values under keys it was not given.
 */
public interface IVariablePluginValue extends IPluginValue {

	/**
	 * Parses a key.
	 *
	 * @param key the requested key
	 * @return the plugin value that key denotes, or {@code null} when the key is not of this value's format
	 */
	IPluginValue parseKey(String key);

}
