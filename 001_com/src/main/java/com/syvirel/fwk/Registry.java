package com.syvirel.fwk;

import com.ixdaro.tech.composer.internal.registry.QfsRegistryCreator;
import com.ixdaro.tech.internal.registry.IRegistryCreator;
import com.syvirel.fwk.contributions.IContributionProvider;
import com.syvirel.fwk.types.IExtendedPlugin;

/**
 * Static access to the registry of the application. It starts as the empty registry of a
 * {@link QfsRegistryCreator}; {@link #setContributionProvider(IContributionProvider)} replaces it
 * by one filled from a provider.
 */
public class Registry {

	/** Creator of the served registry. */
	private static final IRegistryCreator CREATOR = new QfsRegistryCreator();

	/** The served registry. */
	private static volatile IRegistry registry = CREATOR.create();

	private Registry() {}

	/**
	 * Serves from now on a registry filled with the plugin values of the provider.
	 *
	 * @param provider the provider of the plugin values
	 */
	public static void setContributionProvider(final IContributionProvider provider) {
		// The volatile write publishes the new registry to other threads; plugins taken from the
		// previous registry are not carried over.
		registry = CREATOR.createFromProvider(provider);
	}

	/**
	 * @param interfaceClass the interface
	 * @return the extended plugin of the interface in the served registry
	 */
	public static <T> IExtendedPlugin<T> getExtendedPlugin(final Class<T> interfaceClass) {
		// Reads the field once, so a call sees one registry even if it is replaced meanwhile.
		return registry.getExtendedPlugin(interfaceClass);
	}

}
