package com.syvirel.fwk.impl;

import com.syvirel.fwk.IRegistry;
import com.syvirel.fwk.contributions.IContributionProvider;
import com.syvirel.fwk.types.IExtendedPlugin;
import com.syvirel.fwk.types.IFactoryValue;
import com.syvirel.fwk.types.impl.ExtendedPlugin;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory {@link IRegistry}: empty, or filled with the plugin values of an
 * {@link IContributionProvider}. The extended plugin of an interface is created, empty, when it is
 * first asked for.
 */
public class QFSRegistry implements IRegistry {

	/** Extended plugins, by interface. */
	protected final Map<Class<?>, IExtendedPlugin<?>> plugins = new ConcurrentHashMap<>();

	/**
	 * Creates an empty registry.
	 */
	public QFSRegistry() {}

	/**
	 * Creates a registry holding the plugin values of the provider.
	 *
	 * @param provider the provider of the plugin values
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public QFSRegistry(final IContributionProvider provider) {
		// Each interface appears once as a map key; its values are added in the collection's
		// iteration order.
		for (final Map.Entry<Class<?>, Collection<IFactoryValue<?>>> contribution : provider.getContributions().entrySet()) {
			// Raw type, since a value typed IFactoryValue<?> cannot be passed to an
			// IExtendedPlugin<?>.
			final IExtendedPlugin plugin = getExtendedPlugin(contribution.getKey());
			for (final IFactoryValue<?> value : contribution.getValue()) {
				plugin.add(value);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> IExtendedPlugin<T> getExtendedPlugin(final Class<T> interfaceClass) {
		// computeIfAbsent creates at most one plugin per interface even under concurrent calls;
		// ConcurrentHashMap rejects a null class with NullPointerException.
		return (IExtendedPlugin<T>) plugins.computeIfAbsent(interfaceClass, k -> new ExtendedPlugin<>());
	}

}
