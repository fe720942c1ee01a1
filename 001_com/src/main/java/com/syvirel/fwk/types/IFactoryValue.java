package com.syvirel.fwk.types;

/**
 * A plugin value that is a factory: it creates instances of one implementation class and replays on
 * each new instance the state injected into its {@link ITransfer}.
 *
 * @param <T> the type of the created objects
 */
public interface IFactoryValue<T> extends IFactory<T>, IPluginValue {

	/**
	 * @return the class of the created objects
	 */
	Class<? extends T> getImplementationClass();

	/**
	 * @return the transfer whose injected values are set on every created object, or {@code null}
	 *         when none could be compiled
	 */
	ITransfer getStateTransfer();

}
