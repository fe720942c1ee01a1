package com.syvirel.fwk.types.impl;

import com.syvirel.fwk.types.IExtendedPlugin;
import com.syvirel.fwk.types.IFactoryValue;

/**
 * Default implementation of the {@link IExtendedPlugin} interface.
 * 
 *
 *
 * @param <T> the type of objects this {@link IExtendedPlugin} gives access to.
 */
public class ExtendedPlugin<T> extends Plugin<IFactoryValue<T>> implements IExtendedPlugin<T> {

	/**
	 * Registers a new {@link IExtendedPluginValue} implementation, identified by the provided type.
	 * 
	 * @param type the immutable string type identifying the particular implementation handled by this factory
	 * @param description the human readable description of the kind of implementation this factory delivers
	 * @param valueClass shall be a non abstract final class.
	 */
	@Override
	public <V extends T> void add(String type, String description, Class<V> valueClass) {
		// The type string becomes the plugin key, so adding an existing type replaces the earlier
		// entry. The replaced value is discarded.
		IFactoryValue<T> factory = new FactoryValue<>(type, description, valueClass);
		super.add(factory);
	}
}
