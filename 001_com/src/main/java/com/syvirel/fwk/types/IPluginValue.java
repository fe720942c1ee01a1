package com.syvirel.fwk.types;

import com.ixdaro.annotations.DeprecatedApi;

/**
 * This interface holds a reference to an existing {@link IPlugin} implementation.
 *
 *
 *
 * @see IPlugin
 * @see Plugin
 */
public interface IPluginValue {

	/**
	 * @return a non-null and very descriptive meaning of this
	 * {@link IPluginValue}.
	 */
	public default String description() {
		// The default text is built from key(), so it follows any key change. String concatenation
		// renders a null key as "null" instead of throwing. FactoryValue overrides this with the
		// description given at registration, so only values without their own description show
		// this text.
		return "No description defined for " + key();
	}

	/**
	 * Unique key identifying the value in the collection owning it.
	 * This key plays a critical role, it is used for instance during
	 * key-based (de)serialization.
	 * @return the non-null key
	 * @see IdentifiedObjectKeyDeserializer
	 */
	public Object key();

	/**
	 * This method is useless and is not advised to be used: the getPlugin should indeed return the
	 * {@link IPlugin} to which this value
	 * belongs to. It should be non null when calling {@link IPlugin#add(IPluginValue)}, implementation
	 * of that method likely need it. The users have access to
	 * this method thanks to two reasons:
	 * <ul>
	 * <li>getPlugin() is documented as referring to the {@link IPlugin} owning the
	 * value but this is not mandatory (might even be impossible)</li>
	 * <li>users might want to wrap their implementation {@link IPluginValue} thus
	 * delegating to possibly returning null values (returning <code>null</code> to indicate a failure or
	 * indicating the presence of handled implementation).
	 * </ul>
	 * @return the {@link IPlugin} owning this value.
	 */
	@DeprecatedApi(forRemoval = "6.1.0", rationale = "useless")
	public IPlugin<? extends IPluginValue> getPlugin();

	/**
	 * This method is useless and is not advised to be used: the setPlugin value of an
	 * {@link IPluginValue} should indeed be managed otherwise. See
	 * {@link PluginValue#setPlugin(IPlugin)} but the issue is that
	 * {@link IPlugin#add(IPluginValue)} modifies the
	 * actual implementation while having the shape of a dual dispatch
	 * as it delegates to an {@link IPluginValue}.
	 * @param plugin that this {@link IPluginValue} should refer to.
	 */
	@DeprecatedApi(forRemoval = "6.1.0", rationale = "useless")
	public void setPlugin(IPlugin<? extends IPluginValue> plugin);

}
