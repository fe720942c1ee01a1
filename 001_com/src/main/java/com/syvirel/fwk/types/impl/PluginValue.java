/*
 * An abstract plugin value whose identity is its key(), which subclasses supply. equals and
 * hashCode depend only on that key and the exact runtime class, so the plugin back-reference and
 * the name never affect equality. Array keys are compared and hashed by content.
 */
package com.syvirel.fwk.types.impl;

import com.syvirel.fwk.types.IPlugin;
import com.syvirel.fwk.types.IPluginValue;

import java.util.Arrays;

/**
 * Base plugin value, identified by its key.
 */
public abstract class PluginValue implements IPluginValue {

	/** Plugin reference */
	protected IPlugin<? extends IPluginValue> plugin;

	/** Name / description */
	protected String name = null;

	/**
	 * Constructor
	 */
	protected PluginValue() {}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            name of the plugin
	 */
	protected PluginValue(String name) {
		this.name = name;
	}

	/** {@inheritDoc} */
	@Override
	public IPlugin<? extends IPluginValue> getPlugin() {
		return plugin;
	}

	/** {@inheritDoc} */
	@Override
	public void setPlugin(IPlugin<? extends IPluginValue> p) {
		this.plugin = p;
	}

	/** Get the name / description. */
	public String getName() {
		return name;
	}

	/** Set the name / description. */
	public void setName(String name) {
		this.name = name;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object other) {
		// Two instances of different subclasses are never equal, even with equal keys, because the
		// runtime classes must match exactly.
		if (this == other) {
			return true;
		}
		else if ((other == null) || !getClass().equals(other.getClass())) {
			return false;
		} else {
			IPluginValue lightPluginValue = (IPluginValue) other;
			// Compare keys
			if (key() != null) {
				// Array keys are compared element by element, so two values whose keys are
				// distinct arrays {"A", 1} and {"A", 1} are equal; an array key never equals a
				// non-array key.
				if (key() instanceof Object[]) {
					if (lightPluginValue.key() instanceof Object[]) {
						return Arrays.deepEquals((Object[]) key(), (Object[]) lightPluginValue.key());
					} else {
						return false;
					}
				}
				return key().equals(lightPluginValue.key());
			} else {
				return lightPluginValue.key() == null;
			}
		}
	}

	@Override
	public int hashCode() {
		// Mirrors equals: deepHashCode gives equal array keys equal hashes, and a null key hashes
		// to 0.
		if (key() instanceof Object[]) {
			return Arrays.deepHashCode((Object[]) key());
		}
		return (key() == null ? 0 : key().hashCode());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "Plugin Value (key=" + key() + ", " + getClass() + ")";
	}
}
