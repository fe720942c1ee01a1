package io.vallarel.loading;

import io.vallarel.loading.cloud.CloudPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry where the loading side finds the {@link CloudPlugin cloud plug-ins} by their key.
 */
public class DataTablesRegistry {

	/** The registered cloud plug-ins, by key. */
	private static final Map<String, CloudPlugin<?>> CLOUD_PLUGINS = new ConcurrentHashMap<>();

	/**
	 * Registers a cloud plug-in under its key, replacing any plug-in registered under the same key.
	 *
	 * @param plugin the plug-in
	 */
	public static void registerCloudPlugin(final CloudPlugin<?> plugin) {
		// ConcurrentHashMap rejects null keys: a plug-in whose key is null throws
		// NullPointerException here.
		CLOUD_PLUGINS.put(plugin.getKey(), plugin);
	}

	/**
	 * @param key the key of a plug-in
	 * @return the cloud plug-in registered under this key, null if there is none
	 */
	public static CloudPlugin<?> getCloudPlugin(final String key) {
		// A null key throws NullPointerException rather than returning null.
		return CLOUD_PLUGINS.get(key);
	}
}
