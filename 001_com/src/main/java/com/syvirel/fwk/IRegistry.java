package com.syvirel.fwk;

import com.syvirel.fwk.types.IExtendedPlugin;

/**
 * A registry of the {@link IExtendedPlugin extended plugins}, one for each interface.
 */
public interface IRegistry {

	/**
	 * @param interfaceClass the interface
	 * @return the extended plugin of the interface; an empty one if the registry had none for it
	 */
	<T> IExtendedPlugin<T> getExtendedPlugin(Class<T> interfaceClass);

}
