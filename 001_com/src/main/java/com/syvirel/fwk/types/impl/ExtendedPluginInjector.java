package com.syvirel.fwk.types.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.selsaren.logging.MessagesComposer;
import com.syvirel.fwk.Registry;
import com.syvirel.fwk.types.IExtendedPlugin;
import com.syvirel.fwk.types.IExtendedPluginValue;
import com.syvirel.fwk.types.IFactoryValue;
import com.syvirel.fwk.types.ITransfer;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Utility class building {@link ITransfer} instances based on {@link IExtendedPlugin},
 * (like the {@link Plugin}'s {@link ITransfer} instances are built by {@link PluginInjector}).
 * </p>
 *
 */
public class ExtendedPluginInjector {

	/** Logger */
	static final Logger logger = MessagesComposer.getLogger(ExtendedPluginInjector.class);


	/**
	 * <p>
	 * Default constructor <em>unsupported</em>. To be protected from uses,
	 * this functionality shall be exposed thanks to its
	 * {@link #createInstance(Class, String)} factory method.
	 * </p>
	 */
	public ExtendedPluginInjector() {
		// Always throws, so all access goes through the static methods.
		throw new UnsupportedOperationException(
				"ExtendedPlugin injectors must be instantiated with their 'createInstance' factory method."
		);
	}

	// ---------------------------------------------------------------------------
	// Facade
	// ---------------------------------------------------------------------------

	/**
	 * Creates the {@link ITransfer} instance to be used in order to inject properties
	 * in the implementation of the given type of {@link IExtendedPlugin} for the given type.
	 * 
	 * @param interfaceClass {@link IExtendedPlugin} interface class
	 * @param pluginType type of implementation of the {@link IExtendedPlugin}
	 * @return the {@link ITransfer} instance that shall be used to inject properties in
	 *         the requested implementation
	 * @throws IxdaRoRuntimeException if the IExtendedPlugin was not registered, or if the plugin type is unknown
	 */
	public static <T extends IExtendedPluginValue> ITransfer createInstance(Class<T> interfaceClass, String pluginType) {
		// Check input
		IExtendedPlugin<T> plugin = Registry.getExtendedPlugin(interfaceClass);
		// Rejects a missing plugin, a failed keys() call (null) and an empty plugin with the same
		// message.
		if (plugin == null || plugin.keys() == null || plugin.keys().isEmpty())
			throw new IxdaRoRuntimeException(
					"The extended plugin associated with {0} does not exist or is empty.",
					interfaceClass
			);

		// Check the requested type is registered in this extended plugin
		Set<Object> keys = plugin.keys();
		// This snapshot is the key set listed in the unknown-type message below.
		if (keys == null || keys.isEmpty())
			throw new IxdaRoRuntimeException(
					"The extended plugin associated with {0} does not exist or is empty.",
					interfaceClass
			);

		// The key of a FactoryValue is its type string, so pluginType must match the type used at
		// registration.
		IFactoryValue<T> factoryValue = plugin.valueOf(pluginType);
		// After this check, a warning is logged if the factory has already produced instances.
		// Those were built before this injection and do not get the new state, because the
		// transfer is applied only inside create().
		if (factoryValue == null)
			throw new IxdaRoRuntimeException(
					"Unknown plugin type: {0}. The plugin types associated to {1} are: {2}.",
					pluginType, interfaceClass, keys
			);

		// Log a warning if injection is done after one or more "usages" (i.e. instantiations) of the factory value
		if (factoryValue.getInstantiationCount() > 0)
			logger.log(Level.WARNING, "Extended plugin {0} for {1} is being injected with properties, but the "
					+ "underlying factory has already been used {2} times.",
					new Object[] {
							pluginType,
							interfaceClass,
							factoryValue.getInstantiationCount()
					}
			);

		// Return the state transfer of the factory value
		return factoryValue.getStateTransfer();
	}

	/**
	 * Injects a given value into the target implementation for the given type of {@link IExtendedPlugin},
	 * following the setter convention.
	 * 
	 * @param interfaceClass {@link IExtendedPlugin} interface class
	 * @param pluginType type of implementation of the {@link IExtendedPlugin}
	 * @param property property name
	 * @param object the value to inject
	 * @throws IxdaRoRuntimeException if the IExtendedPlugin was not registered, or if the plugin type is unknown
	 */
	public static <T extends IExtendedPluginValue, I> void inject(Class<T> interfaceClass, String pluginType,
			String property, I object) {
		// The returned transfer is null for a FactoryValue whose transfer failed to compile; this
		// call then fails with NullPointerException.
		createInstance(interfaceClass, pluginType).inject(property, object);
	}

	/**
	 * Injects a given value into the target implementation for the given type of {@link IExtendedPlugin},
	 * based on setter compatibility.
	 * 
	 * @param interfaceClass {@link IExtendedPlugin} interface class
	 * @param pluginType type of implementation of the {@link IExtendedPlugin}
	 * @param object the value to inject
	 * @throws IxdaRoRuntimeException if the IExtendedPlugin was not registered, or if the plugin type is unknown
	 */
	public static <T extends IExtendedPluginValue, I> void inject(Class<T> interfaceClass, String pluginType, I object) {
		// The setter is chosen by the runtime type of the value instead of by a property name.
		createInstance(interfaceClass, pluginType).inject(object);
	}

}
